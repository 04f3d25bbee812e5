/*
 * Wraps one fragment as a function that returns that same instance on every call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
