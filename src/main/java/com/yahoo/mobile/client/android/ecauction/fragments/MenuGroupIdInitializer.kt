/*
 * Returns a fresh View.generateViewId result on each call, so repeated calls give different ids.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

private object MenuGroupIdInitializer : () -> Int by { View.generateViewId() }
