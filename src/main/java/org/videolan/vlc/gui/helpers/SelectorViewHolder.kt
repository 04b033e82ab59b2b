/*
 * A ViewHolder that keeps its binding, whose root view serves as the item view.
 */
package org.videolan.vlc.gui.helpers

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class SelectorViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
