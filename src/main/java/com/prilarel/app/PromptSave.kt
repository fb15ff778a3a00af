package com.prilarel.app

import androidx.appcompat.app.AppCompatActivity

/** Run a prompt's save, showing any failure as a toast. */
internal suspend fun promptSave(
    onSave: suspend (String) -> Unit,
    value: String,
    activity: AppCompatActivity,
) {
    // Any exception from onSave becomes a toast instead of propagating; a null message falls back
    // to generic text.
    runCatching { onSave(value) }.onFailure { e ->
        ServerDialogs.toast(activity, e.message ?: "That didn't work")
    }
}
