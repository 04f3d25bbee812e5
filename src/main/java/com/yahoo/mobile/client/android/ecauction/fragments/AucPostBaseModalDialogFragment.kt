/*
 * Supplies the shared frame for modal dialogs that edit an AucPostDataUiModel: subclasses give a
 * title and the model, and the base inflates a header, content area and confirm button, wires
 * cancel and confirm, and fits the layout around system bars and the keyboard. Confirm only takes
 * effect once a subclass has activated the button. It then posts the model through
 * AucEventManager, sends a fragment result under REQUEST_REFRESH_DATA, and dismisses. The back key
 * and the cancel icon share one handler. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostModalBaseBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

@StabilityInferred(parameters = 0)
abstract class AucPostBaseModalDialogFragment : AucModalDialogFragment() {

    private var _binding: AucFragmentPostModalBaseBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every view accessor below is
     * only usable in that window.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * Request key of the result sent by setFragmentResult, whose bundle carries KEY_DATA_MODEL
         * and KEY_SOURCE_TAG.
         */
        const val REQUEST_REFRESH_DATA = "request_refresh_data"

        const val KEY_SPEC_EDIT_PAGE_TYPE = "key_spec_edit_page_type"
        const val KEY_DATA_MODEL = "key_post_data_model"
        const val KEY_SOURCE_TAG = "key_source_tag"
        const val KEY_LISTING_TYPE = "key_listing_type"
        const val KEY_IS_IN_EDIT_MODE = "key_is_in_edit_mode"
    }

    /**
     * Null unless overridden, and sent as KEY_SOURCE_TAG so the receiver can tell which dialog
     * produced the result.
     */
    protected open val sourceTag: String? = null

    abstract fun setTitle(textView: TextView)

    abstract val postDataUiModel: AucPostDataUiModel

    protected open fun onCancelButtonClicked() {
        dismiss()
    }

    protected open fun onConfirmButtonClicked() {
        // The button is always enabled and clickable (see onViewCreated), so isActivated is the
        // real gate: a click before activateConfirmButton(true) does nothing.
        if (binding.cbPostModelBaseConfirm.isActivated) {
            AucEventManager.post(
                AucEvent.UpdatePostDataUiModel(postDataUiModel)
            )

            setFragmentResult(postDataUiModel, sourceTag)

            dismiss()
        }
    }

    fun activateConfirmButton(activate: Boolean) {
        binding.cbPostModelBaseConfirm.isActivated = activate
    }

    val cancelView: ImageView get() = binding.ivPostModelBaseCancel

    val confirmButton: CapsuleButton get() = binding.cbPostModelBaseConfirm

    val content: FrameLayout get() = binding.vgPostModelBaseContent

    val root: ConstraintLayout get() = binding.root

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The back key goes through onCancelButtonClicked, so a subclass override of cancel
        // applies to both back and the cancel icon.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() = onCancelButtonClicked()
        }
    }

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentPostModalBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed; any later binding
        // access throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog and window are null-checked, so the animation is skipped if either is
        // missing.
        dialog?.window?.attributes?.windowAnimations = R.style.Animation_ECAuction_Window_PostDialogFragment

        setTitle(binding.tvPostModelBaseTitle)

        cancelView.setOnClickListener {
            onCancelButtonClicked()
        }

        with(confirmButton) {
            isEnabled = true
            setOnClickListener { onConfirmButtonClicked() }
        }
    }

    /**
     * The header's top padding becomes the status bar inset and its height grows by the same
     * amount; for example a 24px inset with a 56px action bar gives 80px.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

        binding.vgPostModelBaseHeader.run {
            setPadding(paddingLeft, systemInsets.top, paddingRight, paddingBottom)

            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                height = systemInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }

        // With the keyboard shown at 300px the margin is 300px plus 8dp; hidden, with a 48px
        // navigation bar, it is 48px plus 8dp.
        binding.cbPostModelBaseConfirm.updateLayoutParams<ConstraintLayout.LayoutParams> {
            val spacing = getDpInt(8)
            when (isKeyboardVisible) {
                true -> {
                    bottomMargin = keyboardInsets.bottom + spacing
                }
                false -> {
                    bottomMargin = systemInsets.bottom + spacing
                }
            }
        }

        // The content and compose view take the keyboard height as bottom padding only while it is
        // visible, and otherwise 0.
        binding.vgPostModelBaseContent.run {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                when (isKeyboardVisible) {
                    true -> keyboardInsets.bottom
                    false -> 0
                }
            )
        }

        binding.composeView.run {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                when (isKeyboardVisible) {
                    true -> keyboardInsets.bottom
                    false -> 0
                }
            )
        }

        // Passes on only the bottom inset of system bars and keyboard, with left, top and right
        // set to zero.
        return WindowInsetsCompat.Builder(insets)
            .setInsets(
                WindowInsetsCompat.Type.systemBars(),
                Insets.of(0, 0, 0, systemInsets.bottom)
            )
            .setInsets(
                WindowInsetsCompat.Type.ime(),
                Insets.of(0, 0, 0, keyboardInsets.bottom)
            )
            .build()
    }

    /**
     * Bundles the model and source tag under the companion keys, then calls the androidx
     * setFragmentResult extension, which is told apart by its named parameters.
     */
    protected fun setFragmentResult(
        postDataUiModel: AucPostDataUiModel,
        sourceTag: String?
    ) {
        setFragmentResult(
            requestKey = REQUEST_REFRESH_DATA,
            result = bundleOf(
                KEY_DATA_MODEL to postDataUiModel,
                KEY_SOURCE_TAG to sourceTag
            )
        )
    }
}
