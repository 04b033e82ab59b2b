/*
 * Gives the search screen its field, tabs and pager, and routes taps on back and clean to handler.
 * Setting handler or searchAggregate triggers no rebind.
 */
package org.videolan.vlc.databinding

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.videolan.medialibrary.media.SearchAggregate
import org.videolan.vlc.R
import org.videolan.vlc.gui.youtube.SearchMyActivity

/** The binding of layout/search__my_activity: back and clean call the handler. */
class SearchMyActivityBinding(root: View) : BaseBinding(root) {
    val searchEditText: EditText = root.findViewById(R.id.searchEditText)
    val tlSearch: TabLayout = root.findViewById(R.id.tlSearch)
    val vpSearch: ViewPager = root.findViewById(R.id.vpSearch)
    var handler: SearchMyActivity.ClickHandler? = null
    /** Set from a worker thread too: the layout shows nothing of it. */
    @Volatile var searchAggregate: SearchAggregate? = null

    init {
        // handler is read when tapped, so it can be set after construction; while it is null, taps
        // do nothing.
        root.findViewById<View>(R.id.back).setOnClickListener { handler?.onBack(it) }
        root.findViewById<View>(R.id.clean).setOnClickListener { handler?.onClean(it) }
    }
}
