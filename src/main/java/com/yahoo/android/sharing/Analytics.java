/*
 * Builds parameter maps for the sharing dialog's show, share and cancel events and hands them to
 * the YSNSnoopy logger. sendEvent always adds the SDK name, and it adds position, package,
 * destination and item only when they hold usable values. ShareDestination supplies the string
 * sent as the destination. AppInfo carries an app's position and package and can pass through a
 * Parcel.
 */
package com.yahoo.android.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;

public final class Analytics {

  /* allowed sharing destinations for sendEvent() */
  public enum ShareDestination {
    APP("app"),
    APPSTORE("appstore"),
    /**
     * sendEvent omits the destination parameter for UNSPECIFIED, so its empty string is never
     * sent.
     */
    UNSPECIFIED("");

    String stringVal;

    ShareDestination(final String s) {
      this.stringVal = s;
    }

    @Override
    public String toString() {
      return stringVal;
    }
  }

  /* analytics event names */
  private static final String SHOW = "shsdk_show";
  private static final String SHARE = "shsdk_share";
  /**
   * Package-private so ShareDialogFragment can send the cancel event directly through sendEvent.
   */
  static final String CANCEL = "shsdk_cancel";

  private static final String PRODUCT_KEY_VAL = "sh";

  /**
   * Analytics data holder
   */
  public static final class AppInfo implements Parcelable {

    /* Parcelable SDK */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
      @Override
      public AppInfo createFromParcel(final Parcel parcel) {
        final Analytics.AppInfo appInfo = new Analytics.AppInfo();
        // Read order must match writeToParcel: the int first, then the string.
        appInfo.position = parcel.readInt();
        appInfo.packageName = parcel.readString();
        return appInfo;
      }

      @Override
      public AppInfo[] newArray(final int i) {
        return new AppInfo[i];
      }
    };

    /* object fields */
    public int position; // must be > 0 to be valid
    public String packageName; // valid if != null

    @Override
    public final int describeContents() {
      return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int i) {
      parcel.writeInt(position);
      parcel.writeString(packageName);
    }
  }

  public static void logShowEvent() {
    // no additional event data yet
    sendEvent(SHOW, null, null, null);
  }

  public static void logShareEvent(final AppInfo appInfo, final ShareDestination dest, final String item) {
    sendEvent(SHARE, appInfo, dest, item);
  }

  static void sendEvent(final String event,
      final AppInfo appInfo,
      final ShareDestination dest,
      final String item) {
    final EventParams params = new EventParams();

    // product key into metadata
    params.put("sdk_name", PRODUCT_KEY_VAL);

    // optional details
    if (appInfo != null) {
      // A position of 0 or below is left out, so a freshly built AppInfo adds neither of its
      // parameters.
      if (appInfo.position > 0) {
        params.put("sh_pos", appInfo.position);
      }
      if (appInfo.packageName != null) {
        params.put("sh_app", appInfo.packageName);
      }
    }
    // A null destination and UNSPECIFIED are both treated as having no destination.
    if (dest != null && (dest != ShareDestination.UNSPECIFIED)) {
      params.put("sh_dest", dest.toString());
    }
    if (item != null) {
      params.put("sh_item", item);
    }

    // the event description is only built, never written, at log level 2 or lower
    if (Log.logLevel <= 2) {
      String.format("YWA event: %1$s %2$s", event, params.entrySet());
    }
    // The event is sent even when params holds only sdk_name, as it does for show and cancel
    // events.
    YSNSnoopy.getInstance().logEvent(event, 0L, YSNSnoopy.YSNEventType.STANDARD, true, params, null, 3, null);
  }
}
