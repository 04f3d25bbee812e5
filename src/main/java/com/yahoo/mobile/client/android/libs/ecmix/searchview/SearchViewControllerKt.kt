/*
 * Gives a FragmentActivity its SearchViewController, or null when the activity is not an
 * ECSuperController.
 */
@file:JvmName("SearchViewControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.searchview

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

fun FragmentActivity.findSearchViewController(): SearchViewController? = (this as? ECSuperController)?.searchViewController
