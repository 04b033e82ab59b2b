/*
 * Kinds of list click; sealed, so a when over them can cover every case without else.
 */
package org.videolan.vlc.gui.helpers

/** What was done to the item at [position] of a list. */
sealed class Click(val position: Int)
class SimpleClick(position: Int) : Click(position)
class LongClick(position: Int) : Click(position)
class ImageClick(position: Int) : Click(position)
