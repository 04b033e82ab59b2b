/*
 * Declares the two grouping choices, NONE and FOLDER, and nothing else.
 */
package org.videolan.vlc.viewmodels.mobile

enum class VideoGroupingType {
    NONE, FOLDER
}
