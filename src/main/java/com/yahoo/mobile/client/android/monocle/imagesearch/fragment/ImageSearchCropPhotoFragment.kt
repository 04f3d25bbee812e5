/*
 * Shows a bitmap in a crop view and, once the user confirms, overlays a set of category buttons
 * built from the stored image-search model info. Tapping a category passes the category and the
 * current crop rect to onCropCompleted, dismisses the dialog, then sends a tracking event.
 * Recapture dismisses and calls onCropCancel. Confirm and close switch the views between crop mode
 * and category mode, and change whether the crop view accepts touches. Callers must set
 * cropBitmap, fill cropImageMatrix and assign both callbacks before the view is created, because
 * onViewCreated reads them.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.fragment

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.withAlpha
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentImagesearchCropPhotoBinding
import com.yahoo.mobile.client.android.monocle.fragment.MNCDialogFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelCategory
import com.yahoo.mobile.client.android.monocle.model.MNCToastType
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import java.util.concurrent.TimeUnit

/**
 * Lets the user crop a photo.
 * If the user clicks the confirm button, it will show a list of categories that may match the photo.
 * If the user clicks one of the categories, the category and the crop rect are passed to [onCropCompleted].
 */
internal class ImageSearchCropPhotoFragment : MNCDialogFragment() {

    private val binding by viewBinding(YmncFragmentImagesearchCropPhotoBinding::bind)

    /**
     * Read once and then cached. If no model info is stored, the list is empty, so no labels are
     * added and the tip shows a count of 0.
     */
    private val supportedCategories by lazy {
        PreferenceUtils.imageSearchModelInfo?.categories ?: emptyList()
    }

    private val trackingParams = MNCTrackingParams.buildTrackingParams {
        setSpaceId(MNCSpaceId.ImageSearchDetect)
    }

    private val conditionData = MNCSearchConditionData()

    /**
     * Read only in onViewCreated, so a value set after that point does not reach the crop view. It
     * may be null.
     */
    var cropBitmap: Bitmap? = null

    /**
     * A val the fragment owns: callers change its values in place instead of replacing it.
     */
    val cropImageMatrix: Matrix = Matrix()

    /**
     * Consumed in onViewCreated and reset there, so the toast appears once, not every time the
     * view is recreated.
     */
    private var isShowNoDetectInfo: Boolean = false

    /**
     * Must be assigned before a category is tapped, otherwise reading this lateinit property
     * throws.
     */
    internal lateinit var onCropCompleted: (ModelCategory, Rect) -> Unit

    internal lateinit var onCropCancel: () -> Unit

    /**
     * Every category label shares this listener and gets its category back from the tag set in
     * createCategoryLabel. A tag that is not a ModelCategory, or a category with a null id, is
     * ignored. The crop rect is read before dismiss.
     */
    private val onCategoryClicked = View.OnClickListener { view ->
        val rect = binding.ymncCropImageView.getCropRect()
        (view.tag as? ModelCategory)
            ?.takeIf { it.id != null }
            ?.let { modelCategory ->
                onCropCompleted(modelCategory, rect)
                // The callback has already run here. The tracking below uses only fields, not
                // views.
                dismiss()
                TrackEventName.ImageSearchDetectLabelClicked.createEvent(trackingParams, conditionData)
                    .withTargetType("select")
                    .withContentName(
                        supportedCategories.joinToString {
                            // Null titles join as empty entries, so the content name keeps one
                            // slot per category.
                            it.title ?: ""
                        }
                    )
                    .withNum(supportedCategories.size)
                    .withTargetName(modelCategory.title)
                    .send()
            }
    }

