/*
 * Contract for screens whose list filters by a text query and can be restored.
 */
package org.videolan.vlc.interfaces

interface Filterable {
    fun filter(query: String)
    fun getFilterQuery(): String?
    fun restoreList()
    fun setSearchVisibility(visible: Boolean)
    fun allowedToExpand(): Boolean
    fun enableSearchOption(): Boolean
}
