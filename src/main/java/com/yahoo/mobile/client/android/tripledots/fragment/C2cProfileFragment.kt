/*
 * Shows one user's profile screen and lets the viewer act on it. If a delegate was not set through
 * setC2cProfileDelegate before onCreate, both onCreate and onViewCreated return early and nothing
 * is wired. Otherwise onViewCreated reads imUserId from the arguments, gets a C2cProfileViewModel
 * and observes its LiveData to fill in the header, counters, buttons, badges, shortcuts and
 * background. User actions either call the ViewModel, hand off to the delegate, or open child
 * dialogs. Child fragments report back through string-keyed fragment results, and this screen
 * posts its own results so other lists can refresh. The owner check runs once per view and
 * switches the screen between edit mode and visitor mode.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListTab
import com.yahoo.mobile.client.android.tripledots.adapter.C2cProfileShortcutAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewC2cProfileIntroductionBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewstubC2cFriendRequestGreetingBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.C2cProfileComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSAddFriendCollectionFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.C2cProfileShortcutViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.FriendRequests
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.getC2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileAddFriendButton
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileFollowButton
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileHeaderMenuPopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileIntroductionView
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.ProfilePrivacy
import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.C2cProfilePrivacySettingCacheUtils
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.clearFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.toFriendCountText

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The layout id passed to the Fragment constructor is inflated by the default onCreateView. The
 * layout inflater from onGetLayoutInflater is what inflates it.
 */
class C2cProfileFragment : Fragment(R.layout.tds_fragment_c2c_profile) {

    /**
     * Bound from the fragment's root view through the viewBinding delegate. Every method that
     * touches it first checks the lifecycle state or runs inside a lifecycle-bound callback.
     */
    internal val binding: TdsFragmentC2cProfileBinding by viewBinding(TdsFragmentC2cProfileBinding::bind)

    /**
     * Assigned only in onViewCreated, after the delegate check. The observers, listeners and
     * result handlers that read it are all registered after that assignment.
     */
    internal lateinit var viewModel: C2cProfileViewModel

    /**
     * Must be set through setC2cProfileDelegate before onCreate runs. Without it, onCreate and
     * onViewCreated both return early, so no ViewModel, listeners or data loads are set up.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Read from FragmentArgs in onViewCreated. A missing id throws IllegalStateException there. It
     * is also forwarded to the sharing, add-friend, greeting chat room and private-message flows.
     */
    internal lateinit var imUserId: String

    /**
     * Inflated from its ViewStub on every onViewCreated. Its visibility then follows
     * viewModel.loading.
     */
    private var loadingView: View by autoCleared()

    /**
     * Stays null until the first non-empty greeting inflates the greeting stub. After that the
     * binding is reused, and later greetings only change its text and visibility.
     */
    private var greetingBinding: TdsViewstubC2cFriendRequestGreetingBinding? by autoClearedNullable()

    /**
     * Holds the description from the last profile update. interceptIntroductionEdit compares it
     * with the text being edited and restores it when an edit is discarded.
     */
    internal var currentDescription: String? = null

    /**
     * Set to true while interceptIntroductionEdit waits for the confirmation dialog, and set back
     * to false once the dialog has been answered and handled.
     */
    internal var isSelfIntroductionInputPending = false

    /**
     * One adapter instance is kept for the fragment's lifetime and attached to the shortcut list
     * on each view creation.
     */
    private val shortcutAdapter: C2cProfileShortcutAdapter by lazy { C2cProfileShortcutAdapter() }

    /**
     * Handed to the ViewModel factory. This fragment does not call it directly.
     */
    private val telemetryTracker: TelemetryTracker = TelemetryTracker()

    private var previewImageWidth = 1
    private var previewImageHeight = 1

    /**
     * Used for the delete-friend confirmation from the header menu. Introduction and avatar
     * confirmations create their own DialogueFactory.
     */
    internal val dialogueFactory = DialogueFactory()

