/*
 * Names the engineer-mode preference file and its keys. The plain keys are compile-time constants.
 * The getters look their keys up in string resources through ResourceResolverKt.string on every
 * call, so those keys follow the resource tables and cannot be used where a constant is required.
 */
package com.yahoo.mobile.client.android.ecstore.engineermode;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;

import org.jetbrains.annotations.NotNull;

public final class EngineerModeConstantsKt {

  /**
   * Name of the preferences file that holds every key below; readers and writers must use the same
   * name to see each other's values.
   */
  @NotNull
  public static final String SHARED_PREFERENCES_NAME = "engineer_mode";

  @NotNull
  public static final String PREF_GUID = "guid";
  @NotNull
  public static final String PREF_FIREBASE_TOKEN = "firebase_token";
  @NotNull
  public static final String PREF_COOKIES_INFO = "cookies_info";
  @NotNull
  public static final String PREF_DEVICE_INFO = "device_info";

  @NotNull
  public static final String PREF_TEST_DEEP_LINK = "test_deep_link";
  @NotNull
  public static final String PREF_SEND_NOTIFICATION = "send_notification";
  @NotNull
  public static final String PREF_RESET_REMINDERS = "reset_reminders";
  @NotNull
  public static final String PREF_RESET_TO_DEFAULT = "reset_to_default";

  /**
   * A method rather than a constant because the key is read from resources each time it is called.
   */
  @NotNull
  public static final String getPREF_WEB_VIEW_HOST() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_webview_host);
  }

  @NotNull
  public static final String getPREF_API_SERVER() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_api_server);
  }

  @NotNull
  public static final String getPREF_IM_API() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_im_api);
  }

  @NotNull
  public static final String getPREF_PIXEL_FRAME_API() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_pixelframe_api);
  }

  @NotNull
  public static final String getPREF_ENABLE_ALL_BUCKETS() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_enable_all_buckets);
  }

  @NotNull
  public static final String getPREF_MONOCLE_UTHER_HOST() {
    return ResourceResolverKt.string(R.string.sto_perf_key_dev_monocle_uther_host);
  }

  @NotNull
  public static final String getPREF_MONOCLE_PRISM_HOST() {
    return ResourceResolverKt.string(R.string.sto_pref_key_dev_monocle_prism_host);
  }
}
