/*
 * Shows one screenshot from the Activity-scoped UserFeedbackViewModel and lets the user switch
 * between a preview mode, where the screenshot can be deleted, and an edit mode, where it can be
 * drawn on in a ScreenshotEditorView. onViewCreated wires every button, and a mode change only
 * swaps the visibility of four layouts and resets the toolbar. Tool and color choices go through
 * bottom sheets whose dismiss listeners copy the selection held by the view model into the editor.
 * Done writes the edited bitmap back into the view model's screenshot list at the selected index,
 * then reuses the cancel path to return to preview.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.feedback.utils.OnSaveBitmapListener
import com.yahoo.mobile.client.android.libs.feedback.utils.ScreenshotEditorView
import com.yahoo.mobile.client.android.libs.feedback.utils.ScreenshotEditorView.DrawingMode

/**
 * The [Fragment] class for previewing and editing a screenshot.
 */
class ScreenshotFragment : Fragment() {
    private val LOG_TAG = "ScreenshotFragment"

    /**
     * Keeps this literal only when the fragment has no context in onViewCreated; otherwise it is
     * replaced by the localized string, which is reused whenever preview mode restores the toolbar
     * title.
     */
    private var TEXT_SCREENSHOT: String = "Screenshot"

    /**
     * The [ScreenshotEditorView].
     */
    private lateinit var screenshotEditorView: ScreenshotEditorView

    /**
     * Layout for preview tools.
     */
    private lateinit var previewLayout: LinearLayout

    /**
     * Layout for edit tools.
     */
    private lateinit var editLayout: LinearLayout

    /**
     * The Toolbar at the top of the screen.
     */
    private lateinit var toolbar: Toolbar

    /**
     * The preview toolbar layout.
     */
    private lateinit var toolbarPreviewLayout: LinearLayout

    /**
     * The edit toolbar layout.
     */
    private lateinit var toolbarEditLayout: ConstraintLayout

    /**
     * The [UserFeedbackViewModel] for this Activity's Fragments.
     */
    private lateinit var userFeedbackModel: UserFeedbackViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let { TEXT_SCREENSHOT = it.getString(R.string.feedback_screenshot) }
        // Must be assigned first, because initBottomSheetItems and initPhotoEditorView both read
        // this lateinit field.
        userFeedbackModel = userFeedbackViewModel

        initBottomSheetItems()

        // Initialize Views and set them up.
        initPhotoEditorView(view)
        // The toolbar must be found before setupToolbar writes its title, and both toolbar layouts
        // must be found before any mode switch changes their visibility.
        toolbar = view.findViewById(R.id.feedback_screenshot_toolbar)
        toolbarEditLayout = view.findViewById(R.id.feedback_screenshot_cl_edit_toolbar)
        toolbarPreviewLayout = view.findViewById(R.id.feedback_screenshot_ll_preview_toolbar)
        setupToolbar(TEXT_SCREENSHOT, true)
        // The toolbar and the bottom bar each have an edit control and a trash control, and each
        // pair routes to the same handler.
        view.findViewById<ImageButton>(R.id.feedback_screenshot_toolbar_ib_edit)
                .setOnClickListener { onEditButtonClicked() }
        view.findViewById<ImageButton>(R.id.feedback_screenshot_toolbar_ib_trash)
                .setOnClickListener { onTrashButtonClicked() }
        view.findViewById<TextView>(R.id.feedback_screenshot_toolbar_tv_cancel)
                .setOnClickListener { onCancelClicked() }
        view.findViewById<TextView>(R.id.feedback_screenshot_toolbar_tv_done)
                .setOnClickListener { onDoneClicked() }

