/*
 * One app-wide flag, read anywhere without a reference to the activity.
 */
package org.videolan.tools

/** Whether shift is held: set from the key events that the activity receives. */
object KeyHelper {
    var isShiftPressed = false
}
