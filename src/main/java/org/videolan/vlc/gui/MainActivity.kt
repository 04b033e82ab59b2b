/*
 * Home screen with a toolbar: adds MainHomeFragment on first creation, refreshes its seen-media
 * markers on each resume, records the shift state from every key event, and opens search or about
 * from the menu.
 */
package org.videolan.vlc.gui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import org.videolan.tools.KeyHelper
import org.videolan.tools.setGone
import org.videolan.tools.setVisible
import org.videolan.vlc.AboutusActivity
import org.videolan.vlc.R
import org.videolan.vlc.gui.youtube.SearchMyActivity

/** The home screen: MainHomeFragment below a toolbar with the search and about menu items. */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.main_toolbar))
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.fragment_placeholder, MainHomeFragment()).commit()
    }

    /**
     * Acts only when the placeholder holds a MainHomeFragment; otherwise the cast gives null and
     * nothing runs.
     */
    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.fragment_placeholder) as? MainHomeFragment)?.updateSeenMediaMarker()
    }

    fun setRefreshing(refreshing: Boolean) {
        val progress = findViewById<View>(R.id.progress)
        if (refreshing) progress.setVisible() else progress.setGone()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Stored before the event is dispatched, so any view handling this same event reads the
        // current shift state.
        KeyHelper.isShiftPressed = event.isShiftPressed
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ml_menu_search -> startActivity(Intent(this, SearchMyActivity::class.java))
            R.id.ml_menu_about -> startActivity(Intent(this, AboutusActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached for the two items handled above; other ids return the superclass's answer.
        return true
    }
}
