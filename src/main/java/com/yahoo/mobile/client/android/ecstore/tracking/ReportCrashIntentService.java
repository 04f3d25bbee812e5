/*
 * Collects a crash into a CrashProfile (app lifetime, the Throwable and recent tracked events),
 * parcels it into an Intent and starts this service. The service's onHandleIntent turns the
 * profile into text fields and logs them through SplunkTracker. sendCrashToSplunk runs on the
 * caller's thread, while IntentService handles each intent on its worker thread one at a time, so
 * formatting and logging happen off the caller's thread.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker;
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry;
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtilsKtKt;

import java.util.ArrayList;
import java.util.List;

public class ReportCrashIntentService extends IntentService {
    private static final String EXTRA_CRASH_PROFILE = "crash_profile";

    public ReportCrashIntentService() {
        // The name string is passed to IntentService, which uses it to name its worker thread.
        super(ReportCrashIntentService.class.toString());
    }

    /**
     * The profile is captured at call time, so the event history reflects the moment of the crash.
     * Because the profile travels inside the Intent, every field must survive parceling.
     */
    public static void sendCrashToSplunk(Throwable throwable) {
        final Context context;
        final Intent intent;
        final CrashProfile crashProfile;

        context = ECStoreApplication.getContext();
        crashProfile = new CrashProfile();
        crashProfile.appLifeTime = ColdStartTracker.getAppLifeTime();
        crashProfile.throwable = throwable;
        crashProfile.flurryEventHistory = FlurryTracker.getLast10Events();
        intent = new Intent(context, ReportCrashIntentService.class);
        intent.putExtra(EXTRA_CRASH_PROFILE, crashProfile);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the profile extra are ignored.
        if ( intent != null && intent.hasExtra(EXTRA_CRASH_PROFILE)) {
            final CrashProfile profile = intent.getParcelableExtra(EXTRA_CRASH_PROFILE);
            // Same report as ReportCrashWorker, without its length cuts: message, one frame per
            // line, and "name ### {json}" per recent event.
            final Throwable throwable = profile.throwable;
            // A missing throwable or message becomes an empty string rather than null.
            final String message = throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "";
            final StringBuilder stackTrace = new StringBuilder();
            if (throwable != null) {
                for (StackTraceElement element : throwable.getStackTrace()) {
                    // The separator goes before every frame except the first, so three frames give
                    // "a\nb\nc" with no trailing newline.
                    if (stackTrace.length() > 0) {
                        stackTrace.append('\n');
                    }
                    stackTrace.append(element);
                }
            }
            final List<String> events = new ArrayList<>();
            if (profile.flurryEventHistory != null) {
                for (FlurryTracker.ECFlurryEventHistory event : profile.flurryEventHistory) {
                    // Event params are turned into JSON with the shared Gson instance; with no
                    // params, the line ends in "name ### ".
                    events.add(event.getEventName() + " ### " + (event.getParams() != null
                            ? GsonUtilsKtKt.toJson(event.getParams(), ECSuperGsonRegistry.INSTANCE.getGson()) : ""));
                }
            }
            SplunkTracker.logCrashProfile("report", profile.appLifeTime, message, stackTrace.toString(), events);
        }
    }

    /**
     * Parcelable so it can travel in an Intent extra; the throwable is written as a Serializable.
     */
    public static class CrashProfile implements Parcelable {
        public long appLifeTime;
        public Throwable throwable;
        public List<FlurryTracker.ECFlurryEventHistory> flurryEventHistory;

        public CrashProfile() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: throwable, then lifetime,
         * then the event list. Changing one order without the other corrupts the read.
         */
        private CrashProfile(Parcel parcel) {
            throwable = (Throwable) parcel.readSerializable();
            appLifeTime = parcel.readLong();

            // readTypedList fills the list given to it, so after unparceling flurryEventHistory is
            // always a list, never null.
            flurryEventHistory = new ArrayList<>();
            parcel.readTypedList(flurryEventHistory, FlurryTracker.ECFlurryEventHistory.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(throwable);
            dest.writeLong(appLifeTime);
            dest.writeTypedList(flurryEventHistory);
        }

        public static final Parcelable.Creator<CrashProfile> CREATOR = new Parcelable.Creator<CrashProfile>() {
            public CrashProfile createFromParcel(Parcel source) {
                 return new CrashProfile(source);
            }
            public CrashProfile[] newArray(int size) {
                 return new CrashProfile[size];
            }
        };
    }
}
