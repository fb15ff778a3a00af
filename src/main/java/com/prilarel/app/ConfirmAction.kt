package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity

/** Runs the confirmed action and shows any failure as a toast. */
internal class ConfirmAction(
    private val onYes: suspend () -> Unit,
    private val activity: AppCompatActivity,
) {
    /**
     * Any failure from onYes, including an exception with no message, ends as a toast instead of
     * propagating.
     */
    suspend operator fun invoke() {
        runCatching { onYes() }.onFailure {
            ServerDialogs.toast(activity, it.message ?: "That didn't work")
        }
    }
}
