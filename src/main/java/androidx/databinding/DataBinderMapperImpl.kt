/*
 * Maps a layout resource id to its hand-written binding class, which is how
 * DataBindingUtil.inflate in the binding companions returns these classes. Five search layouts are
 * known; any other id gives null.
 */
package androidx.databinding

import android.view.View
import org.videolan.vlc.R
import org.videolan.vlc.databinding.SearchLocalFragmentBinding
import org.videolan.vlc.databinding.SearchMusicFragmentBinding
import org.videolan.vlc.databinding.SearchMyActivityBinding
import org.videolan.vlc.databinding.SearchMyItemBinding
import org.videolan.vlc.databinding.SearchMyItemMusicBinding

/** Written by hand, as the data binding compiler would: DataBindingUtil loads it by this name. */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * The binding looks up its views inside view itself; component is ignored.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.search__my_activity -> SearchMyActivityBinding(view)
        R.layout.search_local_fragment -> SearchLocalFragmentBinding(view)
        R.layout.search_music_fragment -> SearchMusicFragmentBinding(view)
        R.layout.search_my_item -> SearchMyItemBinding(view)
        R.layout.search_my_item_music -> SearchMyItemMusicBinding(view)
        else -> null
    }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    /**
     * 0 means that no layout is known for any tag.
     */
    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
