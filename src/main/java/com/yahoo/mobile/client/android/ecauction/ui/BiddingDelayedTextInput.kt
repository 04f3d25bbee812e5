/*
 * A bid-price input that checks the typed amount only after typing pauses for TYPING_TIMEOUT,
 * against a minimum, a cap of a thousand times the current price, and a buy-now price. The check
 * updates the alert text, guide visibility and underline color, then reports the amount to the
 * TextListener. The inner DelayedTextWatcher cancels and relaunches a coroutine in the view's
 * lifecycle scope on each edit, so only the last edit of a burst is checked. In LIVE mode the text
 * is kept prefixed with "$", which is stripped before the check. Limits are read when the check
 * runs, so set them with setMinNumber and setBuyNowInputNumber before input settles.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class BiddingDelayedTextInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BiddingDelayedTextInput"
        /**
         * Used both as the debounce delay and as the delay before onEnterClick, so the enter
         * callback normally runs after the check for the last edit has run.
         */
        private const val TYPING_TIMEOUT = 400L
        private const val THOUSAND_TIMES_MULTIPLIER = 1000
        /**
         * Eight characters caps plain input at 99999999, which still fits in an Int.
         */
        private const val MAX_PRICE_NUMBER_DIGITS = 8

        @MODE
        private const val NORMAL = 0

        @MODE
        private const val LIVE = 1
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NORMAL, LIVE)
    annotation class MODE
    interface TextListener {
        fun onChange(value: Int, isPass: Boolean)

        fun onEnterClick()
    }

    private var inputNumber = 0
    private var minNumber = 0
    /**
     * Int.MAX_VALUE means no buy-now clamp until setBuyNowInputNumber is called.
     */
    private var buyNowNumber = Int.MAX_VALUE
    /**
     * Int.MAX_VALUE means no upper cap until setMinNumber supplies a current price.
     */
    private var maxOneThousandNumber = Int.MAX_VALUE
    private val imeHandler = Handler(Looper.getMainLooper())
    private val dollarRegex = Regex("\\$")

    private var isFocus = false
    private var focusGuide: String? = null
    private var notFocusGuide: String? = null

    @MODE
    private val mode: Int
    private val inputNumberEt: EditText
    private val alertContent: TextView
    private val inputGuide: TextView
    private val underline: View
    private var delayedTextWatcher: DelayedTextWatcher? = null
    private var textListener: TextListener? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AucBiddingDelayedTextInput, defStyleAttr, 0)
        minNumber = typedArray.getInteger(R.styleable.AucBiddingDelayedTextInput_auc_delayed_text_input_min_number, 0)
        // Any attribute value other than LIVE falls back to NORMAL.
        mode = if (typedArray.getInt(R.styleable.AucBiddingDelayedTextInput_auc_delayed_text_input_mode, 0) == LIVE) LIVE else NORMAL
        typedArray.recycle()
        val layoutId = if (mode == LIVE) R.layout.auc_bid_detail_textinput_set_live else R.layout.auc_bid_detail_textinput_set

        inflate(context, layoutId, this)

        inputNumberEt = findViewById<EditText>(R.id.bidding_detail_input).apply {
            if (mode == LIVE) imeOptions = EditorInfo.IME_ACTION_DONE
        }
        alertContent = findViewById<TextView>(R.id.bidding_detail_alert).apply {
            if (mode == LIVE) setCompoundDrawables(null, null, null, null)
        }
        inputGuide = findViewById(R.id.bidding_detail_guide)
        underline = findViewById(R.id.underline_view)

        // length filter counts for '$'
        inputNumberEt.filters = arrayOf(InputFilter.LengthFilter(MAX_PRICE_NUMBER_DIGITS))

        delayedTextWatcher = object : DelayedTextWatcher(TYPING_TIMEOUT) {
            // A single buffer is reused for stripped text; each new edit clears it, but it also
            // cancels the job still holding the old content.
            private val markedEditable = SpannableStringBuilder()
            override fun afterTextChanged(s: Editable) {
                if (mode == LIVE) {
                    val edit = s.toString()
                    when {
                        // Empty text goes straight to the debounce, and the check then reports 0
                        // as not passing.
                        edit.isEmpty() -> super.afterTextChanged(s)
                        // A lone "$" is cleared; that setText re-enters this watcher with empty
                        // text.
                        edit.startsWith("$") && edit.length == 1 -> inputNumberEt.setText("")
                        edit.startsWith("$") -> {
                            markedEditable.clear()
                            val delayedEdit = markedEditable.append(edit.replace(dollarRegex, ""))
                            super.afterTextChanged(delayedEdit)
                        }
                        else -> {
                            // Text without "$", such as "5" typed into an empty field, is
                            // rewritten to "$5" and the cursor moved to the end; this setText
                            // re-enters the watcher and takes the stripping branch.
                            inputNumberEt.setText(String.format(Locale.getDefault(), "$%s", edit))
                            inputNumberEt.setSelection(inputNumberEt.text.length)
                        }
                    }
                } else super.afterTextChanged(s)
            }

            override fun getLifecycleScope(): CoroutineScope? {
                // Null when the view is not attached under a lifecycle owner; then no job is
                // launched and the check never runs.
                val owner: LifecycleOwner? = this@BiddingDelayedTextInput.findViewTreeLifecycleOwner()
                return owner?.lifecycleScope
            }

            override fun afterTextChangedDelayed(s: Editable) {
                // Visuals are reset first so an earlier alert does not stay after the value
                // changes.
                inputNumberEt.setBackgroundResource(R.drawable.auc_bid_input_background)
                alertContent.visibility = GONE
                // set default underline color for checking case
                underline.setBackgroundResource(R.color.auc_powder_blue)
                // Text that does not parse as an Int becomes 0 and is handled like empty input.
                inputNumber = s.toString().replace(dollarRegex, "").toIntOrNull() ?: 0
                var isPass = false
                when {
                    inputNumber == 0 -> {
                        alertContent.visibility = GONE
                        inputGuide.visibility = VISIBLE
                        textListener?.onChange(0, false)
                        return
                    }
                    // The cap is checked before the minimum; with current price 100 the cap is
                    // 100000, so 150000 shows the over-head alert and reports not passing.
                    inputNumber > maxOneThousandNumber -> {
                        inputGuide.visibility = GONE
                        underline.setBackgroundResource(R.color.auc_red)
                        alertContent.text = string(R.string.auc_bid_textinput_alert_over_head)
                        alertContent.visibility = VISIBLE
                    }
                    inputNumber < minNumber -> {
                        inputGuide.visibility = GONE
                        underline.setBackgroundResource(R.color.auc_red)
                        // With minNumber 120, typing 100 shows the alert with the formatted
                        // minimum.
                        alertContent.text = string(R.string.auc_bid_textinput_alert, minNumber.price().orEmpty())
                        alertContent.visibility = VISIBLE
                    }
                    inputNumber > buyNowNumber -> {
                        // Input above buy-now but within the cap is replaced by the buy-now value;
                        // this pass reports the original number as not passing, and the setText
                        // triggers another delayed check of the buy-now value, which passes.
                        inputNumberEt.setText(buyNowNumber.toString())
                        inputNumberEt.setSelection(inputNumberEt.text.length)
                        inputGuide.visibility = VISIBLE
                    }
                    else -> {
                        // Both branches below show the guide and hide the alert.
                        isPass = true
                        if (inputNumber == buyNowNumber) {
                            alertContent.visibility = GONE
                            inputGuide.visibility = VISIBLE
                        } else {
                            // show popular guide when there is no error
                            alertContent.visibility = GONE
                            inputGuide.visibility = VISIBLE
                        }
                    }
                }
                // Reached by every non-zero branch; only the else branch sets isPass.
                textListener?.onChange(inputNumber, isPass)
            }
        }
        inputNumberEt.addTextChangedListener(delayedTextWatcher)
        // Replaced if a caller uses setOnFocusChangeListener, after which focus no longer switches
        // the guide text.
        inputNumberEt.onFocusChangeListener =
            OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                isFocus = hasFocus
                switchGuideText()
            }
        inputNumberEt.setOnEditorActionListener { _, actionId: Int, _ ->
            if (actionId and 0xff == EditorInfo.IME_ACTION_DONE) {
                imeHandler.postDelayed(
                    { textListener?.onEnterClick() },
                    TYPING_TIMEOUT
                )
                // Returning true in LIVE mode consumes the event so the default Done handling is
                // skipped.
                if (mode == LIVE) return@setOnEditorActionListener true
            }
            false
        }
    }

    fun requestPriceInputFocusWithSoftKeyboard() {
        inputNumberEt.requestFocus()
        ECSuperKeyboardUtils.showSoftInput(inputNumberEt)
    }

    fun resetState() {
        // Cancelling first stops a pending check of old text; the setText below still schedules a
        // check of the empty text.
        delayedTextWatcher?.reset()
        inputNumberEt.setText("")
        inputNumberEt.hint = ""
        inputNumber = 0
        minNumber = 0
        buyNowNumber = Int.MAX_VALUE
        maxOneThousandNumber = Int.MAX_VALUE
        focusGuide = null
        notFocusGuide = null
        isFocus = false
        inputNumberEt.setBackgroundResource(R.drawable.auc_bid_input_background)
        alertContent.visibility = GONE
        underline.setBackgroundResource(R.color.auc_powder_blue)
    }

    fun setInputEnable(isEnable: Boolean) {
        // Focus is cleared before disabling so the disabled field does not keep focus.
        if (!isEnable) inputNumberEt.clearFocus()
        inputNumberEt.isEnabled = isEnable
    }

    fun setInputHint(@StringRes stringId: Int) {
        inputNumberEt.setHint(stringId)
    }

    fun setInputPrice(price: Int) {
        inputNumberEt.setText(price.toString())
        inputNumberEt.setSelection(inputNumberEt.text.length)
    }

    fun setMinNumber(currentPrice: Int, minNum: Int) {
        minNumber = minNum
        // The current price sets the upper cap used by the check.
        setOneThousandTimeNum(currentPrice)
    }

    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        // Overrides the container's listener so callers get the EditText's focus events.
        inputNumberEt.onFocusChangeListener = listener
    }

    fun setPlaceholder(placeHolder: Int) {
        try {
            // Like setInputPrice, this text change goes through the watcher and is checked after
            // the delay.
            inputNumberEt.setText(placeHolder.toString())
            inputNumberEt.setSelection(inputNumberEt.text.length)
        } catch (e: RuntimeException) {
        }
    }

    fun switchGuideText() {
        // The guide setters do not refresh the label, so call this after changing them.
        if (isFocus) inputGuide.text = focusGuide else inputGuide.text = notFocusGuide
    }

    private fun setOneThousandTimeNum(currentPrice: Int) {
        // Multiplying in Long avoids Int overflow; current price 3000000 gives 3000000000, which
        // clamps to Int.MAX_VALUE.
        maxOneThousandNumber = (currentPrice.toLong() * THOUSAND_TIMES_MULTIPLIER)
            .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
    }

    fun setBuyNowInputNumber(buyNowNum: Int) {
        buyNowNumber = buyNowNum
    }

    fun setInputGuide(guide: String?) {
        // Shown while the field is not focused.
        notFocusGuide = guide
    }

    fun setInputGuideOnFocus(fGuide: String?) {
        // Shown while the field is focused.
        focusGuide = fGuide
    }

    fun setTextListener(listener: TextListener?) {
        textListener = listener
    }

    /**
     *DelayedTextWatcher, 當文字輸入結束後才開始計算並更新文字。 主要用在狀況下：EditText 會隨著輸入文字去跑驗證的狀況
     */
    @StabilityInferred(parameters = 0)
    abstract class DelayedTextWatcher(private val delayTime: Long) : TextWatcher {
        /**
         * The job waiting to run the check for the latest edit.
         */
        private var lastJob: Job? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Cancelling and replacing the job under one lock keeps at most one pending check per
            // watcher.
            synchronized(this) {
                lastJob?.cancel()
                lastJob = getLifecycleScope()?.launch {
                    delay(delayTime)
                    // Receives the same Editable, so it reads the text as it is when the delay
                    // ends.
                    afterTextChangedDelayed(s)
                }
            }
        }

        abstract fun afterTextChangedDelayed(s: Editable)
        /**
         * Cancels a pending check without starting another.
         */
        fun reset() {
            lastJob?.run {
                cancel()
                lastJob = null
            }
        }

        /**
         * Returning null disables the delayed callback entirely.
         */
        protected abstract fun getLifecycleScope(): CoroutineScope?
    }
}
