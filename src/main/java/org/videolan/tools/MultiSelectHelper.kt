/*
 * Keeps selected positions in a SparseBooleanArray, where an absent position reads as false.
 */
package org.videolan.tools

import android.util.SparseBooleanArray

/** The positions selected in a list of [T]. */
class MultiSelectHelper<T> {
    val selectionMap = SparseBooleanArray()

    fun isSelected(position: Int) = selectionMap[position]

    /** Selects [position], or deselects it when it was selected and [forceSelect] is false. */
    fun toggleSelection(position: Int, forceSelect: Boolean = false) {
        // Deselecting deletes the entry rather than storing false, so toggling leaves just true
        // entries in the map.
        if (forceSelect || !selectionMap[position]) selectionMap.put(position, true)
        else selectionMap.delete(position)
    }
}
