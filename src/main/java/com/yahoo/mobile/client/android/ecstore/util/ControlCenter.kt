/*
 * Reads remote settings from a domain config chosen by build type, where debug, dogfood and
 * release each use their own domain name. Every getter fetches the config again through
 * ConfigManager. Most getters guard against bad data by falling back to a default value, an empty
 * list or null, and log any caught throwable to YCrashManager. Results drive switches such as
 * chat, in-app update and web view partner allow-listing.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.google.gson.JsonSyntaxException
import com.valsatec.mobile.vrm.redux.parsers.asSequence
import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.models.AppVersions
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.jvm.JvmStatic

object ControlCenter {

  private const val ENABLE_IN_APP_UPDATE = "enableInAppUpdate"
  private const val IN_APP_UPDATE_CONFIG = "inAppUpdateConfig"

  private const val SWITCH_PROPERTY_REWARD = "switchPropertyReward"

  private fun getAppConfig(): Config {
    val configManager = ConfigManager.getInstance(ContextRegistry.getApplicationContext())
    return configManager.getDomainConfig(getConfigDomain())
  }

  private fun getConfigDomain(): String {
    // The domain string also serves as the expected package name, which isEnableInAppUpdate
    // compares against.
    return if(ECStoreApplication.isDebug()){
      "com.yahoo.mobile.client.android.ecstore.debug"
    }else if(ECStoreApplication.isDogfood()){
      "com.yahoo.mobile.client.android.ecstore.dogfood"
    }else{
      "com.yahoo.mobile.client.android.ecstore"
    }
  }

  private fun getPackageName() = ContextRegistry.getApplicationContext().packageName

  @JvmStatic
  fun getSwitchPropertyRewardConfig(): SwitchPropertyRewardConfig? =
      getAppConfig().getLatestJSONObject(SWITCH_PROPERTY_REWARD)?.let {
        // Malformed JSON is swallowed and yields null, the same as a missing key.
        try {
          return@let gson.fromJson(it.toString(), SwitchPropertyRewardConfig::class.java)
        } catch (e: JsonSyntaxException) {
            /**
             * Nothing need to do
             */
        }
        return@let null
      }

  @JvmStatic
  fun getTopRankExcludeStoreIds(): List<String> {
    // Reads the "toprank" array inside the "blklst" object; a missing object or array gives an
    // empty list, and any throwable is logged and also yields an empty list.
    return try {
      getAppConfig().getJSONObject("blklst")?.optJSONArray(
          "toprank")?.asSequence<String>({ array, index -> array.optString(index) })
          ?.toList().orEmpty()
    } catch (t: Throwable) {
      t.printStackTrace()
      YCrashManager.logHandledException(t)
      listOf()
    }

  }

  fun getAppVersions(): AppVersions? {
    return getAppConfig().getLatestJSONObject("appVersions")?.let {
      // All four keys must be present, since JSONObject getString and getInt throw on a missing
      // key; only a missing appVersions object returns null.
      AppVersions(
          it.getString("androidMinVersion"),
          it.getString("androidLatestVersion"),
          it.getInt("androidMinSdkVersion"),
          it.getString("androidUpdateDesc")
      )
    }
  }

  fun getInAppUpdateConfig(): InAppUpdateConfig {
    // DEFAULT is used when the string is absent or gson returns null for it.
    return getAppConfig().getLatestString(IN_APP_UPDATE_CONFIG)?.let {
      gson.fromJson(it, InAppUpdateConfig::class.java)
    } ?: InAppUpdateConfig.DEFAULT
  }


  fun getWebViewPartnerAllowList(): List<String> {
    return try {
      // Null and blank entries are filtered out, and any failure gives an empty list.
      getAppConfig().getJSONArray("webview_partner_white_list")?.asSequence { array, index ->
        array.optString(index)
      }?.filterNot { it == null || it.isBlank() }
          ?.toList().orEmpty()
    } catch (t: Throwable) {
      t.printStackTrace()
      YCrashManager.logHandledException(t)
      listOf()
    }
  }

  fun isChatEnabled(): Boolean {
    return try {
      // Chat defaults to enabled: a missing key, a null result or any throwable all give true.
      getAppConfig().getLatestBoolean("isChatEnabled", true) ?: true
    } catch (t: Throwable) {
      t.printStackTrace()
      YCrashManager.logHandledException(t)
      true
    }
  }

  fun isEnableInAppUpdate(): Boolean {
    // In-app update needs both a release build and a package name equal to the config domain, so a
    // release build installed under another package id keeps it off.
    return if(getPackageName() != getConfigDomain()){
      false
    }else{
      if (ECStoreApplication.isNotRelease()) {
        false
      } else {
        getAppConfig().getLatestBoolean(ENABLE_IN_APP_UPDATE, false)
      }
    }
  }

}
