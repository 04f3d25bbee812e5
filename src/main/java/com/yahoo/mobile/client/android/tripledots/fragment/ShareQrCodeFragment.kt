/*
 * Shows a bottom sheet with a QR code for a content string, plus a channel name, badge and icon,
 * and lets the user save a QR image to the device's image collection. onCreate reads six required
 * strings from the argument bundle, and onViewCreated wires the views and loads the badge and icon
 * asynchronously. The loaded icon bitmap is kept so the download path can draw it in the center of
 * a separately generated QR code. On Android 9 and below, a download click first checks the
 * storage permission, and the permission result calls the same click listener again. The image is
 * written as a JPEG through MediaStore, and then the log handler receives aliasId and entityId.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentShareQrCodeBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.QrCodeUtils
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.now
import java.util.EnumMap

/**
 * The dialog is a BottomSheetDialog whose context and inflater are both wrapped with the TDS
 * style.
 */
class ShareQrCodeFragment : BottomSheetDialogFragment(R.layout.tds_fragment_share_qr_code) {

    /***** Args ******/

    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Every argument here is nullable in the bundle, but onCreate requires all six to be
         * present, so callers must set each one.
         */
        var content: String? by BundleArgs.StringArg()
        var channelName: String? by BundleArgs.StringArg()
        var channelBadgeUrl: String? by BundleArgs.StringArg()
        var channelIconUrl: String? by BundleArgs.StringArg()
        var aliasId: String? by BundleArgs.StringArg()
        var entityId: String? by BundleArgs.StringArg()
    }

    /***** UI *****/

    private val binding: TdsFragmentShareQrCodeBinding by viewBinding(TdsFragmentShareQrCodeBinding::bind)

    /***** variables ******/

    private lateinit var content: String
    private lateinit var channelName: String
    private lateinit var channelBadgeUrl: String
    private lateinit var channelIconUrl: String
    private lateinit var aliasId: String
    private lateinit var entityId: String

    /**
     * Stays null until the channel icon finishes loading; a download before then, or with a
     * non-network icon URL, saves the plain QR code.
     */
    private var iconBitmap: Bitmap? = null

    /***** Logger *****/

    internal var logDownloadQrCodeClickHandler: ((String, String) -> Unit)? = null

    /***** permission *****/

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /***** DL LifeCycle *****/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws IllegalStateException if the fragment was created without an arguments bundle.
        val args = requireArguments().let(::FragmentArgs)

        // Each requireNotNull throws IllegalArgumentException when its argument is missing, so a
        // partly filled bundle fails at creation rather than later in the view.
        content = requireNotNull(args.content)
        channelName = requireNotNull(args.channelName)
        channelBadgeUrl = requireNotNull(args.channelBadgeUrl)
        channelIconUrl = requireNotNull(args.channelIconUrl)
        aliasId = requireNotNull(args.aliasId)
        entityId = requireNotNull(args.entityId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog uses requireContext().withTdsStyle() together with the TDS bottom sheet
        // style.
        return BottomSheetDialog(requireContext().withTdsStyle(), R.style.Widget_TripleDots_BottomSheetDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Close
        binding.tdsIvShareQrCodeClose.setOnClickListener {
            this.dismiss()
        }

        // title
        binding.tdsTvQrCodeChannelName.text = channelName

        // channel badge
        binding.tdsIvQrCodeChannelBadge.isGone = true
        // isNetworkUrl accepts only http and https URLs; for anything else, including an empty
        // string, the badge stays hidden.
        if (URLUtil.isNetworkUrl(channelBadgeUrl)) {
            binding.tdsIvQrCodeChannelBadge.loadImage(
                url = channelBadgeUrl,
                listener = object : TDSImageLoader.SimpleStatusListener() { // TODO check corner radius
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        binding.tdsIvQrCodeChannelBadge.isVisible = true
                        binding.tdsIvQrCodeChannelBadge.setImageBitmap(bitmap)
                    }
                }
            )
        }

        // channel icon, also drawn on the downloaded QR code
        binding.tdsIvQrCodeIcon.isGone = true
        if (URLUtil.isNetworkUrl(channelIconUrl)) {
            binding.tdsIvQrCodeIcon.loadImage(
                url = channelIconUrl,
                listener = object : TDSImageLoader.SimpleStatusListener() { // TODO check corner radius
                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        binding.tdsIvQrCodeIcon.isVisible = true
                        binding.tdsIvQrCodeIcon.setImageBitmap(bitmap)
                        // Kept for generateDownloadQrCode, which overlays this bitmap; the
                        // on-screen QR code never includes it.
                        iconBitmap = bitmap
                    }
                }
            )
        }

        // display in app QR code
        val qrCode = setupDisplayQrCode()
        // The displayed code is generated synchronously on the main thread at the size given by
        // tds_share_qr_code_size.
        binding.tdsIvShareQrCode.setImageBitmap(qrCode)

        // request external storage permission
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    // Calling the listener directly repeats the permission check, which now
                    // passes, and continues to the save; this call does not go through the click
                    // throttle.
                    onDownloadClicked.onClick(binding.tdsIvQrCodeDownloadIcon)
                } else {
                    // On denial, only an error toast is shown and nothing is saved.
                    TDSEnvironment.showToast(
                        TDSToastType.ERROR,
                        string(R.string.tds_share_qr_code_download_permission_failure),
                        view as ViewGroup
                    )
                }
            }

        // Bottom group / download
        binding.tdsIvQrCodeDownloadIcon.getThrottle().setOnClickListener(onDownloadClicked)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val cloneInflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning with the styled context makes the layout inflate with TDS theme attributes
        // rather than the host activity's theme.
        return cloneInflater.cloneInContext(requireContext().withTdsStyle())
    }

    /**
     * Same effect as assigning logDownloadQrCodeClickHandler; a later call replaces the earlier
     * handler.
     */
    fun setLogDownloadQrCodeClickHandler(handler: (String, String) -> Unit) {
        this.logDownloadQrCodeClickHandler = handler
    }

    /***** click listener ******/

    private val onDownloadClicked = View.OnClickListener {
        // On Android 10 and later this check is skipped, since an app can insert its own images
        // into MediaStore without WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // The click ends here, and the save resumes from the launcher callback once the user
            // answers.
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return@OnClickListener
        }

        val downloadCodeQrCode = generateDownloadQrCode()
        saveQrCodeFile(downloadCodeQrCode)
        // saveQrCodeFile catches its own failures, so this logging runs whether or not the file
        // was written.
        logDownloadQrCodeClickHandler?.invoke(aliasId, entityId)
    }

    /***** Code QR view *****/

    private fun setupDisplayQrCode(): Bitmap {
        // A margin of 0 removes the quiet zone on screen, and level H lets the code still decode
        // with roughly 30% of its codewords damaged.
        val hintMap = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            this[EncodeHintType.MARGIN] = 0
            this[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        }
        return QrCodeUtils.generateQrCode(
            content,
            pixelOffset(R.dimen.tds_share_qr_code_size),
            pixelOffset(R.dimen.tds_share_qr_code_size),
            hintMap
        )
    }

    private fun generateDownloadQrCode(): Bitmap {
        val hintMap = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            // The saved image keeps a one-module quiet zone so scanners can find the code's edge
            // in a standalone picture.
            this[EncodeHintType.MARGIN] = 1
            this[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        }
        val qrCodeBitmap = QrCodeUtils.generateQrCode(
            content,
            pixelOffset(R.dimen.tds_share_qr_code_size),
            pixelOffset(R.dimen.tds_share_qr_code_size),
            hintMap
        )
        iconBitmap?.let {
            // The icon is forced to a 45dp square without filtering, so a non-square icon is
            // stretched.
            val scaleIcon = Bitmap.createScaledBitmap(it, 45.dpInt, 45.dpInt, false)
            val circleBadge = Bitmap.createBitmap(scaleIcon.width, scaleIcon.height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(circleBadge)
            val paint = Paint()
            val destRect = Rect(0, 0, scaleIcon.width, scaleIcon.height)
            // Case 1 - create a circle shape Bitmap
            paint.isAntiAlias = true // make bitmap smooth
            // Clears the new bitmap to fully transparent, so everything outside the circle stays
            // see-through.
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(
                scaleIcon.width / 2f,
                scaleIcon.height / 2f,
                scaleIcon.height / 2f,
                paint
            ) // make circle
            // SRC_IN keeps icon pixels only where the circle was drawn, which masks the square
            // icon to a circle.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) // cut the square Bitmap to circle
            canvas.drawBitmap(scaleIcon, destRect, destRect, paint)

            val resultBitmap = Bitmap.createBitmap(qrCodeBitmap.width, qrCodeBitmap.height, qrCodeBitmap.config)
            val resultCanvas = Canvas(resultBitmap)
            // Case 2 - draw icon on the center of QRCode
            // Case 2.1 - draw QR code
            val left = (qrCodeBitmap.width - circleBadge.width) / 2f
            // Uses the width for both offsets because both QR dimensions come from the same dimen.
            // For example, a 200px code and a 90px icon give left = top = 55.
            val top = (qrCodeBitmap.width - circleBadge.width) / 2f
            resultCanvas.drawBitmap(qrCodeBitmap, 0f, 0f, null)
            // Case 2.2 - draw white background
            paint.color = Color.WHITE
            // The white disc has a 25dp radius, just larger than the icon's 22.5dp radius, so a
            // 2.5dp white ring separates the icon from the QR modules.
            resultCanvas.drawCircle(
                resultBitmap.width / 2f,
                resultBitmap.height / 2f,
                25.dp,
                paint
            )
            // Case 2.3 - draw icon Bitmap
            resultCanvas.drawBitmap(circleBadge, left, top, null)

            // Frees the intermediate bitmaps; qrCodeBitmap is recycled only on this path because
            // otherwise it is the return value.
            scaleIcon.recycle()
            circleBadge.recycle()
            qrCodeBitmap.recycle()
            return resultBitmap
        } ?: return qrCodeBitmap
    }

    private fun saveQrCodeFile(qrBitmap: Bitmap) {
        val qrCodeFileName = "qr_code_${now()}"

        val qrMetaInfo = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, qrCodeFileName)
            // The MIME type must match the JPEG format passed to compress below.
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android 10, where it places the file under DCIM;
                // earlier versions use MediaStore's default location.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            }
        }

        val contentResolver = requireContext().contentResolver
        var fileUri: Uri? = null
        try {
            // A null URI is turned into an IllegalStateException by error(), so it reaches the
            // catch block like any other failure.
            fileUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                qrMetaInfo
            ) ?: error("uri should not be null.")
            // use closes the stream even when compress fails; quality 100 gives the least JPEG
            // loss.
            contentResolver.openOutputStream(fileUri)?.use {
                if (!qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) error("Bitmap compress fail.")
            } ?: error("open output stream fail.")
            // The success toast appears only after the stream has been written and closed.
            TDSEnvironment.showToast(
                TDSToastType.SUCCESS,
                string(R.string.tds_share_qr_code_download_success),
                parent = view as ViewGroup
            )
        } catch (e: Throwable) {
            // remove the half-written entry, if one was created
            fileUri?.let { contentResolver.delete(it, null, null) }
            // Any Throwable, including those raised by error() above, ends here with a failure
            // toast after the partial entry is deleted.
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_share_qr_code_download_failure),
                parent = view as ViewGroup
            )
        }
    }
}
