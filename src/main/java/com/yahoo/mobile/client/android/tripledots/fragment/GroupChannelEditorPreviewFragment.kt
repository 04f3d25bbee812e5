/*
 * Shows a read-only preview of a group channel, built from bundle arguments, inside a themed,
 * edge-to-edge dialog. The host must call setNotification and setTelemetryTracker before onCreate,
 * because onCreate passes both to the view-model factory. The view model is scoped to the parent
 * fragment, so a parent is required, and the preview shares the editor's state. Pressing done
 * posts the channel through that shared view model and then closes the dialog.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.app.Notification
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentGroupChannelEditorPreviewBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelViewModelFactory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class GroupChannelEditorPreviewFragment : BaseDialogFragment(R.layout.tds_fragment_group_channel_editor_preview) {
    private val binding by viewBinding(TdsFragmentGroupChannelEditorPreviewBinding::bind)
    private lateinit var viewModel: GroupChannelEditorViewModel
    /**
     * Left uninitialized until its setter runs; if onCreate reads it first, it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var telemetryTracker: TelemetryTracker
    internal lateinit var notification: Notification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)

        val factory = GroupChannelViewModelFactory(
            notification,
            telemetryTracker
        )
        val parentFragment = requireParentFragment()
        // Using the parent as the owner returns the parent's existing GroupChannelEditorViewModel
        // when there is one, and the factory is only used to create the first instance.
        viewModel = ViewModelProvider(parentFragment, factory)[GroupChannelEditorViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Runs only on API 24 and above. One flag drives both bars: a light theme gives true,
        // which requests dark system-bar icons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog.window?.enableEdgeToEdge()
            val isLightStatusBar = !ThemeUtils.isDarkTheme(getThemedContext())
            dialog.window?.setAppearanceLightStatusBars(isLightStatusBar)
            dialog.window?.setAppearanceLightNavigationBars(isLightStatusBar)
        }
        return dialog
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Styled views in the layout resolve their attributes from the TDS theme because the
        // inflater is cloned with that context.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is drawn edge to edge, so these margins keep the content clear of the system
        // bars.
        binding.tdsSvGroupChannelEditorPreviewScroll.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
        binding.tdsBtnGroupChannelEditorPreviewJoin.getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)
        binding.tdsGroupChannelEditorPreviewHeader.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
        binding.tdsIvGroupChannelEditorPreviewClose.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)

        // requireArguments throws if the fragment was created without a bundle.
        val args = FragmentArgs(requireArguments())

        binding.tdsIvGroupChannelEditorPreviewClose.setOnClickListener {
            // Dismissing while allowing state loss avoids an exception if the host has already
            // saved its state.
            dismissAllowingStateLoss()
        }
        // The let block returns Unit when it runs, so the result is non-null only for a title that
        // was set. For example, a null or "" title yields false and leaves the layout's default
        // text.
        val hasTitle = args.title?.takeIf {
            it.isNotEmpty()
        }?.let {
            binding.tdsTvGroupChannelEditorPreviewChannelTitle.text = it
        } != null

        val hasCategory = args.categoryName?.takeIf {
            it.isNotEmpty()
        }?.let {
            binding.tdsTvGroupChannelEditorPreviewCategory.text = it
        } != null

        // The done button is only offered once both title and category are set
        val isValid = hasTitle && hasCategory
        // The description is applied as given, including null, because it has no validity check.
        binding.tdsTvGroupChannelEditorPreviewDescription.text = args.description
        binding.tdsIvGroupChannelEditorPreviewAvatar.loadImage(
            args.avatarUrl,
            listener = object : TDSImageLoader.SimpleStatusListener() {
                // If the avatar URL fails to load, a bundled placeholder is shown instead.
                override fun onLoadFailed(e: Throwable?) {
                    binding.tdsIvGroupChannelEditorPreviewAvatar.setImageResource(
                        R.drawable.tds_vt_group_channel_avatar
                    )
                }
            }
        )

        // Each tag is inflated without attaching, then added explicitly. A null or empty list
        // hides the container rather than leaving it empty.
        args.tags?.takeIf {
            it.isNotEmpty()
        }?.let { tags ->
            val inflater = LayoutInflater.from(requireContext())
            tags.forEach {
                val tag = inflater.inflate(
                    R.layout.tds_view_biz_connect_tag,
                    binding.tdsFlGroupChannelEditorPreviewTagContainer,
                    false
                ) as TextView
                tag.text = it
                binding.tdsFlGroupChannelEditorPreviewTagContainer.addView(tag)
            }
            binding.tdsFlGroupChannelEditorPreviewTagContainer.visibility = View.VISIBLE
        } ?: run {
            binding.tdsFlGroupChannelEditorPreviewTagContainer.visibility = View.GONE
        }

        binding.tdsTvGroupChannelEditorPreviewDone.isVisible = isValid

        binding.tdsTvGroupChannelEditorPreviewDone.setOnClickListener {
            // The done button is only visible when the title is non-empty, so orEmpty only matters
            // for the compiler's nullability.
            viewModel.postGroupChannel(
                args.title.orEmpty(),
                args.description,
                args.avatarUrl,
                args.tags
            )
            dismissAllowingStateLoss()
        }
    }

    fun setNotification(notification: Notification) {
        this.notification = notification
    }

    fun setTelemetryTracker(tracker: TelemetryTracker) {
        telemetryTracker = tracker
    }

    /**
     * The delegated properties read and write entries in the wrapped bundle. The default empty
     * Bundle lets a caller build the arguments before attaching them.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var title by StringArg()
        var categoryName by StringArg()
        var avatarUrl by StringArg()
        var description by StringArg()
        var tags by StringListArg()
    }
}
