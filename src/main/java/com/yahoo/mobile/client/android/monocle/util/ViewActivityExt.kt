package com.yahoo.mobile.client.android.monocle.util

import android.app.Activity
import android.view.View

/** The activity this view is shown in, or null when its context is not tied to an activity. */
fun View.getActivity(): Activity? = ActivityUtils.getActivity(context)
