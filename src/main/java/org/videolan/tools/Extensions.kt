/*
 * Runs work on one shared background thread or on the main thread, and shows or hides views.
 */
package org.videolan.tools

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.Executors

// One thread, so that work handed on ends in the order it was handed on (a later search answers last).
private val ioExecutor = Executors.newSingleThreadExecutor()

fun runIO(runnable: Runnable) = ioExecutor.execute(runnable)

fun runOnMainThread(runnable: Runnable) {
    // On the main thread the runnable runs now, before returning; elsewhere it is posted and runs
    // later.
    if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
    else Handler(Looper.getMainLooper()).post(runnable)
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}
