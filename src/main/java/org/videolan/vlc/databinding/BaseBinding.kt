/*
 * A subclass setter calls rebind, which runs executeBindings at once on the calling thread;
 * subclasses call super first, clearing the flag, then copy their fields into views.
 */
package org.videolan.vlc.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * What the binding classes of this package share. They are written by hand, as the data binding
 * compiler would make them from their layouts, but bind at once when a variable is set.
 */
abstract class BaseBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    private var dirty = true

    protected fun rebind() {
        // Set first so that hasPendingBindings reports work and executePendingBindings does not
        // skip the bind.
        dirty = true
        executePendingBindings()
    }

    override fun executeBindings() {
        dirty = false
    }

    override fun hasPendingBindings() = dirty

    override fun invalidateAll() = rebind()

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}
