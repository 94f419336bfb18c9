/*
 * Polls the condition, idling the main looper and sleeping 20 ms between tries. After 10 s, check
 * throws IllegalStateException. A condition that is already true returns without idling.
 */
package com.example.unitv

import android.os.Looper
import org.robolectric.Shadows.shadowOf

// Runs the main looper until the condition holds, for work that other threads hand back to it.
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
