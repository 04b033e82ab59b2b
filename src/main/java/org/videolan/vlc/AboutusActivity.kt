/*
 * Shows the About screen with a fixed toolbar title, the toolbar icon hidden, and a navigation
 * button that acts as back.
 */
package org.videolan.vlc

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import org.videolan.vlc.gui.BaseActivity

class AboutusActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        init()

    }

    private fun init() {
        val toolBarTitle: TextView = findViewById(R.id.toolbar_vlc_title)

        toolBarTitle.text = "About us"
        val toolbar: MaterialToolbar = findViewById(R.id.main_toolbar)
        val img: ImageView = findViewById(R.id.toolbar_icon)
        img.visibility = View.GONE
        // The toolbar navigation icon closes this screen through the normal back handling.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }

}
