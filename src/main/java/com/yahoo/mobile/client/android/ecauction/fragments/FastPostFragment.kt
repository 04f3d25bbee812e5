/*
 * Shows a modal form for posting a product quickly from a live room. It shows the passed image,
 * starts its upload through FastPostViewModel, and lets the user edit the title, price, quantity
 * and policy agreement. The image path is read in onCreate, and onActivityCreated builds the view
 * model from the room id, product detail and that path. Every edit, checkbox change and
 * upload-state change writes into viewModel.postDataModel and calls validate(). The submit button
 * calls validate(true), so only a Valid result leads on to submit(). Four LiveData observers
 * handle validation, upload state, submit progress and the submit result.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.factory.LiveTagAnimatorFactory
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.formatLinkedPolicyDescWithDialog
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.FastPostViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.FastPostViewModelFactory
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class FastPostFragment : ECModalDialogFragment() {

    companion object {
        private const val ARG_LIVE_ROOM_ID = "arg_live_room_id"
        private const val ARG_PRODUCT_DETAIL = "arg_product_detail"
        private const val ARG_IMAGE_PATH = "arg_image_path"

        /**
         * Used only to render the counter text and pick its color; longer titles can still be
         * typed here.
         */
        private const val MAX_TITLE_LENGTH = 80

        /**
         * All three values are later read with !!, so each must be supplied; passing the fragment
         * through any other route makes onCreate or onActivityCreated throw.
         */
        @JvmStatic
        fun newInstance(liveRoomId: String, productDetail: ECProductDetail, imagePath: String): FastPostFragment =
            FastPostFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LIVE_ROOM_ID, liveRoomId)
                    putParcelable(ARG_PRODUCT_DETAIL, productDetail)
                    putString(ARG_IMAGE_PATH, imagePath)
                }
            }
    }

    /**
     * Assigned only in onActivityCreated; the view listeners set up earlier reach it only when
     * they fire.
     */
    private lateinit var viewModel: FastPostViewModel

    // View
    private lateinit var imageIv: SquareImageView
    /**
     * Started in onViewCreated and cancelled in onDestroyView so the animation does not outlive
     * the view.
     */
    private lateinit var liveTagAnimator: ObjectAnimator
    private lateinit var titleEt: EditText
    private lateinit var titleCounterTv: TextView
    private lateinit var priceEt: EditText
    private lateinit var countEt: EditText
    private lateinit var policyCheckBox: CheckBox
    private lateinit var retryTv: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var submitCb: CapsuleButton
    /**
     * Non-null only between a true and a false submit-progress event; the null check keeps
     * repeated true events from stacking dialogs.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Invoked once on a successful submit, just before this dialog dismisses itself.
     */
    var successListener: (() -> Unit)? = null

    private lateinit var imagePath: String

    /**
     * Runs after onViewCreated, so the lateinit views are already bound, and after onCreate, so
     * imagePath is set before it reaches the factory.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            FastPostViewModelFactory(
                requireArguments().getString(ARG_LIVE_ROOM_ID)!!,
                requireArguments().getParcelable<ECProductDetail>(ARG_PRODUCT_DETAIL)!!,
                imagePath
            )
        ).get(FastPostViewModel::class.java)

        // Setup initial value
        policyCheckBox.isChecked = viewModel.postDataModel.policyAgreement

        // Copies the title into both productName and productDesc, then refreshes the counter and
        // validation on every change.
        titleEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(title: Editable?) {
                viewModel.postDataModel.run {
                    productName = title?.toString()
                    // productDesc follows productName
                    productDesc = productName

                    (productName?.length ?: 0).run {
                        // With a 85-character title the counter reads "85 / 80" and turns red; at
                        // 80 or fewer it stays gray.
                        titleCounterTv.text = "$this / $MAX_TITLE_LENGTH"
                        titleCounterTv.setTextColor(color(if (this > MAX_TITLE_LENGTH) R.color.auc_red else R.color.auc_text_gray))
                    }
                }
                viewModel.validate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty
            }
        })

        // Set after the watcher is attached so the watcher runs for the restored name, filling the
        // counter and running validate.
        titleEt.setText(viewModel.postDataModel.productName)

        priceEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(price: Editable?) {
                // Stored as the raw string; whether it is acceptable is left to validate().
                viewModel.postDataModel.currentPrice = price?.toString()
                viewModel.validate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty
            }
        })

        countEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(count: Editable?) {
                viewModel.postDataModel.run {
                    // A null or blank field becomes 0, so clearing the field stores 0; "12"
                    // becomes 12.
                    productQuantity = count?.toString()?.let { if (it.isBlank()) 0 else it.toInt() } ?: 0
                }
                viewModel.validate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty
            }
        })

        // Also triggers the watcher above, so the stored quantity is written back as it was
        // parsed.
        countEt.setText(viewModel.postDataModel.productQuantity.toString())

        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed.
        viewModel.validateLiveData.observe(viewLifecycleOwner, validateObserver)
        viewModel.uploadImageLiveData.observe(viewLifecycleOwner, uploadImageObserver)
        viewModel.submitProgressLiveData.observe(viewLifecycleOwner, submitProgressObserver)
        viewModel.submitLiveData.observe(viewLifecycleOwner, submitObserver)

        // The upload starts only after the observers are attached; its progress arrives through
        // uploadImageObserver.
        viewModel.uploadImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read here so it is ready both for loadUri in onViewCreated and for the view model
        // factory in onActivityCreated.
        imagePath = requireArguments().getString(ARG_IMAGE_PATH)!!
    }

    /**
     * Back presses are routed to the cancel confirmation instead of closing the dialog at once;
     * rapid repeats are dropped by FastClickUtils.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                if (FastClickUtils.isFastClick()) return
                showCancelAlert()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.auc_fragment_fast_post, container, false)

    override fun onDestroyView() {
        // Cancelled before super so the animator stops while its target view still exists.
        liveTagAnimator.cancel()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.iv_fast_post_cancel).setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener

            showCancelAlert()
        }

        imageIv = view.findViewById(R.id.iv_fast_post_image)
        imageIv.loadUri(imagePath)

        liveTagAnimator = LiveTagAnimatorFactory.createLiveTagAnimator(view.findViewById(R.id.iv_fast_post_on_air_indicator))
        liveTagAnimator.start()

        view.findViewById<TextView>(R.id.tv_fast_post_tutorial).run {
            text = hintSpannable
            movementMethod = LinkMovementMethod.getInstance()
        }

        titleEt = view.findViewById(R.id.et_fast_post_title)
        titleCounterTv = view.findViewById(R.id.tv_fast_post_title_counter)

        priceEt = view.findViewById(R.id.et_fast_post_price)
        countEt = view.findViewById(R.id.et_fast_post_count)

        // Turns the policy text into links that open their dialogs through this fragment's child
        // fragment manager.
        view.findViewById<TextView>(R.id.tv_fast_post_policy_desc).run { formatLinkedPolicyDescWithDialog(this@FastPostFragment.childFragmentManager) }

        policyCheckBox = view.findViewById(R.id.check_box_fast_post_policy)
        // Each toggle updates the agreement flag and re-runs validation, so the submit button
        // state follows the checkbox.
        policyCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.postDataModel.policyAgreement = isChecked
            viewModel.validate()
        }

        retryTv = view.findViewById(R.id.tv_fast_post_retry_upload)
        // Puts the refresh icon above the retry text. Its width is the height divided by 1.375, so
        // a 44 px height gives a 32 px width.
        retryTv.setCompoundDrawablesWithIntrinsicBounds(
            null,
            AppCompatResources.getDrawable(retryTv.context, R.drawable.auc_icon_refresh)?.let {
                it.setBounds(
                    0,
                    0,
                    (retryTv.resources.getDimensionPixelOffset(R.dimen.auc_fast_post_retry_icon_height) / 1.375f).toInt(),
                    retryTv.resources.getDimensionPixelOffset(R.dimen.auc_fast_post_retry_icon_height)
                )
                // The icon is wrapped before tinting, and the tint is white.
                DrawableCompat.wrap(it).apply {
                    DrawableCompat.setTint(this, ContextCompat.getColor(this@FastPostFragment.requireContext(), R.color.auc_white))
                }
            },
            null,
            null
        )

        retryTv.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            viewModel.retryUploadImage()
        }

        progressBar = view.findViewById(R.id.progress_bar_fast_post_image)

        submitCb = view.findViewById(R.id.cb_fast_post_submit)
        // Starts inactive; only a Valid validation result activates it.
        submitCb.isActivated = false

        submitCb.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            // The true flag marks this validation as coming from submit, so a Valid result submits
            // and an Invalid one shows its message.
            viewModel.validate(true)
        }
    }

    /**
     * OK dismisses the whole form and Cancel closes only the alert; with no attached activity,
     * nothing is shown.
     */
    private fun showCancelAlert() {
        activity?.let {
            (
                ECDialogBuilder(it)
                    .setMessage(R.string.auc_fast_post_item_cancel_confirm)
                    .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                        dismiss()
                    }
                    .setNegativeButton(R.string.auc_btn_cancel, null)
                    ).show()
        }
    }

    /**
     * Built lazily on first read in onViewCreated, since it needs a context and resources.
     */
    private val hintSpannable: SpannableString by lazy {
        SpannableString(string(R.string.auc_fast_post_tutorial)).apply {
            val color = requireContext().styledAttrs.getColor(R.attr.aucLinkActive)

            // The 14 dp icon, tinted with the link color, replaces the single character at length
            // - 6. For a 20-character string that is index 14.
            drawable(R.drawable.auc_icon_info).apply {
                val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()
                setBounds(
                    0, 0, size, size
                )
                setTint(color)
            }.also { drawable ->
                setSpan(CenterImageSpan(drawable), length - 6, length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The last four characters become a link that opens the tutorial page in a
            // WebPageDialogFragment, tagged with that fragment's hash code.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    with(
                        WebPageDialogFragment.newInstance(
                            string(R.string.auc_fast_post_tutorial_title),
                            "https://help.example/help/new_auc/myauc/live_quick_submit.html"
                        )
                    ) {
                        show(this@FastPostFragment.childFragmentManager, hashCode().toString())
                    }
                }
            }, length - 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // The same last four characters get the link color so the clickable part stands out.
            setSpan(ForegroundColorSpan(color), length - 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Valid activates the button and, only when validation came from a submit tap, calls submit().
     * Invalid deactivates it and shows its message only for a submit tap.
     */
    private val validateObserver = Observer<Event<FastPostViewModel.ValidateResult>> {
        it?.contentIfNotHandled?.run {
            when (this) {
                is FastPostViewModel.ValidateResult.Valid -> {
                    submitCb.isActivated = true

                    if (isFromSubmit) {
                        viewModel.submit()
                    }
                }
                is FastPostViewModel.ValidateResult.Invalid -> {
                    submitCb.isActivated = false

                    if (isFromSubmit) {
                        ToastUtils.showToast(msg)
                    }
                }
            }
        }
    }

    /**
     * Maps each upload state to the retry label, image opacity and spinner. Only UPLOADED shows
     * the image at full opacity, and only RETRY shows the retry label.
     */
    private val uploadImageObserver = Observer<Event<FastPostViewModel.PhotoUploadState>> {
        it?.contentIfNotHandled?.run {
            when (this) {
                FastPostViewModel.PhotoUploadState.UPLOADED -> {
                    retryTv.visibility = View.GONE
                    imageIv.alpha = 1f
                    progressBar.visibility = View.GONE
                }
                FastPostViewModel.PhotoUploadState.UPLOADING -> {
                    retryTv.visibility = View.GONE
                    imageIv.alpha = 0.5f
                    progressBar.visibility = View.VISIBLE
                }
                is FastPostViewModel.PhotoUploadState.RETRY -> {
                    retryTv.visibility = View.VISIBLE
                    imageIv.alpha = 0.5f
                    progressBar.visibility = View.GONE
                }
            }
            // Re-run after every upload state so the submit button is refreshed with the new
            // state.
            viewModel.validate()
        }
    }

    /**
     * A true value shows a non-dismissable progress dialog once; a false value dismisses it and
     * clears the reference so the next submit can show it again.
     */
    private val submitProgressObserver = Observer<Event<Boolean>> {
        it?.contentIfNotHandled?.run {
            if (this) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(requireContext()).apply {
                        // Swallow the back key so the dialog stays while submitting
                        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
                        setTitle("")
                        setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Only Success dismisses the form. Every error case shows a message or error UI and leaves the
     * form open for another attempt.
     */
    private val submitObserver = Observer<Event<FastPostViewModel.SubmitResult>> {
        it?.contentIfNotHandled?.run {
            when (this) {
                FastPostViewModel.SubmitResult.Success -> {
                    successListener?.invoke()
                    dismiss()
                }
                is FastPostViewModel.SubmitResult.ErrorWssid -> {
                    ToastUtils.showToast(this.msg, Toast.LENGTH_LONG)
                }
                FastPostViewModel.SubmitResult.ErrorCommon -> {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
                FastPostViewModel.SubmitResult.Error2LC -> {
                    // Passes the current activity, which may be null if the fragment is no longer
                    // attached.
                    ErrorHandleUtils.show2LC(activity)
                }
                is FastPostViewModel.SubmitResult.ErrorSubmit -> {
                    ToastUtils.showToast(this.msg, Toast.LENGTH_LONG)
                }
            }
        }
    }
}
