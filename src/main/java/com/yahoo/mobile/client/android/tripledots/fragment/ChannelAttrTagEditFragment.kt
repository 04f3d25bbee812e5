/*
 * Lets the user edit the subjects of four coloured channel tags (red, yellow, blue and green) and
 * save them through a view model. On view creation it loads the stored attributes into
 * remoteUserAttributes and fills the tag views. Each keystroke records the edited attribute in
 * currentUserAttributes, keyed by tag. Submit merges those edits over the stored list and saves
 * it. The save outcome, or a confirmed back press, sets a fragment result under TAG and navigates
 * up.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelAttrEditTagBinding
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelAttrTagEditViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelAttrTagEditViewModelProvider
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.TagEditView
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.adjustHeaderGuideline
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import java.lang.ref.WeakReference

class ChannelAttrTagEditFragment :
    Fragment(R.layout.tds_fragment_channel_attr_edit_tag) {

    companion object {
        /**
         * Used both as the fragment-result request key and as the telemetry log tag.
         */
        const val TAG = "ChannelAttrTagEditFragment"
    }

    private var telemetryTracker: TelemetryTracker? = null

    private val binding by viewBinding(TdsFragmentChannelAttrEditTagBinding::bind)
    /**
     * The factory lambda runs only when the view model is first created, so setTelemetryTracker
     * must be called before that to reach the view model.
     */
    private val viewModel: ChannelAttrTagEditViewModel by viewModels<ChannelAttrTagEditViewModel> {
        ChannelAttrTagEditViewModelProvider(telemetryTracker)
    }
    /**
     * The last fetched list, in server order; onTextChanged may mutate its elements in place.
     */
    private val remoteUserAttributes = ArrayList<TDSUserAttributes>()
    /**
     * Only tags the user has typed into since the view was created, one entry per tag; an empty
     * map means nothing was edited.
     */
    private val currentUserAttributes = LinkedHashMap<TDSChannelTag, TDSUserAttributes>()

    private var redTag: TagEditView by autoCleared()
    private var yellowTag: TagEditView by autoCleared()
    private var blueTag: TagEditView by autoCleared()
    private var greenTag: TagEditView by autoCleared()
    private var loadingView: View by autoCleared()

    /**
     * Observes the view model's submit outcome: null means the save succeeded, non-null means it
     * failed and the screen stays open.
     */
    private val onSubmitResultReady = Observer<Throwable?> { error ->
        if (error != null) {
            // The fragment's root view is used as the toast's parent.
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_user_attr_tag_error_message),
                view as ViewGroup
            )
            telemetryTracker?.logUiEvent(message = "custom tag set Failed", tag = TAG)
        } else {
            view?.let { KeyboardUtils.hideSoftInput(it) }

            // Copies the saved attributes into a new ArrayList, or an empty list if the view model
            // holds none, so they can be stored as a parcelable list under "arg_result".
            val result = Bundle().apply {
                putParcelableArrayList(
                    "arg_result",
                    ArrayList(viewModel.responseUserAttributes.value.orEmpty())
                )
            }
            setFragmentResult(this, TAG, result)
            this@ChannelAttrTagEditFragment.findNavController().navigateUp()
        }
    }

    fun setTelemetryTracker(telemetryTracker: TelemetryTracker?) {
        this.telemetryTracker = telemetryTracker
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Bundle.getInt returns 0 when the key is missing, so a missing argument also reaches the
        // style call as null.
        val themeResId = arguments?.getInt("arg_theme_id")
        // A theme id of 0 means no theme was given
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle(themeResId?.takeIf { it != 0 }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Prepare UI
        initTag()

        // Edge to edge
        binding.tdsIvBack.edgeToEdgeModifier
            .fitsSystemBarsByMargin(top = true)
        binding.tdsBtnTagSubmit.edgeToEdgeModifier
            .fitsSystemBarsByMargin(bottom = true)

        // Adjust layout up to window inset
        adjustHeaderGuideline(binding.tdsGuidelineHeader)

        // Attach event
        binding.tdsIvBack.setOnClickListener {
            // Routed through the dispatcher so the arrow runs the same confirmation logic as the
            // system back button.
            findNavController().onBackPressedDispatcher.onBackPressed()
        }
        binding.tdsBtnTagSubmit.setOnClickListener {
            // With no edits, submit behaves exactly like back and saves nothing.
            if (currentUserAttributes.isNotEmpty()) {
                val newUserAttributes = ArrayList<TDSUserAttributes>()

                // Starts from a copy of the stored list so attributes the user did not touch are
                // saved unchanged.
                if (remoteUserAttributes.isNotEmpty()) {
                    newUserAttributes.addAll(remoteUserAttributes)
                }

                // Merges edits by tag: an existing entry gets the new subject, a new tag is
                // appended. Example: stored [RED "a"], edits RED→"b" and GREEN→"c" give [RED "b",
                // GREEN "c"].
                currentUserAttributes.forEach {
                    // When the edited attribute came from the stored list, the match is that same
                    // object, so the assignment below only repeats the value.
                    val findItem = newUserAttributes.findLast { u -> u.tag == it.key }
                    if (findItem != null) {
                        findItem.subject = it.value.subject
                    } else {
                        newUserAttributes.add(it.value)
                    }
                }

                viewModel.saveUserAttributes(newUserAttributes)
            } else {
                findNavController().onBackPressedDispatcher.onBackPressed()
            }
        }

        // Loading
        loadingView = binding.tdsViewStubLoading.inflate().apply {
            visibility = View.GONE
            // Being clickable, the overlay consumes touches so the tag views cannot be used while
            // a request is running.
            isClickable = true
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loadingView.isVisible = isLoading
        }

        // Fetch channel attr data
        viewModel.fetchUserAttribute().observe(viewLifecycleOwner) {
            // Replaces rather than appends, so a repeated emission does not duplicate entries.
            remoteUserAttributes.clear()
            remoteUserAttributes.addAll(it)

            updateTagUI(it)
        }

        viewModel.submitReady.observe(viewLifecycleOwner, onSubmitResultReady)

        // Back event
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                fun dismissAlertDialog() {
                    KeyboardUtils.hideSoftInput(view)
                    // An empty bundle without "arg_result" tells the receiver that nothing was
                    // saved.
                    setFragmentResult(this@ChannelAttrTagEditFragment, TAG, Bundle())

                    this@ChannelAttrTagEditFragment.findNavController().navigateUp()
                }

                // hasEmptyTag only looks at edited tags, so when nothing was edited it is false;
                // the user leaves without a dialog only when no tag was touched, and otherwise
                // must confirm discarding the edits.
                if (!hasEmptyTag() && currentUserAttributes.isEmpty()) {
                    dismissAlertDialog()
                } else {
                    MaterialAlertDialogBuilder(requireThemedContext())
                        .setPositiveButton(string(R.string.tds_btn_ok)) { _, _ ->
                            dismissAlertDialog()
                        }
                        .setMessage(string(R.string.tds_user_attr_tag_dialog_message))
                        .create()
                        .show()
                }
            }
        }
        // Tied to viewLifecycleOwner so the callback is removed when the view is destroyed and not
        // added twice on recreation.
        findNavController().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * True if any edited tag has an empty subject; tags never typed into do not count, even if
     * their views are blank.
     */
    private fun hasEmptyTag(): Boolean {
        currentUserAttributes.forEach {
            if (it.value.subject.isEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * Configures all four tag views with the same pattern, differing only in tag, icon and name
     * string.
     */
    private fun initTag() {
        binding.tdsTagRed.setup(
            icon = R.drawable.tds_vt_ic_tag_red,
            tagName = string(R.string.tds_user_attr_tag_red),
            listener = object : TagEditView.InputTextChangedListener {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Reuses the stored attribute for this tag if there is one, so edits keep its
                    // other fields. Otherwise it builds a new one from the tag and its display
                    // name.
                    val userAttribute = remoteUserAttributes
                        .find { it.tag == TDSChannelTag.RED }
                        ?: TDSUserAttributes(
                            TDSChannelTag.RED,
                            string(R.string.tds_user_attr_tag_red)
                        )
                    userAttribute.subject = s.toString()
                    // Overwrites any earlier entry for the tag, so the map keeps one attribute per
                    // tag.
                    currentUserAttributes[userAttribute.tag] = userAttribute

                    // Re-evaluated on every change, so clearing any edited field disables submit
                    // until it has text again.
                    binding.tdsBtnTagSubmit.isEnabled = !hasEmptyTag()
                }
            },
            keyEditorListener = WeakReference(this)
        )

        binding.tdsTagYellow.setup(
            icon = R.drawable.tds_vt_ic_tag_yellow,
            tagName = string(R.string.tds_user_attr_tag_yellow),
            listener = object : TagEditView.InputTextChangedListener {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val userAttribute = remoteUserAttributes
                        .find { it.tag == TDSChannelTag.YELLOW }
                        ?: TDSUserAttributes(
                            TDSChannelTag.YELLOW,
                            string(R.string.tds_user_attr_tag_yellow)
                        )

                    userAttribute.subject = s.toString()
                    currentUserAttributes[userAttribute.tag] = userAttribute

                    binding.tdsBtnTagSubmit.isEnabled = !hasEmptyTag()
                }
            },
            keyEditorListener = WeakReference(this)
        )

        binding.tdsTagBlue.setup(
            icon = R.drawable.tds_vt_ic_tag_blue,
            tagName = string(R.string.tds_user_attr_tag_blue),
            listener = object : TagEditView.InputTextChangedListener {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val userAttribute = remoteUserAttributes
                        .find { it.tag == TDSChannelTag.BLUE }
                        ?: TDSUserAttributes(
                            TDSChannelTag.BLUE,
                            string(R.string.tds_user_attr_tag_blue)
                        )
                    userAttribute.subject = s.toString()
                    currentUserAttributes[userAttribute.tag] = userAttribute

                    binding.tdsBtnTagSubmit.isEnabled = !hasEmptyTag()
                }
            },
            keyEditorListener = WeakReference(this)
        )

        binding.tdsTagGreen.setup(
            icon = R.drawable.tds_vt_ic_tag_green,
            tagName = string(R.string.tds_user_attr_tag_green),
            listener = object : TagEditView.InputTextChangedListener {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val userAttribute = remoteUserAttributes
                        .find { it.tag == TDSChannelTag.GREEN }
                        ?: TDSUserAttributes(
                            TDSChannelTag.GREEN,
                            string(R.string.tds_user_attr_tag_green)
                        )
                    userAttribute.subject = s.toString()
                    currentUserAttributes[userAttribute.tag] = userAttribute

                    binding.tdsBtnTagSubmit.isEnabled = !hasEmptyTag()
                }
            },
            keyEditorListener = WeakReference(this)
        )
    }

    /**
     * Fills each tag view from the matching fetched attribute; tags with no fetched attribute keep
     * their current content.
     */
    private fun updateTagUI(userAttributes: List<TDSUserAttributes>) {
        userAttributes.forEach {
            when (it.tag) {
                TDSChannelTag.RED -> binding.tdsTagRed.updateUI(it)
                TDSChannelTag.BLUE -> binding.tdsTagBlue.updateUI(it)
                TDSChannelTag.YELLOW -> binding.tdsTagYellow.updateUI(it)
                TDSChannelTag.GREEN -> binding.tdsTagGreen.updateUI(it)
                else -> {
                }
            }
        }
    }
}
