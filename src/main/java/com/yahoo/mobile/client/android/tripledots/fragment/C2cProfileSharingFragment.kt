/*
 * A profile card screen: it loads one IM user through C2cProfileSharingViewModel, then shows the
 * name, the avatar and a blurred or default background. It draws a QR code of the profile URL and
 * saves the card as a JPEG to the device's image collection. The delegate must be set before the
 * view is created. The profile LiveData drives updateProfile, which sets sharingUrl and starts
 * drawing the code on the IO dispatcher, while the background LiveData feeds handleBackground. The
 * download button is enabled only in showQrCode, after a code has been placed on the card.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileSharingBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSharingViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSharingViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.getC2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.now
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a user's profile card with a QR code of the profile URL, which can be saved to the
 * gallery. It is hosted by [C2cProfileSharingDialogFragment].
 */
class C2cProfileSharingFragment : Fragment(R.layout.tds_fragment_c2c_profile_sharing) {

    internal val binding: TdsFragmentC2cProfileSharingBinding by viewBinding(TdsFragmentC2cProfileSharingBinding::bind)

    /**
     * Set through setC2cProfileDelegate. onViewCreated checks it before doing anything, and
     * showQrCode reads the app icon from it.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Created in onViewCreated only when the delegate has been set.
     */
    private lateinit var viewModel: C2cProfileSharingViewModel

    private val telemetryTracker: TelemetryTracker = TelemetryTracker()

    /**
     * The profile URL the QR code encodes. It is empty until the profile has loaded.
     */
    internal var sharingUrl: String = ""

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a delegate (a fragment re-created by the framework) the screen stays blank.
        if (!::c2cProfileDelegate.isInitialized) return

        // A missing user id throws at once rather than loading nothing.
        val imUserId = FragmentArgs(requireArguments()).imUserId
            ?: throw IllegalStateException("ImUserId should not be null.")

        // ViewModelProvider keeps the same view model across configuration changes; the factory
        // gives it the user id and the tracker.
        viewModel = ViewModelProvider(
            this,
            C2cProfileSharingViewModelFactory(imUserId, telemetryTracker)
        ).get(C2cProfileSharingViewModel::class.java)

        binding.tdsBack.getThrottle().setOnClickListener {
            findNavController().navigateBack()
        }

        // The code can be saved only once it has been drawn.
        binding.tdsDownload.isEnabled = false
        binding.tdsDownload.getThrottle().setOnClickListener {
            // The snapshot is taken here before saving, and saveQrCodeFile switches to IO on its
            // own. The launch is bound to the view lifecycle, so leaving the screen cancels the
            // coroutine.
            viewLifecycleOwner.lifecycleScope.launch {
                val bitmap = generateDownloadQrCode()
                saveQrCodeFile(bitmap)
            }
        }

        viewModel.c2cProfile.observe(viewLifecycleOwner, ::updateProfile)

        viewModel.backgroundImage.observe(viewLifecycleOwner) { backgroundImage ->
            viewLifecycleOwner.lifecycleScope.launch {
                handleBackground(backgroundImage)
            }
        }

