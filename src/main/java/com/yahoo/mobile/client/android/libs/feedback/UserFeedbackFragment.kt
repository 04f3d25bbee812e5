/*
 * Drives a feedback form screen: it inflates a themed layout, wires contact-info, issue-tag,
 * description, corporate-id and screenshot sections, and submits a Feedback through the shared
 * FeedbackManager. Form state lives in an activity-scoped UserFeedbackViewModel, so it survives
 * view recreation and trips to the screenshot preview fragment. FeedbackManager supplies
 * configuration and holds the selected contact id that submission reads. onViewCreated must assign
 * feedbackManager and userFeedbackModel before any init method runs, because each one reads them.
 * On submit, sendFeedback validates and builds the Feedback, then blurs and sends on the IO
 * dispatcher while a progress dialog shows; the callback from generateFeedbackSenderCallback
 * dismisses the dialog and reports the outcome.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.feedback.UserFeedbackFragment.ContactInfoType.ANONYMOUS
import com.yahoo.mobile.client.android.libs.feedback.UserFeedbackFragment.ContactInfoType.CUSTOM_EMAIL
import com.yahoo.mobile.client.android.libs.feedback.UserFeedbackFragment.ContactInfoType.GIVEN_CONTACT_INFO
import com.yahoo.mobile.client.android.libs.feedback.data.Feedback
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSentCallback
import com.yahoo.mobile.client.android.libs.feedback.utils.EventLogger
import com.yahoo.mobile.client.android.libs.feedback.utils.LinkTextView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also receives the username query result and blurred screenshot callbacks. Its view fields are
 * lateinit and are only valid after onViewCreated has run.
 */
class UserFeedbackFragment : Fragment(), OnQueryCompletedListener, OnScreenshotBlurredListener {
    /**
     * Decides which contact controls are visible and where selectedUserId comes from.
     * GIVEN_CONTACT_INFO uses an entry of feedbackManager.userList, CUSTOM_EMAIL mirrors the typed
     * address, and ANONYMOUS shows the spinner together with an anonymous message.
     */
    enum class ContactInfoType {
        GIVEN_CONTACT_INFO, CUSTOM_EMAIL, ANONYMOUS
    }

    /**
     * Feedback Manager
     */
    @VisibleForTesting
    internal lateinit var feedbackManager: FeedbackManager

    /**
     * The back yard id (user name) from the query provider
     */
    private var backyardId: String? = null

    /**
     * Corporate id read from shared preferences in onViewCreated. It is an empty string when
     * nothing is stored and null when the corporate id section is hidden. sendFeedback writes a
     * changed id back only when this is non-null.
     */
    private var cachedCorporateId: String? = null
    /**
     * Latest bitmap delivered to onScreenshotBlurred. It is only set while screenshotImageView is
     * non-null.
     */
    internal var blurredBitmap: Bitmap? = null
    /**
     * Same instance as userFeedbackViewModel, cached in onViewCreated so the init methods and
     * listeners share one activity-scoped state holder.
     */
    internal lateinit var userFeedbackModel: UserFeedbackViewModel

    private lateinit var contactInfoTextView: TextView
    private lateinit var userAnonymousMsg: TextView
    private lateinit var customEmailAddress: EditText
    private lateinit var customEmailGroup: Group
    private lateinit var contactInfoSpinnerLayout: RelativeLayout
    private lateinit var rootNestedScrollView: NestedScrollView
    private lateinit var tagTextView: TextView
    private lateinit var editText: EditText
    private lateinit var editTextCorporateId: EditText
    @VisibleForTesting
    internal var screenshotImageView: ImageView? = null
    private lateinit var screenshotSpaceHolderImageView: ImageView
    private lateinit var screenshotsRecyclerView: RecyclerView
    internal var screenshotBitmap: Bitmap? = null
    private var progressBarDialog: Dialog? = null
    private lateinit var toolbar: Toolbar
    private lateinit var screenshotLayout: ConstraintLayout
    private lateinit var selectFilesButton: Button
    private lateinit var contactInfoHintTextView: LinkTextView
    /**
     * Kept as a field so the span object attached to the hint text stays reachable from the
     * fragment.
     */
    private var contactHintClickableSpan: ClickableSpan? = null

    private lateinit var appTroubleshootingSectionLayout: ConstraintLayout
    private lateinit var appTroubleshootingSectionButton: Button

    /**
     * A themeResId of 0 means no theme was configured, so the library's default feedback theme is
     * applied instead. With a null context the call does nothing.
     */
    internal fun setTheme(context: Context?) {
        context?.let {
            val themeResId = ThemeManager.themeResId
            applyStyle(context, if (themeResId == 0) R.style.Theme_Feedback_Default else themeResId)
        }
    }

    /**
     * Note that the tag chosen for sending is read from userFeedbackModel.issueTagList and
     * selectedIssueTag, not from this field.
     */
    private var tagForFeedback: String? = null

    /**
     * Username lookups, screenshot blurring and sending all run on this dispatcher, off the main
     * thread.
     */
    private val ioDispatcher = Dispatchers.IO

