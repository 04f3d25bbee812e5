/*
 * Runs a modal photo editor that shows one child editor at a time (original, crop or rotate) in a
 * content container and drives the toolbar buttons around it. The crop, rotate and finish buttons
 * ask the current top child for its processed bitmap through getHandledBitmap. Crop and rotate
 * then push a new child built from that bitmap; finish saves it through the view model when it was
 * edited, or just dismisses. Children report back through onDisplayed, which switches the toolbar
 * mode, and onEdited, which enables finish. A save result observed from the view model posts a
 * sticky finish event and dismisses, while an error shows a toast.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPhotoEditorBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPhotoEditorViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.io.File

open class AucPhotoEditorFragment : AucModalDialogFragment(),
    AucAbsPhotoEditorBaseFragment.EventListener {

    companion object {
        const val ARG_EDIT_PHOTO = "editPhoto"

        const val ARG_ASPECT_RATIO_X = "aspectRatioX"
        const val ARG_ASPECT_RATIO_Y = "aspectRatioY"

        /**
         * @param editorPhoto the photo passed into cropping and rotation editing
         * @param aspectRatioX the horizontal aspect ratio of the photo, if either x or y is 0, the photo will have no fixed ratio.
         * @param aspectRatioY the vertical aspect ratio of the photo, if either x or y is 0, the photo will have no fixed ratio.
         */
        fun newInstance(
            editorPhoto: ECEditPhoto,
            aspectRatioX: Int,
            aspectRatioY: Int
        ): AucPhotoEditorFragment {
            // The photo and the two ratio integers are stored as arguments and read back in
            // onCreate, which turns the ratio into a single float.
            val fragment = AucPhotoEditorFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_EDIT_PHOTO, editorPhoto)
                putInt(ARG_ASPECT_RATIO_X, aspectRatioX)
                putInt(ARG_ASPECT_RATIO_Y, aspectRatioY)
            }
            return fragment
        }

        const val TAG = "AucPhotoEditorFragment"
    }

    /**
     * Mirrors which kind of child editor is on screen; it changes only through onDisplayed.
     */
    private enum class Mode { ORIGINAL, CROP, ROTATE }

    private var _binding: AucFragmentPhotoEditorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding: AucFragmentPhotoEditorBinding get() = _binding!!

    /**
     * Starts as null, so the first setMode call always applies its button state.
     */
    private var curMode: Mode? = null

    /**
     * Set in onCreate from the arguments; handleBitmapSaved later overwrites its path with the
     * output path.
     */
    protected lateinit var editPhoto: ECEditPhoto
    private val viewModel by viewModels<AucPhotoEditorViewModel>()

    /**
     * Width divided by height, passed to the crop editor; null means free cropping. For example,
     * x=4 and y=3 give 1.333.
     */
    internal var fixedCropAspectRatio: Float? = null

    /**
     * pushFragment always uses replace, so the last child is the editor on screen. The safe cast
     * yields null when there is no child or the last one is another type.
     */
    private val topFragment: AucAbsPhotoEditorBaseFragment? get() = childFragmentManager.fragments.lastOrNull() as? AucAbsPhotoEditorBaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening the editor without a photo argument fails right away instead of failing later on
        // a null photo.
        editPhoto = arguments?.let {
            BundleCompat.getParcelable(
                it,
                ARG_EDIT_PHOTO,
                ECEditPhoto::class.java
            )
        } ?: throw IllegalArgumentException("EditPhoto is missing!")

        // Missing ratio values default to 0, which the check below treats as no fixed ratio.
        val aspectRatioX = arguments?.getInt(ARG_ASPECT_RATIO_X, 0) ?: 0
        val aspectRatioY = arguments?.getInt(ARG_ASPECT_RATIO_Y, 0) ?: 0
        fixedCropAspectRatio =
            if (aspectRatioX == 0 || aspectRatioY == 0) null else aspectRatioX.toFloat().div(
                aspectRatioY.toFloat()
            )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The back key is routed through handleBack so it gets the same confirmation flow as the
        // cancel button. Repeated fast presses are dropped.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (FastClickUtils.isFastClick()) return
                this@AucPhotoEditorFragment.handleBack()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentPhotoEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvPhotoEditorCrop.getThrottle().setOnClickListener {
            // isActivated serves as the enabled flag here; setMode deactivates the button of the
            // current mode, so tapping crop while already cropping does nothing.
            if (!it.isActivated) return@setOnClickListener
            // The bitmap arrives through a callback, and a null bitmap pushes nothing. isEdited is
            // passed on so the new editor knows earlier edits exist.
            topFragment?.getHandledBitmap { bitmap, isEdited ->
                bitmap?.let {
                    pushFragment(
                        AucCropPhotoFragment.newInstance(
                            bitmap,
                            isEdited,
                            fixedCropAspectRatio
                        )
                    )
                }
            }
        }

        binding.tvPhotoEditorRotate.getThrottle().setOnClickListener {
            if (!it.isActivated) return@setOnClickListener
            topFragment?.getHandledBitmap { bitmap, isEdited ->
                bitmap?.let {
                    pushFragment(
                        AucRotatePhotoFragment.newInstance(it, isEdited)
                    )
                }
            }
        }

        binding.tvPhotoEditorCancel.getThrottle().setOnClickListener { handleBack() }

        binding.tvPhotoEditorFinish.getThrottle().setOnClickListener {
            // In crop or rotate mode, finish stays inactive until a child calls onEdited.
            if (!it.isActivated) return@setOnClickListener
            topFragment?.getHandledBitmap { bitmap, isEdited ->
                bitmap?.let {
                    if (isEdited) {
                        val outputPath = editPhoto.outputPath
                        // The save runs through the view model; success or failure comes back
                        // through saveBitmapObserver or errorObserver.
                        viewModel.saveBitmap(it, outputPath ?: "")
                    } else {
                        dismiss()
                    }
                }
            }
        }

        // Children are restored with the fragment after recreation, so the original editor is
        // pushed only when none exist yet.
        if (childFragmentManager.fragments.isEmpty()) {
            pushFragment(AucOriginalPhotoFragment.newInstance(Uri.fromFile(File(editPhoto.path))))
        }

        // Both observers are bound to the view lifecycle, so they stop once the view is destroyed.
        viewModel.saveBitmapLiveData.observe(viewLifecycleOwner, saveBitmapObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
    }

    /**
     * From the original view, back closes the editor. From crop or rotate it asks for
     * confirmation, and confirming reloads the original photo from its file path, dropping the
     * current edits.
     */
    private fun handleBack() {
        topFragment?.let {
            if (it is AucOriginalPhotoFragment) {
                dismiss()
                return
            }

            val dialog = DialogueFactory.newDialogueBuilderInstance(it.requireContext())
                .setTitle(string(R.string.auc_photo_editor_back_hint))
                .setPositiveButtonText(string(R.string.auc_btn_ok))
                .setNegativeButtonText(string(R.string.auc_btn_cancel))
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        dialog?.cancel()
                    }

                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        dialog?.cancel()
                        pushFragment(AucOriginalPhotoFragment.newInstance(Uri.fromFile(File(editPhoto.path))))
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog?) {}
                })
                .build()
            // The dialog is shown on the child's own manager, so it never becomes the last
            // fragment here and topFragment keeps pointing at the editor.
            dialog.show(it.childFragmentManager, dialog.hashCode().toString())
        }
    }

    /**
     * replace keeps exactly one editor in the container, and no back stack entry is added. The
     * listener is set before the commit so the child can report onDisplayed and onEdited to this
     * host.
     */
    internal fun pushFragment(fragment: AucAbsPhotoEditorBaseFragment) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container_photo_editor_content, fragment.apply {
                eventListener = this@AucPhotoEditorFragment
            })
            commit()
        }
    }

    /**
     * ORIGINAL hides finish and deactivates it. CROP and ROTATE show finish but leave its
     * activated state alone, so an earlier onEdited keeps it enabled.
     */
    private fun setMode(mode: Mode) {
        if (curMode === mode) return
        curMode = mode
        when (mode) {
            Mode.ORIGINAL -> {
                binding.tvPhotoEditorFinish.apply {
                    isActivated = false
                    visibility = View.GONE
                }
                binding.tvPhotoEditorCrop.isActivated = true
                binding.tvPhotoEditorRotate.isActivated = true
                binding.tvPhotoEditorCancel.text =
                    string(R.string.auc_photo_editor_back)
            }
            Mode.CROP -> {
                binding.tvPhotoEditorFinish.visibility = View.VISIBLE
                binding.tvPhotoEditorCrop.isActivated = false
                binding.tvPhotoEditorRotate.isActivated = true
                binding.tvPhotoEditorCancel.text =
                    string(R.string.auc_button_text_cancel)
            }
            Mode.ROTATE -> {
                binding.tvPhotoEditorFinish.visibility = View.VISIBLE
                binding.tvPhotoEditorCrop.isActivated = true
                binding.tvPhotoEditorRotate.isActivated = false
                binding.tvPhotoEditorCancel.text =
                    string(R.string.auc_button_text_cancel)
            }
        }
    }

    /**
     * The top system-bar inset becomes the top margin of cancel and finish, and the bottom inset
     * becomes the bottom margin of crop and rotate. The insets are returned as consumed, so they
     * are not passed further down.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.tvPhotoEditorCancel.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftMargin, barInsets.top, rightMargin, bottomMargin)
        }
        binding.tvPhotoEditorFinish.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftMargin, barInsets.top, rightMargin, bottomMargin)
        }

        binding.tvPhotoEditorCrop.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftMargin, topMargin, rightMargin, barInsets.bottom)
        }
        binding.tvPhotoEditorRotate.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftMargin, topMargin, rightMargin, barInsets.bottom)
        }

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Content is read through getContentIfNotHandled, so an event that was already consumed yields
     * null and does not trigger a second finish.
     */
    private val saveBitmapObserver = Observer<Event<Unit>> { event ->
        event.getContentIfNotHandled()?.let {
            handleBitmapSaved()
        }
    }

    /**
     * The throwable itself is not shown; every error produces the same attention toast.
     */
    private val errorObserver = Observer<Event<Throwable>> { event ->
        event.getContentIfNotHandled()?.let {
            string(R.string.auc_photo_editor_error).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveSystemBar()
            )
        }
    }

    /**
     * Open so subclasses can change what happens after a save. The path is updated before the
     * sticky event is posted, so receivers get the edited file's path.
     */
    protected open fun handleBitmapSaved() {
        editPhoto.path = editPhoto.outputPath
        AucEventManager.postSticky(
            AucStickyEventType.FinishPhotoEditing,
            AucEvent.FinishPhotoEditing(editPhoto)
        )
        dismiss()
    }

    /**
     * Child types other than these three leave the mode unchanged.
     */
    override fun onDisplayed(fragment: AucAbsPhotoEditorBaseFragment) {
        if (fragment is AucOriginalPhotoFragment) {
            setMode(Mode.ORIGINAL)
        } else if (fragment is AucCropPhotoFragment) {
            setMode(Mode.CROP)
        } else if (fragment is AucRotatePhotoFragment) {
            setMode(Mode.ROTATE)
        }
    }

    /**
     * Enables finish once any edit is reported; later calls change nothing.
     */
    override fun onEdited() {
        binding.tvPhotoEditorFinish.also {
            if (!it.isActivated) {
                it.isActivated = true
            }
        }
    }
}
