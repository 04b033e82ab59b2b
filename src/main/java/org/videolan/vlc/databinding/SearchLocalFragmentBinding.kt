/*
 * Holds the views of the local search page: results container, results list and no-media view.
 * Each is looked up once in the constructor, and a layout lacking one of these ids throws there.
 */
package org.videolan.vlc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import org.videolan.vlc.R

/** The binding of layout/search_local_fragment. */
class SearchLocalFragmentBinding(root: View) : BaseBinding(root) {
    val resultsContainer: LinearLayout = root.findViewById(R.id.results_container)
    val rvLocal: RecyclerView = root.findViewById(R.id.rv_local)
    val noMediaContainer: View = root.findViewById(R.id.no_media_container)

    companion object {
        // DataBindingUtil gives back the instance that DataBinderMapperImpl builds for this
        // layout; with attachToParent the root is also added to parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchLocalFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.search_local_fragment, parent, attachToParent)
    }
}
