/*
 * Hosts a modal editor for one ECEditPhoto, swapping original, crop and rotate child screens in a
 * single container and driving a toolbar of cancel, finish, crop and rotate buttons. Each child is
 * pushed with this fragment as its event listener. It reports back through onDisplayed, which sets
 * the toolbar mode, and through onEdited, which enables finish. Crop and rotate start from the
 * current child's handled bitmap, so edits chain from screen to screen. Finishing an edited bitmap
 * hands it to PhotoEditorViewModel to write to outputPath; the save observer then points path at
 * the output, posts a sticky event and dismisses, while save errors show a toast.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.PhotoEditorViewModel
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * Editor for _single_ photo. The photo being edit will be saved in the provided "output path".
 * The output will replace the [ECEditPhoto.path] if and only if the editing is finished.
 * Otherwise, the original content of "path" will remain untouched.
 */
open class PhotoEditorFragment: ECModalDialogFragment(), AbsPhotoEditorBaseFragment.EventListener {
    /**
     * Argument keys read back in onCreate; newInstance is the place shown that writes them.
     */
    companion object {
        const val ARG_EDIT_PHOTO = "editPhoto"

        const val ARG_ASPECT_RATIO_X = "aspectRatioX"
        const val ARG_ASPECT_RATIO_Y = "aspectRatioY"

        /**
         * When aspect ratio is (0, 0), no limitation will be set.
         */
        @JvmStatic
        fun newInstance(editorPhoto: ECEditPhoto, aspectRatioX: Int, aspectRatioY: Int): PhotoEditorFragment {
            return PhotoEditorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_EDIT_PHOTO, editorPhoto)
                    putInt(ARG_ASPECT_RATIO_X, aspectRatioX)
                    putInt(ARG_ASPECT_RATIO_Y, aspectRatioY)
                }
            }
        }
    }

    /**
     * Which child screen is showing; setMode uses it to configure the toolbar buttons.
     */
    private enum class Mode {
        ORIGINAL,
        CROP,
        ROTATE
    }

    /* Nullable property */
    private var cancelTv: TextView? = null
    /**
     * Finish acts only while activated, which onEdited sets and ORIGINAL mode clears.
     */
    private var finishTv: TextView? = null

    private var cropTv: TextView? = null
    private var rotateTv: TextView? = null

    /**
     * Assigned in onActivityCreated, so it must not be used earlier; only the finish click reaches
     * it, and that runs after the view exists.
     */
    private lateinit var viewModel: PhotoEditorViewModel

    /**
     * Read from the arguments in onCreate; its path is rewritten only by handleBitmapSaved.
     */
    protected lateinit var editPhoto: ECEditPhoto

    /** null means no aspect ratio */
    private var fixedCropAspectRatio: Float? = null


    /**
     * Starts null so the first setMode call always applies its settings.
     */
    private var curMode: Mode? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery once this fragment's view is destroyed.
        viewModel = ViewModelProvider(this)[PhotoEditorViewModel::class.java]
        viewModel.saveBitmapLiveData.observe(viewLifecycleOwner, saveBitmapObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing photo argument fails at once, since every later step needs editPhoto.
        editPhoto = arguments?.getParcelable(ARG_EDIT_PHOTO)
                ?: throw IllegalArgumentException("EditPhoto is missing!")

        arguments?.let { args ->
            val aspectRatioX = args.getInt(ARG_ASPECT_RATIO_X, 0)
            val aspectRatioY = args.getInt(ARG_ASPECT_RATIO_Y, 0)
            // Either side zero means no fixed ratio. For example, 4 and 3 give 4f / 3 ≈ 1.333,
            // which is later passed to CropPhotoFragment, while 0 and 3 give null.
            fixedCropAspectRatio = if (aspectRatioX == 0 || aspectRatioY == 0) {
                null
            }
            else {
                aspectRatioX.toFloat() / aspectRatioY
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The system back key goes through the same handleBack as the cancel button.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (FastClickUtils.isFastClick()) return
                handleBack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_photo_editor, container, false)
    }

    /**
     * Called by the child that has just become visible; a child of any other type leaves the mode
     * unchanged.
     */
    override fun onDisplayed(fragment: AbsPhotoEditorBaseFragment) {
        when {
            fragment is OriginalPhotoFragment -> {
                setMode(Mode.ORIGINAL)
            }
            fragment is CropPhotoFragment -> {
                setMode(Mode.CROP)
            }
            fragment is RotatePhotoFragment -> {
                setMode(Mode.ROTATE)
            }
        }
    }


    /**
     * The photo has been edited (incl. is saved)
     */
    override fun onEdited() {
        // Only turns false into true; when finishTv is null the comparison is false and nothing
        // happens.
        if(finishTv?.isActivated == false) {
            finishTv?.isActivated = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelTv = view.findViewById(R.id.tv_photo_editor_cancel)
        finishTv = view.findViewById(R.id.tv_photo_editor_finish)

        cropTv = view.findViewById(R.id.tv_photo_editor_crop)
        rotateTv = view.findViewById(R.id.tv_photo_editor_rotate)

        // Crop is deactivated in CROP mode, so tapping it there does nothing. Otherwise the
        // current child's bitmap and its edited flag seed a new crop screen that keeps the fixed
        // aspect ratio.
        cropTv?.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            if (it.isActivated) {
                getTopFragment()?.getHandledBitmap { theBitmap, isEdited ->
                    theBitmap?.let { bitmap ->
                        pushFragment(CropPhotoFragment.newInstance(bitmap, isEdited, fixedCropAspectRatio))
                    }
                }
            }
        }

        // Works like crop: rotation starts from whatever the current screen has produced, so crop
        // then rotate keeps both edits.
        rotateTv?.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            if (it.isActivated) {
                getTopFragment()?.getHandledBitmap { theBitmap, isEdited ->
                    theBitmap?.let { bitmap ->
                        pushFragment(RotatePhotoFragment.newInstance(bitmap, isEdited))
                    }
                }
            }
        }

        cancelTv?.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            handleBack()
        }

        finishTv?.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            if (it.isActivated) {
                // An unedited bitmap closes the editor without writing anything, leaving path as
                // it was. An edited one is saved to outputPath, and dismissal waits for
                // saveBitmapObserver. With a null outputPath the lambda returns and the editor
                // stays open.
                getTopFragment()?.getHandledBitmap { theBitmap, isEdited ->
                    theBitmap?.let { bitmap ->
                        if(isEdited) {
                            viewModel.saveBitmap(bitmap, editPhoto.outputPath ?: return@let)
                        } else {
                            dismiss()
                        }
                    }
                }
            }
        }

        // Skips the initial push when child fragments are already present, so only a fresh start
        // loads the original photo.
        if (childFragmentManager.fragments.isNullOrEmpty()) {
            pushFragment(OriginalPhotoFragment.newInstance(Uri.fromFile(File(editPhoto.path))))
        }
    }

    private fun getTopFragment(): AbsPhotoEditorBaseFragment? {
        // pushFragment replaces the container's content, so the last child is taken as the screen
        // shown. Anything that is not an AbsPhotoEditorBaseFragment gives null, and callers then
        // do nothing.
        return childFragmentManager.fragments.lastOrNull() as? AbsPhotoEditorBaseFragment
    }

    private fun handleBack() {
        getTopFragment()?.let { topFragment ->
            if (topFragment is OriginalPhotoFragment) {
                dismiss()
            } else {
                // Leaving crop or rotate asks for confirmation first; the dialog is shown through
                // the top child's fragment manager, tagged with its own hash code.
                DialogueFactory.newDialogueBuilderInstance(topFragment.requireContext())
                        .setTitle(string(R.string.auc_photo_editor_back_hint))
                        .setPositiveButtonText(string(R.string.auc_btn_ok))
                        .setNegativeButtonText(string(R.string.auc_btn_cancel))
                        .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                            override fun onPositiveButtonClicked(dialog: Dialog?) {
                                dialog?.cancel()
                                // Reloads the photo from path, which still holds the unedited
                                // image, so every edit so far is dropped. The toolbar returns to
                                // ORIGINAL once the new child reports it is displayed.
                                pushFragment(OriginalPhotoFragment.newInstance(
                                        Uri.fromFile(File(editPhoto.path))))
                            }

                            override fun onNegativeButtonClicked(dialog: Dialog?) {
                                dialog?.cancel()
                            }

                            override fun onNeutralButtonClicked(dialog: Dialog?) {
                            }

                        })
                        .build().apply {
                            show(topFragment.getChildFragmentManager(), hashCode().toString())
                        }
            }

        }
    }

    private fun pushFragment(fragment: AbsPhotoEditorBaseFragment) {
        childFragmentManager.beginTransaction().apply {
            // The listener is set before the child is attached so that its onDisplayed and
            // onEdited callbacks reach this fragment.
            fragment.eventListener = this@PhotoEditorFragment
            replace(R.id.container_photo_editor_content, fragment)
            commit()
        }
    }

    private fun setMode(mode: Mode?) {
        // Repeated reports of the same mode are ignored.
        if (curMode == mode) {
            return
        }

        curMode = mode

        when (mode) {
            Mode.ORIGINAL -> {
                // The original screen has nothing to save, so finish is hidden and deactivated,
                // while crop and rotate are both available.
                finishTv?.isActivated = false
                finishTv?.visibility = View.GONE

                cropTv?.isActivated = true
                rotateTv?.isActivated = true

                cancelTv?.text = string(R.string.auc_photo_editor_back)

            }
            Mode.CROP -> {
                // Finish becomes visible but keeps its activation until onEdited sets it; only the
                // active tool's own button is deactivated.
                finishTv?.visibility = View.VISIBLE

                cropTv?.isActivated = false
                rotateTv?.isActivated = true

                cancelTv?.text = string(R.string.auc_button_text_cancel)

            }
            Mode.ROTATE -> {
                finishTv?.visibility = View.VISIBLE

                cropTv?.isActivated = true
                rotateTv?.isActivated = false

                cancelTv?.text = string(R.string.auc_button_text_cancel)
            }
            null -> {
            }
        }

    }

    /**
     * The edited bitmap has been saved: the output becomes the photo's path,
     * the finish event is posted and the photo editor is dismissed.
     */
    protected open fun handleBitmapSaved() {
        // Because path changes only here, the original stays in place when editing is cancelled or
        // the save fails.
        editPhoto.path = editPhoto.outputPath

        // Posted sticky so that a subscriber registering after this dialog closes still receives
        // the edited photo.
        EventBus.getDefault().postSticky(ECEventObject().apply {
            eventType = ECEventObject.EcEventType.FINISH_PHOTO_EDITING
            payload = editPhoto
        })
        dismiss()
    }

    private val saveBitmapObserver: Observer<Event<Unit>> = Observer {
        // Proceeds only when contentIfNotHandled returns non-null content for this event.
        if (it != null && it.contentIfNotHandled != null) {
            handleBitmapSaved()
        }
    }

    private val errorObserver: Observer<Event<Throwable>> = Observer {
        // Returns early when contentIfNotHandled gives nothing, so no toast is shown for that
        // event.
        it?.contentIfNotHandled ?: return@Observer

        // Note: only show the error message to the user if the editor has not been dismissed.
        if (context != null) ToastUtils.showToast(R.string.auc_photo_editor_error)
    }
}