    /**
     * Lazy because viewLifecycleOwner throws before a view exists. Its first use is inside the
     * add-friend click handler, which can only run after onViewCreated.
     */
    internal val addFriendFactory by lazy {
        TDSAddFriendCollectionFragmentFactory(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Hidden at creation. updateFriendRequestCount attaches it to the friends counter, and its
     * visibility is passed on as hasUnreadRequests when the friend list dialog opens.
     */
    private val friendCountBadge by lazy {
        createRedDotBadgeDrawable()
    }

    /**
     * Same red-dot style as the friend badge. updateFollowerCountBadge drives it, and its
     * visibility becomes hasNewFollowers in the friend list dialog arguments.
     */
    internal val followerCountBadge by lazy {
        createRedDotBadgeDrawable()
    }

    /**
     * Keeps the last popup shown from the more button so that each menu action can dismiss it
     * before acting.
     */
    internal var headerMenuPopupWindow: C2cProfileHeaderMenuPopupWindow? = null
    /**
     * Every menu action closes the popup first. Unfollow and share run only when the lifecycle is
     * at least CREATED, while delete-friend runs inside a launchWhenCreated block.
     */
    private val c2cProfileHeaderMenuPopupWindowEventListener =
        object : C2cProfileHeaderMenuPopupWindow.EventListener {
            override fun onUnfollowClicked() {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    headerMenuPopupWindow?.dismiss()
                    // Unfollow reuses the follow button's own click handling instead of calling
                    // the ViewModel directly, so it goes through whatever that button does in its
                    // current state.
                    binding.tdsFollowButton.performClick()
                }
            }

            override fun onDeleteFriendClicked() {
                // Runs in a coroutine because it has to wait for the user's answer from
                // confirmDeleteFriend before viewModel.deleteFriend is called.
                lifecycle.launchWhenCreated {
                    headerMenuPopupWindow?.dismiss()
                    val isDelete = dialogueFactory.confirmDeleteFriend(
                        getThemedContext(),
                        childFragmentManager
                    )
                    if (isDelete) {
                        viewModel.deleteFriend()
                    }
                }
            }

            override fun onShareClicked() {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    headerMenuPopupWindow?.dismiss()
                    // Sharing does nothing while the profile is not loaded or has no profile URL.
                    val c2cProfile = viewModel.c2cProfile.value ?: return
                    val c2cProfileUrl = c2cProfile.getC2cProfileUrl() ?: return
                    // Plain-text ACTION_SEND carrying the profile URL as the text and the nickname
                    // as the title.
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, c2cProfileUrl)
                        putExtra(Intent.EXTRA_TITLE, c2cProfile.nickname)
                        type = "text/plain"
                    }

                    // Wrapped in a chooser with no title so the system shows its app picker.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)
                }
            }
        }

    /**
     * Triggered by UserProfileRegistry changes. It refetches only when the registry's user id
     * differs from the shown profile's user id. For example, showing "u1" with a registry value of
     * "u1" skips the fetch, while "u2" or null (while a profile is loaded) calls getUserProfile.
     * When both sides are null the ids count as equal and nothing is fetched.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile?> { userProfile ->
        if (userProfile?.imUserId == viewModel.c2cProfile.value?.userId) {
            TDSLog.i(TAG, "onUserProfileChanged: same user profile. Skip getUserProfile()")
            return@Observer
        }
        TDSLog.i(TAG, "onUserProfileChanged: refreshData")
        viewModel.getUserProfile()
    }

    /**
     * If the keyboard is up, a tap only resolves the pending introduction edit. Otherwise a
     * private shortcut shows an alert and a public one goes to the delegate.
     */
    private val onShortcutClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (KeyboardUtils.isKeyboardVisible(activity)) {
                interceptIntroductionEdit()
                return
            }

            // Clicks from other holder types, or from configurations whose data is not a shortcut,
            // are ignored.
            val holder = event.holder as? C2cProfileShortcutViewHolder ?: return
            val shortcut = holder.getConfiguration().data as? TDSC2cProfileShortcut ?: return
            if (shortcut.isPrivate) {
                MaterialAlertDialogBuilder(requireThemedContext())
                    .setPositiveButton(string(R.string.tds_btn_got_it)) { _, _ ->
                        // do nothing
                    }
                    .setTitle(R.string.tds_c2c_profile_private_shortcut_alert_title)
                    .setMessage(string(R.string.tds_c2c_profile_private_shortcut_alert_message))
                    .create()
                    .show()
            } else {
                c2cProfileDelegate.onShortcutClicked(shortcut)
            }
        }
    }

    private val onTextChangedCallback by lazy { DescriptionTextChangedCallback(this) }

    private val introEventListener by lazy { IntroEventListener(this) }

    /**
     * Clones the inflater with the context returned by withTdsStyle, so every view this fragment
     * inflates through it uses that themed context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    /**
     * Declares ExperimentalBadgeUtils because the badge setup runs from here, through the result
     * listeners and the badge observers.
     */
    @ExperimentalBadgeUtils
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pairs with the same check in onCreate. A fragment without a delegate ends up with an
        // empty, unwired view.
        if (!::c2cProfileDelegate.isInitialized) return

        imUserId = FragmentArgs(requireArguments()).imUserId
            ?: throw IllegalStateException("ImUserId should not be null.")

        // Shown straight away so it covers the screen until the first loading value arrives.
        loadingView = binding.tdsC2cProfileLoadingViewStub.inflate()
        loadingView.isVisible = true

        // The fragment is the ViewModelStoreOwner, so a recreated view gets the same ViewModel and
        // the factory only runs the first time. The two handlers are reassigned on each view
        // creation to point at this instance's callbacks.
        viewModel = ViewModelProvider(
            this,
            C2cProfileViewModelFactory(imUserId, c2cProfileDelegate, telemetryTracker)
        ).get(C2cProfileViewModel::class.java)
        viewModel.onErrorOccurred = onErrorOccurred
        viewModel.showToastHandler = showToastHandler

        // With the keyboard open, back first resolves the introduction edit instead of leaving the
        // screen.
        binding.tdsBack.setOnClickListener {
            if (KeyboardUtils.isKeyboardVisible(activity)) {
                interceptIntroductionEdit()
            } else {
                findNavController().navigateUp()
            }
        }

        // Removes itself after the first value, so owner or visitor setup runs at most once per
        // view and later isOwner changes are ignored. It removes itself even when the lifecycle
        // check fails.
        viewModel.isOwner.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(isOwner: Boolean) {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        binding.tdsButtonPanel.isVisible = !isOwner
                        updateOwnerView(isOwner)

                        // Only visitors see the button panel. The shortcut list gets bottom
                        // padding equal to the panel height so the last rows are not hidden under
                        // it.
                        if (binding.tdsButtonPanel.isVisible) {
                            binding.tdsRvShortcuts.updatePadding(
                                bottom = binding.tdsButtonPanel.height
                            )
                        }
                    }

                    viewModel.isOwner.removeObserver(this)
                }
            }
        )

        binding.tdsBack.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true)

        // ColorUtils.setAlphaComponent keeps the RGB of the level-2 background attribute and sets
        // its alpha to 191 out of 255, which makes the panel about three quarters opaque.
        val styledAttrs = requireThemedContext().getStyledAttrs()
        binding.tdsButtonPanel.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                styledAttrs.getColor(R.attr.tdsBackgroundLevel2),
                191
            )
        )

        binding.tdsButtonPanel.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        binding.tdsRvShortcuts.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        // Shows the bundled background right away. The backgroundImage observer replaces it when a
        // URL arrives.
        setDefaultBackground()

        shortcutAdapter.eventHub {
            setOnClickListener(
                C2cProfileShortcutViewHolder::class.java,
                onShortcutClicked
            )
        }

        // The two constants passed to LinearItemDecoration are defined in the companion object and
        // used as they stand.
        binding.tdsRvShortcuts.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = shortcutAdapter
            addItemDecoration(
                LinearItemDecoration(
                    context,
                    R.dimen.tds_common_space_20,
                    spaceMode = SIDE_SPACE_BY_PADDING,
                    orientation = SIZE_VERTICAL
                )
            )
        }

        // Tapping empty space while the keyboard is open resolves the introduction edit.
        binding.root.setOnClickListener {
            if (KeyboardUtils.isKeyboardVisible(activity)) {
                interceptIntroductionEdit()
            }
        }

        // The divider is visible only when there is at least one shortcut.
        viewModel.shortcuts.observe(viewLifecycleOwner) { shortcutList ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                shortcutAdapter.submitList(shortcutList)
                binding.tdsC2cProfileDivider.isVisible = shortcutList.isNotEmpty()
            }
        }

        // Opens the settings dialog only when both the profile and a non-null preview image are
        // present. The dialog's hash code is used as its tag, so each instance gets its own tag.
        viewModel.previewImage.observe(viewLifecycleOwner) {
            val c2cProfile = viewModel.c2cProfile.value ?: return@observe
            if (it == null) return@observe

            // Launch C2cProfileSettingsDialogFragment only when receiving the preview image.
            val dialog = C2cProfileSettingsDialogFragment.newInstance(
                it,
                c2cProfile,
                c2cProfileDelegate
            )
            dialog.show(childFragmentManager, dialog.hashCode().toString())
        }

        // The introduction is editable only when loading has finished and isOwner is known to be
        // true. For example, loading=false with isOwner still null leaves it disabled.
        viewModel.loading.observe(viewLifecycleOwner) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                loadingView.isVisible = it
                binding.tdsSelfIntroduction.isEnabled = !it && (viewModel.isOwner.value == true)
            }
        }

        viewModel.c2cProfile.observe(viewLifecycleOwner, ::updateProfile)

        // A null background, null image or empty URL falls back to the bundled default. Otherwise
        // the URL is loaded blurred.
        viewModel.backgroundImage.observe(viewLifecycleOwner) { backgroundImage ->
            lifecycle.launchWhenCreated {
                val url = backgroundImage?.image?.url
                if (url.isNullOrEmpty()) {
                    setDefaultBackground()
                } else {
                    updateBackgroundImage(url)
                }
            }
        }

        // updateProfile also writes this field with toFriendCountText, so whichever update comes
        // last decides the text.
        viewModel.friendCount.observe(viewLifecycleOwner) {
            binding.tdsFriendsCount.text = "$it"
        }

        // Null friend statuses and null friend-request values are dropped. The other observers
        // pass their values straight to the handler methods below.
        viewModel.friendStatus.observe(viewLifecycleOwner) { it?.let(::onFriendStatusChanged) }
        viewModel.isFollowing.observe(viewLifecycleOwner, ::onFollowingStatusChanged)
        viewModel.friendRequests.observe(viewLifecycleOwner) { it?.let(::updateFriendRequestCount) }
        viewModel.friendRequestGreeting.observe(viewLifecycleOwner, ::updateFriendRequestGreeting)

        viewModel.followerCount.observe(viewLifecycleOwner) {
            binding.tdsFollowerCount.text = "$it"
        }
        viewModel.followingCount.observe(viewLifecycleOwner) {
            binding.tdsFollowingCount.text = "$it"
        }
        viewModel.lastFollowedTs.observe(viewLifecycleOwner, ::updateFollowerCountBadge)

        // Emits the id of a privacy preference that changed. updatePrivacyLock maps that id to a
        // lock icon or a shortcut row.
        C2cProfilePrivacySettingCacheUtils.preferenceChanged.observe(viewLifecycleOwner) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                updatePrivacyLock(
                    isOwner = viewModel.isOwner.value == true,
                    shortcuts = shortcutAdapter.currentList,
                    id = it
                )
            }
        }

        binding.tdsAddFriendButton.setListener(onAddFriendButtonClicked)
        binding.tdsFollowButton.setListener(onFollowButtonClicked)

        // The menu items reflect the current follow and friend state when it opens. A negative y
        // offset pulls the popup up over the button. For example, with a 120 px button and 16 dp
        // equal to 48 px, the offset is -72, so the popup's top sits 48 px below the button's top.
        binding.tdsC2cProfileMore.setOnClickListener {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                val popupWindow = C2cProfileHeaderMenuPopupWindow(
                    requireThemedContext(),
                    viewModel.isFollowing.value == true,
                    viewModel.friendStatus.value == FriendStatusType.Accepted
                ).apply {
                    isFocusable = true
                    eventListener = c2cProfileHeaderMenuPopupWindowEventListener
                }

                popupWindow.showAsDropDown(
                    binding.tdsC2cProfileMore,
                    0,
                    -(binding.tdsC2cProfileMore.measuredHeight - getDpInt(16))
                )
                headerMenuPopupWindow = popupWindow
            }
        }

        // The three counters open the same friend list dialog on different tabs. Each click goes
        // through the view's throttle.
        binding.tdsFriendsContainer.getThrottle().setOnClickListener {
            showC2cFriendListDialogFragment(C2cFriendListTab.Friends)
        }

        binding.tdsFollowerContainer.getThrottle().setOnClickListener {
            showC2cFriendListDialogFragment(C2cFriendListTab.Followers)
        }

        binding.tdsFollowingContainer.getThrottle().setOnClickListener {
            showC2cFriendListDialogFragment(C2cFriendListTab.Following)
        }

        // The sharing dialog gets this profile's id through its argument bundle and the same
        // delegate instance.
        binding.tdsQrCode.getThrottle().setOnClickListener {
            val dialog = C2cProfileSharingDialogFragment()
            dialog.arguments = C2cProfileSharingFragment.FragmentArgs().apply {
                this.imUserId = this@C2cProfileFragment.imUserId
            }.bundle
            dialog.setC2cProfileDelegate(this@C2cProfileFragment.c2cProfileDelegate)
            dialog.show(childFragmentManager, "C2cProfileSharingDialogFragment")
        }

        // Creating the add-friend dialog runs in a lifecycle-bound coroutine before it is shown as
        // a child dialog.
        binding.tdsAddFriend.getThrottle().setOnClickListener {
            lifecycle.launchWhenCreated {
                addFriendFactory.create(imUserId, c2cProfileDelegate)
                    .show(childFragmentManager, "C2cAddFriendDialogFragment")
            }
        }

        // Result listeners are registered before the first data requests go out.
        setupFragmentResultListeners()

        viewModel.getUserProfile()
        viewModel.loadShortcuts()

        // Observes with the fragment as the owner, not the view. The observer is removed
        // explicitly in onDestroyView.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    /**
     * Gives the delegate a component provider that holds this fragment only through a
     * WeakReference. onDestroy sets it back to null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!::c2cProfileDelegate.isInitialized) return

        val componentProvider = C2cProfileComponentProvider(
            WeakReference(this@C2cProfileFragment)
        )
        c2cProfileDelegate.componentProvider = componentProvider
    }

    override fun onDestroy() {
        if (::c2cProfileDelegate.isInitialized) {
            c2cProfileDelegate.componentProvider = null
        }
        super.onDestroy()
    }

    /**
     * Undoes the registry observer and the five result listeners added in onViewCreated.
     */
    override fun onDestroyView() {
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
        clearFragmentResultListeners()
        super.onDestroyView()
    }

    /**
     * On the JVM, kotlinx coroutine cancellation uses java.util.concurrent.CancellationException,
     * so cancelled jobs are only logged. NOT_LOGIN hands over to the delegate's login flow. Any
     * other error shows the generic request-failed toast.
     */
    private val onErrorOccurred: (Throwable) -> Unit = {
        if (it is CancellationException) {
            TDSLog.i(
                TAG,
                "The coroutine job is cancelled because the ViewModel's lifecycle has ended"
            )
        } else {
            when (it.getFirstErrorCode()) {
                TDSErrorCode.NOT_LOGIN -> {
                    c2cProfileDelegate.onLoginRequired()
                }
                else -> {
                    val errorMessage = string(R.string.tds_error_api_request_failed)
                    showToastHandler(errorMessage, TDSToastType.ERROR)
                }
            }
        }
    }

    /**
     * Drops null or empty messages, and also drops any message while the fragment's view is
     * missing or is not a ViewGroup.
     */
    private val showToastHandler: (message: String?, type: TDSToastType) -> Unit = { message, type ->
        message
            ?.takeIf { it.isNotEmpty() }
            ?.let { text ->
                (view as? ViewGroup)?.let { TDSEnvironment.showToast(type, text, it) }
            }
    }

    /**
     * The button decides which of these four callbacks fires. Adding a friend first requires a
     * Yahoo login, then opens the message screen. The message comes back through the
     * "C2cProfileAddFriendMessageFragment" result.
     */
    private val onAddFriendButtonClicked = object : C2cProfileAddFriendButton.EventListener {
        override fun onAddFriendClicked() {
            if (!UserProfileRegistry.isYahooLoggedIn()) {
                c2cProfileDelegate.onLoginRequired()
            } else {
                findNavController().push(
                    C2cProfileAddFriendMessageFragment.newInstance(imUserId)
                ) { }
            }
        }

        override fun onAcceptFriendRequestClicked() {
            viewModel.acceptFriendRequest()
        }

        override fun onCancelFriendRequestClicked() {
            viewModel.cancelFriendRequest()
        }

        override fun onSendMessageClicked() {
            c2cProfileDelegate.onPrivateMessageClicked(imUserId)
        }
    }

    private val onFollowButtonClicked = object : C2cProfileFollowButton.EventListener {
        override fun onFollowClicked() {
            viewModel.addFollowing()
        }

        override fun onUnfollowClicked() {
            // Unfollowing only happens after OK in a confirmation dialog. Cancel leaves the follow
            // state unchanged.
            MaterialAlertDialogBuilder(requireThemedContext())
                .setPositiveButton(string(R.string.tds_btn_ok)) { _, _ ->
                    viewModel.deleteFollowing()
                }
                .setNegativeButton(string(R.string.tds_btn_cancel)) { _, _ ->
                    // do nothing
                }
                .setTitle(R.string.tds_c2c_profile_unfollow_alert_title)
                .setMessage(string(R.string.tds_c2c_profile_unfollow_alert_message))
                .create()
                .show()
        }

        override fun onRejectFriendRequestClicked() {
            viewModel.rejectFriendRequest()
        }
    }

    /**
     * Hides the add-friend button only when the status is Rejected and the viewer is not the
     * invitee. For example, Rejected with isInvitee=false hides it, and Rejected with
     * isInvitee=true keeps it visible. It also re-enables both buttons and posts results so the
     * friend, request and contact lists can refresh.
     */
    internal fun onFriendStatusChanged(friendStatusType: FriendStatusType) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            binding.tdsAddFriendButton.apply {
                val isInvitee = viewModel.isInvitee()
                isVisible = isInvitee || friendStatusType != FriendStatusType.Rejected
                if (isVisible) {
                    isEnabled = true
                    this.friendStatusType = friendStatusType
                }
            }
            binding.tdsFollowButton.apply {
                isEnabled = true
                isInvited = friendStatusType == FriendStatusType.Invited
            }

            setFragmentResult("C2cFriendListFragment_REFRESH", Bundle())
            setFragmentResult("C2cFriendRequestListFragment_REFRESH", Bundle())

            // The contact list receives the new status together with the user id, packed through
            // FragmentResultArgs.
            val arg = FragmentResultArgs().apply {
                this.imUserId = this@C2cProfileFragment.imUserId
                this.friendStatusType = friendStatusType
            }
            setFragmentResult("C2cContactListFragment_UPDATE_USER", arg.bundle)
        }
    }

    /**
     * Re-enables the follow button with the new state and asks both follow lists to refresh.
     */
    internal fun onFollowingStatusChanged(isFollowing: Boolean) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            binding.tdsFollowButton.apply {
                isEnabled = true
                this.isFollowing = isFollowing
            }

            setFragmentResult("C2cFriendFollowingListFragment_REFRESH_FOLLOWER_LIST", Bundle())
            setFragmentResult("C2cFriendFollowingListFragment_REFRESH_FOLLOWING_LIST", Bundle())
        }
    }

    @ExperimentalBadgeUtils
    private fun setupFragmentResultListeners() {
        setFragmentResultListener(
            "C2cProfileSettingsDialogFragment",
            viewLifecycleOwner
        ) { _, bundle ->
            val args = C2cProfileSettingsDialogFragment.FragmentResultArgs(bundle)
            // A result without a state throws IllegalArgumentException from requireNotNull.
            val updatedProfile = requireNotNull(args.state)

            // For the owner, the cached privacy preference map replaces the returned preferences
            // before the profile is sent to the ViewModel.
            val isOwner = viewModel.isOwner.value ?: false
            if (isOwner) {
                updatedProfile.preferences = C2cProfilePrivacySettingCacheUtils.getPreferenceMap()
            }
            viewModel.updateImUser(updatedProfile)
        }

        setFragmentResultListener(
            "C2cProfileAddFriendMessageFragment",
            viewLifecycleOwner
        ) { _, bundle ->
            val message = requireNotNull(
                C2cProfileAddFriendMessageFragment.FragmentResultArgs(bundle).message
            )

            // An empty greeting message is sent as null.
            viewModel.addFriend(message.ifEmpty { null })
        }

        setFragmentResultListener(
            "C2cFriendRequestListFragment_REFRESH_PROFILE_FRIEND_INFO",
            viewLifecycleOwner
        ) { _, _ ->
            viewModel.fetchFriendInfo()
        }

        setFragmentResultListener(
            "C2cFriendRequestListFragment_REMOVE_UNREAD_BADGE",
            viewLifecycleOwner
        ) { _, _ ->
            friendCountBadge.isVisible = false
        }

        setFragmentResultListener(
            "C2cFriendFollowingListFragment_REMOVE_UNREAD_BADGE",
            viewLifecycleOwner
        ) { _, _ ->
            followerCountBadge.isVisible = false
        }
    }

    private fun clearFragmentResultListeners() {
        clearFragmentResultListener("C2cProfileSettingsDialogFragment")
        clearFragmentResultListener("C2cProfileAddFriendMessageFragment")
        clearFragmentResultListener("C2cFriendRequestListFragment_REFRESH_PROFILE_FRIEND_INFO")
        clearFragmentResultListener("C2cFriendRequestListFragment_REMOVE_UNREAD_BADGE")
        clearFragmentResultListener("C2cFriendFollowingListFragment_REMOVE_UNREAD_BADGE")
    }

    /**
     * Does nothing until the profile is loaded. The current badge visibilities tell the dialog
     * whether there are unread requests and new followers.
     */
    private fun showC2cFriendListDialogFragment(tab: C2cFriendListTab) {
        val c2cProfile = viewModel.c2cProfile.value ?: return
        val dialog = C2cFriendListDialogFragment()
        dialog.setC2cProfileDelegate(c2cProfileDelegate)
        dialog.arguments = C2cFriendListDialogFragment.FragmentArgs().apply {
            profile = c2cProfile
            isOwner = viewModel.isOwner.value == true
            selectedTab = tab
            hasUnreadRequests = friendCountBadge.isVisible
            hasNewFollowers = followerCountBadge.isVisible
        }.bundle

        dialog.show(childFragmentManager, "C2cFriendListPagerFragment")
    }

    /**
     * Needs an attached themed context, which is why the badges are created lazily. The dot starts
     * hidden and is offset 6 dp down and 8 dp toward the start from the top-end corner.
     */
    private fun createRedDotBadgeDrawable(): BadgeDrawable {
        return BadgeDrawable.create(requireThemedContext()).apply {
            isVisible = false
            backgroundColor = color(R.color.tds_solo_cup)
            badgeGravity = BadgeDrawable.TOP_END
            verticalOffset = getDpInt(6)
            horizontalOffset = getDpInt(-8)
        }
    }

    /**
     * Rebuilds the tag row from scratch. Each tag inflates one view without attaching it, sets its
     * text and then adds it. An empty list leaves the row empty, and the cast requires the tag
     * layout's root to be a TextView.
     */
    private fun initTagView(tag: List<String>) {
        binding.tdsTagContainer.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        tag.forEach {
            inflater.inflate(
                R.layout.tds_view_c2c_profile_tag,
                binding.tdsTagContainer,
                false
            ).let { tagView ->
                tagView as TextView
                tagView.text = it
                binding.tdsTagContainer.addView(tagView)
            }
        }
    }

    /**
     * The owner gets the add-friend, avatar-edit and settings controls plus edit mode. A visitor
     * gets the more menu, the intro event listener, and a placeholder when the introduction is
     * empty. Every owner tap first resolves an open introduction edit.
     */
    private fun updateOwnerView(isOwner: Boolean) {
        binding.tdsAddFriend.isVisible = isOwner
        binding.tdsAvatarEdit.isVisible = isOwner
        binding.tdsSettings.isVisible = isOwner
        binding.tdsC2cProfileMore.isVisible = !isOwner
        binding.tdsSelfIntroduction.setEditMode(isOwner)

        if (isOwner) {
            binding.tdsSelfIntroduction.setTextChangedCallback(onTextChangedCallback)
            binding.tdsSettings.getThrottle().setOnClickListener {
                if (KeyboardUtils.isKeyboardVisible(activity)) {
                    interceptIntroductionEdit()
                } else {
                    savePreviewBitmap()
                }
            }
            binding.tdsAvatar.getThrottle().setOnClickListener {
                if (KeyboardUtils.isKeyboardVisible(activity)) {
                    interceptIntroductionEdit()
                } else {
                    processAvatarChange()
                }
            }
            binding.tdsAvatarEdit.getThrottle().setOnClickListener {
                if (KeyboardUtils.isKeyboardVisible(activity)) {
                    interceptIntroductionEdit()
                } else {
                    processAvatarChange()
                }
            }
        } else {
            binding.tdsSelfIntroduction.apply {
                setEventListener(introEventListener)
                if (getText().isEmpty()) {
                    setText(string(R.string.tds_c2c_profile_self_introduction_empty_text))
                }
            }
        }
    }

    /**
     * The introduction text is replaced only by a non-empty description, so the visitor
     * placeholder survives an empty one. currentDescription is always updated, even to null.
     */
    internal fun updateProfile(c2cProfile: TDSImUser) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            binding.tdsName.text = c2cProfile.nickname
            currentDescription = c2cProfile.description
            if (c2cProfile.description.orEmpty().isNotEmpty()) {
                binding.tdsSelfIntroduction.setText(c2cProfile.description.orEmpty())
            }
            binding.tdsProfileId.text = c2cProfile.profileId.orEmpty()
            binding.tdsFriendsCount.text = c2cProfile.friendCount.toFriendCountText()
            initTagView(c2cProfile.hashtags.orEmpty())
            updatePublicPreferenceLock(c2cProfile.publicPreferences.orEmpty())

            // A failed avatar load falls back to the bundled default avatar.
            binding.tdsAvatar.loadImage(
                url = c2cProfile.avatarUrl,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(throwable: Throwable?) {
                        binding.tdsAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                    }
                }
            )
        }
    }

    /**
     * If the edit text still matches currentDescription, it just closes the keyboard. Otherwise it
     * remembers the cursor and asks for confirmation. A true answer discards the typed text and
     * restores the saved description. A false answer waits 200 ms, then refocuses the field at the
     * old cursor position and reopens the keyboard.
     */
    private fun interceptIntroductionEdit() {
        lifecycle.launchWhenCreated {
            if (currentDescription == binding.tdsSelfIntroduction.getText()) {
                KeyboardUtils.hideSoftInput(binding.tdsSelfIntroduction)
                binding.tdsSelfIntroduction.setText(currentDescription.orEmpty())
            } else {
                isSelfIntroductionInputPending = true
                val startPosition = binding.tdsSelfIntroduction.getCursorPosition()
                val isConfirmEdit = DialogueFactory().confirmC2cIntroductionEdit(
                    getThemedContext(),
                    childFragmentManager
                )
                if (isConfirmEdit) {
                    KeyboardUtils.hideSoftInput(binding.tdsSelfIntroduction)
                    binding.tdsSelfIntroduction.setText(currentDescription.orEmpty())
                } else {
                    delay(200)
                    // Binds the introduction view's inner layout to reach its edit field directly.
                    val editBinding = TdsViewC2cProfileIntroductionBinding.bind(binding.tdsSelfIntroduction)
                    editBinding.tdsSelfIntroductionEdit.apply {
                        requestFocus()
                        binding.tdsSelfIntroduction.setSelectionPosition(startPosition)
                        KeyboardUtils.showSoftInput(this)
                    }
                }
                isSelfIntroductionInputPending = false
            }
        }
    }

    /**
     * Does nothing unless the privacy cache is saved and the viewer is the owner. The three list
     * ids toggle their lock icons. Any other id marks the matching shortcut's isPrivate and
     * redraws that row, and an id with no matching shortcut is ignored. A missing preference reads
     * as true, which hides the lock.
     */
    private fun updatePrivacyLock(
        isOwner: Boolean,
        shortcuts: List<TDSC2cProfileShortcut>,
        id: String
    ) {
        if (!C2cProfilePrivacySettingCacheUtils.isSaved() || !isOwner) return
        when (id) {
            ProfilePrivacy.EnableFriendListId.value -> {
                binding.tdsFriendsLock.isVisible = !C2cProfilePrivacySettingCacheUtils.getPreference(id, true)
            }
            ProfilePrivacy.EnableFanListId.value -> {
                binding.tdsFollowerLock.isVisible = !C2cProfilePrivacySettingCacheUtils.getPreference(id, true)
            }
            ProfilePrivacy.EnableFollowingListId.value -> {
                binding.tdsFollowingLock.isVisible = !C2cProfilePrivacySettingCacheUtils.getPreference(id, true)
            }
            else -> {
                val shortcut = shortcuts.firstOrNull { it.id == id } ?: return
                shortcut.isPrivate = !C2cProfilePrivacySettingCacheUtils.getPreference(id, true)
                val index = shortcuts.indexOf(shortcut)
                if (index > -1) shortcutAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A missing key means public. For example, a map of only the friend-list id to false shows the
     * friends lock and hides the other two. Shortcuts change only when their own id is in the map,
     * and nothing happens before the shortcuts have loaded.
     */
    private fun updatePublicPreferenceLock(publicPreferences: Map<String, Boolean>) {
        val isPublicFriends = publicPreferences[ProfilePrivacy.EnableFriendListId.value] ?: true
        val isPublicFans = publicPreferences[ProfilePrivacy.EnableFanListId.value] ?: true
        val isPublicFollowing = publicPreferences[ProfilePrivacy.EnableFollowingListId.value] ?: true

        binding.tdsFriendsLock.isVisible = !isPublicFriends
        binding.tdsFollowerLock.isVisible = !isPublicFans
        binding.tdsFollowingLock.isVisible = !isPublicFollowing

        viewModel.shortcuts.value?.forEach {
            if (publicPreferences[it.id] != null) {
                it.isPrivate = !(publicPreferences[it.id] ?: true)
            }
        }
    }

    @ExperimentalBadgeUtils
    internal fun updateFriendRequestCount(friendRequests: FriendRequests) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            val lastFriendRequestTimestamp = friendRequests.lastRequestTimestamp ?: 0L
            val showRedDot = friendRequests.count > 0 &&
                lastFriendRequestTimestamp > PreferenceUtils.lastC2cFriendRequestTimestamp

            if (showRedDot) {
                BadgeUtils.attachBadgeDrawable(friendCountBadge, binding.tdsFriendsCount)
            } else {
                BadgeUtils.detachBadgeDrawable(friendCountBadge, binding.tdsFriendsCount)
            }

            friendCountBadge.isVisible = showRedDot
        }
    }

    /**
     * A null or empty greeting hides an already inflated view. The first non-empty greeting
     * inflates the stub once, wires it to open the greeting chat room, and caches the binding for
     * later updates.
     */
    internal fun updateFriendRequestGreeting(greeting: String?) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            if (greeting.isNullOrEmpty()) {
                greetingBinding?.root?.isVisible = false
            } else {
                val greetingViewBinding = greetingBinding ?: run {
                    binding.tdsGreetingViewStub.inflate().apply {
                        setOnClickListener {
                            val chatRoomFragment = C2cGreetingChatRoomFragment().apply {
                                arguments = C2cGreetingChatRoomFragment.FragmentArgs(
                                    this@C2cProfileFragment.imUserId
                                ).toBundle()
                                setC2cProfileDelegate(this@C2cProfileFragment.c2cProfileDelegate)
                            }
                            chatRoomFragment.show(
                                childFragmentManager,
                                "C2cGreetingChatRoomFragment"
                            )
                        }
                    }.let {
                        TdsViewstubC2cFriendRequestGreetingBinding.bind(it).also {
                            greetingBinding = it
                        }
                    }
                }
                greetingViewBinding.root.isVisible = true
                greetingViewBinding.tdsGreetingText.text = greeting
            }
        }
    }

    /**
     * Compares the last follow time (null read as 0) with the stored timestamp. Attaching or
     * detaching waits for the counter's layout through doOnLayout, which runs at once if the view
     * is already laid out. Visibility is set right away.
     */
    @ExperimentalBadgeUtils
    internal fun updateFollowerCountBadge(lastFollowedTs: Long?) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            val showRedDot = (lastFollowedTs ?: 0L) > PreferenceUtils.lastC2cFollowedTimestamp

            binding.tdsFollowerCount.doOnLayout {
                if (showRedDot) {
                    BadgeUtils.attachBadgeDrawable(followerCountBadge, it)
                } else {
                    BadgeUtils.detachBadgeDrawable(followerCountBadge, it)
                }
            }
            followerCountBadge.isVisible = showRedDot
        }
    }

    /**
     * Captures the profile container as a bitmap and hands it to the ViewModel with a file path in
     * the cache directory. The settings dialog is opened by the previewImage observer, not here.
     */
    private fun savePreviewBitmap() {
        val bitmap = BitmapUtils.loadBitmapFromView(binding.tdsContainer)
        previewImageWidth = bitmap.width
        previewImageHeight = bitmap.height
        val file = File(requireContext().cacheDir.path + "/${PREVIEW_BITMAP_NAME}")
        viewModel.saveBitmap(file, bitmap)
    }

    private fun processAvatarChange() {
        // Waits for the photo-edit confirmation. The delegate is invoked only after the user
        // agrees.
        lifecycle.launchWhenCreated {
            val isConfirmEdit = DialogueFactory().confirmC2cPhotoEdit(
                getThemedContext(),
                childFragmentManager
            )
            if (isConfirmEdit) {
                // A successful avatar edit clears the cached profile.
                c2cProfileDelegate.onAvatarEditClicked(AvatarChangeCallback(this@C2cProfileFragment))
            }
        }
    }

    /**
     * Decodes the bundled background on the IO dispatcher. updateBackgroundImage then applies it
     * inside a lifecycle-bound coroutine.
     */
    private fun setDefaultBackground() {
        lifecycleScope.launch(TDSDispatchers.IO) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.tds_bg_c2c_profile)
            updateBackgroundImage(bitmap)
        }
    }

    /**
     * Applies an already decoded bitmap. A failed load falls back to the bundled default.
     */
    internal fun updateBackgroundImage(bitmap: Bitmap) {
        lifecycle.launchWhenCreated {
            binding.tdsBackground.let {
                BitmapUtils.loadBitmapIntoView(
                    view = it,
                    bitmap = bitmap,
                    listener = object : TDSImageLoader.SimpleStatusListener() {
                        override fun onLoadFailed(throwable: Throwable?) {
                            setDefaultBackground()
                        }
                    }
                )
            }
        }
    }

    /**
     * Loads the remote image with blur radius 8 and sampling 6. A failed load falls back to the
     * bundled default.
     */
    internal fun updateBackgroundImage(url: String) {
        binding.tdsBackground.let {
            it.loadImage(
                url = url,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(throwable: Throwable?) {
                        setDefaultBackground()
                    }
                },
                config = TDSImageLoader.Config(
                    blurRadius = 8,
                    blurSampling = 6
                )
            )
        }
    }

    /**
     * Must be called before the fragment reaches onCreate. Otherwise both setup methods skip their
     * work.
     */
    fun setC2cProfileDelegate(c2cProfileDelegate: TDSC2cProfileDelegate) {
        this.c2cProfileDelegate = c2cProfileDelegate
    }

    companion object {
        private const val TAG = "C2cProfileFragment"
        private const val PREVIEW_BITMAP_NAME = "profile_preview.png"
        /**
         * Passed to LinearItemDecoration as its spaceMode and orientation values.
         */
        private const val SIDE_SPACE_BY_PADDING = 2
        private const val SIZE_VERTICAL = 1
    }

    /**
     * Argument bundle for this screen. onViewCreated requires imUserId to be present.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId: String? by StringArg()
    }

    /**
     * Payload of the "C2cContactListFragment_UPDATE_USER" result posted from
     * onFriendStatusChanged.
     */
    class FragmentResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId: String? by StringArg()
        var friendStatusType: FriendStatusType? by SerializableArg()
    }
}
