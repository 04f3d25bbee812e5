/*
 * Builds a payment-method picker inside a post dialog, with one row per easy-pay payment type that
 * the presenter offers. Each row has a title, an optional subtitle, an optional warning and a
 * checkbox. Rows push checkbox changes and warning taps into two PublishSubjects. The fragment
 * subscribes to both in onViewCreated: check changes go to the presenter, and warning taps open a
 * web page with an ACTION_VIEW intent. The presenter calls back through the PaymentFragmentView
 * methods, which find rows by payment type in a map. The call order is onCreate (builds the
 * presenter from the arguments), then onCreateView (builds the rows and attaches the presenter),
 * then onViewCreated (subscribes), with onResume and onPause starting and stopping presenting.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.text.TextUtils

import androidx.annotation.ColorInt

import com.jakewharton.rxbinding3.widget.checkedChanges
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECType
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.presenter.PaymentFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.view.PaymentFragmentView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class ECPostPaymentFragment : ECPostDialogFragment(), PaymentFragmentView {

    /**
     * Carries the payment type tag of the row whose warning text was tapped; it is consumed only
     * by the subscription in onViewCreated.
     */
    private val warningTvClickedSubject = PublishSubject.create<String>()

    /**
     * Carries (payment type, checked) pairs. It is fed both by row checkboxes and by the builder's
     * credit-sync pairs, and all of them reach presenter.updateSelectedPayments.
     */
    private val checkBoxCheckChangedSubject = PublishSubject.create<Pair<String, Boolean>>()

    private lateinit var postDataModel: PostDataModel
    private lateinit var presenter: PaymentFragmentPresenter

    private lateinit var easyPayVg: LinearLayout
    private lateinit var easyPaySelectAllTv: TextView

    /**
     * Maps a payment type id to its row view so presenter callbacks can find rows. Ids the map
     * does not hold are ignored. If the presenter returns the same id twice, the later row
     * replaces the earlier entry.
     */
    private val easyPayPaymentTypeViewMap = HashMap<String, View>()

    override fun getPostDataModel(): PostDataModel? = this.postDataModel

    /**
     * Only ".pctc" gets a subtitle, and that subtitle is its own server title; every other type
     * returns null, so its subtitle view stays as the layout defines it.
     */
    private fun easyPaySubtitle(paymentType: ECType): String? {
        return paymentType.takeIf {
            it.id == ".pctc"
        }?.let {
            paymentType.title
        }
    }

    /**
     * ".pctc" shows a localized string as its title while its server title moves to the subtitle.
     * Other types use the server title, which must be non-null or the `!!` throws.
     */
    private fun easyPayTitle(paymentType: ECType): String {
        return when {
            paymentType.id == ".pctc" -> {
                getString(R.string.auc_payment_post_cash)
            }
            else -> {
                paymentType.title!!
            }
        }
    }

    /**
     * A null id, or an id in neither group, yields null, so build leaves the warning view hidden
     * for that row.
     */
    private fun easyPayWarningMessage(paymentType: ECType): String? =
        paymentType.id?.let {
            when (it) {
                ".pctc_cc",
                ".pctc_cc_3",
                ".pctc_cc_6",
                ".pctc_cc_12",
                ".pctc_cc_24",
                ".pctc_postOffice" -> getString(R.string.auc_payment_post_warning)
                ".pctc_711cvs",
                ".pctc_famicvs",
                ".pctc_hilifecvs" -> getString(R.string.auc_payment_post_warning_instant)
                else -> null
            }
        }

    /**
     * The label switches between select-all and clear-all. isActivated is what the click handler
     * in onViewCreated reads to choose between the select and unselect presenter calls.
     */
    override fun activateEasyPaySeeAllTv(activate: Boolean) {
        easyPaySelectAllTv.setText(
            when (activate) {
                true -> R.string.auc_stream_seller_picker_select_clear_all
                false -> R.string.auc_stream_seller_picker_select_all
            })
        easyPaySelectAllTv.isActivated = activate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The data model argument is required, and a missing one throws here. The store setting
        // may be absent and is passed on to the presenter as null.
        postDataModel = arguments?.getParcelable<PostDataModel>("KEY_EC_POST_DATA_MODEL")
            ?: throw IllegalArgumentException("Required value was null.")
        val allStoreSetting = arguments?.getParcelable<ECAllStoreSetting>(KEY_ALL_STORE_SETTING)
        this.presenter = PaymentFragmentPresenter(allStoreSetting, postDataModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass builds the dialog frame that owns `content`. The payment layout is
        // inflated with attachToRoot false, so it has to be added to `content` by hand.
        val v: View = super.onCreateView(inflater, container, savedInstanceState)
        val paymentView = inflater.inflate(R.layout.auc_post_payment, content, false)
        paymentView.let {
            content.addView(it)
            easyPayVg = it.findViewById(R.id.payment_easy_pay)
            easyPaySelectAllTv = it.findViewById(R.id.tv_payment_easy_pay_select_all)
            // One builder is reused for every row. clear() runs before each row so that fields
            // from the previous type do not leak into the next, for example the ".pctc" subtitle.
            // All rows share the fragment's subjects and its compositeDisposable.
            val listItemBuilder = PaymentListItemBuilder(
                checkBoxCheckChangedSubject,
                warningTvClickedSubject,
                compositeDisposable
            )
            presenter.getAvailableEasyPayPayments().forEach {
                listItemBuilder.clear()
                    .setPaymentType(it.id!!)
                    .setTitle(easyPayTitle(it))
                easyPaySubtitle(it)?.run {
                    listItemBuilder.setSubtitle(this)
                    // The subtitle color comes from a theme attribute and is set only when a
                    // subtitle exists.
                    listItemBuilder.setSubtitleColorInt(
                        requireContext().styledAttrs.getColor(R.attr.aucTextSecondary)
                    )
                }
                easyPayWarningMessage(it)?.run {
                    listItemBuilder.setWarning(this)
                }
                val listItemView = listItemBuilder.build(easyPayVg)
                easyPayVg.addView(listItemView)
                // The map key is the same id that build stores as the row view's tag.
                easyPayPaymentTypeViewMap[it.id!!] = listItemView
            }
        }
        // Attaching after the rows exist lets presenter callbacks find them in the map.
        presenter.attachView(this)
        return v
    }

    override fun onDestroyView() {
        // The presenter is detached before the views are torn down, so its callbacks stop reaching
        // rows that no longer exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onPause() {
        presenter.stopPresenting()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.startPresenting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The select-all label starts out inactive, in its select-all state.
        activateEasyPaySeeAllTv(false)
        // This runs after onCreateView has built the rows. RxBinding's checkedChanges emits each
        // checkbox's current state as soon as it is subscribed, and those initial emissions from
        // build pass through a PublishSubject that has no subscriber yet, so the presenter never
        // sees them.
        compositeDisposable.add(checkBoxCheckChangedSubject.hide()
            .subscribe { presenter.updateSelectedPayments(it) })

        // Empty tags are dropped. Tags that match no case in the `when` below do nothing.
        compositeDisposable.add(warningTvClickedSubject.hide()
        .filter {
            !TextUtils.isEmpty(it)
        }.filter {
            // skip opening links while monkey testing is enabled
            !PreferenceUtils.isEnableMonkey
        }
        .subscribe {
            // Each case opens a fixed page through ACTION_VIEW. All installment ids share the page
            // used for ".pctc_cc".
            when(it) {
                ".pctc_hilifecvs" ->
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://login.example/?.done=https://billing.example/c2c/auc/hilifePayAtPickupSetting"))
                            .run {
                                startActivity(this)
                            }
                ".pctc_famicvs" ->
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://login.example/?.done=https://billing.example/c2c/auc/familyPayAtPickupSetting"))
                            .run {
                                startActivity(this)
                            }
                ".pctc_711cvs" ->
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://login.example/?.done=https://billing.example/c2c/auc/sevenPayAtPickupSetting"))
                            .run {
                                startActivity(this)
                            }
                ".pctc_postOffice" ->
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://billing.example/c2c/auc/post_office_cod_setting"))
                            .run {
                                startActivity(this)
                            }
                ".pctc_cc_3",
                ".pctc_cc_6",
                ".pctc_cc_12",
                ".pctc_cc_24",
                ".pctc_cc" ->
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://auction.example/help/c2c/seller/ccard.html"))
                            .run {
                                startActivity(this)
                            }
            }
        }
        )

        // The click stream comes from FastClickUtils. The row's current activated state decides
        // whether to select or clear every easy-pay payment.
        compositeDisposable.add(FastClickUtils.fastClicks(easyPaySelectAllTv).subscribe {
            if (easyPaySelectAllTv.isActivated) {
                presenter.unselectAllEasyPayPayment()
            } else {
                presenter.selectAllEasyPayPayment()
            }
        })
    }

    /**
     * Changing isChecked from code fires that row's checkedChanges, so the new pair goes back
     * through the subject to the presenter. Setting the value it already has emits nothing.
     */
    override fun setCheckBoxState(paymentType: String, checked: Boolean) {
        easyPayPaymentTypeViewMap[paymentType]?.also {
            it.findViewById<CheckBox>(R.id.cb_enabled).isChecked = checked
        }
    }

    override fun setConfirmButtonState(enabled: Boolean) {
        activateConfirmButton(enabled)
    }

    /**
     * Enables or disables the row and its checkbox together. The warning is visible only while the
     * row is disabled, which matches build, where every row starts disabled.
     */
    override fun setPaymentEnabledState(paymentType: String, enabled: Boolean) {
        easyPayPaymentTypeViewMap[paymentType]?.also {
            it.isEnabled = enabled
            it.findViewById<View>(R.id.cb_enabled).apply {
                isEnabled = enabled
            }
            it.findViewById<View>(R.id.tv_warning).apply {
                visibility = if (enabled) View.GONE else View.VISIBLE
            }
            when(paymentType) {
                ".pctc_cc_3",
                ".pctc_cc_6",
                ".pctc_cc_12",
                ".pctc_cc_24" -> {
                    // Installment rows are hidden outright while disabled and shown again when
                    // enabled.
                    it.apply {
                        visibility = if (enabled) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    override fun setTitle(mTitle: TextView) {
        mTitle.setText(R.string.auc_payment_post_header)
    }

    /**
     * Passes the errors, the hosting activity and this class's TAG to ErrorHandleUtils.
     */
    override fun showError(errors: List<ECError>?) {
        ErrorHandleUtils.errorHandling(errors, activity, TAG)
    }

    /**
     * Properly creates a list item view for payment types.
     * Each payment type should contain:
     *   title,
     *   (optional) sub titles,
     *   (optional) warning texts,
     *   and a check box
     *
     * Whenever the payment view state changes, it produces the payment type and its current state.
     */
    class PaymentListItemBuilder(
        private val checkBoxCheckChangedSubject: PublishSubject<Pair<String, Boolean>>,
        private val warningTvClickedSubject: PublishSubject<String>,
        private val subscriptions: CompositeDisposable
    ) {
        /**
         * These values stay set until the next clear(), and build reads them at the moment it is
         * called.
         */
        private var paymentType: String? = null
        private var title: String? = null
        private var subtitle: String? = null
        private var warning: String? = null
        /**
         * 0 means no custom color, so build skips setTextColor for it; a literal color value of 0
         * therefore cannot be applied.
         */
        @ColorInt private var subtitleColorInt: Int = 0

        // Pairs emitted to keep the credit card payment and its installment options in sync.
        private val enableCreditPayoffPair = Pair(".pctc_cc", true)
        private val disableCredit3Pair = Pair(".pctc_cc_3", false)
        private val disableCredit6Pair = Pair(".pctc_cc_6", false)
        private val disableCredit12Pair = Pair(".pctc_cc_12", false)
        private val disableCredit24Pair = Pair(".pctc_cc_24", false)

        /**
         * Keeps credit options consistent. Checking any installment emits (".pctc_cc", true), and
         * unchecking ".pctc_cc" emits false for all four installments. These pairs go only to the
         * subject and do not change any checkbox directly.
         */
        private fun toggleCreditPaymentsIfNeeded(pair: Pair<String, Boolean>) {
            val paymentType = pair.first
            val selected = pair.second
            if (selected) {
                when(paymentType) {
                    ".pctc_cc_3",
                    ".pctc_cc_6",
                    ".pctc_cc_12",
                    ".pctc_cc_24" -> checkBoxCheckChangedSubject.onNext(
                        enableCreditPayoffPair)
                }
            } else {
                if (paymentType == ".pctc_cc") {
                    checkBoxCheckChangedSubject.onNext(disableCredit3Pair)
                    checkBoxCheckChangedSubject.onNext(disableCredit6Pair)
                    checkBoxCheckChangedSubject.onNext(disableCredit12Pair)
                    checkBoxCheckChangedSubject.onNext(disableCredit24Pair)
                }
            }
        }

        /**
         * Every row starts disabled with a disabled checkbox, and installment rows also start
         * GONE; setPaymentEnabledState later turns them on. The tag stores the payment type, which
         * the handlers below read back.
         */
        fun build(rootView: ViewGroup): ViewGroup {
            val view = LayoutInflater.from(rootView.context).run {
                inflate(R.layout.auc_listitem_payment, rootView, false)
            }.also {
                it.isEnabled = false
                it.tag = paymentType
                when(paymentType) {
                    ".pctc_cc_3",
                    ".pctc_cc_6",
                    ".pctc_cc_12",
                    ".pctc_cc_24" -> {
                        it.visibility = View.GONE
                    }
                }
            }

            // If setTitle was not called, title is null and the text view shows nothing.
            view.findViewById<TextView>(R.id.tv_title).text = title

            // Without a subtitle the view keeps the visibility the layout gives it.
            view.findViewById<TextView>(R.id.tv_subtitle).apply {
                subtitle?.also {
                    visibility = View.VISIBLE
                    text = it
                }
                if (subtitleColorInt != 0) {
                    setTextColor(subtitleColorInt)
                }
            }

            val checkBox = view.findViewById<CheckBox>(R.id.cb_enabled).apply {
                isEnabled = false
            }

            val warningTv = view.findViewById<TextView>(R.id.tv_warning).apply {
                if (warning != null) {
                    visibility = View.VISIBLE
                    text = warning
                }
            }

            // A tap anywhere on the row toggles the checkbox, and that toggle emits through
            // checkedChanges below.
            subscriptions.add(FastClickUtils.fastClicks(view).subscribe {
                checkBox.toggle()
            })

            // The type is read from the checkbox's parent tag, so the checkbox must be a direct
            // child of the row root; otherwise the cast to String fails. Because doAfterNext runs
            // after subscribe's handler, unchecking ".pctc_cc" sends (".pctc_cc", false) first and
            // then the four installment false pairs.
            subscriptions.add(checkBox.checkedChanges()
                    .map {
                        Pair((checkBox.parent as View).tag as String, it)
                    }
                    .doAfterNext {
                        toggleCreditPaymentsIfNeeded(it)
                    }
                    .subscribe {
                        checkBoxCheckChangedSubject.onNext(it)
                    })

            // The same direct-child rule holds here: the warning view's parent must be the tagged
            // row root.
            subscriptions.add(FastClickUtils.fastClicks(warningTv).subscribe {
                val paymentType = (warningTv.parent as View).tag as String
                warningTvClickedSubject.onNext(paymentType)
            })

            // The root of the row layout must be a ViewGroup, or this cast throws.
            return view as ViewGroup
        }

        /**
         * Resets every field, including the color back to 0.
         */
        internal fun clear(): PaymentListItemBuilder {
            paymentType = null
            title = null
            subtitle = null
            warning = null
            subtitleColorInt = 0
            return this
        }

        internal fun setPaymentType(paymentType: String): PaymentListItemBuilder {
            this.paymentType = paymentType
            return this
        }

        internal fun setSubtitle(subtitle: String): PaymentListItemBuilder {
            this.subtitle = subtitle
            return this
        }

        internal fun setSubtitleColorInt(@ColorInt subtitleColorInt: Int): PaymentListItemBuilder {
            this.subtitleColorInt = subtitleColorInt
            return this
        }

        internal fun setTitle(title: String): PaymentListItemBuilder {
            this.title = title
            return this
        }

        internal fun setWarning(warning: String): PaymentListItemBuilder {
            this.warning = warning
            return this
        }
    }

    companion object {
        private val TAG: String = ECPostPaymentFragment::class.java.simpleName
        private const val KEY_ALL_STORE_SETTING = "key_all_store_setting"
        /**
         * Exposes this factory to Java callers as a static method.
         */
        @JvmStatic
        fun newInstance(postDataModel: PostDataModel,
                        allStoreSetting: ECAllStoreSetting): ECPostPaymentFragment {
            // Packs both arguments under the keys that onCreate reads back, so the keys in the two
            // places must match.
            return ECPostPaymentFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel)
                    putParcelable(KEY_ALL_STORE_SETTING, allStoreSetting)
                }
            }
        }
    }
}
