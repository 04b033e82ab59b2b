/*
 * Contract for a history screen that reports emptiness and can be cleared.
 */
package org.videolan.vlc.interfaces

interface IHistory {
    fun isEmpty(): Boolean
    fun clearHistory()
}
