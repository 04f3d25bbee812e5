/*
 * Wraps the receiver fragment in a lambda that returns it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

internal fun Fragment.viewModelsFragmentProducer(): () -> Fragment = { this }
