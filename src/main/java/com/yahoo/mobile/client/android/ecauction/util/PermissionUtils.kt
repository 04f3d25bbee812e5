/*
 * Checks and requests Android runtime permissions for the camera, live streaming, location,
 * notifications and media picking. Each case is described by a PermissionObj, which bundles the
 * permission names, a rationale message, a request code and the event to post once access is
 * granted. A has…Permission call returns at once when everything is already granted; otherwise it
 * starts a request and returns false. The system delivers the outcome to the activity under the
 * request code, and the matching ask…OnSettingApp call turns the grant results into an
 * AucEventManager event or a dialog that opens the settings screen.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucNotificationPermissionAlertDialogFragment
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest

object PermissionUtils {

    private val CAMERA_PERMISSION = PermissionObj(
        permission = arrayOf(Manifest.permission.CAMERA),
        stringId = R.string.auc_request_camera_permission,
        requestCode = 106,
        event = AucEvent.RequestPermissionOk.Camera
    )
    /**
     * Used below Android Q, where storage writing is requested together with the camera; it shares
     * request code 106 and its event with CAMERA_PERMISSION, so a result handler sees both the
     * same way.
     */
    private val LEGACY_CAMERA_PERMISSION = PermissionObj(
        permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        stringId = R.string.auc_request_camera_permission,
        requestCode = 106,
        event = AucEvent.RequestPermissionOk.Camera
    )
    private val LIVE_PERMISSION = PermissionObj(
        permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
        stringId = R.string.auc_request_live_permission,
        requestCode = 107,
        event = AucEvent.RequestPermissionOk.Live
    )
    private val LOCATION_PERMISSION = PermissionObj(
        permission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
        stringId = R.string.auc_request_location_permission,
        requestCode = 109,
        event = AucEvent.RequestPermissionOk.Location
    )

    /**
     * Only requested through askNotificationPermission, which returns early below API 33.
     */
    @RequiresApi(33)
    private val NOTIFICATION_PERMISSION = PermissionObj(
        permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS),
        stringId = R.string.auc_request_notification_permission,
        requestCode = 114,
        event = AucEvent.RequestPermissionOk.Notification
    )

    /**
     * These picker objects are getters, so each read builds a new PermissionObj with whatever
     * array PermissionCompat returns at that moment.
     */
    private val IMAGE_PICKER_PERMISSION
        get() = PermissionObj(
            permission = PermissionCompat.getImagePickerPermissions(),
            stringId = R.string.auc_request_media_images_permission,
            requestCode = 112,
            event = AucEvent.RequestPermissionOk.Storage
        )

    private val IMAGE_PICKER_PERMISSION_FOR_AI_IMAGE_SEARCH
        get() = PermissionObj(
            permission = PermissionCompat.getImagePickerPermissions(),
            stringId = R.string.auc_request_media_images_permission,
            requestCode = 115,
            event = AucEvent.RequestPermissionOk.StorageForAiSearch
        )

    private val VIDEO_PICKER_PERMISSION
        get() = PermissionObj(
            permission = PermissionCompat.getVideoPickerPermissions(),
            stringId = R.string.auc_request_media_video_permission,
            requestCode = 113,
            event = AucEvent.RequestPermissionOk.Storage
        )

    /**
     * Returns true only if every name is granted, so an empty array gives true; for example, a
     * granted camera and a denied audio permission give false.
     */
    fun checkSelfPermission(activity: Activity, permissions: Array<String>): Boolean {
        var ret = true
        permissions.forEach { p ->
            ret = ret and (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED)
        }
        return ret
    }

    /**
     * True if the system suggests a rationale for any one of the names; an empty array gives
     * false.
     */
    private fun Activity.shouldShowRequestPermissionRationale(permission: Array<String>): Boolean {
        var tmp = false
        permission.forEach { p ->
            tmp = tmp || ActivityCompat.shouldShowRequestPermissionRationale(this, p)
        }

        return tmp
    }

    /**
     * The permission set depends on the running SDK level, for example camera alone on Android Q
     * and later, and camera plus storage writing below it.
     */
    fun hasCameraPermission(activity: Activity?): Boolean {
        val permObj = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CAMERA_PERMISSION
        } else {
            LEGACY_CAMERA_PERMISSION
        }

        return hasPermission(activity, permObj)
    }

    fun hasLocationPermission(activity: Activity?): Boolean {
        return hasPermission(activity, LOCATION_PERMISSION)
    }

    fun hasLivePermission(activity: Activity?): Boolean {
        return hasPermission(activity, LIVE_PERMISSION)
    }

    fun hasImagePickerPermission(activity: Activity?): Boolean {
        return hasPermission(activity, IMAGE_PICKER_PERMISSION)
    }

    /** The media picker reads the same images as the image picker, so it needs the same permission. */
    @JvmStatic
    fun hasMediaPickerPermission(activity: Activity?): Boolean = hasImagePickerPermission(activity)

    /** Reading photos from the device storage is what the image picker permission grants. */
    @JvmStatic
    fun hasExternalStoragePermission(activity: Activity?): Boolean = hasImagePickerPermission(activity)

    fun hasImagePickerPermissionForAiImageSearch(activity: Activity?): Boolean {
        return hasPermission(activity, IMAGE_PICKER_PERMISSION_FOR_AI_IMAGE_SEARCH)
    }

    fun hasVideoPickerPermission(activity: Activity?): Boolean {
        return hasPermission(activity, VIDEO_PICKER_PERMISSION)
    }

    /**
     * Never starts a request: it gives false for a null activity and always false below API 33,
     * because the grant is only checked from TIRAMISU on.
     */
    fun hasNotificationPermission(activity: Activity?): Boolean {
        return activity?.let {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    checkSelfPermission(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        } ?: false
    }

    /**
     * A null activity counts as granted and nothing is asked. A missing grant starts a request and
     * still returns false, because the answer arrives later through the activity's permission
     * result under permissionObj.requestCode.
     */
    private fun hasPermission(
        activity: Activity?,
        permissionObj: PermissionObj,
        cancelable: Boolean = true
    ): Boolean {
        return if (activity != null) {
            if (checkSelfPermission(activity, permissionObj.permission)) true
            else {
                askPermission(activity, permissionObj, cancelable)
                false
            }
        } else {
            true
        }
    }

    fun askNotificationPermission(activity: Activity?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        activity?.let {
            requestPermission(it, NOTIFICATION_PERMISSION)
        }
    }

    /**
     * Returns true when app notifications are switched off at system level and the alert dialog
     * has been shown on the activity's fragment manager, or false when nothing was shown.
     */
    fun askNotificationPermissionOnSettingAppIfNeeded(
        activity: FragmentActivity,
        type: AucNotificationPermissionAlertDialogFragment.NotificationType =
            AucNotificationPermissionAlertDialogFragment.NotificationType.Normal
    ): Boolean {
        return if (!NotificationUtils.isAppSystemNotificationEnabled(activity)) {
            val fragmentManager = activity.supportFragmentManager
            AucNotificationPermissionAlertDialogFragment.show(fragmentManager, type)
            return true
        } else {
            false
        }
    }

    /**
     * First step to check whether we should ask request permission
     */
    private fun askPermission(
        activity: Activity,
        permissionObj: PermissionObj,
        cancelable: Boolean
    ) {
        // When the system suggests a rationale, the message is shown first and the request waits
        // for OK; Cancel posts RequestPermissionRationaleCancel instead, so no request is made.
        if (activity.shouldShowRequestPermissionRationale(permissionObj.permission)) {
            val builder = ECDialogBuilder(activity)
            val message = activity.getString(permissionObj.stringId)

            builder.setMessage(message)
            builder.setPositiveButton(R.string.auc_filterdlg_ok) { dialog, _ ->
                dialog.dismiss()
                requestPermission(activity, permissionObj)
            }
            builder.setNegativeButton(R.string.auc_filterdlg_cancel) { dialog, _ ->
                dialog.dismiss()
                AucEventManager.post(AucEvent.RequestPermissionRationaleCancel)
            }
            // With cancelable false, the dialog can only be closed through its two buttons, so one
            // of the two outcomes above always follows.
            builder.setCancelable(cancelable)
            builder.show()
        } else {
            requestPermission(activity, permissionObj)
        }
    }

    /**
     * The result comes back to the activity's onRequestPermissionsResult with this request code;
     * the activity then passes the grant results to the matching ask…OnSettingApp method.
     */
    private fun requestPermission(activity: Activity, permissionObj: PermissionObj) {
        ActivityCompat.requestPermissions(activity, permissionObj.permission, permissionObj.requestCode)
    }

    fun askLocationPermissionOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, LOCATION_PERMISSION)
    }

    fun askCameraPermissionOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, CAMERA_PERMISSION)
    }

    fun askLivePermissionOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, LIVE_PERMISSION)
    }

    fun askImagePickerPermissionOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, IMAGE_PICKER_PERMISSION)
    }

    fun askImagePickerPermissionForAiImageSearchOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, IMAGE_PICKER_PERMISSION_FOR_AI_IMAGE_SEARCH)
    }

    fun askVideoPickerPermissionOnSettingApp(activity: Activity, grantResults: IntArray) {
        askPermissionOnSettingApp(activity, grantResults, VIDEO_PICKER_PERMISSION)
    }

    /**
     * Handles the grant results of a finished request. A full grant posts the object's event. A
     * denial for which the system still suggests a rationale posts
     * RequestPermissionOnSettingAppEnd. Any other denial shows a dialog that leads to the system
     * settings screen, since a new request would not be shown.
     */
    private fun askPermissionOnSettingApp(
        activity: Activity,
        grantResults: IntArray,
        permissionObj: PermissionObj,
        cancelable: Boolean = true
    ) {
        if (getGrantResult(grantResults)) {
            AucEventManager.post(permissionObj.event)
        } else if (activity.shouldShowRequestPermissionRationale(permissionObj.permission)) {
            AucEventManager.post(AucEvent.RequestPermissionOnSettingAppEnd)
        } else {
            showRequestPermissionDialog(activity, permissionObj, cancelable)
        }
    }

    /**
     * An empty array, which an interrupted request can deliver, gives false. Otherwise the result
     * is true only if every entry is PERMISSION_GRANTED; for example, [GRANTED, DENIED] gives
     * false.
     */
    private fun getGrantResult(grantResults: IntArray): Boolean {
        var checkResults = grantResults.isNotEmpty()
        grantResults.takeIf { it.isNotEmpty() }?.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) {
                checkResults = false
                // This only ends the current lambda call, so the loop goes on, but checkResults
                // cannot turn true again.
                return@forEach
            }
        }
        return checkResults
    }

    /**
     * OK opens the app's permission settings outside the app, and no result event is posted for it
     * here; Cancel posts RequestPermissionOnSettingAppCancel.
     */
    private fun showRequestPermissionDialog(activity: Activity, permissionObj: PermissionObj, cancelable: Boolean) {
        val builder = ECDialogBuilder(activity)
        val message = activity.getString(permissionObj.stringId)

        builder.setMessage(message)
        builder.setPositiveButton(R.string.auc_filterdlg_ok) { dialog, _ ->
            dialog.dismiss()
            PermissionRequest.launchSystemPermissionSettings(activity)
        }
        builder.setNegativeButton(R.string.auc_filterdlg_cancel) { dialog, _ ->
            dialog.dismiss()
            AucEventManager.post(AucEvent.RequestPermissionOnSettingAppCancel)
        }
        builder.setCancelable(cancelable)
        builder.show()
    }

    /**
     * The data that describes one permission case: the requested names, the string resource for
     * dialogs, the code used to match the system result, and the event posted on a grant.
     */
    private class PermissionObj(
        val permission: Array<String>,
        val stringId: Int,
        val requestCode: Int,
        val event: AucEvent.RequestPermissionOk
    )
}
