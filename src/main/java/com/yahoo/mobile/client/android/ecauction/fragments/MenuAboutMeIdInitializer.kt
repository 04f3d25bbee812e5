/*
 * Each invocation returns a newly generated id from View.generateViewId, not a cached one.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

private object MenuAboutMeIdInitializer : () -> Int by { View.generateViewId() }