    /**
     * Initializes the app troubleshooting section
     */
    private fun initAppTroubleshootingSection(view: View) {
        // The click handler reads the callback from FeedbackManager on every tap rather than once
        // here, so a callback set later is still used. A null callback makes the tap do nothing.
        appTroubleshootingSectionLayout = view.findViewById(R.id.feedback_fragment_app_troubleshooting_section)
        appTroubleshootingSectionButton = view.findViewById(R.id.feedback_fragment_btn_app_troubleshooting_screen)
        appTroubleshootingSectionButton.setOnClickListener {
            val callback = FeedbackManager.getInstance().appTroubleshootingSectionClickCallback
            generateOnClickAppTroubleshootingCallback(callback).onClickAppTroubleshooting()
        }
        // Set view to gone by default. it will be visible when report option is selected.
        appTroubleshootingSectionLayout.visibility = View.GONE
    }

    /**
     * Restores or picks the contact-info mode, attaches the bottom sheet that changes it, and
     * builds the clickable hint. initCustomEmailAddress must run first, because the dismiss
     * listener touches customEmailAddress.
     */
    private fun initContactInfoList(view: View) {
        contactInfoSpinnerLayout = view.findViewById(R.id.feedback_fragment_rl_contact_info_spinner)
        contactInfoTextView = view.findViewById(R.id.feedback_fragment_tv_contact_info_content)
        customEmailGroup = view.findViewById(R.id.feedback_fragment_group_custom_contact_info)
        userAnonymousMsg = view.findViewById(R.id.feedback_fragment_tv_contact_info_anonymous)

        // Contact info defaults are only applied if no contact info type has been selected yet
        if (userFeedbackModel.selectedContactInfoType == null) {
            // First visit only. With no user list the form falls back to a typed address;
            // otherwise the first listed user becomes selectedUserId. For a list of two users,
            // index 0 is shown until the sheet changes it.
            if (feedbackManager.userList.isNullOrEmpty()) {
                // No user list given, fall back to a custom email address
                initCustomContactInfoList()
                userFeedbackModel.setSelectContactInfoType(CUSTOM_EMAIL)
            } else {
                // Default is always the first user in the given user info list
                feedbackManager.selectedUserId = feedbackManager.userList?.get(0)
                initRegularContactInfoList()
                userFeedbackModel.setSelectContactInfoType(GIVEN_CONTACT_INFO)
            }
        } else {
            // On recreation the stored mode is replayed. Only ANONYMOUS additionally shows the
            // anonymous message; GIVEN_CONTACT_INFO re-shows the current selectedUserId.
            when (userFeedbackModel.selectedContactInfoType) {
                GIVEN_CONTACT_INFO -> {
                    initRegularContactInfoList()
                }

                CUSTOM_EMAIL -> {
                    initCustomContactInfoList()
                }

                ANONYMOUS -> {
                    initRegularContactInfoList()
                    userAnonymousMsg.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }

        // A fresh bottom sheet instance is built on each view creation. When it is dismissed, the
        // listener re-reads the mode and selectedUserId from the shared state, which the sheet is
        // expected to have updated.
        val contactInfoSpinner = createContactInfoSpinner()
        contactInfoSpinner.onBottomSheetDismissedListener = (object : OnBottomSheetDismissedListener {
            override fun onBottomSheetDismissed() {
                contactInfoTextView.text = feedbackManager.selectedUserId
                when (userFeedbackModel.selectedContactInfoType) {
                    ANONYMOUS -> {
                        contactInfoSpinnerLayout.visibility = View.VISIBLE
                        userAnonymousMsg.visibility = View.VISIBLE
                        customEmailGroup.visibility = View.GONE
                    }
                    // Switching to a custom address hides the spinner and focuses the field. Focus
                    // changes drive the validation coloring in initCustomEmailAddress.
                    CUSTOM_EMAIL -> {
                        contactInfoSpinnerLayout.visibility = View.GONE
                        userAnonymousMsg.visibility = View.GONE
                        customEmailGroup.visibility = View.VISIBLE
                        customEmailAddress.visibility = View.VISIBLE
                        customEmailAddress.requestFocus()
                    }
                    else -> {
                        contactInfoSpinnerLayout.visibility = View.VISIBLE
                        userAnonymousMsg.visibility = View.GONE
                        customEmailGroup.visibility = View.GONE
                    }
                }
            }
        })
        // showDialogFragment skips the call when this sheet is already added, so repeated taps do
        // not stack sheets.
        contactInfoSpinnerLayout.setOnClickListener { showDialogFragment(contactInfoSpinner, CONTACT_INFO_BOTTOM_SHEET) }

        val hintPartOne = requireContext().getString(R.string.feedback_custom_email_address_hint_part1)
        val hintPartTwo = requireContext().getString(R.string.feedback_custom_email_address_hint_part2)
        // The two parts are joined by one space. The span below starts after that space, so only
        // part two is clickable: for a 10-character part one, the span covers index 11 to the end.
        val contactHintText = "$hintPartOne $hintPartTwo"
        val contactSpannableHint = SpannableString(contactHintText)
        contactHintClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping the link reuses the spinner's own click listener, so it opens the same
                // contact-info bottom sheet.
                contactInfoSpinnerLayout.performClick()
            }
        }

        contactSpannableHint.setSpan(contactHintClickableSpan, hintPartOne.length + 1, contactHintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contactInfoHintTextView = view.findViewById(R.id.feedback_fragment_tv_contact_info_hint)
        contactInfoHintTextView.text = contactSpannableHint
        // LinkMovementMethod is what routes touches on the text to the ClickableSpan; without it
        // the span would not respond.
        contactInfoHintTextView.movementMethod = LinkMovementMethod.getInstance()
        // Setting the color to transparent is to avoid the text to be highlighted when user clicks
        contactInfoHintTextView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Shows the typed-address field in place of the user spinner. It does not change
     * selectedContactInfoType itself.
     */
    private fun initCustomContactInfoList() {
        contactInfoSpinnerLayout.visibility = View.GONE
        customEmailGroup.visibility = View.VISIBLE
    }

    /**
     * Wires validation coloring and mirroring of the typed address, then restores any address
     * typed earlier in this activity.
     */
    private fun initCustomEmailAddress(view: View) {
        customEmailAddress = view.findViewById(R.id.feedback_fragment_et_custom_email)
        customEmailAddress.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The context check skips work once the fragment is detached, because resources
                // and the theme lookup need a context.
                if (context != null) {
                    val emailAddress = customEmailAddress.text.toString()
                    // Validation runs only when focus leaves a non-empty, visible field. Gaining
                    // focus resets the color to the default, so a red address turns neutral while
                    // it is being edited.
                    if (!hasFocus && emailAddress.isNotEmpty() && v.visibility == View.VISIBLE) {
                        if (Util.isValidEmail(emailAddress)) {
                            updateCustomEmailTextColor(R.attr.feedbackCorrectEmailColor)
                        } else {
                            updateCustomEmailTextColor(R.attr.feedbackIncorrectEmailColor)
                            Toast.makeText(activity, resources.getString(R.string.feedback_enter_valid_email),
                                    Toast.LENGTH_LONG).show()
                        }
                    } else if (hasFocus) {
                        updateCustomEmailTextColor(R.attr.feedbackDefaultEmailColor)
                    }
                }
            }
        }

        customEmailAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /* no-op */ }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { /* no-op */ }
            override fun afterTextChanged(s: Editable) {
                val emailAddress = customEmailAddress.text.toString()

                // If user has switched to custom email via spinner, update selected user id in real time
                if (userFeedbackModel.selectedContactInfoType == CUSTOM_EMAIL) {
                    feedbackManager.selectedUserId = emailAddress
                    userFeedbackViewModel.customContactInfoEmailAddress = emailAddress
                }
            }
        })

        // Retrieve custom contact info email address if it was already populated previously
        userFeedbackViewModel.customContactInfoEmailAddress.let {
            // setText fires the watcher above. On recreation, when the stored mode is
            // CUSTOM_EMAIL, this also restores selectedUserId. On a first visit the mode is still
            // null here, so nothing is mirrored yet.
            if (!it.isNullOrEmpty()) {
                customEmailAddress.setText(userFeedbackViewModel.customContactInfoEmailAddress)
            }
        }
    }

    /**
     * Builds the comment box and submit control. Submit starts disabled and is enabled only while
     * the trimmed text is non-empty.
     */
    private fun initDescriptionSection(view: View) {
        val submitTextView: TextView = view.findViewById(R.id.feedback_fragment_tv_submit)
        submitTextView.isClickable = true
        submitTextView.isEnabled = false
        submitTextView.setOnClickListener { sendFeedback(FeedbackManager.getInstance().feedbackSentCallback) }

        // Initialize editText to track the comments user enters
        editText = view.findViewById(R.id.feedback_fragment_et_comments)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /* no-op */ }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { /* no-op */ }
            override fun afterTextChanged(s: Editable?) {
                // trim with it <= ' ' strips spaces and control characters from both ends, so a
                // comment of only spaces or newlines keeps submit disabled.
                val description = s?.toString()?.trim { it <= ' ' }
                submitTextView.isEnabled = !description.isNullOrEmpty()

                // The trimmed text is stored for restoration, while sendFeedback reads the
                // untrimmed editText contents.
                userFeedbackViewModel.description = description
            }
        })
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's send action submits directly with the same callback as the submit
                // control.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendFeedback(FeedbackManager.getInstance().feedbackSentCallback)
                    return true
                }
                return false
            }
        })

        // Restore a previously entered description
        userFeedbackModel.description?.let {
            // Restoring through setText fires the watcher, which re-enables submit for a non-empty
            // restored comment.
            if (it.isNotEmpty()) {
                editText.setText(userFeedbackModel.description)
            }
        }
    }

    /**
     * Used for GIVEN_CONTACT_INFO and ANONYMOUS. It shows the spinner and writes the current
     * selectedUserId into it.
     */
    private fun initRegularContactInfoList() {
        contactInfoSpinnerLayout.visibility = View.VISIBLE
        customEmailGroup.visibility = View.GONE
        contactInfoTextView.text = feedbackManager.selectedUserId
    }

    /**
     * The blur option group is hidden, but the switch still writes shouldBlurScreenshots, which
     * sendFeedback checks before sending.
     */
    private fun initScreenshotBlurSection(view: View) {
        view.findViewById<Group>(R.id.feedback_fragment_group_blur_option).visibility = View.GONE
        view.findViewById<SwitchCompat>(R.id.feedback_fragment_sc_blur_screenshots).setOnCheckedChangeListener { _, isChecked ->
            userFeedbackModel.shouldBlurScreenshots = isChecked
        }
    }

    @Suppress("MagicNumber")
    private fun initScreenshotRecyclerView(view: View) {
        // Columns are the screen width divided by the cell width plus margin, with integer
        // division. For example, a 1080-pixel screen and 270-pixel cells give 4 columns; a
        // 1000-pixel screen gives 3, and the remainder is dropped.
        val spanCount = Resources.getSystem().displayMetrics.let {
            it.widthPixels / (ScreenshotAdapter.SCREENSHOT_SIDE_LENGTH_PLUS_MARGIN_IN_PIXEL)
        }
        val gridLayoutManager = GridLayoutManager(view.context, spanCount)
        screenshotsRecyclerView.layoutManager = gridLayoutManager

        val adapter = createScreenshotAdapter()
        adapter.setScreenshotSelectedListener(object : OnScreenshotListener {
            // Before opening the preview, the selected index and the current scroll offsets are
            // saved to the view model. addNewScreenshot later scrolls back to these offsets.
            override fun onScreenshotSelected(index: Int) {
                userFeedbackModel.apply {
                    selectedScreenshotIndex = index
                    scrollX = rootNestedScrollView.scrollX
                    scrollY = rootNestedScrollView.scrollY
                }
                showScreenshotPreviewFragment()
            }

            // Called when the adapter's list size changes. With zero screenshots the placeholder
            // shows and the select button is anchored below it; otherwise the button is anchored
            // below the grid.
            override fun onScreenshotSizeChanged() {
                if (userFeedbackModel.screenshots.size == 0) {
                    screenshotSpaceHolderImageView.visibility = View.VISIBLE
                    adjustSelectFileButtonPosition(R.id.feedback_fragment_iv_screenshot_space_holder)
                } else {
                    screenshotSpaceHolderImageView.visibility = View.GONE
                    adjustSelectFileButtonPosition(R.id.feedback_fragment_rv_screenshots)
                }

                // The select button is disabled exactly at five screenshots, matching the limit in
                // handleNewIntent.
                selectFilesButton.isEnabled = 5 != userFeedbackModel.screenshots.size
            }
        })
        screenshotsRecyclerView.adapter = adapter

        // attach bottom padding to span cells that are at the bottom
        screenshotsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val columns = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: return
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                // Compares the item's row with the row of the last item. With 3 columns and 7
                // items, the last index 6 is in row 2, so only position 6 gets bottom padding,
                // while positions 3 to 5 in row 1 do not.
                if (position / columns == (state.itemCount - 1) / columns) {
                    outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.feedback_fragment_margin_top_24dp)
                }
            }
        })

        // initialize adapter views
        if (userFeedbackModel.isScreenshotColdStart) {
            // Cold start: the host screen is captured after a 100 ms delay so it has been drawn.
            // The flag clears only when a capture succeeds, so a null capture lets the next view
            // creation try again.
            screenshotSpaceHolderImageView.visibility = View.GONE
            adjustSelectFileButtonPosition(R.id.feedback_fragment_rv_screenshots)
            // Capture the host screen once it has been drawn
            getScreenshotHandler().postDelayed({
                takeScreenshot(feedbackManager.getActivity())?.let {
                    userFeedbackModel.screenshots.add(ScreenshotImage(it))
                    userFeedbackModel.isScreenshotColdStart = false
                    adapter.updateScreenshots(userFeedbackModel.screenshots)
                }
            }, 100L)
        } else {
            // Warm start: the placeholder and button anchor follow the screenshots already stored
            // in the view model.
            if (userFeedbackModel.screenshots.size == 0) {
                screenshotSpaceHolderImageView.visibility = View.VISIBLE
                adjustSelectFileButtonPosition(R.id.feedback_fragment_iv_screenshot_space_holder)
            } else {
                screenshotSpaceHolderImageView.visibility = View.GONE
                adjustSelectFileButtonPosition(R.id.feedback_fragment_rv_screenshots)
            }
        }
    }

    /**
     * Re-anchors the select-files button's top to the bottom of the view rId, with a 24dp margin.
     * The existing constraints are cloned first, so the rest of the layout is kept. Without a
     * context nothing changes.
     */
    @VisibleForTesting
    internal fun adjustSelectFileButtonPosition(rId: Int) {
        context?.resources?.let {
            ConstraintSet().apply {
                clone(screenshotLayout)
                connect(R.id.feedback_fragment_btn_select_files, ConstraintSet.TOP, rId,
                        ConstraintSet.BOTTOM, it.getDimension(R.dimen.feedback_fragment_margin_top_24dp).toInt())
                applyTo(screenshotLayout)
            }
        }
    }

    /**
     * The views are looked up whether or not screenshots are enabled, so addNewScreenshot and the
     * adapter listener can use them. The listeners and grid are wired only when screenshots are
     * enabled.
     */
    private fun initScreenshotSection(view: View) {
        screenshotsRecyclerView = view.findViewById(R.id.feedback_fragment_rv_screenshots)
        screenshotSpaceHolderImageView = view.findViewById(R.id.feedback_fragment_iv_screenshot_space_holder)
        screenshotLayout = view.findViewById(R.id.feedback_fragment_cl_screenshots)
        selectFilesButton = view.findViewById(R.id.feedback_fragment_btn_select_files)

        // init feedback enabled UI components
        if (feedbackManager.isEnableScreenshot) {
            initScreenshotRecyclerView(view)
            initScreenshotBlurSection(view)
            screenshotLayout.visibility = View.VISIBLE

            val screenshotsGroup = view.findViewById<Group>(R.id.feedback_fragment_group_screenshots)
            val screenshotToggle = view.findViewById<SwitchCompat>(R.id.feedback_fragment_sc_screenshots)
            // The switch state is stored in isScreenshotSectionActive, which is sent as
            // setIncludeScreenshots. Turning the switch off hides both the grid group and the
            // placeholder.
            screenshotToggle.setOnCheckedChangeListener { _, isChecked ->
                userFeedbackModel.isScreenshotSectionActive = isChecked
                screenshotToggle.isChecked = isChecked
                if (isChecked) {
                    screenshotsGroup.visibility = View.VISIBLE
                    if (userFeedbackModel.screenshots.size == 0) {
                        screenshotSpaceHolderImageView.visibility = View.VISIBLE
                    } else {
                        screenshotSpaceHolderImageView.visibility = View.GONE
                    }
                } else {
                    screenshotsGroup.visibility = View.GONE
                    screenshotSpaceHolderImageView.visibility = View.GONE
                }
            }

            // Let users select photos from their device. Files selection should only be limited
            // to when the user can add a new screenshot to keep with the 5 screenshots limit.
            selectFilesButton.setOnClickListener {
                // Opens an image picker. The chosen image returns through onActivityResult under
                // REQUEST_CODE_PICTURE and is added with addNewScreenshot.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
                        .setType("image/*")
                startActivityForResult(intent, REQUEST_CODE_PICTURE)
            }

            // Initialize the ToggleButton View
            screenshotToggle.isChecked = userFeedbackModel.isScreenshotSectionActive
        }
    }

    /**
     * Factory methods like this one and the two below let tests substitute the dialog or adapter.
     */
    @VisibleForTesting
    internal fun createContactInfoSpinner(): ContactInfoBottomSheetDialogFragment {
        return ContactInfoBottomSheetDialogFragment()
    }

    @VisibleForTesting
    internal fun createScreenshotAdapter(): ScreenshotAdapter {
        // The adapter is handed the view model's list, so the grid and the model start from the
        // same screenshots.
        return ScreenshotAdapter(userFeedbackModel.screenshots)
    }

    @VisibleForTesting
    internal fun createTagsSpinner(): TagBottomSheetDialogFragment {
        return TagBottomSheetDialogFragment()
    }

    /** Dismiss the soft keyboard if one is currently open. */
    @VisibleForTesting
    internal fun dismissSoftKeyboard(v: View) {
        // The keyboard is hidden through the token of the window holding v. With no context or
        // service nothing happens.
        context?.run {
            getSystemService(Context.INPUT_METHOD_SERVICE)?.run {
                (this as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    @VisibleForTesting
    internal fun generateFeedbackSenderCallback(listener: FeedbackSentCallback?): FeedbackSentCallback {
        return object : FeedbackSentCallback {
            override fun onFailedToSend(errorCode: Int, errorMessage: String?) {
                val activity = FeedbackManager.getInstance().getActivity()
                dismissProgressBarDialog()
                // On failure without a listener, the manager's activity shows a short toast and is
                // then finished. With a listener, the decision is left to the listener.
                if (null != listener) {
                    listener.onFailedToSend(errorCode, errorMessage)
                } else {
                    activity?.run {
                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.feedback_failed_short),
                                    Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
            }

            override fun onSent() {
                val activity = FeedbackManager.getInstance().getActivity()
                dismissProgressBarDialog()
                // On success this fragment's host activity is always finished before the listener
                // or the fallback toast runs.
                this@UserFeedbackFragment.activity?.finish()
                if (null != listener) {
                    listener.onSent()
                } else {
                    activity?.run {
                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.feedback_received), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the app troubleshooting click listener; kept separate for testability.
     */
    @VisibleForTesting
    internal fun generateOnClickAppTroubleshootingCallback(listener: OnClickAppTroubleshootingCallback?): OnClickAppTroubleshootingCallback {
        // Forwards to the given listener at click time. A null listener makes the click do
        // nothing.
        return object : OnClickAppTroubleshootingCallback {
            override fun onClickAppTroubleshooting() {
                listener?.onClickAppTroubleshooting()
            }
        }
    }

    @VisibleForTesting
    internal suspend fun getBlurredBitmap(context: Context, screenshotBitmap: Bitmap): Bitmap? {
        // Blurring runs on the IO dispatcher. Any exception is logged and turned into null, and
        // sendFeedback then keeps the unblurred bitmap.
        return try {
            withContext(ioDispatcher) { blurScreenshot(context, screenshotBitmap) }
        } catch (e: Exception) {
            logd(LOG_TAG, "Exception while blurring screenshot. Message - " + e.message)
            null
        }
    }

    @VisibleForTesting
    internal fun getQueryProvider(context: Context): BackgroundQueryProvider {
        return BackgroundQueryProvider(context)
    }

    /**
     * A Handler created this way binds to the calling thread's looper. It is called from
     * onViewCreated, so the delayed capture runs on the main thread.
     */
    internal fun getScreenshotHandler() = Handler()

    @VisibleForTesting
    internal val userFeedbackViewModel: UserFeedbackViewModel
        get() = ViewModelProvider(requireActivity())[UserFeedbackViewModel::class.java]

    @VisibleForTesting
    internal suspend fun getUserName(context: Context): String? {
        // The query provider is called on the IO dispatcher. Any failure is logged and yields
        // null, which onQueryTaskCompleted ignores.
        return try {
            withContext(ioDispatcher) {
                getQueryProvider(context).queryProvider()
            }
        } catch (e: Exception) {
            logd(LOG_TAG, "Could not obtain username from the query provider: $e")
            null
        }
    }

    /**
     * Adds a screenshot of the host activity, up to five screenshots
     */
    internal fun handleNewIntent(intent: Intent?) {
        // A capture is attempted only below five screenshots, so the count never passes the limit
        // that also disables the select button.
        if (userFeedbackModel.screenshots.size < 5) {
            val screenshot = takeScreenshot(feedbackManager.getActivity())
            screenshot?.let {
                addNewScreenshot(it)
            }
        }
    }

    /**
     * Validates, builds and sends the form. The steps are, in order: network check, corporate id
     * cache write, contact check, Feedback build, optional intercept, background send, and
     * progress dialog. An early return leaves no dialog shown.
     */
    @VisibleForTesting
    internal fun sendFeedback(listener: FeedbackSentCallback?) {
        // Does not support the offline case.
        context?.let {
            if (!Util.isNetworkAvailable(it)) {
                Toast.makeText(context, R.string.feedback_network_error, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Get Okta ID and if needed, update cache
        val corporateId = editTextCorporateId.text.toString()
        context?.let {
            // A changed corporate id is written back only when the cached value was loaded,
            // meaning the corporate id section is shown. An empty cache counts as loaded, so the
            // first typed id is also saved.
            if (cachedCorporateId != null && cachedCorporateId != corporateId) {
                val sharedPrefs = it.getSharedPreferences(SHARED_PREF_PATH, Context.MODE_PRIVATE)
                with(sharedPrefs.edit()) {
                    putString(KEY_PREF_CORPORATE_ID, corporateId)
                    apply()
                }
            }
        }

        // Validate user's email address
        val emailUserId = feedbackManager.selectedUserId
        // The contact must be non-empty. Its email format is checked only while the custom address
        // field is visible; ids chosen from the user list skip the format check.
        if (emailUserId == null || emailUserId.isEmpty()
                || (customEmailAddress.visibility == View.VISIBLE && !Util.isValidEmail(emailUserId))) {
            Toast.makeText(activity, resources.getString(R.string.feedback_enter_valid_email),
                    Toast.LENGTH_LONG).show()
            return
        }

        val description = editText.text.toString()

        // Collect screenshots
        val screenShots = arrayListOf<Bitmap>()
        for (screenShot in userFeedbackModel.screenshots) {
            screenShots.add(screenShot.screenshot)
        }

        // generate the Feedback object
        val product = feedbackManager.productId
        val builder = Feedback.FeedbackBuilder(product)
                .setDescription(description)
                .setScreenshots(screenShots)
                .apply {
                    setEmail(feedbackManager.selectedUserId)
                    setCorporateId(corporateId)
                    setIncludeScreenshots(userFeedbackModel.isScreenshotSectionActive)
                    setCustomFields(feedbackManager.customFields)

                    // add issue tags if they're not empty or null
                    userFeedbackModel.issueTagList?.let {
                        if (it.isNotEmpty()) {
                            // selectedIssueTag indexes the tag list built in initTags. Only that
                            // one tag's content is attached.
                            val tag = it[userFeedbackModel.selectedIssueTag].content
                            setTags(tag)
                        }
                    }
                }.build()

        // intercept the feedback if needed
        val feedback = feedbackManager.appInterceptCallback?.onIntercept(builder)
                ?: builder

        val sentCallback = generateFeedbackSenderCallback(listener)
        val activity = activity

        // The coroutine is tied to the fragment lifecycle and runs on IO. It is launched only
        // while an activity is attached, but the progress dialog below is shown in either case.
        activity?.let { that ->
            lifecycleScope.launch(ioDispatcher) {
                FeedbackManager.getInstance().getFeedbackSender().fetchBackyardIdFromQueryProvider()

                // blur screenshots if user asked for it
                if (userFeedbackModel.shouldBlurScreenshots) {
                    // Blurring works on a copy of the list, replacing index i only when blurring
                    // returns a bitmap. The copy is then assigned back, so a failed blur keeps the
                    // original at that index.
                    feedback.screenshots?.toMutableList()?.apply {
                        var i = 0
                        while (i < size) {
                            val screenshot = get(i)
                            val blurredBitmap = getBlurredBitmap(that, screenshot)
                            if (blurredBitmap != null) {
                                set(i, blurredBitmap)
                            }
                            i++
                        }
                    }?.also { feedback.screenshots = it }
                }

                // Collect extra data
                val extraData = FeedbackUtil.createExtraData(that, assetFiles = feedbackManager.assetFileList)
                FeedbackManager.getInstance().getFeedbackSender().sendFeedback(feedback, extraData, sentCallback)
            }
        }

        showProgressBarDialog()
    }

    private fun showProgressBarDialog() {
        // The dialog takes ThemeManager.themeResId directly, and the reference is stored so the
        // send callback can dismiss it. It can be cancelled by the user.
        context?.let { context ->
            progressBarDialog = Dialog(context, ThemeManager.themeResId).also { dialog ->
                dialog.setContentView(R.layout.feedback_progress_bar_dialog)
                dialog.setCancelable(true)
                dialog.setTitle(null)
                dialog.show()
            }
        }
    }

    @VisibleForTesting
    internal fun showDialogFragment(dialogFragment: DialogFragment, fragmentTag: String?) {
        // Skipping an already added dialog avoids showing the same fragment instance twice.
        if (!dialogFragment.isAdded) {
            dialogFragment.show(parentFragmentManager, fragmentTag)
        }
    }

    internal fun showScreenshotPreviewFragment() {
        // The preview fragment replaces the container that holds this fragment's view and is added
        // to the back stack, so Back returns to the form. The form state it needs is in the shared
        // view model.
        activity?.let {
            it.supportFragmentManager.beginTransaction()
                    .replace((requireView().parent as ViewGroup).id, ScreenshotFragment(), SCREENSHOT_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit()
        }
    }

    @VisibleForTesting
    internal fun takeScreenshot(activity: Activity?): Bitmap? {
        var screenshot: Bitmap? = null
        // The decor view's drawing cache is copied with createBitmap before the cache is
        // destroyed, so the result is independent of the cache. A missing window or cache, or a
        // recycled bitmap, yields null.
        activity?.window?.decorView?.run {
            isDrawingCacheEnabled = true
            buildDrawingCache()
            drawingCache?.run {
                if (!isRecycled) {
                    screenshot = Bitmap.createBitmap(this)
                }
            }
            destroyDrawingCache()
        }
        return screenshot
    }

    private fun setupToolbar() {
        val headerText = feedbackManager.feedbackHeaderText
        // An empty or null configured header falls back to the default title string.
        if (headerText.isNullOrEmpty()) {
            toolbar.setTitle(R.string.feedback_provide_feedback)
        } else {
            toolbar.title = feedbackManager.feedbackHeaderText
        }

        // Set the navigation icon
        val attrs = intArrayOf(android.R.attr.homeAsUpIndicator)
        val themeResId = ThemeManager.themeResId
        val styleId = if (themeResId == 0) R.style.Theme_Feedback_Default else themeResId
        // The up indicator is resolved from the same theme choice as setTheme, with 0 falling back
        // to the default style. The TypedArray is recycled once the drawable has been read.
        val typedAttr = requireContext().obtainStyledAttributes(styleId, attrs)
        val navigationDrawable = typedAttr.getDrawable(0)
        typedAttr.recycle()
        navigationDrawable?.let { toolbar.navigationIcon = navigationDrawable }

        // enable toolbar
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.run {
                setDisplayShowTitleEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                toolbar.setNavigationOnClickListener {
                    dismissSoftKeyboard(it)
                    onBackPressed()
                }
            }
        }
    }

    private fun dismissProgressBarDialog() {
        // Dismissal is skipped while the host activity is finishing or detached. In that case the
        // dialog is left to go away with its window.
        activity?.let {
            if (!it.isFinishing) {
                progressBarDialog?.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results from the image picker are handled. The picked URI is decoded
        // into a bitmap and added like a captured screenshot.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == AppCompatActivity.RESULT_OK) {
            val filePath = data?.data
            try {
                activity?.run {
                    val screenshot = MediaStore.Images.Media.getBitmap(contentResolver, filePath)
                    addNewScreenshot(screenshot)
                }
            } catch (e: IOException) {
                // Log error
                e.message?.let {
                    EventLogger.logErrorInformationEvent("fdbk_pick_image_gallery_failure", it)
                }
            }
        }
    }

    @VisibleForTesting
    internal fun addNewScreenshot(screenshot: Bitmap) {
        // The bitmap is added to the model even when the adapter is not set yet, for example when
        // screenshots are disabled. Only the view refresh depends on the adapter.
        val adapter = screenshotsRecyclerView.adapter as ScreenshotAdapter?
        userFeedbackModel.screenshots.add(ScreenshotImage(screenshot))
        adapter?.run {
            userFeedbackModel.let {
                updateScreenshots(it.screenshots)
                // Restores the scroll offsets saved when the preview was opened, so the form does
                // not jump back to the top after the refresh.
                rootNestedScrollView.scrollTo(
                        it.scrollX, it.scrollY)
            }
            if (screenshotSpaceHolderImageView.visibility == View.VISIBLE) {
                screenshotSpaceHolderImageView.visibility = View.GONE
                adjustSelectFileButtonPosition(R.id.feedback_fragment_rv_screenshots)
            }
        }
        // Recomputed after each addition; the fifth screenshot disables further picking.
        selectFilesButton.isEnabled = 5 != userFeedbackModel.screenshots.size
    }

    @VisibleForTesting
    internal fun updateCustomEmailTextColor(attrId: Int) {
        // The theme attribute is resolved to a color resource id first, then to the color, so the
        // text follows the active feedback theme.
        customEmailAddress.setTextColor(resources.getColor(getColorFromAttribute(context, attrId)))
    }

    /**
     * Initializes the issue tag section; it is hidden when no issue types are given
     */
    private fun initTags(view: View) {
        // initiates tag views
        val tagsSection = view.findViewById<LinearLayout>(R.id.feedback_fragment_ll_tag_section)
        tagTextView = view.findViewById(R.id.feedback_fragment_tv_tag_content)
        val tagsLayout = view.findViewById<RelativeLayout>(R.id.feedback_fragment_rl_tag)
        val tagList = feedbackManager.issueTypeList
        val issueTagItems = arrayListOf<BottomSheetItem>()
        // Without configured issue types the whole tag section is hidden and no tag list is
        // stored, so sendFeedback sends no tag.
        if (tagList.isNullOrEmpty()) {
            tagsSection.visibility = View.GONE
            return
        } else {
            tagList.forEach { issueTagItems.add(BottomSheetItem(it)) }
        }
        // Rebuilt on each view creation from the configured list, while selectedIssueTag keeps the
        // earlier choice as an index into it.
        userFeedbackModel.issueTagList = issueTagItems

        val fm = createTagsSpinner()

        // Applies the troubleshooting visibility for the current tag at start-up, then again each
        // time the tag sheet closes. initAppTroubleshootingSection must have run first.
        toggleAppTroubleshootingSectionVisibility()
        fm.onBottomSheetDismissedListener = (object : OnBottomSheetDismissedListener {
            override fun onBottomSheetDismissed() {
                toggleAppTroubleshootingSectionVisibility()
                userFeedbackModel.issueTagList?.let {
                    tagTextView.text = it[userFeedbackModel.selectedIssueTag].content
                }
            }
        })
        tagsLayout.setOnClickListener { showDialogFragment(fm, TAG_BOTTOM_SHEET) }
        userFeedbackModel.issueTagList?.let {
            tagTextView.text = it[userFeedbackModel.selectedIssueTag].content
        }
    }

    /**
     * Toggle the app troubleshooting section visibility when there's any selection changes
     * to the tagging spinner.
     */
    private fun toggleAppTroubleshootingSectionVisibility() {
        val tagList = feedbackManager.issueTypeList
        if (!tagList.isNullOrEmpty()) {
            // Reads the raw issue type at selectedIssueTag. The troubleshooting section is visible
            // only when that type enables it.
            if (tagList[userFeedbackModel.selectedIssueTag].enableTroubleshooting) {
                appTroubleshootingSectionLayout.visibility = View.VISIBLE
            } else {
                appTroubleshootingSectionLayout.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The theme is applied before inflation so the layout resolves the feedback attributes.
        // Without a context no view is created.
        context?.let {
            setTheme(context)
            return inflater.inflate(R.layout.feedback_view, container, false)
        }
        return null
    }

    /**
     * Called when the username query has completed
     *
     * @param username Username returned from Task
     */
    override fun onQueryTaskCompleted(username: String?) {
        // Empty or null names are ignored, so an earlier non-empty id is kept.
        if (!username.isNullOrEmpty()) {
            backyardId = username
        }
    }

    override fun onScreenshotBlurred(blurredBmp: Bitmap) {
        screenshotImageView?.run {
            // Keep a reference of the blurred screenshot
            blurredBitmap = blurredBmp
            setImageBitmap(blurredBitmap)
        }
    }

    /**
     * The init calls are ordered by dependency: the manager and model first, the troubleshooting
     * section before initTags, and the custom email field before the contact list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedbackManager = FeedbackManager.getInstance()
        userFeedbackModel = userFeedbackViewModel

        rootNestedScrollView = view.findViewById(R.id.feedback_fragment_nsv_root)
        rootNestedScrollView.setOnTouchListener { v, event ->
            dismissSoftKeyboard(v)
            false
        }

        initAppTroubleshootingSection(view)
        initCustomEmailAddress(view)
        initContactInfoList(view)

        // Fetch the user name from the query provider if Okta ID should be shown
        if (feedbackManager.showOktaIdForDogfood && Util.doesPackageExist(activity, "com.yahoo.mobile.client.android.yappstore")) {
            activity?.let { that ->
                lifecycleScope.launch {
                    onQueryTaskCompleted(getUserName(that))
                }
            }
        }

        // Initialize Okta ID and its cache
        val editOKTALayout: LinearLayout = view.findViewById(R.id.feedback_fragment_ll_okta)
        editTextCorporateId = view.findViewById<EditText>(R.id.feedback_fragment_et_okta)
        if (!feedbackManager.showOktaIdForDogfood) {
            editOKTALayout.visibility = View.GONE
        } else {
            // A stored id wins over the configured hint. With no stored id, a non-empty hint is
            // placed in the field as actual text.
            cachedCorporateId = context?.getSharedPreferences(SHARED_PREF_PATH,
                    Context.MODE_PRIVATE)?.getString(KEY_PREF_CORPORATE_ID, "")
            if (cachedCorporateId.isNullOrEmpty()) {
                if (!feedbackManager.corporateIdHint.isNullOrEmpty()) {
                    editTextCorporateId.setText(feedbackManager.corporateIdHint)
                }
            } else {
                editTextCorporateId.setText(cachedCorporateId)
            }
        }
        initTags(view)
        initDescriptionSection(view)
        initScreenshotSection(view)

        toolbar = view.findViewById(R.id.feedback_fragment_toolbar)
        setupToolbar()
    }

    /**
     * Applies the given style to the context's theme
     */
    @Suppress("SameParameterValue", "SameParameterValue")
    internal fun applyStyle(context: Context, resId: Int) {
        // Passing false means attributes already set on the theme are not overridden by this
        // style.
        context.theme.applyStyle(resId, false)
    }

    companion object {
        private const val LOG_TAG = "UseFeedbackFragment"
        private const val TAG_BOTTOM_SHEET = "tagBottomSheet"
        private const val CONTACT_INFO_BOTTOM_SHEET = "contactInfoBottomSheet"
        private const val SCREENSHOT_FRAGMENT_TAG = "tagScreenshots"
        private const val REQUEST_CODE_PICTURE = 1001
        private const val SHARED_PREF_FEEDBACK_SUFFIX = "_feedback_shared_preferences"
        private const val SHARED_PREF_PATH =
            "com.yahoo.mobile.client.android.libs.feedback" + SHARED_PREF_FEEDBACK_SUFFIX
        private const val KEY_PREF_CORPORATE_ID = "feedback_key_corporate_id"

        /**
         * Gets resource id from color accessed by Theme
         */
        @Suppress("SameParameterValue")
        internal fun getColorFromAttribute(context: Context?, attributeId: Int): Int {
            // Returns the resourceId of the resolved value. This is a usable color resource only
            // when the attribute points to a color resource. The context must be non-null.
            TypedValue().also {
                context!!.theme.resolveAttribute(attributeId, it, true)
                return it.resourceId
            }
        }
    }
}
