package defaults

import android.app.Notification
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSReadContactsResult
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification

/**
 * What the simple C2C profile delegate answers for its data hooks when the app supplies nothing:
 * no shortcuts, no contacts, no avatar of its own. Callbacks complete at once.
 */
object C2cProfileDataHandler {

    /**
     * The chat's own upload notification, built from the application context.
     */
    fun getVideoUploadNotification(delegate: TDSC2cProfileDelegate): Notification =
        TDSVideoNotification.Builder(ContextRegistry.getApplicationContext()).build()

    /**
     * No avatar is known outside the app, so the profile keeps its own.
     */
    fun getUserAvatarUrl(delegate: TDSC2cProfileDelegate, callback: TDSCallback<String?>) {
        callback.onSuccess(null)
    }

    /**
     * No shortcuts. The callback has fired before the request is returned, so cancel() has
     * nothing left to stop.
     */
    fun getShortcuts(
        delegate: TDSC2cProfileDelegate,
        callback: TDSCallback<List<TDSC2cProfileShortcut>>
    ): TDSCancellableRequest {
        callback.onSuccess(emptyList())
        return object : TDSCancellableRequest {
            override fun cancel() = true
        }
    }

    /**
     * The contacts are read by the app; without it the list is empty.
     */
    fun getContacts(delegate: TDSC2cProfileDelegate, callback: TDSCallback<TDSReadContactsResult>) {
        callback.onSuccess(TDSReadContactsResult.Success(emptyList()))
    }

    /**
     * The icon of the application.
     */
    fun getAppIconResourceId(delegate: TDSC2cProfileDelegate): Int =
        ContextRegistry.getApplicationContext().applicationInfo.icon
}
