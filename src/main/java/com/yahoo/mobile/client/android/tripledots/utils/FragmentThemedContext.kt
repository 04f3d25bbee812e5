@file:JvmName("FragmentThemedContext")

package com.yahoo.mobile.client.android.tripledots.utils

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle

/**
 * The fragment's context in the chat's theme. Only valid while the fragment is attached.
 */
fun Fragment.getThemedContext(): ThemedContext = ThemedContext.create(requireContext().withTdsStyle())

@JvmName("getThemedContextOf")
fun getThemedContext(fragment: Fragment): ThemedContext = fragment.getThemedContext()

/**
 * Same as [getThemedContext].
 */
@get:JvmName("themedContextOf")
val Fragment.themedContext: ThemedContext
    get() = getThemedContext()
