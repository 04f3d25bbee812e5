/*
 * Shows the detail of one voucher and its QR code, and reads that voucher from a view model it
 * shares with the parent fragment. Each emission of the voucher LiveData refills every field. It
 * then stores the numeric status and calls updateVoucherStatus. That call picks the status text
 * and sets colorQRCode: black by default, or gray through setQRCodeMessage. Only after that does
 * displayQRCode read colorQRCode. So the QR bitmap is drawn in the color the status step chose,
 * and the two steps must keep this order.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentVoucherDetailRedemptionBinding
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMyVoucherDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoVoucherRedemptionFragment : StoFragment() {

    private var _binding: StoFragmentVoucherDetailRedemptionBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the parent fragment, so this fragment sees the same voucher instance the parent
     * loaded rather than a fresh, empty view model.
     */
    private val viewModel by viewModels<StoMyVoucherDetailViewModel>(::requireParentFragment)
    /**
     * Parsed from voucher.status on each emission, and 0 when the status is null or not numeric;
     * it decides whether a QR code is drawn.
     */
    private var voucherStatus: Int = 0
    /**
     * Written by updateVoucherStatus and setQRCodeMessage, then read by displayQRCode; it only
     * holds a meaningful value after updateVoucherStatus has run for the current voucher.
     */
    private var colorQRCode: Int = 0

    /**
     * The getter ignores any stored value and always returns the voucher-detail string, while the
     * setter still forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = string(R.string.sto_voucher_detail)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentVoucherDetailRedemptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here releases the view tree; binding must not be read after this
        // point, since its getter would throw.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Nothing is logged until both the voucher and its product are loaded.
        val voucher = viewModel.voucher.value ?: return
        val product = voucher.product ?: return
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_VOUCHER_MAIN,
            ECScreenParams(product.productName, voucher.productId, voucher.voucherStatus.toString(), null)
        )
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_VOUCHER_MAIN)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // Tapping the order id opens the order list, not a page for this specific order.
            voucherDetailOrderIdValue.throttle.setOnClickListener {
                findNavigationController()?.pushChildFragment(StoOrderListFragment.newInstance())
            }

            // A null emission is skipped, leaving whatever the previous voucher rendered.
            viewModel.voucher.observe(viewLifecycleOwner) { voucher ->
                voucher ?: return@observe

                // Prize vouchers show the event name instead of an order id; both branches set
                // every visibility because the same views are reused across emissions.
                if (voucher.isPrize) {
                    voucherDetailOrderIdLabel.visibility = View.GONE
                    voucherDetailOrderIdValue.visibility = View.GONE
                    voucherDetailPrizeNameLabel.visibility = View.VISIBLE
                    voucherDetailPrizeNameValue.visibility = View.VISIBLE

                    voucherDetailPrizeNameValue.text = voucher.eventName
                    voucherDetailProductPriceLabel.text = string(R.string.sto_voucher_product_prize_value)
                } else {
                    voucherDetailOrderIdLabel.visibility = View.VISIBLE
                    voucherDetailOrderIdValue.visibility = View.VISIBLE
                    voucherDetailPrizeNameLabel.visibility = View.GONE
                    voucherDetailPrizeNameValue.visibility = View.GONE

                    voucherDetailProductPriceLabel.text = string(R.string.sto_voucher_product_price)
                    val orderIdText = string(R.string.sto_voucher_order_id_format, voucher.orderId)
                    // Only the single "(" and ")" characters are recolored. For a text such as "A1
                    // (B2)", indexOf("(") is 3, so the span covers 3..4, and ")" at 6 gets 6..7.
                    voucherDetailOrderIdValue.text = SpannableString(orderIdText).apply {
                        setSpan(
                            ForegroundColorSpan(color(R.color.sto_font_dark_sub)),
                            orderIdText.indexOf("("),
                            orderIdText.indexOf("(") + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(color(R.color.sto_font_dark_sub)),
                            orderIdText.indexOf(")"),
                            orderIdText.indexOf(")") + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                voucherDetailStoreNameValue.text = voucher.store?.storeName
                voucherDetailProductNameValue.text = voucher.title
                voucherDetailProductPriceValue.text = voucher.price.price()

                // Times are epoch seconds; a missing time becomes an empty string, so a voucher
                // without a start time shows " - " followed by the expiry date.
                val startDate: String = voucher.startTime?.let { ECSuperInstant.ofEpochSecond(it.toLong()).format(ECSuperDateFormatPattern.YMD) } ?: ""
                val expireDate: String = voucher.expiredTime?.let { ECSuperInstant.ofEpochSecond(it.toLong()).format(ECSuperDateFormatPattern.YMD) } ?: ""
                voucherDetailPromotionPeriodValue.text = "$startDate - $expireDate"

                voucherStatus = voucher.status?.toIntOrNull() ?: 0
                updateVoucherStatus()

                // trimIndent strips the shared indentation, leaving two lines: the serial-number
                // caption, then the serial formatted by StoStringUtils with "-" and 5.
                voucherDetailQrCodeSerial.text = """
                ${string(R.string.sto_voucher_serialno_desc)}
                ${StoStringUtils.getFormatedString(voucher.serialNumber, "-", 5)}
            """.trimIndent()

                (voucherDetailQrCodeBackground.layoutParams as RelativeLayout.LayoutParams).run {
                    val padding = getDpInt(10)
                    // For prizes the QR background is pulled up 14dp and given 20dp of top padding
                    // so the prize hint can sit over its top edge. Otherwise margins go back to
                    // zero and padding to 10dp on every side.
                    if (voucher.isPrize) {
                        prizeHint.visibility = View.VISIBLE
                        setMargins(0, getDpInt(-14), 0, 0)
                        voucherDetailQrCodeBackground.apply {
                            setPadding(padding, getDpInt(20), padding, padding)
                            // Padding and margin changes on existing layout params need a new
                            // layout pass to show.
                            requestLayout()
                        }
                    } else {
                        prizeHint.visibility = View.GONE
                        setMargins(0, 0, 0, 0)
                        voucherDetailQrCodeBackground.apply {
                            setPadding(padding, padding, padding, padding)
                            requestLayout()
                        }
                    }
                }

                // A QR code is drawn only for numeric statuses 1 through 8 with a non-empty
                // serial; a status of 0, from a missing or unparsable value, never draws one.
                voucher.serialNumber?.let { serialNumber ->
                    if (voucherStatus in 1..8 && serialNumber.isNotEmpty()) {
                        displayQRCode(serialNumber, colorQRCode)
                    }
                }
            }
        }
    }

    /**
     * Called from the observer after voucherStatus is set. It switches on the voucher's enum
     * status, not on the numeric field, and resets color and visibility first so values from a
     * previous voucher don't carry over.
     */
    private fun updateVoucherStatus() {
        val voucher = viewModel.voucher.value ?: return

        colorQRCode = color(R.color.sto_black)
        binding.voucherDetailQrCodeBackground.visibility = View.VISIBLE
        when (voucher.voucherStatus) {
            ECVoucher.VoucherStatus.CREATED -> {
                binding.voucherDetailStatusValue.text = string(voucher.statusStringRes)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            ECVoucher.VoucherStatus.SOLD -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_sold)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            // Unused vouchers keep the black QR color, deselect the background and hide the
            // message.
            ECVoucher.VoucherStatus.UNUSED -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_unused)
                binding.voucherDetailQrCodeBackground.isSelected = false
                binding.voucherDetailQrCodeMessage.visibility = View.GONE
            }
            ECVoucher.VoucherStatus.USED -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_used)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            ECVoucher.VoucherStatus.REFUNDPENDING -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_refundpending)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            ECVoucher.VoucherStatus.REFUNDED -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_refunded)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            ECVoucher.VoucherStatus.CANCELLED -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_cancelled)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            ECVoucher.VoucherStatus.EXPIRED -> {
                binding.voucherDetailStatusValue.text = string(R.string.sto_voucher_expired)
                setQRCodeMessage(string(voucher.qRCodeMsgStringRes))
            }
            else -> {
                // Any status not listed hides the whole QR area, though colorQRCode stays black.
                binding.voucherDetailQrCodeBackground.visibility = View.GONE
            }
        }
    }

    /**
     * Marks the QR area as selected and grays its serial text and prize hint. It overwrites
     * colorQRCode with gray, so the bitmap drawn afterwards is gray too.
     */
    private fun setQRCodeMessage(message: String) {
        colorQRCode = color(R.color.sto_gray_234)
        binding.run {
            voucherDetailQrCodeBackground.isSelected = true
            voucherDetailQrCodeSerial.setTextColor(colorQRCode)
            voucherDetailQrCodeMessage.text = message
            voucherDetailQrCodeMessage.visibility = View.VISIBLE
            prizeHintText.setTextColor(colorQRCode)
            prizeHintImg.setImageDrawable(drawable(R.drawable.sto_gift_icon_grey))
        }
    }

    private fun displayQRCode(serialNumber: String, color: Int) {
        // Waits until the fragment is at least STARTED, then builds the bitmap on the IO
        // dispatcher so encoding stays off the main thread.
        lifecycleScope.launchWhenStarted {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching {
                    // The bitmap is half the screen width; any exception while building it turns
                    // into null.
                    BitmapUtils.buildQRCodeBitmap(serialNumber, ECSuperViewUtils.screenWidth / 2, color)
                }
                    .getOrNull()
            }
            // A null bitmap clears the image instead of leaving an older QR code visible.
            binding.voucherDetailQrCodeImage.setImageBitmap(bitmap)
        }
    }
}
