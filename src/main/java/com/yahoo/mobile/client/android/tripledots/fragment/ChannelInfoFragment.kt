/*
 * Shows a channel's profile in a bottom sheet (avatar, name, badge, member count, description and
 * an optional powered-by line) above a three-column grid of function buttons. Taps on the grid are
 * dispatched by the function's tag to the EventListener given through setEventListener.
 * Notification and block taps hand the host one of two status listeners; when the host reports
 * back, the matching local flag changes, a toast appears and a rebuilt function replaces the old
 * one in the grid. The arguments must carry channelId, channelType and config, which onCreate
 * reads before onViewCreated creates the adapter that the status listeners later update.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelFunctionAdapter
import com.yahoo.mobile.client.android.tripledots.config.ChannelInfoConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelInfoBinding
import com.yahoo.mobile.client.android.tripledots.holder.ChannelFunctionViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.listener.InputPanelFunctionStatusListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanelFunctionFactory
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.replaceFunctions
import com.yahoo.mobile.client.android.tripledots.ui.span.removeURLSpanUnderlines
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.addThousandsSeparators
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class ChannelInfoFragment : BottomSheetDialogFragment(R.layout.tds_fragment_channel_info) {

    companion object {
        const val TAG = "ChannelInfoFragment"

        /**
         * Used both as the GridLayoutManager span count and as the decoration's spanCount, so the
         * two always agree.
         */
        private const val DEFAULT_COLUMN_COUNT = 3
    }

    /**
     * Notification and block callbacks receive the state the user is asking for, plus a listener
     * the host calls with the resulting status.
     */
    interface EventListener {
        fun onInputPanelFunctionClicked(function: TDSInputPanelFunction)

        fun onExitChannelClicked(title: String, subTitle: String)

        fun onNotificationClicked(isEnabled: Boolean, listener: InputPanelFunctionStatusListener)

        fun onTagClicked()

        fun onBlockClicked(isBlocked: Boolean, listener: InputPanelFunctionStatusListener)

        fun onShareClicked()

        fun onSearchClicked()

        fun onQrCodeClicked()
    }

    /**
     * Spreads the horizontal gap so that neighbouring items share it and the outer edges get none.
     */
    class ChannelFunctionItemDecoration(
        private val spanCount: Int,
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // With spanCount 3 and horizontalSpacing 40 and integer division: column 0 gets left 0
            // and right 27, column 1 gets 13 and 14, and column 2 gets 26 and 0. Each inner gap is
            // therefore 27+13 or 14+26, which is 40.
            val column = position % spanCount

            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            // Only items after the first row get a top offset, so nothing is added above the first
            // row.
            if (position >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }

    /**
     * onCreate requires all three of these values to be present.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var channelType by ParcelableArg<TDSChannelType>()
        var config by ParcelableArg<ChannelInfoConfig>()
    }

    private val binding by viewBinding(TdsFragmentChannelInfoBinding::bind)

    /**
     * Only compared with AUCTION to decide whether the powered-by line is shown.
     */
    private val property = TDSEnvironment.requireProperty().second

    private lateinit var channelId: String

    private lateinit var channelType: TDSChannelType

    private lateinit var config: ChannelInfoConfig

    /**
     * Holds the functions currently shown in the grid. It starts from config in onViewCreated and
     * is replaced whenever a status update arrives.
     */
    private lateinit var channelFunctions: List<TDSInputPanelFunction>

    private lateinit var channelFunctionAdapter: ChannelFunctionAdapter

    private var listener: EventListener? = null

    /**
     * Both toggle flags start from config in onCreate and change only through the status
     * listeners. The click handler asks the host for the negated value.
     */
    private var isNotificationEnabled = false

    private var isChannelBlocked = false

    private val onChannelFunctionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Taps are ignored once the fragment has dropped below STARTED, for example while the
            // sheet is being dismissed.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            // Items whose data is not a TDSInputPanelFunction are ignored.
            val function =
                event.holder.configuration.data as? TDSInputPanelFunction ?: return
            // Functions without a tag are ignored
            val tag = function.tag ?: return
            // Notification and block taps keep the sheet open so the status listener can refresh
            // the grid. The other known tags dismiss the sheet and return early. Unknown tags are
            // forwarded as a generic function and then fall through to dismissAllowingStateLoss.
            when (tag) {
                "tag_notification" -> {
                    listener?.onNotificationClicked(
                        !isNotificationEnabled,
                        onNotificationStatusUpdated
                    )
                    return
                }
                "tag_mark" -> {
                    listener?.onTagClicked()
                    dismiss()
                    return
                }
                "tag_block" -> {
                    listener?.onBlockClicked(
                        !isChannelBlocked,
                        onBlockStatusUpdated
                    )
                    return
                }
                "tag_share" -> {
                    listener?.onShareClicked()
                    dismiss()
                    return
                }
                "tag_search" -> {
                    listener?.onSearchClicked()
                    dismiss()
                    return
                }
                "tag_exit_channel" -> {
                    // The dialog text depends on the channel type. For any other type no callback
                    // is sent, but the sheet is still dismissed.
                    when (channelType) {
                        TDSChannelType.GROUP -> listener?.onExitChannelClicked(
                            string(R.string.tds_channel_leave_group_channel_dialog_title),
                            string(R.string.tds_channel_leave_group_channel_dialog_subtitle)
                        )
                        TDSChannelType.BROADCAST -> listener?.onExitChannelClicked(
                            string(R.string.tds_channel_leave_broadcast_channel_dialog_title),
                            string(R.string.tds_channel_leave_broadcast_channel_dialog_subtitle)
                        )
                        else -> {
                        } // No operation
                    }
                    dismiss()
                    return
                }
                "tag_qr_code" -> {
                    listener?.onQrCodeClicked()
                    dismiss()
                    return
                }
                else -> {
                    listener?.onInputPanelFunctionClicked(function)
                }
            }
            // Reached only from the else branch.
            dismissAllowingStateLoss()
        }
    }

    /**
     * The tag argument is ignored, and status becomes the new flag. The NOTIFICATION function is
     * rebuilt from all current flags. If the factory returns null, the flag and the toast still
     * change but the grid does not. This needs channelFunctionAdapter, so the host must not report
     * back before onViewCreated.
     */
    private val onNotificationStatusUpdated = object : InputPanelFunctionStatusListener {
        override fun onFunctionStatusChanged(tag: String, status: Boolean) {
            isNotificationEnabled = status

            showToastHandler.invoke(
                if (isNotificationEnabled) {
                    string(R.string.tds_channel_turn_on_notification_successful)
                } else {
                    string(R.string.tds_channel_turn_off_notification_successful)
                },
                TDSToastType.NORMAL
            )

            val function = InputPanelFunctionFactory(
                isChannelBlocked = isChannelBlocked,
                isSearchEnabled = config.isSearchEnabled,
                isNotificationEnabled = isNotificationEnabled,
                isBroadcastChannel = channelType == TDSChannelType.BROADCAST
            ).create(TDSChannelAction.NOTIFICATION) ?: return

            updateChannelFunction(function)
        }
    }

    /**
     * Mirrors the notification listener for the block flag. The rebuilt BLOCK function reflects
     * the new isChannelBlocked value together with the current notification state.
     */
    private val onBlockStatusUpdated = object : InputPanelFunctionStatusListener {
        override fun onFunctionStatusChanged(tag: String, status: Boolean) {
            isChannelBlocked = status

            showToastHandler.invoke(
                if (isChannelBlocked) {
                    string(R.string.tds_channel_block_successful)
                } else {
                    string(R.string.tds_channel_unblock_successful)
                },
                TDSToastType.NORMAL
            )

            val function = InputPanelFunctionFactory(
                isChannelBlocked = isChannelBlocked,
                isSearchEnabled = config.isSearchEnabled,
                isNotificationEnabled = isNotificationEnabled,
                isBroadcastChannel = channelType == TDSChannelType.BROADCAST
            ).create(TDSChannelAction.BLOCK) ?: return

            updateChannelFunction(function)
        }
    }

    /**
     * A toast is shown only while the fragment is at least STARTED, the message is non-null and
     * non-empty, and a view exists. The root view is cast to ViewGroup to host the toast.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit =
        { message: String?, type: TDSToastType ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                message?.takeIf { it.length > 0 }?.let { nonNullMessage ->
                    view?.let {
                        TDSEnvironment.showToast(type, nonNullMessage, it as ViewGroup)
                    }
                }
            }
        }

    private fun updateChannelFunction(function: TDSInputPanelFunction) {
        // Passes a one-element set, so only the matching function in the list is swapped and the
        // rest keep their order. The new list is then handed to the adapter.
        channelFunctions = channelFunctions.replaceFunctions(setOf(function))
        channelFunctionAdapter.submitList(channelFunctions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments fails if there is no bundle, and each requireNotNull throws
        // IllegalArgumentException if that field is missing.
        FragmentArgs(requireArguments()).apply {
            this@ChannelInfoFragment.channelId = requireNotNull(this.channelId)
            this@ChannelInfoFragment.channelType = requireNotNull(this.channelType)
            this@ChannelInfoFragment.config = requireNotNull(this.config)
        }
        isNotificationEnabled = config.isNotificationEnabled
        isChannelBlocked = config.isChannelBlocked
    }

    /**
     * The dialog is built on the TDS-styled context with the TripleDots bottom sheet style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themedContext = requireContext().withTdsStyle()
        return BottomSheetDialog(
            themedContext,
            R.style.Widget_TripleDots_BottomSheetDialog
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener here means the fragment stops referencing the host after
        // destruction.
        listener = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // The inflater is cloned with the same TDS-styled context as the dialog, so the inflated
        // layout picks up the TDS theme.
        return defaultLayoutInflater.cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The avatar loader listener is attached only when the channel has a badge URL; otherwise
        // the listener is null.
        binding.tdsIvChannelInfoAvatar.loadImage(
            url = config.imageUrl,
            listener = config.badgeUrl?.let {
                BizConnectAvatarLoaderListener(binding.tdsIvChannelInfoAvatar)
            }
        )

        binding.tdsTvChannelInfoChannelName.text = config.name

        binding.tdsIvChannelInfoChannelBadge.apply {
            val shouldShowBadgeIcon = config.badgeUrl != null
            if (shouldShowBadgeIcon) {
                loadImage(config.badgeUrl)
            }
            visibility = if (shouldShowBadgeIcon) View.VISIBLE else View.GONE
        }

        binding.tdsTvChannelInfoChannelMemberCount.apply {
            // If addThousandsSeparators returns null, an empty string is inserted into the text
            // instead.
            text = string(
                R.string.tds_channel_info_member_total,
                config.memberCount.addThousandsSeparators().orEmpty()
            )
        }
        // The member count is hidden for one-to-one (SINGLE) channels.
        binding.tdsTvChannelInfoChannelMemberCount.visibility =
            if (channelType == TDSChannelType.SINGLE) View.GONE else View.VISIBLE

        binding.tdsTvChannelInfoDescription.apply {
            // The description and its "about" header are shown or hidden together, depending only
            // on whether the description is null.
            val shouldShowDescription = config.description != null
            if (shouldShowDescription) {
                binding.tdsTvChannelInfoAbout.visibility = View.VISIBLE
                binding.tdsTvChannelInfoDescription.text = config.description
            } else {
                binding.tdsTvChannelInfoAbout.visibility = View.GONE
            }
            visibility = if (shouldShowDescription) View.VISIBLE else View.GONE
        }

        binding.tdsTvChannelInfoPoweredBy.apply {
            // For the AUCTION property, the underlines are stripped from the layout's link text
            // and LinkMovementMethod makes those links tappable. For any other property the line
            // is hidden.
            val isDemoShopping = property == TDSEnvironment.Property.AUCTION
            if (isDemoShopping) {
                binding.tdsTvChannelInfoPoweredBy.text =
                    binding.tdsTvChannelInfoPoweredBy.text.removeURLSpanUnderlines()
                binding.tdsTvChannelInfoPoweredBy.movementMethod =
                    LinkMovementMethod.getInstance()
            }

            visibility = if (isDemoShopping) View.VISIBLE else View.GONE
        }

        binding.tdsIvChannelInfoClose.setOnClickListener {
            dismiss()
        }

        // The click handler is registered only for ChannelFunctionViewHolder items.
        channelFunctionAdapter = ChannelFunctionAdapter().apply {
            eventHub {
                setOnClickListener(ChannelFunctionViewHolder::class.java, onChannelFunctionClicked)
            }
        }
        binding.tdsRvChannelInfoFunctions.apply {
            layoutManager = GridLayoutManager(context, DEFAULT_COLUMN_COUNT)
            adapter = channelFunctionAdapter
            addItemDecoration(
                ChannelFunctionItemDecoration(
                    spanCount = DEFAULT_COLUMN_COUNT,
                    horizontalSpacing = 40.dpInt,
                    verticalSpacing = 20.dpInt
                )
            )
        }

        // The initial grid comes straight from config. The toggle flags from onCreate are not
        // re-applied to it here.
        channelFunctions = config.channelFunctions
        channelFunctionAdapter.submitList(channelFunctions)
    }

    /**
     * If no listener is set, taps call nothing, but the tags that dismiss still close the sheet.
     */
    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }
}
