/*
 * Base of titled pages that start a support action mode with themselves as callback, through a
 * wrapper that clears actionMode before the fragment's own onDestroyActionMode runs.
 */
package org.videolan.vlc.gui

import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import org.videolan.vlc.gui.view.SwipeRefreshLayout

/** A page with a title that can select its items in an action mode. */
abstract class BaseFragment : Fragment(), ActionMode.Callback {
    var actionMode: ActionMode? = null
    /**
     * Set by subclasses; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    abstract val title: String

    fun startActionMode() {
        // actionMode stays null when the host is not an AppCompatActivity.
        actionMode = (activity as? AppCompatActivity)?.startSupportActionMode(object : ActionMode.Callback by this@BaseFragment {
            override fun onDestroyActionMode(mode: ActionMode?) {
                actionMode = null
                this@BaseFragment.onDestroyActionMode(mode)
            }
        })
    }

    fun invalidateActionMode() {
        actionMode?.invalidate()
    }

    /**
     * false leaves the action mode's menu unchanged on prepare.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
}