        // Starts the load; the results arrive through the two observers above.
        viewModel.getUserProfile()
    }

    private fun updateProfile(c2cProfile: TDSImUser) {
        // Skips the update once the fragment is no longer at least CREATED.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        binding.tdsName.text = c2cProfile.nickname
        binding.tdsAvatar.loadImage(
            url = c2cProfile.avatarUrl,
            listener = object : TDSImageLoader.SimpleStatusListener() {
                override fun onLoadFailed(throwable: Throwable?) {
                    // A failed avatar load falls back to the bundled single-user avatar.
                    binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                }
            }
        )
        // A profile without a background image shows the bundled default one.
        if (viewModel.backgroundImage.value == null) {
            // The resource is decoded on IO and the bitmap is then applied from the lifecycle
            // scope, which keeps the decoding off the main thread.
            viewLifecycleOwner.lifecycleScope.launch {
                updateBackgroundImage(
                    withContext(TDSDispatchers.IO) {
                        android.graphics.BitmapFactory.decodeResource(resources, R.drawable.tds_bg_c2c_profile)
                    }
                )
            }
        }
        // A profile without a URL gives an empty string.
        sharingUrl = c2cProfile.getC2cProfileUrl().orEmpty()
        // The code is drawn on the IO dispatcher in the view's lifecycle scope, so it stops if the
        // view goes away.
        viewLifecycleOwner.lifecycleScope.launch(TDSDispatchers.IO) {
            setUpQrCodeSuspend()
        }
    }

    /**
     * A cached local copy is preferred; otherwise the image is loaded from its URL.
     */
    internal suspend fun handleBackground(backgroundImage: C2cProfileBackgroundImage) {
        // The cached copy is loaded on IO. When there is no cached uri, or loading gives null, the
        // image's URL is used instead.
        val bitmap = backgroundImage.cachedUri?.let { uri: Uri ->
            withContext(TDSDispatchers.IO) { BitmapLoadUtils.loadScaledBitmap(requireContext(), uri) }
        }
        if (bitmap != null) {
            updateBackgroundImage(bitmap)
        } else {
            // The loader blurs the image with radius 8 and sampling 6. When the image has no URL
            // either, the background is left unchanged.
            backgroundImage.image.url?.let { url ->
                binding.tdsBackground.loadImage(
                    url = url,
                    config = TDSImageLoader.Config(blurRadius = 8, blurSampling = 6)
                )
            }
        }
    }

    internal suspend fun updateBackgroundImage(bitmap: Bitmap) {
        updateBackgroundImageSuspend(bitmap)
    }

    /**
     * Shows the generated code with the app icon over its centre.
     */
    internal fun showQrCode(bitmap: Bitmap) {
        // Skipped once the fragment is below CREATED. Enabling the download button here is the
        // only place a save becomes possible.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            binding.tdsQrCodeCover.isVisible = true
            binding.tdsQrCodeCover.setImageResource(c2cProfileDelegate.getAppIconResourceId())
            binding.tdsQrCode.setImageBitmap(bitmap)
            binding.tdsDownload.isEnabled = true
        }
    }

    /**
     * The saved image is the profile card as shown: name, avatar, code and the icon over it.
     */
    internal fun generateDownloadQrCode(): Bitmap {
        return BitmapUtils.loadBitmapFromView(binding.tdsQrCodeCard)
    }

    internal suspend fun saveQrCodeFile(qrBitmap: Bitmap) {
        // Building the name from now() gives successive saves different names.
        val qrCodeFileName = "qr_code_${now()}"
        val qrMetaInfo = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, qrCodeFileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android 10 (Q) on, so on older versions it is not
            // set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }
        }
        val contentResolver = requireContext().contentResolver
        val saved = withContext(TDSDispatchers.IO) {
            var fileUri: Uri? = null
            try {
                // insert returns null when the provider cannot create an entry, and error turns
                // that into an exception that is caught below.
                fileUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, qrMetaInfo)
                    ?: error("uri should not be null.")
                contentResolver.openOutputStream(fileUri)?.use {
                    // Quality 100 is the highest JPEG quality. compress returns false on failure,
                    // which is also turned into an exception, and use closes the stream in either
                    // case.
                    if (!qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) error("Bitmap compress fail.")
                } ?: error("open output stream fail.")
                // Reached only when every step succeeded; any exception, including a null stream,
                // makes saved false.
                true
            } catch (e: Throwable) {
                // The half-written entry, if one was created, is removed.
                fileUri?.let { contentResolver.delete(it, null, null) }
                false
            }
        }
        // Runs after withContext has returned, back in the launching context, and shows a single
        // toast for either outcome.
        TDSEnvironment.showToast(
            if (saved) TDSToastType.SUCCESS else TDSToastType.ERROR,
            string(
                if (saved) {
                    R.string.tds_c2c_profile_sharing_qr_code_download_success
                } else {
                    R.string.tds_c2c_profile_sharing_qr_code_download_fail
                }
            ),
            parent = view as? ViewGroup
        )
    }

    /**
     * This must be called before the view is created.
     */
    fun setC2cProfileDelegate(c2cProfileDelegate: TDSC2cProfileDelegate) {
        this.c2cProfileDelegate = c2cProfileDelegate
    }

    /**
     * The user whose profile is shared.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Read in onViewCreated, where a null value throws.
         */
        var imUserId: String? by StringArg()
    }
}
