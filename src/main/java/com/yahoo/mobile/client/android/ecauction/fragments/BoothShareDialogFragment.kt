/*
 * Shows a modal dialog for sharing a booth: it draws a QR code of the booth link and offers
 * buttons that send a text with the booth name and link to Facebook, Line, Tumblr, the clipboard
 * or the system share sheet. newInstance stores the ecid and booth name as arguments, which both
 * QR generation and onClick read back. onViewCreated routes every button to onClick and starts QR
 * encoding on an io thread. The result is delivered on the main thread, where the loader is hidden
 * whether encoding succeeded or failed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.yahoo.mobile.client.android.ecauction.base.extension.copyToClipBoard
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothShareBinding
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSingleObserver
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumMap
import kotlin.math.roundToInt

class BoothShareDialogFragment : ECModalDialogFragment() {
    private var _binding: AucFragmentBoothShareBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, so asynchronous
     * callbacks call isFragmentValid before touching it.
     */
    private val binding get() = _binding!!

    companion object {
        @JvmStatic
        fun newInstance(ecid: String, boothName: String?): BoothShareDialogFragment =
                BoothShareDialogFragment().apply {
                    // boothName may be null, while ecid is always set; onClick and generateQRCode
                    // read both back with requireArguments.
                    arguments = bundleOf(
                            ARG_ECID to ecid,
                            ARG_BOOTH_NAME to boothName
                    )
                }

        private const val ARG_ECID = "ARG_ECID"
        private const val ARG_BOOTH_NAME = "ARG_BOOTH_NAME"
        private const val TAG = "ECBoothShareDialogFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBoothShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here lets the view be released even if the QR result arrives later.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.ivBoothShareCancel.throttle.setOnClickListener(::onClick)
        binding.ivBoothShareFb.throttle.setOnClickListener(::onClick)
        binding.ivBoothShareLine.throttle.setOnClickListener(::onClick)
        binding.ivBoothShareTumblr.throttle.setOnClickListener(::onClick)
        binding.ivBoothShareCopy.throttle.setOnClickListener(::onClick)
        binding.ivBoothShareMore.throttle.setOnClickListener(::onClick)

        // QR code is generated off the main thread, then shown in place of the loader
        Single.create<Bitmap> { singleEmitter ->
            singleEmitter.onSuccess(generateQRCode())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSingleObserver<Bitmap>() {
            // A WriterException thrown inside Single.create arrives here; the loader is hidden and
            // the QR image stays empty.
            override fun onError(throwable: Throwable) {
                if (!isFragmentValid()) return
                binding.loaderBoothShareQr.visibility = View.GONE
            }

            override fun onSuccess(bitmap: Bitmap) {
                if (!isFragmentValid()) return
                binding.ivBoothShareQr.setImageBitmap(bitmap)
                binding.loaderBoothShareQr.visibility = View.GONE
            }
        })
    }

    /**
     * Copies the matrix cell by cell: each set module becomes a black pixel and each clear one a
     * white pixel, so a 600 by 600 matrix needs 360,000 setPixel calls. RGB_565 has no alpha,
     * which is enough for pure black and white.
     */
    private fun bitMatrixToBitmap(matrix: BitMatrix): Bitmap {
        val height = matrix.height
        val width = matrix.width
        val qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                qrBitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return qrBitmap
    }

    @Throws(WriterException::class)
    private fun generateQRCode(): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        // The encoded text is the booth link alone, without the prefix and booth name used by the
        // share buttons.
        val content = "https://auction.example/booth/" + requireArguments().getString(ARG_ECID)
        val hints = EnumMap<EncodeHintType, Any?>(EncodeHintType::class.java)
        // A margin of zero removes the blank border, so the code fills the whole image view.
        hints[EncodeHintType.MARGIN] = 0
        // The target is a square whose side is the screen width divided by 1.8 and rounded; a 1080
        // px wide screen gives 600 px.
        val bit = qrCodeWriter.encode(
                content,
                BarcodeFormat.QR_CODE,
                (ViewUtils.getScreenWidth() / 1.8f).roundToInt(),
                (ViewUtils.getScreenWidth() / 1.8f).roundToInt(),
                hints
        )
        return bitMatrixToBitmap(bit)
    }

    fun onClick(view: View) {
        if (!isFragmentValid()) return
        // Built on every click, even for cancel. The text is the localized prefix, a space, the
        // booth name, a full-width comma and the booth link.
        val contentUrl = string(R.string.auc_booth_share_content_prefix) +
                " " + requireArguments().getString(ARG_BOOTH_NAME) + "，https://auction.example/booth/" + requireArguments().getString(ARG_ECID)
        // Matches by view identity, so each branch handles exactly one of the six buttons wired in
        // onViewCreated.
        when (view) {
            binding.ivBoothShareCancel -> {
                dismiss()
            }
            binding.ivBoothShareFb -> {
                IntentUtils.shareTextToFb(requireActivity(), contentUrl)
            }
            binding.ivBoothShareLine -> {
                IntentUtils.shareTextToLine(requireActivity(), contentUrl)
            }
            binding.ivBoothShareTumblr -> {
                IntentUtils.shareTextToTumblr(requireActivity(), contentUrl)
            }
            binding.ivBoothShareCopy -> {
                // The toast appears only when the clipboard helper reports success.
                if (contentUrl.copyToClipBoard(context, TAG)) {
                    ToastUtils.showToast(R.string.auc_product_item_sharing_copylink)
                }
            }
            binding.ivBoothShareMore -> {
                // A plain-text ACTION_SEND lets any app that accepts shared text receive the same
                // message as the other buttons.
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, contentUrl)
                shareIntent.type = "text/plain"
                startActivity(shareIntent)
            }
        }
    }
}
