/*
 * Shows an editor for a single text message: it is prefilled from the config and its length is
 * capped. When the user submits, the typed text goes to the inherited listener. onCreate must run
 * before onViewCreated, because onCreate reads the required config from the fragment arguments and
 * onViewCreated uses it for the prefill. A text watcher keeps the submit button enabled only while
 * the field is non-empty. The close button and submit both hide the soft keyboard first.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentViewReferenceManager
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TextBubbleEditorConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentTextMessageEditorBinding
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.tint

/**
 * A fragment which displays a text editor.
 */
@Suppress("Detekt.TooManyFunctions")
class TextBubbleEditorFragment: TDSBubbleEditorFragment(R.layout.tds_fragment_text_message_editor) {

    private val binding: TdsFragmentTextMessageEditorBinding by viewBinding {
        TdsFragmentTextMessageEditorBinding.bind(it)
    }
    private val viewRefMgr = FragmentViewReferenceManager(this)

    /**
     * The text is not checked for emptiness here. updateSubmitButtonState disables the button
     * while the field is empty.
     */
    private val onSubmitButtonClicked = View.OnClickListener {
        KeyboardUtils.hideSoftInput(binding.tdsTextBubbleEditMemoText)

        listener.onMessageCreated(
            TDSMessageContentText(
                binding.tdsTextBubbleEditMemoText.text.toString()
            ).createMessage()
        )
    }

    private val contentChangedWatcher = object: TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        @Suppress("Detekt.EmptyFunctionBlock")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence becomes a null string, which counts as empty and disables submit.
            updateSubmitButtonState(s?.toString())
        }

        override fun afterTextChanged(s: Editable?) {
            // do nothing
        }
    }

    /**
     * Assigned in onCreate. Reading it before then throws an uninitialized-property exception.
     */
    private lateinit var config: TextBubbleEditorConfig

    /**
     * The enabled and activated states always move together. For example, "" or null sets both
     * false, while " " or "a" sets both true, because whitespace counts as content.
     */
    private fun updateSubmitButtonState(s: String?) {
        if (s.isNullOrEmpty()) {
            binding.tdsSubmit.isEnabled = false
            binding.tdsSubmit.isActivated = false
        } else {
            binding.tdsSubmit.isEnabled = true
            binding.tdsSubmit.isActivated = true
        }
    }

    /**
     * Wraps the arguments Bundle. The default empty Bundle lets a caller build fresh arguments,
     * and editorConfig is stored in it as a parcelable.
     */
    class FragmentArgs(
        bundle: Bundle = Bundle()
    ): BundleArgs(
        bundle
    ) {
        var editorConfig: TextBubbleEditorConfig? by ParcelableArg()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // checkNotNull throws IllegalStateException with this message when the arguments carry no
        // config.
        with(FragmentArgs(requireArguments())) {
            config = checkNotNull(editorConfig) {
                "missing config for TextBubbleEditFragment"
            }
        }
    }

    override fun onDestroyView() {
        // View references are cleared before the base class tears down the view.
        viewRefMgr.clearAll()

        super.onDestroyView()
    }

    /**
     * The cloned inflater uses a context wrapped with the TDS style, so the layout inflates under
     * that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.tds_toolbar)

        // The keyboard is hidden before navigating back, in the same order as submit.
        toolbar.setNavigationOnClickListener {
            KeyboardUtils.hideSoftInput(binding.tdsTextBubbleEditMemoText)
            findNavController().navigateBack()
        }

        val headerIconColor = requireThemedContext().styledAttrs.getColor(R.attr.tdsIconHeader)
        toolbar.navigationIcon = drawable(R.drawable.tds_vt_ic_close).tint(headerIconColor)

        // The watcher is attached before the setText below, so the prefilled text goes through it
        // and sets the button's initial state.
        binding.tdsTextBubbleEditMemoText.addTextChangedListener(
            contentChangedWatcher
        )

        // limit the memo to 1000 characters
        binding.tdsTextBubbleEditMemoText.filters = arrayOf(InputFilter.LengthFilter(1000))
        // The counter limit matches the input filter, so the counter reads, for example, 12/1000.
        binding.tdsTextBubbleEditMemoTextLayout.counterMaxLength = 1000

        binding.tdsSubmit.throttle.setOnClickListener(onSubmitButtonClicked)

        // A missing default message or content falls back to "". The cursor goes to the end, so
        // "hello" puts the selection at 5.
        val memoText = config.defaultMessage?.content ?: ""
        binding.tdsTextBubbleEditMemoText.setText(memoText)
        binding.tdsTextBubbleEditMemoText.setSelection(memoText.length)
    }

}