    fun setShowNoDetectInfo(isShow: Boolean) {
        isShowNoDetectInfo = isShow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ymnc_fragment_imagesearch_crop_photo, container, false)
    }

    /**
     * Applies the Monocle style to the layout inflater, so layouts inflated in this fragment
     * (like the category labels) are styled.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Every inflate in this fragment goes through this themed clone, including the labels made
        // in createCategoryLabel.
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withMonocleStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ymncRecapture.setOnClickListener {
            dismiss()
            onCropCancel()
        }
        // Labels are added to the fresh binding each time the view is created.
        supportedCategories.forEach {
            binding.ymncCategoryFlexbox.addView(createCategoryLabel(it))
        }
        // Centered only when the count leaves remainder 2 when divided by 3. For example, 5 or 8
        // categories are centered, while 4 or 6 are start-aligned.
        binding.ymncCategoryFlexbox.justifyContent = if (supportedCategories.size % 3 == 2) {
            JustifyContent.CENTER
        } else {
            JustifyContent.FLEX_START
        }
        binding.ymncCategoryTip.text = getString(
            R.string.ymnc_imagesearch_crop_category_tip,
            supportedCategories.size
        )
        // Returns to crop mode: hides the category overlay, shows confirm and recapture again, and
        // passes false to the crop view's touch flag.
        binding.ymncCategoryCloseButton.setOnClickListener {
            binding.ymncCategoryCloseButton.visibility = View.GONE
            binding.ymncCategoryBackground.visibility = View.GONE
            binding.ymncCategoryTitle.visibility = View.GONE
            binding.ymncCategoryFlexbox.visibility = View.GONE
            binding.ymncCategoryTip.visibility = View.GONE
            binding.ymncConfirmCrop.visibility = View.VISIBLE
            binding.ymncRecapture.visibility = View.VISIBLE
            binding.ymncCropImageView.requestDisallowTouchEvent(false)
        }
        // The mirror of the close handler. It passes true so the crop view disallows touches while
        // categories are shown.
        binding.ymncConfirmCrop.setOnClickListener {
            binding.ymncCategoryCloseButton.visibility = View.VISIBLE
            binding.ymncCategoryBackground.visibility = View.VISIBLE
            binding.ymncCategoryTitle.visibility = View.VISIBLE
            binding.ymncCategoryFlexbox.visibility = View.VISIBLE
            binding.ymncCategoryTip.visibility = View.VISIBLE
            binding.ymncConfirmCrop.visibility = View.GONE
            binding.ymncRecapture.visibility = View.GONE
            binding.ymncCropImageView.requestDisallowTouchEvent(true)
        }
        // Hands over the shared matrix and the bitmap as they stand at this moment.
        binding.ymncCropImageView.setCropData(cropImageMatrix, cropBitmap)
        if (isShowNoDetectInfo) {
            isShowNoDetectInfo = false
            // Shown inside the dedicated container for ten seconds.
            MonocleEnvironment.showToast(
                type = MNCToastType.Info,
                message = string(R.string.ymnc_imagesearch_crop_no_detect_info),
                parent = binding.ymncNoDetectInfoContainer,
                durationMs = TimeUnit.SECONDS.toMillis(10).toInt()
            )
        }
        // Top and bottom controls are extended past the system bars.
        binding.ymncCategoryCloseButton.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ymncRecapture.getEdgeToEdgeModifier().extendToBottomSystemBar()
        binding.ymncConfirmCrop.getEdgeToEdgeModifier().extendToBottomSystemBar()
    }

    private fun createCategoryLabel(category: ModelCategory): View {
        // The layout root is cast to MaterialButton, so the label layout must inflate a
        // MaterialButton or this throws a ClassCastException. The tag holds the category for
        // onCategoryClicked.
        return inflate(R.layout.ymnc_item_imagesearch_bounding_box_label, binding.ymncCategoryFlexbox)
            .apply {
                val button = this as MaterialButton
                button.text = category.title
                button.tag = category
                button.setOnClickListener(onCategoryClicked)
                // An alpha of 0x99 is 153 of 255, about 60% opacity on the themed link-active
                // color.
                button.backgroundTintList = ColorStateList.valueOf(
                    requireThemedContext()
                        .getStyledAttrs()
                        .getColor(R.attr.ymncLinkActive)
                        .withAlpha(alpha = 0x99)
                )
                // Clearing the icon and the padding leaves only the title text.
                button.icon = null
                button.setPadding(0, 0, 0, 0)
            }
    }
}
