package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Bundle

/**
 * Throws IllegalStateException when the bundle has no id or the manager returns null for it.
 */
inline fun <reified T : Any> Bundle.getAndRemoveLargeArgs(): T {
    val id = getString("large_args_id")
    checkNotNull(id) { "Can't get `large_args_id` from bundle" }

    val args = ECSuperLargeArgsManager.removeArgs(id)
    checkNotNull(args) { "Can't get args by `$id`" }
    return args as T
}

fun Bundle.putLargeArgs(args: Any): Bundle {
    putString("large_args_id", ECSuperLargeArgsManager.putArgs(args))

    return this
}
