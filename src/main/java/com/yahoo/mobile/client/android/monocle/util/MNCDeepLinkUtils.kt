package com.yahoo.mobile.client.android.monocle.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MNCWebPageActivity
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackEventUtils
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackLinkType
import kotlin.jvm.JvmStatic

object MNCDeepLinkUtils {

  private val TAG = MNCDeepLinkUtils::class.java.simpleName

  /**
   * Visit item page
   *
   * @return If no deep link URL is generated, return null. Otherwise return the i13n value of the launched link type.
   */
  @JvmStatic
  fun visitItemDeepLink(activity: Activity, property: MNCAppProperty, product: MNCProduct): String? {
    // No generated URL means nothing is launched and null is returned.
    val deepLinkUrl = property.deepLinkGenerator.generateProductItemUrl(property, product)
    return deepLinkUrl?.let {
      launchDeepLink(activity, property, it)
    }?.i13nValue
  }

  /**
   * Visit SRP page
   *
   * @return If no deep link URL is generated, return null. Otherwise return the i13n value of the launched link type.
   */
  @JvmStatic
  fun visitSRPDeepLink(activity: Activity, property: MNCAppProperty, keyword: String): String? {
    val deepLinkUrl = property.deepLinkGenerator.generateSrpUrl(property, keyword)
    return deepLinkUrl?.let {
      launchDeepLink(activity, property, it)
    }?.i13nValue
  }

  private fun launchDeepLink(activity: Activity, property: MNCAppProperty, deepLinkUrl: String): MNCTrackLinkType {
    val pm = activity.packageManager
    val packageName = property.deepLinkGenerator.packageName
    val trackLinkType: MNCTrackLinkType
    val intent = Intent(Intent.ACTION_VIEW)
      .apply {
        data = Uri.parse(deepLinkUrl)
        // If the target package has a launch intent, the URL opens in that app. Otherwise it opens
        // in MNCWebPageActivity and is tracked as Browser.
        if (pm.getLaunchIntentForPackage(packageName) != null) {
          setPackage(packageName)
          trackLinkType = MNCTrackEventUtils.getI13nLinkType(property)
        } else {
          setClass(activity, MNCWebPageActivity::class.java)
          trackLinkType = MNCTrackLinkType.Browser
        }
      }

    // A missing handler is ignored, and the chosen link type is still returned for tracking.
    try {
      activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
    }

    return trackLinkType
  }
}
