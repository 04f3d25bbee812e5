package com.yahoo.mobile.client.android.monocle.util

import android.view.ViewStub

/**
 * A ViewStub leaves its parent when it is inflated, so a stub without a parent has been inflated.
 */
internal fun ViewStub.isInflated(): Boolean = parent == null
