/*
 * Shows one voucher's redemption details: order or prize info, store, product, price, validity
 * period, status text, serial number and a QR code image. The voucher travels as JSON in the
 * fragment arguments from newInstance, is parsed in onCreate and bound to the views in
 * onViewCreated. There, updateVoucherStatus runs first because it sets colorQRCode, which a
 * background task then uses to draw the QR bitmap at half the screen width. The task holds the
 * fragment only weakly and is cancelled in onDestroy and before any new one starts. isStarted,
 * kept by onStart and onStop, decides whether setUserVisibleHint logs the screen.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentVoucherDetailRedemptionBinding
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.lang.ref.WeakReference
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class MyVoucherRedemptionFragment : ECFragment() {
    companion object {
        private const val ARGUMENT_VOUCHER = "arg_voucher"

        fun newInstance(voucher: ECVoucher): MyVoucherRedemptionFragment {
            return MyVoucherRedemptionFragment().apply {
                // The voucher is stored as a JSON string here and rebuilt with fromJson in
                // onCreate, so both sides must agree on the ECVoucher shape.
                arguments = bundleOf(ARGUMENT_VOUCHER to voucher.toJson())
            }
        }
    }

    private var _binding: StoFragmentVoucherDetailRedemptionBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Recomputed on every read, for example a screen width of 1080 gives a 540 pixel QR code.
     */
    private val qrCodeSize get() = ViewUtils.screenWidth / 2

    /**
     * Parsed from the voucher's status string in onViewCreated; only values 1 to 8 lead to QR
     * generation.
     */
    private var voucherStatus = 0
    /**
     * Reset to black by updateVoucherStatus and turned grey by setQRCodeMessage; the QR task
     * copies it when constructed, so it must be final before the task is created.
     */
    private var colorQRCode: Int = 0
    private var isStarted = false

    private var displayQRCodeBitmapTask: DisplayQRCodeBitmapTask? = null

    private lateinit var voucher: ECVoucher

    override val title: String
        get() = string(R.string.sto_voucher_detail)

    /**
     * Returns the fallback for null or non-numeric text, for example "3" gives 3 and "abc" gives
     * the default.
     */
    private fun parseInteger(str: String?, defaultValue: Int): Int {
        return str?.toIntOrNull() ?: defaultValue
    }

    /**
     * Switches the QR area to its grey, selected look and shows the message; the grey colorQRCode
     * also tints the QR bitmap built afterwards.
     */
    private fun setQRCodeMessage(message: String) {
        colorQRCode = color(R.color.sto_gray_234)
        binding.voucherDetailQrCodeBackground.isSelected = true
        binding.voucherDetailQrCodeSerial.setTextColor(colorQRCode)
        binding.voucherDetailQrCodeMessage.text = message
        binding.voucherDetailQrCodeMessage.visibility = ViewGroup.VISIBLE
        binding.prizeHintText.setTextColor(colorQRCode)
        binding.prizeHintImg.setImageDrawable(drawable(R.drawable.sto_gift_icon_grey))
    }

    /**
     * Starts from black and a visible QR background, then picks per status: UNUSED keeps black and
     * hides the message, the other listed statuses grey it out, and any other status hides the QR
     * background.
     */
    private fun updateVoucherStatus() {
        voucher?.let { safeVoucher ->
            colorQRCode = color(R.color.sto_black)
            binding.voucherDetailQrCodeBackground.visibility = ViewGroup.VISIBLE
            when (safeVoucher.voucherStatus) {
                ECVoucher.VoucherStatus.CREATED -> {
                    // CREATED takes its label from the voucher's own status resource instead of a
                    // fixed string.
                    binding.voucherDetailStatusValue.text =
                        string(safeVoucher.statusStringRes)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.SOLD -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_sold)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.UNUSED -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_unused)
                    // UNUSED is the only branch that deselects the background and hides the
                    // message, leaving the QR code black.
                    binding.voucherDetailQrCodeBackground.isSelected = false
                    binding.voucherDetailQrCodeMessage.visibility = ViewGroup.GONE
                }

                ECVoucher.VoucherStatus.USED -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_used)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.REFUNDPENDING -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_refundpending)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.REFUNDED -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_refunded)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.CANCELLED -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_cancelled)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                ECVoucher.VoucherStatus.EXPIRED -> {
                    binding.voucherDetailStatusValue.text =
                        string(R.string.sto_voucher_expired)
                    setQRCodeMessage(string(safeVoucher.qRCodeMsgStringRes))
                }

                else -> binding.voucherDetailQrCodeBackground.visibility = ViewGroup.GONE
            }
        }
    }

    /**
     * Logs only when the voucher has a product: the YI13N screen event carries product name,
     * product id and status, and a Flurry page view uses the same screen name.
     */
    override fun logScreen() {
        voucher?.product?.let {
            val screenName: ECSuperScreenName = YI13NTracker.SCREENNAME_VOUCHER_MAIN
            YI13NTracker.logScreen(
                screenName,
                ECScreenParams(
                    it.productName,
                    voucher?.productId,
                    voucher!!.voucherStatus.toString(),
                    null
                )
            )
            FlurryTracker.logFlurryEvent(
                "page_view_classic",
                ECFlurryParams().setScreenName(screenName)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        // A missing argument falls back to an empty string; if parsing returns null the fragment
        // fails at once with the raw JSON in the message.
        val json = requireArguments().getString(ARGUMENT_VOUCHER, "")
        voucher = ECVoucher::class.java.fromJson(json)
            ?: throw RuntimeException("Voucher parse error: $json")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = StoFragmentVoucherDetailRedemptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Stops any pending QR build; onPostExecute also checks the weak reference, so a late
        // result is dropped rather than touching a dead fragment.
        displayQRCodeBitmapTask?.cancel(true)
        displayQRCodeBitmapTask = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Releases the view binding so views are not held after the view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throttled click that pushes the order list as a child fragment with enter and exit
        // animations.
        binding.voucherDetailOrderIdValue.getThrottle().setOnClickListener {
            findNavigationController()?.pushChildFragment(
                ECOrderListFragment.newInstance(),
                R.anim.sto_enter,
                R.anim.sto_exit
            )
        }
        voucher?.let {
            // Prize vouchers show the event name instead of the order id and relabel the price as
            // the prize value; ordinary vouchers do the reverse.
            if (it.isPrize) {
                binding.voucherDetailOrderIdLabel.visibility = ViewGroup.GONE
                binding.voucherDetailOrderIdValue.visibility = ViewGroup.GONE

                binding.voucherDetailPrizeNameLabel.visibility = View.VISIBLE
                binding.voucherDetailPrizeNameValue.visibility = View.VISIBLE
                binding.voucherDetailPrizeNameValue.text = it.eventName
                binding.voucherDetailProductPriceLabel.text = string(R.string.sto_voucher_product_prize_value)
            } else {
                binding.voucherDetailOrderIdLabel.visibility = ViewGroup.VISIBLE
                binding.voucherDetailOrderIdValue.visibility = ViewGroup.VISIBLE

                binding.voucherDetailPrizeNameLabel.visibility = ViewGroup.GONE
                binding.voucherDetailPrizeNameValue.visibility = ViewGroup.GONE
                binding.voucherDetailProductPriceLabel.text =
                    string(R.string.sto_voucher_product_price)

                // Only the first "(" and the first ")" in the formatted text get a one-character
                // span in the sub color; the rest keeps the view's own color.
                val strOrderId = string(R.string.sto_voucher_order_id_format, it.orderId)
                val spannable = SpannableString(strOrderId)
                val colorOrderId = color(R.color.sto_font_dark_sub)
                spannable.setSpan(
                    ForegroundColorSpan(colorOrderId),
                    strOrderId.indexOf("("),
                    strOrderId.indexOf("(") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(colorOrderId),
                    strOrderId.indexOf(")"),
                    strOrderId.indexOf(")") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.voucherDetailOrderIdValue.text = spannable
            }
            binding.voucherDetailStoreNameValue.text = it.store!!.storeName
            binding.voucherDetailProductNameValue.text = it.title
            binding.voucherDetailProductPriceValue.text = StringUtils.getPrice(it.price)
            // Period is the start and expiry times, each formatted as yyyy/MM/dd, joined by " - ".
            val strPeriod = "${StringUtils.getTimeString(
                it.startTime,
                "yyyy/MM/dd"
            )} - ${StringUtils.getTimeString(
                it.expiredTime, "yyyy/MM/dd"
            )}"
            binding.voucherDetailPromotionPeriodValue.text = strPeriod

            // Must run before the QR check below, and updateVoucherStatus must run before the task
            // is built because it fixes colorQRCode.
            voucherStatus = parseInteger(it.status, 0)
            updateVoucherStatus()
            // trimIndent strips the shared indentation, leaving two lines: the description text
            // and the serial number formatted by getFormatedString with "-" and 5.
            val strSerialNumber = """
                ${string(R.string.sto_voucher_serialno_desc)}
                ${StringUtils.getFormatedString(it.serialNumber, "-", 5)}
                """.trimIndent()
            binding.voucherDetailQrCodeSerial.text = strSerialNumber
            // The cast requires the background's parent to be a RelativeLayout. Prize vouchers
            // show the hint, shift the background up with a 14 dp negative top margin and use 20
            // dp top padding; others use zero margins and 10 dp padding on all sides.
            binding.voucherDetailQrCodeBackground.layoutParams.let { layoutParams ->
                (layoutParams as RelativeLayout.LayoutParams).let { relativeLayoutParams ->
                    val dp_10 = getDpInt(10)
                    if (it.isPrize) {
                        binding.prizeHint.visibility = ViewGroup.VISIBLE
                        relativeLayoutParams.setMargins(0, ViewUtils.dpToPx(-14).toInt(), 0, 0)
                        binding.voucherDetailQrCodeBackground.setPadding(
                            dp_10,
                            ViewUtils.dpToPx(20).toInt(),
                            dp_10,
                            dp_10
                        )
                    } else {
                        binding.prizeHint.visibility = ViewGroup.GONE
                        relativeLayoutParams.setMargins(0, 0, 0, 0)
                        binding.voucherDetailQrCodeBackground.setPadding(dp_10, dp_10, dp_10, dp_10)
                    }
                }
            }
            // Needed so the changed margins and padding take effect.
            binding.voucherDetailQrCodeBackground.requestLayout()
        }

        // A view created again must not leave an earlier task writing into the new views.
        displayQRCodeBitmapTask?.cancel(true)
        displayQRCodeBitmapTask = null
        val serialNumber = voucher?.serialNumber
        // For example status "3" with a non-empty serial starts a task, while status 0, the
        // fallback for unparsable text, or an empty serial leaves the QR image unset.
        if (voucherStatus in 1..8 && !serialNumber.isNullOrEmpty()) {
            displayQRCodeBitmapTask =
                DisplayQRCodeBitmapTask(this, qrCodeSize, colorQRCode)
            displayQRCodeBitmapTask?.executeOnExecutor(
                AsyncTaskCompat.THREAD_POOL_EXECUTOR,
                serialNumber
            )
        }
    }

    /**
     * Logs only while started, so a visibility hint arriving before onStart or after onStop sends
     * no screen event.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isStarted && isVisibleToUser) {
            logScreen()
        }
    }

    /**
     * Builds the QR bitmap off the main thread; the weak reference lets the fragment be collected
     * while the task runs.
     */
    private class DisplayQRCodeBitmapTask(
        fragment: MyVoucherRedemptionFragment,
        val sizeQRCode: Int,
        val colorQRCode: Int,
        val fragmentRef: WeakReference<MyVoucherRedemptionFragment> = WeakReference(
            fragment
        )
    ) : AsyncTaskCompat<String, Void, Bitmap>() {
        /**
         * params[0] is the serial number passed to executeOnExecutor; size and color come from the
         * values captured at construction.
         */
        override fun doInBackground(vararg params: String): Bitmap {
            return BitmapUtils.buildQRCodeBitmap(params[0], sizeQRCode, colorQRCode)
        }

        override fun onPostExecute(result: Bitmap?) {
            // Sets the image only if the fragment still exists and isValid() returns true.
            fragmentRef.get()?.takeIf { it.isValid() }?.let {
                it.binding.voucherDetailQrCodeImage.setImageBitmap(result)
            }
        }
    }
}
