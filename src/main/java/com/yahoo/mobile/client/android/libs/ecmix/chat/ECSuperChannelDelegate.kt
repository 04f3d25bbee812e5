/*
 * Abstract base for a chat channel delegate. It resolves the hosting fragment, context, activity,
 * fragment manager, lifecycle and channel from componentProvider each time they are read, so any
 * of them can be null. It also handles media pickers, image and video downloads, abuse reports by
 * email, and deep links. onDialogCreated registers the permission launchers on a dialog fragment,
 * and it must run before showImagePicker, showVideoPicker or a video download below Android 10,
 * because those use the lateinit launchers. A video download keeps its URL in
 * pendingDownloadVideoUrl until it runs, either at once or after all requested permissions are
 * granted.
 */
package com.yahoo.mobile.client.android.libs.ecmix.chat

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.downloader.VideoDownloader
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageRequest
import com.yahoo.mobile.client.android.libs.ecmix.mediastore.ECSuperMediaStore
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionCompat
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperEmailUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSSimpleChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import kotlinx.coroutines.launch

/**
 * A [TDSSimpleChannelDelegate] of esuper.
 */
abstract class ECSuperChannelDelegate : TDSSimpleChannelDelegate() {
    /**
     * Get [Context] of the Fragment this delegate belongs to.
     */
    protected val context: Context? get() = fragment?.context

    /**
     * Get required [Context]
     */
    protected fun requireContext(): Context = checkNotNull(context) { "context is missing" }

    /**
     * Get Fragment of this delegate belongs to.
     */
    protected val fragment: Fragment? get() = componentProvider?.fragment

    /**
     * Get current [FragmentActivity].
     */
    protected val activity: FragmentActivity? get() {
        // Null when there is no fragment or the fragment is not attached to an activity.
        return fragment?.activity
    }

    /**
     * Get [FragmentManager] for obtaining [Fragment]s and others.
     */
    protected val fragmentManager: FragmentManager? get() {
        // Uses the activity's support fragment manager, not the fragment's child fragment manager.
        return activity?.supportFragmentManager
    }

    /**
     * Get the [LifecycleOwner] of the view.
     */
    protected val viewLifecycleOwner: LifecycleOwner? get() = fragment?.viewLifecycleOwner

    /**
     * Get [LifecycleCoroutineScope] of this Fragment for view, the scope will be cancelled
     * when the view is destroyed.
     */
    protected val viewLifecycleScope: LifecycleCoroutineScope? get() {
        // The safe call only covers a missing fragment; reading viewLifecycleOwner before the
        // fragment's view exists throws in AndroidX.
        return fragment?.viewLifecycleOwner?.lifecycleScope
    }

    /**
     * Get channel of current component.
     *
     * @return the channel. [TDSChannel]
     */
    protected val channel: TDSChannel? get() = componentProvider?.channel

    // region Permission

    private lateinit var imagePickerLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Like the other two launchers, reading it before onDialogCreated has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoPickerLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var downloadVideoLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Holds the requested URL across the permission round trip; onStartDownloadVideo consumes it
     * and resets it to null.
     */
    private var pendingDownloadVideoUrl: String? = null

    /** Show video picker */
    protected abstract fun onShowVideoPickerFragment()

    /** Show image picker */
    protected abstract fun onShowImagePickerFragment()

