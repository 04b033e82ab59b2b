/*
 * Checks that LiveDataset's mutators change the list and notify an observer with the whole list.
 */
package org.videolan.vlc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.videolan.tools.livedata.LiveDataset

class LiveDatasetTest : AppHarness() {
    @Test
    fun mutatorsChangeTheListAndNotify() {
        val data = LiveDataset<String>()
        var observed: List<String>? = null
        data.observeForever { observed = it?.toList() }
        data.add(listOf("a", "b"))
        // Duplicates are kept: b and both c's are added.
        data.add(listOf("b", "c", "c"))
        assertEquals(listOf("a", "b", "c", "c"), observed)
        // On a, b, c, c this gives b, c, a, c, so a lands at index 2.
        data.move(0, 3)
        assertEquals(listOf("b", "c", "a", "c"), data.getList())
        data.move("a", 0)
        assertEquals(listOf("a", "b", "c", "c"), data.getList())
        // Removing "c" drops only one c, and remove(0) then drops a.
        data.remove("c")
        data.remove(0)
        assertEquals(listOf("b", "c"), observed)
        // getList gives a copy, which the later add at 0 leaves alone.
        val copy = data.getList()
        data.add(0, "x")
        assertEquals(listOf("b", "c"), copy)
        assertEquals("x", data[0])
        data.clear()
        assertTrue(data.isEmpty)
        assertEquals(emptyList<String>(), observed)
    }
}
