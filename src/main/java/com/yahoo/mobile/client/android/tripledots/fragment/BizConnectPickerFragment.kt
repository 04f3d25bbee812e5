/*
 * Shows a bottom sheet where the user turns BizConnect (B2b) viewing on or off, picks one of the
 * entities the B2b profile has permissions for, and acts on the picked entity. Flipping the switch
 * asks UserProfileRegistry to change profile type. The registry's profile observer then hides
 * loading, syncs the switch and, while viewing as BizConnect, asks the view model for entity
 * permissions. Those permissions arrive through LiveData, become the adapter's list, and one item
 * is shown in the header. Tapping an item builds a B2b profile for that entity, while the header
 * buttons pass the picked entity to the host's EventListener.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectPickerBinding
import com.yahoo.mobile.client.android.tripledots.exception.InvalidJwtTokenException
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectPickerViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectPickerViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectItemViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSB2bUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.isValid
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectEntityPermission
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.model.gql.isActive
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackEventName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.tracking.createEvent
import com.yahoo.mobile.client.android.tripledots.ui.MiddleDividerItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectItem
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager.FeatureHintEventListener
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.launchWithResumed
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import java.lang.ref.WeakReference

class BizConnectPickerFragment : BottomSheetDialogFragment(R.layout.tds_fragment_biz_connect_picker) {

    /**
     * Bound to the layout passed to the constructor, so it is only usable between onViewCreated
     * and view destruction.
     */
    private val binding: TdsFragmentBizConnectPickerBinding by viewBinding(TdsFragmentBizConnectPickerBinding::bind)

    /**
     * Assigned in onViewCreated by inflating the loading stub; showLoading reads it, so
     * showLoading must not run before that assignment.
     */
    private var loadingView: View by autoCleared()

    /**
     * Built in onViewCreated from errorHandlerFactory; onErrorOccurred sends it every error that
     * does not trigger a B2b profile re-request.
     */
    private lateinit var errorHandler: TDSErrorHandler

    /**
     * Must be set through setErrorHandlerFactory before onViewCreated runs, because reading an
     * unset lateinit there throws UninitializedPropertyAccessException.
     */
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    /**
     * Created per view for the header avatar and handed to loadImage whenever the selected item
     * changes.
     */
    private var avatarLoaderListener: BizConnectAvatarLoaderListener? by autoCleared()

    private val bizConnectAdapter: BizConnectListAdapter = BizConnectListAdapter()

    /**
     * Captures the country and property at construction; onUserProfileChanged ignores profile
     * updates once PropertyRegistry says the current property no longer matches this pair.
     */
    private val property: Pair<TDSEnvironment.Country, TDSEnvironment.Property> =
        TDSEnvironment.requireProperty().copy()

    private val telemetryTracker: TelemetryTracker = TelemetryTracker()

    /**
     * Mirror of the list last submitted to the adapter; it is rebuilt when permissions arrive and
     * when an item is tapped, to move the isSelected flag.
     */
    private var entityItems: List<BizConnectItem> = listOf()
    /**
     * Entity that the broadcast, settings, share and QR buttons act on; while it is null those
     * buttons do nothing.
     */
    private var selectedBizConnectItem: BizConnectItem? = null
    /**
     * Optional host callback; every call uses a safe call, so a missing listener only skips the
     * callback, while logging and dismissing still happen.
     */
    private var listener: EventListener? = null

    /**
     * Created through a provider that shares this fragment's telemetryTracker with the view model.
     */
    private val viewModel: BizConnectPickerViewModel by viewModels {
        BizConnectPickerViewModelProvider(telemetryTracker = telemetryTracker)
    }

    /**
     * The listener of events occurred in BizConnect picker
     */
    interface EventListener {
        fun onQrCodeClicked(
            link: String,
            title: String,
            badgeUrl: String,
            iconUrl: String,
            aliasId: String,
            entityId: String
        )
        fun onSharingClicked(text: String, title: String?)
        fun onBroadcastClicked(entity: TDSBizConnectEntity)
        fun onSettingsClicked(entity: TDSBizConnectEntity)
        fun onLogOutClicked()
    }

    /**
     * Token and permission error codes, and InvalidJwtTokenException under any other code,
     * re-request the B2b profile instead of showing an error; for example JWT_INVALID_TOKEN leads
     * to requestAndUpdateUserProfile(B2b). Everything else goes to errorHandler.
     */
    private val onErrorOccurred: (Throwable) -> Unit = { throwable ->
        when (throwable.getFirstErrorCode()) {
            TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT,
            TDSErrorCode.JWT_INVALID_TOKEN,
            TDSErrorCode.MPTOKEN_EXPIRED,
            TDSErrorCode.MPTOKEN_REQUEST_USERINFO_ERROR,
            TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT,
            -> {
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
            }
            else -> if (throwable is InvalidJwtTokenException) {
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
            } else {
                errorHandler.onError(throwable)
            }
        }
    }

    /**
     * Reacts to each profile update from the registry, but only while the captured property still
     * matches the current one.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile> { userProfile ->
        if (PropertyRegistry.isMatchCurrentProperty(property)) {
            showLoading(false)
            UserProfileRegistry.requestAndUpdateUserProfileIfNeed(userProfile)
            // If this changes the switch's state, onB2bCheckedChangeListener also runs, clearing
            // the header and the list before the permissions fetch below refills them.
            binding.tdsSwitch.isChecked = UserProfileRegistry.isViewAsBizConnect
            if (UserProfileRegistry.isViewAsBizConnect) {
                // The result comes back through entityPermissions, which onViewCreated routes to
                // onEntityPermissionsUpdated.
                viewModel.fetchEntityPermissions()
            }
        }
    }

    /**
     * Clears the shown entity data first, so data from the other profile type never stays on
     * screen. Loading is shown only when the registry's type really changes, and the next profile
     * update hides it again. When unchecked, the mask becomes visible over the B2b controls.
     */
    private val onB2bCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            clearData()
            val userProfileType = if (isChecked) TDSUserProfileType.B2b else TDSUserProfileType.Yahoo
            if (UserProfileRegistry.currentUserProfileType != userProfileType) {
                showLoading(true)
                UserProfileRegistry.switchUserProfileType(userProfileType)
            }
            binding.tdsContainerMask.isGone = isChecked
        }

    private val onBizConnectItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            (event.holder.configuration.data as? BizConnectItem)?.let { item ->
                val passportToken =
                    UserProfileRegistry.currentUserProfile?.b2bUser?.passportToken
                        ?: return@let
                val entityId: String = item.entity?.id ?: return@let
                val userId = item.entity?.userId
                val imageUrl = item.entity?.avatar?.url
                val status = item.entity?.status
                val badgeUrl = item.entity?.badges?.firstOrNull()?.iconUrl
                // Every item whose id equals the tapped id becomes selected and all others are
                // cleared; with items A, B, C, tapping B gives false, true, false.
                entityItems = entityItems.map { it.copy(isSelected = (it.entity?.id == entityId)) }
                bizConnectAdapter.submitList(entityItems)
                updateSelectedBizConnectItem(item)
                val b2bUser = TDSB2bUser.createByEntityId(entityId, passportToken).also {
                    // The fallback icon is used only when the entity has no avatar URL and the
                    // current profile is valid for B2b; otherwise avatarUrl stays null.
                    val defaultIcon = UserProfileRegistry.currentUserProfile?.takeIf { userProfile ->
                        userProfile.isValid(TDSUserProfileType.B2b)
                    }?.let { "default_icon" }
                    it.avatarUrl = imageUrl ?: defaultIcon
                    it.badgeUrl = badgeUrl
                    it.status = status
                }
                // The new profile's token, if any, is replaced by a copy whose token field holds
                // the entity's userId; a null token stays null.
                val userProfile = TDSUserProfile(b2bUser = b2bUser).also {
                    val token = it.token
                    it.token = token?.copy(token = userId)
                }
                TDSEnvironment.setCurrentUserProfile(userProfile, TDSUserProfileType.B2b)
            }
        }
    }

    /**
     * Themes the dialog with the TDS-styled context and the TripleDots bottom-sheet style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext().withTdsStyle(),
            R.style.Widget_TripleDots_BottomSheetDialog
        )
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The inflater is cloned with the TDS-styled context, so the layout inflates with the same
        // theme as the dialog.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the current profile each time the sheet starts, which can feed
        // onUserProfileChanged.
        UserProfileRegistry.requestAndUpdateUserProfileIfNeed(UserProfileRegistry.currentUserProfile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsIvClose.setOnClickListener {
            dismiss()
        }
        // The initial state is set before the listener is attached, so it does not clear data or
        // switch profile type.
        binding.tdsSwitch.isChecked = UserProfileRegistry.isViewAsBizConnect
        binding.tdsSwitch.setOnCheckedChangeListener(onB2bCheckedChangeListener)
        binding.tdsContainerMask.isGone = binding.tdsSwitch.isChecked
        // The empty listener consumes taps, so views under the visible mask cannot be tapped.
        binding.tdsContainerMask.setOnClickListener {
            // Disable clicking for the mask layer
        }
        binding.tdsIvBroadcast.setOnClickListener {
            selectedBizConnectItem?.entity?.let {
                listener?.onBroadcastClicked(it)
                logBcPanelClick(TrackLinkName.Broadcast.i13nValue)
            }
        }
        binding.tdsIvSettings.setOnClickListener {
            selectedBizConnectItem?.entity?.let {
                listener?.onSettingsClicked(it)
                logBcPanelClick(TrackLinkName.BcUserTool.i13nValue)
            }
        }
        binding.tdsBtnLogOut.setOnClickListener {
            // Clears the B2b profile before notifying the host, then dismisses with state loss
            // allowed, so the dismiss does not throw after the state has been saved.
            UserProfileRegistry.updateUserProfile(null, TDSUserProfileType.B2b)
            listener?.onLogOutClicked()
            dismissAllowingStateLoss()
        }
        binding.tdsIvShare.setOnClickListener {
            // Share needs an alias, which is substituted into the link template; the title passed
            // along may be null.
            if (selectedBizConnectItem?.entity?.alias != null) {
                val link = "https://bizconnect.example/p/%s".format(
                    selectedBizConnectItem?.entity?.alias
                )

                listener?.onSharingClicked(link, selectedBizConnectItem?.entity?.title)
                logBcPanelClick(TrackLinkName.ShareUrl.i13nValue)
                dismiss()
            }
        }
        binding.tdsIvQrCode.setOnClickListener {
            selectedBizConnectItem?.entity?.let { entity ->
                if (entity.alias == null || entity.title == null) {
                    return@setOnClickListener
                }
                val alias = entity.alias
                val title = entity.title
                listener?.onQrCodeClicked(
                    link = "https://bizconnect.example/p/%s".format(alias),
                    title = title,
                    badgeUrl = entity.badges?.getFirstBadgeUrl().orEmpty(),
                    iconUrl = entity.avatar?.url.orEmpty(),
                    aliasId = alias,
                    entityId = entity.id.orEmpty()
                )
                logBcPanelClick(TrackLinkName.ShareQrCode.i13nValue)
                dismiss()
            }
        }
        // Created before any header update can use it; updates only start once permissions arrive
        // later in this method.
        avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvAvatar)
        bizConnectAdapter.eventHub {
            setOnClickListener(BizConnectItemViewHolder::class.java, onBizConnectItemClicked)
        }
        binding.tdsRecyclerview.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bizConnectAdapter
            val dividerDrawable = drawable(R.drawable.tds_announcement_divider, context)
            // Insets the divider horizontally by tds_common_space_20 on both sides, with no
            // vertical inset.
            val dr = InsetDrawable(
                dividerDrawable,
                resources.getDimensionPixelSize(R.dimen.tds_common_space_20),
                0,
                resources.getDimensionPixelSize(R.dimen.tds_common_space_20),
                0
            )
            addItemDecoration(MiddleDividerItemDecoration(context, LinearLayoutManager.VERTICAL, divider = dr))
        }
        // Inflated before the loading and profile observers are attached, because both call
        // showLoading.
        loadingView = binding.tdsViewStubLoading.inflate()
        viewModel.isLoading().observe(viewLifecycleOwner) {
            showLoading(it)
        }
        // Built here because it needs errorHandlerFactory, which the host must have set by now.
        errorHandler =
            DefaultErrorHandler(errorHandlerFactory.create(), WeakReference(null), telemetryTracker, WeakReference(this))
        // Registered before observing the profile, so errors from a permissions fetch that the
        // observer starts reach onErrorOccurred.
        viewModel.setOnErrorOccurred(onErrorOccurred)
        viewModel.entityPermissions.observe(viewLifecycleOwner, ::onEntityPermissionsUpdated)
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    fun showToast(type: TDSToastType, message: String) {
        // Call only while the view exists: casting a null view to ViewGroup throws.
        TDSEnvironment.showToast(type = type, message = message, parent = view as ViewGroup)
    }

    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        errorHandlerFactory = factory
    }

    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }

    /**
     * When no last-login entity id is stored, the item built from index 0 of the input is
     * selected, so a null entity at index 0 leaves nothing flagged. Otherwise items whose id
     * equals the stored id are selected. In either case, if nothing is flagged, the first item
     * still becomes the header entity through the fallback below.
     */
    private fun onEntityPermissionsUpdated(entityPermissions: List<BizConnectEntityPermission>) {
        val lastLoginUserEntityId = UserProfileRegistry.lastLoginUserEntityId
        // Permissions without an entity are dropped, but index still counts positions in the input
        // list.
        entityItems = entityPermissions.mapIndexedNotNull { index, bizConnectEntityPermission ->
            val tdsEntity = bizConnectEntityPermission.entity ?: return@mapIndexedNotNull null
            val isSelected = if (lastLoginUserEntityId.isNullOrEmpty()) index == 0 else
                (lastLoginUserEntityId == tdsEntity.id)
            BizConnectItem(entity = tdsEntity, isSelected = isSelected)
        }
        bizConnectAdapter.submitList(entityItems)
        entityItems
            .firstOrNull { it.isSelected }
            ?.let {
                updateSelectedBizConnectItem(it)
            }
            ?: entityItems.firstOrNull()?.let {
                updateSelectedBizConnectItem(it)
            }
        // The feature hint is attempted after every permissions update; FeatureHintManager decides
        // whether it still may show.
        showB2bAnalyticsFeatureHint()
    }

    private fun updateSelectedBizConnectItem(bizConnectItem: BizConnectItem?) {
        // A null item leaves the header and the selected entity unchanged.
        bizConnectItem ?: return
        selectedBizConnectItem = bizConnectItem
        val isActive = isActive(bizConnectItem.entity)
        binding.tdsTvChannelName.text = bizConnectItem.title
        binding.tdsIvAvatar.loadImage(bizConnectItem.imageUrl, listener = avatarLoaderListener)
        binding.tdsIvChannelBadge.loadImage(bizConnectItem.badges?.firstOrNull())
        binding.tdsIvChannelBadge.isVisible = true
        binding.tdsTvInactive.isVisible = !isActive
        binding.tdsIvBroadcast.isVisible = isActive
        binding.tdsIvSettings.isVisible = isActive
        // Only an active entity's id is stored in preferences and in the registry, so the next
        // permissions update preselects it. An inactive entity hides broadcast and settings, shows
        // the inactive label, and shows an error toast with a contact action.
        if (isActive) {
            bizConnectItem.entity.id?.let {
                PreferenceUtils.lastLoginUserEntityId = it
                UserProfileRegistry.setLastLoginUserEntityId(it)
            }
        } else {
            TDSEnvironment.showToast(
                type = TDSToastType.ERROR,
                message = string(R.string.tds_b2b_account_inactive),
                parent = view as ViewGroup,
                action = TDSToastAction(
                    string(R.string.tds_biz_connect_contact),
                    "https://bizconnect.example/help"
                )
            )
        }
    }

    /**
     * Resets only the header views and the adapter; selectedBizConnectItem and entityItems keep
     * their values.
     */
    private fun clearData() {
        binding.tdsIvAvatar.setImageResource(R.drawable.tds_vt_ic_biz_connect_avatar)
        binding.tdsTvChannelName.text = null
        binding.tdsIvChannelBadge.isVisible = false
        bizConnectAdapter.submitList(null)
    }

    private fun showLoading(enabled: Boolean) {
        // The loading view and its mask are always toggled together.
        loadingView.isVisible = enabled
        binding.tdsLoadingMask.isVisible = enabled
    }

    /**
     * Section and module are fixed for the panel; elm names the button that was tapped.
     */
    private fun logBcPanelClick(elm: String) {
        TrackEventName.BizConnectPanelClick.createEvent()
            .withPSec(TrackSection.ChannelList.i13nValue)
            .withSec(TrackModule.BcPanel.i13nValue)
            .withElm(elm)
            .send()
    }

    private fun showB2bAnalyticsFeatureHint() {
        // Returns early when the promotion may not be shown.
        if (FeatureHintManager.canShowFeatureHint(TDSFeatureHintType.B2B_ANALYTICS_PROMOTION).not()) {
            return
        }
        // Waits until the lifecycle is resumed, then needs both the dialog and its window. If
        // either is missing, the hint is skipped for this update.
        lifecycle.launchWithResumed {
            val dialog = this@BizConnectPickerFragment.dialog ?: return@launchWithResumed
            val window = dialog.window ?: return@launchWithResumed
            val context = dialog.context
            FeatureHintManager.display(
                context = context.withTdsStyle(),
                window = window,
                anchor = binding.tdsIvSettings,
                type = TDSFeatureHintType.B2B_ANALYTICS_PROMOTION,
                listener = object : FeatureHintEventListener {
                    override fun onFeatureHintClick(type: TDSFeatureHintType) {
                        // Tapping the hint and removing it both call remove for the hint type.
                        FeatureHintManager.remove(type)
                    }

                    override fun onFeatureHintRemoved(type: TDSFeatureHintType) {
                        FeatureHintManager.remove(type)
                    }
                }
            )
        }
    }

    private fun logShareBizConnectClick(elm: String, aliasId: String, entityId: String) {
        TrackEventName.ChannelMoreClick.createEvent()
            .withPSec(TrackSection.ChannelBroadcastAudience.i13nValue)
            .withSec(TrackModule.MoreMenu.i13nValue)
            .withElm(elm)
            .withPl1(aliasId)
            .withPl2(entityId)
            .send()
    }

    companion object {
        const val TAG = "BizConnectPickerFragment"
    }
}