    /**
     * Overrides must call super, or the launchers stay unassigned and the picker and download
     * paths throw. registerForActivityResult must be called before the dialog fragment is started.
     */
    @CallSuper
    open fun onDialogCreated(dialogFragment: DialogFragment) {
        // Each callback acts only if every requested permission was granted. For example,
        // {WRITE_EXTERNAL_STORAGE=false} does nothing, while an empty result map passes all() and
        // proceeds.
        videoPickerLauncher = dialogFragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                onShowVideoPickerFragment()
            }
        }
        imagePickerLauncher = dialogFragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                onShowImagePickerFragment()
            }
        }
        // On denial the pending URL stays set, and the next onVideoDownloadClicked overwrites it.
        downloadVideoLauncher = dialogFragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                onStartDownloadVideo()
            }
        }
    }

    private fun onStartDownloadVideo() {
        // Nothing happens, not even the toast, when no URL is pending.
        val video = pendingDownloadVideoUrl ?: return
        // Cleared before downloading, so a repeated grant callback cannot start the same download
        // twice.
        pendingDownloadVideoUrl = null
        string(R.string.ecsuper_start_downloading).showToast()
        VideoDownloader()
            .download(video)
    }

    override fun onVideoDownloadClicked(videoUrl: String) {
        pendingDownloadVideoUrl = videoUrl
        // From Android 10 (Q) the download starts without asking; older versions first request
        // WRITE_EXTERNAL_STORAGE through downloadVideoLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            onStartDownloadVideo()
        } else {
            downloadVideoLauncher.launch(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * Receives null after a successful save, or the exception caught while building the request or
     * saving the image.
     */
    protected abstract fun onImageDownloadCompleted(error: Throwable?)

    override fun onImageDownloadClicked(imageUrl: String) {
        // Without an activity the click is dropped silently, with no toast.
        val activity = this.activity ?: return
        string(R.string.ecsuper_start_downloading).showToast(style = ToastStyle.Info)
        // Runs in the activity's scope rather than the view's, so the save survives a destroyed
        // fragment view but is cancelled with the activity.
        activity.lifecycleScope.launch {
            // Wait until the activity is at least started before saving
            activity.lifecycle.withStarted {}
            kotlin.runCatching {
                val request = ECSuperImageRequest(imageUrl)
                ECSuperMediaStore().saveImage(request)
            }.onSuccess {
                onImageDownloadCompleted(error = null)
            }.onFailure {
                onImageDownloadCompleted(error = it)
            }
        }
    }

    protected fun showImagePicker() {
        val activity = this.activity ?: return
        // Checks the image-picker permission list against the activity; if any are missing, the
        // same list is requested and the grant callback opens the picker.
        val permission = PermissionRequest(PermissionCompat.getImagePickerPermissions())
        if (!permission.hasPermission(activity)) {
            imagePickerLauncher.launch(permission.getPermissions())
        } else {
            onShowImagePickerFragment()
        }
    }

    protected fun showVideoPicker() {
        val activity = this.activity ?: return
        // Same flow as showImagePicker, using the video-picker permission list and
        // videoPickerLauncher.
        val permission = PermissionRequest(PermissionCompat.getVideoPickerPermissions())
        if (!permission.hasPermission(activity)) {
            videoPickerLauncher.launch(permission.getPermissions())
        } else {
            onShowVideoPickerFragment()
        }
    }
    // endregion Permission

    // region Report abuse
    protected fun abuseSingle(property: String) {
        // Both a context and a channel are required; otherwise no report is sent.
        val context = this.context ?: return
        val channel = componentProvider?.channel ?: return
        // The subject is formatted from property and the channel id; a null id becomes an empty
        // string.
        val subject = string(
            R.string.ecsuper_chat_single_send_abuse_subject,
            property,
            channel.id.orEmpty()
        )
        val content = string(
            R.string.ecsuper_chat_single_send_abuse_content,
            channel.id.orEmpty()
        )
        // Passes the formatted subject and body, plus a chooser title string, to
        // ECSuperEmailUtils.sent.
        ECSuperEmailUtils.sent(
            context = context,
            recipient = "report@mail.example",
            subject = subject,
            content = content,
            chooseIntentTitle = string(R.string.ecsuper_chat_send_abuse)
        )
    }

    protected fun abuseBroadcast(property: String) {
        val context = this.context ?: return
        val channel = componentProvider?.channel ?: return
        // Uses the entity alias when present and falls back to the channel id; if both are null,
        // the content gets an empty string.
        val broadcastId = componentProvider?.entityAlias ?: channel.id
        // Unlike a single-chat report, a broadcast report is identified by the channel subject
        // rather than the id.
        val subject = string(
            R.string.ecsuper_chat_broadcast_send_abuse_subject,
            property,
            channel.subject.orEmpty()
        )
        val content = string(
            R.string.ecsuper_chat_broadcast_send_abuse_content,
            channel.subject.orEmpty(),
            broadcastId.orEmpty()
        )
        ECSuperEmailUtils.sent(
            context = context,
            recipient = "report@mail.example",
            subject = subject,
            content = content,
            chooseIntentTitle = string(R.string.ecsuper_chat_send_abuse)
        )
    }
    // endregion

    /**
     * Run deep Link.
     */
    fun runDeepLinkFromInnerAppUrl(
        url: String,
        alertWhenNoMatch: Boolean = false,
        isDeepLinkMode: Boolean = false,
    ) {
        // Does nothing when no activity is available. isDeepLinkMode is passed by name, and
        // alertWhenNoMatch by position.
        activity?.also {
            it.runDeepLink(
                url,
                alertWhenNoMatch,
                isDeepLinkMode = isDeepLinkMode
            )
        }
    }
}
