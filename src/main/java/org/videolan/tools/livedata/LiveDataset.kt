/*
 * Wraps a mutable list in LiveData so that every add, remove, move or clear changes the list in
 * place and then reassigns the same list as the value, which notifies observers. Reads go straight
 * to the backing list, and size, isEmpty and get reflect it without copying.
 */
package org.videolan.tools.livedata

import androidx.lifecycle.MutableLiveData

class LiveDataset<T>: MutableLiveData<MutableList<T>>() {

    private val emptyList = mutableListOf<T>()
    private var internalList = emptyList
    val size: Int
        get() = internalList.size

    val isEmpty: Boolean
        get() = internalList.isEmpty()

    /**
     * A null value points the backing list at the shared empty list, yet observers still receive
     * null.
     */
    override fun setValue(value: MutableList<T>?) {
        internalList = value ?: emptyList
        super.setValue(value)
    }

    override fun getValue(): MutableList<T> {
        return internalList
    }

    operator fun get(position: Int): T {
        return internalList[position]
    }

    /**
     * Returns a snapshot copy, so later changes to the dataset do not show up in it.
     */
    fun getList(): List<T> {
        return internalList.toList()
    }

    fun clear() {
        internalList.clear()
        value = internalList
    }

    fun add(item: T) {
        internalList.add(item)
        value = internalList
    }

    fun add(position: Int, item: T) {
        internalList.add(position, item)
        value = internalList
    }

    /**
     * Only items already in the list are skipped, not repeats within the input, so [a] plus [a, b,
     * b] gives [a, b, b].
     */
    fun add(items: List<T>) {
        val toAdd = mutableListOf<T>()
        for (item in items) {
            if (!internalList.contains(item)) toAdd.add(item)
        }
        internalList.addAll(toAdd)
        value = internalList
    }

    fun remove(item: T) {
        internalList.remove(item)
        value = internalList
    }

    fun remove(position: Int) {
        internalList.removeAt(position)
        value = internalList
    }

    fun move(item: T, newIndex: Int) {
        val oldIndex = internalList.indexOf(item)
        move(oldIndex, newIndex)
    }

    /**
     * Removing first shifts later items left, so a forward move inserts at to - 1. For example,
     * [a, b, c] with move(0, 2) becomes [b, a, c], while move(2, 0) gives [c, a, b].
     */
    fun move(from: Int, to: Int) {
        val tmp = internalList[from]
        internalList.removeAt(from)
        if (from > to) internalList.add(to, tmp)
        else internalList.add(to - 1, tmp)
        value = internalList
    }

}
