/*
 * A vertical LinearLayout that inflates title_list_view into itself and keeps its list, loading
 * view and action button, with the list laid out horizontally.
 */
package org.videolan.vlc.gui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.videolan.vlc.R

/** A titled row of items, with a loading view and an action button. */
class TitleListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val list: RecyclerView
    val loading: EmptyLoadingView
    val actionButton: View

    init {
        orientation = VERTICAL
        // Attached to this view, so the inflated views become its children before they are looked
        // up.
        LayoutInflater.from(context).inflate(R.layout.title_list_view, this, true)
        // The list must carry the platform id android.R.id.list in title_list_view.
        list = findViewById(android.R.id.list)
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        loading = findViewById(R.id.loading)
        actionButton = findViewById(R.id.action_button)
    }

    /**
     * A new listener replaces the previous one.
     */
    fun setOnActionClickListener(listener: (View) -> Unit) = actionButton.setOnClickListener(listener)
}