        previewLayout = view.findViewById(R.id.feedback_screenshot_ll_preview)
        editLayout = view.findViewById(R.id.feedback_screenshot_ll_edit)
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_ll_edit_btn)
                .setOnClickListener { onEditButtonClicked() }
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_ll_trash)
                .setOnClickListener { onTrashButtonClicked() }
        // Undo and redo act on the editor view directly and change no view model state.
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_cl_undo)
                .setOnClickListener { screenshotEditorView.undo() }
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_cl_redo)
                .setOnClickListener { screenshotEditorView.redo() }
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_cl_tools)
                .setOnClickListener { launchToolSelector() }
        view.findViewById<ViewGroup>(R.id.feedback_screenshot_cl_colors)
                .setOnClickListener { launchColorSelector() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.feedback_screenshot_layout, container, false)

    private fun initBottomSheetItems() {
        // Without a context nothing is built, so the lists stay null until a later onViewCreated
        // runs with one.
        context?.let { context ->
            if (userFeedbackModel.toolList == null) {
                // Built only while null, so the Activity-scoped model keeps the same list when
                // this fragment is recreated. Index 0 is the pen, which matches the mode set in
                // onEditButtonClicked and the index reset in onCancelClicked.
                userFeedbackModel.toolList = listOf(
                        BottomSheetToolItem(context.getString(R.string.feedback_spinner_tool_pen),
                                DrawingMode.PEN, R.drawable.feedback_tool_pen),
                        BottomSheetToolItem(context.getString(R.string.feedback_spinner_tool_line),
                                DrawingMode.LINE, R.drawable.feedback_tool_line),
                        BottomSheetToolItem(context.getString(
                                R.string.feedback_spinner_tool_rectangle),
                                DrawingMode.RECTANGLE, R.drawable.feedback_tool_rectangle),
                        BottomSheetToolItem(context.getString(
                                R.string.feedback_spinner_tool_ellipse),
                                DrawingMode.OVAL, R.drawable.feedback_tool_ellipse),
                        BottomSheetToolItem(context.getString(
                                R.string.feedback_spinner_tool_hide),
                                DrawingMode.HIDE, R.drawable.feedback_tool_hide),
                        BottomSheetToolItem(context.getString(
                                R.string.feedback_spinner_tool_erase),
                                DrawingMode.ERASER, R.drawable.feedback_tool_eraser)
                )
            }
            if (userFeedbackModel.colorList == null) {
                // As with the tools, index 0 is black, which is the brush color that
                // onEditButtonClicked sets.
                userFeedbackModel.colorList = listOf(
                        BottomSheetColorItem(context.getString(
                                R.string.feedback_spinner_color_black),
                                Color.BLACK, R.drawable.feedback_drop_black),
                        BottomSheetColorItem(context.getString(
                                R.string.feedback_spinner_color_red),
                                Color.RED, R.drawable.feedback_drop_red),
                        BottomSheetColorItem(context.getString(
                                R.string.feedback_spinner_color_green),
                                Color.GREEN,
                                R.drawable.feedback_drop_green)
                )
            }
        }
    }

    /**
     * Creates the [ColorsBottomSheetDialogFragment]; visible so tests can mock the creation call.
     */
    @VisibleForTesting
    internal fun createColorsBottomSheetDialogFragment(): ColorsBottomSheetDialogFragment =
            ColorsBottomSheetDialogFragment()

    /**
     * Creates the [ToolsBottomSheetDialogFragment]; visible so tests can mock the creation call.
     */
    @VisibleForTesting
    internal fun createToolsBottomSheetDialogFragment(): ToolsBottomSheetDialogFragment =
            ToolsBottomSheetDialogFragment()

    /**
     * The Activity-scoped [UserFeedbackViewModel]; visible so tests can mock it.
     */
    @VisibleForTesting
    internal val userFeedbackViewModel: UserFeedbackViewModel
        get() = ViewModelProvider(requireActivity()).get(UserFeedbackViewModel::class.java)

    /**
     * Load the selected screenshot from the [UserFeedbackViewModel] into the editor view.
     */
    @VisibleForTesting
    internal fun initPhotoEditorView(view: View) {
        // selectedScreenshotIndex must be a valid index into screenshots; an out-of-range index
        // throws here, before any click listener is wired.
        screenshotEditorView = view.findViewById(R.id.feedback_screenshot_iv_screenshot)
        screenshotEditorView.setImageBitmap(
                userFeedbackModel.screenshots[userFeedbackModel.selectedScreenshotIndex].screenshot)
    }

    /**
     * Setup the Toolbar's title and back functionality.
     */
    private fun setupToolbar(title: String, backArrow: Boolean) {
        toolbar.title = title
        // The nullable cast only tolerates null, so a host of another Activity type throws here; a
        // detached fragment skips the toolbar set-up.
        val activity = activity as AppCompatActivity?
        if (activity != null) {
            // Each call reinstalls this toolbar as the support action bar, so the flags below are
            // applied again on every mode switch.
            activity.setSupportActionBar(toolbar)

            activity.supportActionBar?.let {
                if (backArrow) {
                    it.setDisplayShowTitleEnabled(true)
                    it.setDisplayHomeAsUpEnabled(true)
                    it.setHomeButtonEnabled(true)
                    // The up arrow acts like system back and leaves the screen; it does not only
                    // leave edit mode.
                    toolbar.setNavigationOnClickListener { activity.onBackPressed() }
                } else {
                    // In edit mode the title and up arrow are hidden, which leaves the toolbar
                    // area to the edit layout with Cancel and Done.
                    it.setDisplayShowTitleEnabled(false)
                    it.setDisplayHomeAsUpEnabled(false)
                    it.setHomeButtonEnabled(false)
                }
            }
        }
    }

    /**
     * Show the edit layout and set the default editing values.
     */
    private fun onEditButtonClicked() {
        // Exactly the inverse of the visibility changes in onCancelClicked; the two methods must
        // stay in step, or both bars could show at once.
        previewLayout.visibility = View.GONE
        editLayout.visibility = View.VISIBLE
        toolbarPreviewLayout.visibility = View.GONE
        toolbarEditLayout.visibility = View.VISIBLE

        setupToolbar("", false)

        // These defaults match index 0 of the tool and color lists, so the editor and the pickers
        // start in agreement.
        screenshotEditorView.brushColor = Color.BLACK
        screenshotEditorView.drawingMode = DrawingMode.PEN
    }

    /**
     * Remove the selected screenshot and return to the previous screen.
     */
    private fun onTrashButtonClicked() {
        val activity = activity
        if (activity != null) {
            // Remove the screenshot and go to the previous screen.
            userFeedbackModel.screenshots.removeAt(userFeedbackModel.selectedScreenshotIndex)
            // Removal happens only when an activity is attached. removeAt shifts later screenshots
            // down, so deleting index 1 of 3 leaves two items, at indices 0 and 1.
            activity.onBackPressed()
        }
    }

    /**
     * Show the color picker and set the listener. When the picker is dismissed, set the screenshot
     * editor brush color to the selected color.
     */
    @VisibleForTesting
    internal fun launchColorSelector() {
        // parentFragmentManager throws when the fragment is not attached, so the picker is shown
        // only while isAdded.
        if (isAdded) {
            val colorsBsd = createColorsBottomSheetDialogFragment()
            colorsBsd.onBottomSheetDismissedListener = object : OnBottomSheetDismissedListener {
                override fun onBottomSheetDismissed() {
                    // On each dismissal the color is read back from the shared view model, not
                    // from the sheet object.
                    screenshotEditorView.brushColor = userFeedbackModel.selectedColorValue
                }
            }
            colorsBsd.show(parentFragmentManager, "color")
        }
    }

    /**
     * Show the picker for the drawing modes and set the listener. When the picker is dismissed,
     * set the screenshot editor drawing mode to the selected mode.
     */
    @VisibleForTesting
    internal fun launchToolSelector() {
        if (isAdded) {
            val toolsBsd = createToolsBottomSheetDialogFragment()
            toolsBsd.onBottomSheetDismissedListener = object : OnBottomSheetDismissedListener {
                override fun onBottomSheetDismissed() {
                    // Same pattern as the color picker: on each dismissal the mode is taken from
                    // the view model's selectedToolValue.
                    screenshotEditorView.drawingMode = userFeedbackModel.selectedToolValue
                }
            }
            toolsBsd.show(parentFragmentManager, "tools")
        }
    }

    /**
     * Close the Screenshot edit layout, set default drawing values, and initialize the editing view
     * drawing cache.
     */
    @VisibleForTesting
    internal fun onCancelClicked() {
        // Also reached from onDoneClicked after a successful save, so this path must return the
        // editor to a clean preview state in both cases.
        previewLayout.visibility = View.VISIBLE
        editLayout.visibility = View.GONE
        toolbarPreviewLayout.visibility = View.VISIBLE
        toolbarEditLayout.visibility = View.GONE

        setupToolbar(TEXT_SCREENSHOT, true)

        // Drawings are cleared and drawing is disabled before the selections reset;
        // initDrawingCache runs last, against whatever bitmap the view now holds.
        screenshotEditorView.clearDrawings()
        screenshotEditorView.drawingMode = DrawingMode.DISABLE

        // Resetting both indices to 0 returns the pickers to pen and black for the next edit
        // session.
        userFeedbackModel.setSelectedTool(0)
        userFeedbackModel.setSelectedColorIndex(0)

        screenshotEditorView.initDrawingCache()
    }

    /**
     * Save the drawing as a [Bitmap].
     */
    @VisibleForTesting
    internal fun onDoneClicked() {
        screenshotEditorView.saveAsBitmap(object : OnSaveBitmapListener {
            override fun onSuccess(saveBitmap: Bitmap) {
                // Replaces the entry rather than inserting one, so the list size is unchanged; the
                // new ScreenshotImage is given only the bitmap.
                userFeedbackModel.screenshots.set(
                        userFeedbackModel.selectedScreenshotIndex,
                        ScreenshotImage(screenshot = saveBitmap))
                // The view shows the saved bitmap before onCancelClicked clears the drawings and
                // rebuilds the drawing cache from it.
                screenshotEditorView.setImageBitmap(saveBitmap)
                onCancelClicked()
            }

            // onCancelClicked is not called here, so the fragment stays in edit mode with its
            // drawings, and the user can press Done again or cancel.
            override fun onError(errorCode: Int, errorMsg: String) {
                // Saving failed; the screenshot is left unchanged.
            }
        })
    }
}
