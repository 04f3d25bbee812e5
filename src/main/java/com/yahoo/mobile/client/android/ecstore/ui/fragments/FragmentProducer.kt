/*
 * Wraps an existing fragment in a function that returns that same instance.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment

@Suppress("FunctionName")
internal fun FragmentProducer(
        fragment: Fragment) =
        fun(): Fragment {
            return fragment
        }
