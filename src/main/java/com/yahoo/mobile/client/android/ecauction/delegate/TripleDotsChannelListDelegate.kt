/*
 * Customizes the TripleDots chat channel list for the auction app, and hands every member it does
 * not override to a TDSSimpleChannelListDelegate. It saves the chosen list filter in preferences
 * so that opening a channel reuses it. For single chats it fetches seller info to show an official
 * or store tag, caching the result per sender id. It also builds empty-state screens, including
 * ones that open registration when the list fails with a known permission error code. Coroutines
 * run on the hosting fragment's view lifecycle, so componentProvider must be set before any
 * fragment-dependent callback does anything.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSSimpleChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSInvalidRegisterIdException
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

@StabilityInferred(parameters = 0)
class TripleDotsChannelListDelegate(private val activity: FragmentActivity) :
    TDSChannelListDelegate by TDSSimpleChannelListDelegate() {
    companion object {
        private const val TAG = "TripleDotsChannelDelegate"
    }
    /**
     * Every method that needs the fragment returns without doing anything while this is null.
     */
    override var componentProvider: TDSChannelListDelegate.ComponentProvider? = null
    /**
     * Jobs launched by getCustomTagView and onChannelItemClicked are added to this collection.
     */
    private val compositeJob = CompositeJob()

    // Cached (isOfficial, isVipSeller) per peer user id
    private val customTagStatusMap = mutableMapOf<String, Pair<Boolean, Boolean>>()

    /**
     * Maps the error code from a registration-id failure to the register page type that should be
     * opened.
     */
    internal enum class TripleDotsPermissionError(val code: String, val type: AucRegisterActivity.RegisterType) {
        TOS("31260002", AucRegisterActivity.RegisterType.TOS),
        MOBILE_VERIFICATION("31260003", AucRegisterActivity.RegisterType.NEW),
        MOBILE_VERIFICATION_MISSING_REQUIRE_PARAMS("7050101", AucRegisterActivity.RegisterType.NEW),
        EMAIL("31260004", AucRegisterActivity.RegisterType.NEW),
        UNKNOWN("", AucRegisterActivity.RegisterType.UNKNOWN);

        companion object {
            /**
             * UNKNOWN is left out because its code is empty, so a null code or any unlisted code
             * falls back to UNKNOWN; for example "31260003" gives MOBILE_VERIFICATION, which opens
             * RegisterType.NEW.
             */
            private val map = values().filter { it.code.isNotEmpty() }.associateBy(TripleDotsPermissionError::code)
            fun from(code: String?): TripleDotsPermissionError = map[code] ?: UNKNOWN
        }
    }

    override fun onFilterSelected(filter: TDSChannelListFilter) {
        // Only the enum name is stored; onChannelItemClicked reads it back to pick the filter for
        // the opened channel.
        PreferenceUtils.selectedChannelListFilterName = filter.name
    }

    override fun getCustomTagView(
        channel: TDSChannel,
        senderId: String?,
        callback: (View) -> Unit
    ) {
        // Without a tag the callback is not called, as in the simple delegate.
        val fragment = componentProvider?.getFragment() ?: return

        val context = fragment.context ?: return

        // Group and broadcast channels, and single chats without a sender id, never receive a tag.
        if (channel.type == TDSChannelType.SINGLE && !senderId.isNullOrEmpty()) {
            compositeJob += fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // The cache is checked first; if the fetch throws, the result is null, nothing is
                // cached, and the next call retries the request.
                val status = runCatching {
                    customTagStatusMap[senderId]
                        ?: ApiClient.getSellerInfo(senderId).let {
                            Pair(it.isOfficial(), it.isVipSeller())
                        }.also {
                            customTagStatusMap[senderId] = it
                        }
                }.getOrNull()
                if (status == null) {
                    return@launchWhenStarted
                }

                // The official flag wins over the VIP flag: (true, true) shows only the official
                // image, and (false, false) yields no view, so the callback is not called.
                val view = if (status.first) {
                    ImageView(context).also { imageView ->
                        imageView.setImageResource(R.drawable.auc_vt_ic_official_tag)
                    }
                } else if (status.second) {
                    // The fragment's root view is passed only for layout params; attachToRoot is
                    // false so that the callback's receiver can add the view.
                    LayoutInflater.from(context)
                        .inflate(R.layout.auc_tag_im_store, fragment.view as? ViewGroup, false)
                } else {
                    null
                }

                view?.let(callback)
            }
        }
    }

    override fun getEmptyViewConfig(currentFilter: TDSChannelListFilter): TDSEmptyViewConfig {
        // Only the DEFAULT filter gets a button; other filters show just an image and text.
        return if (currentFilter == TDSChannelListFilter.DEFAULT) {
            TDSEmptyViewConfig(
                R.drawable.auc_tun_jiang_spring_hello,
                activity.getString(R.string.auc_chat_room_list_no_room_default),
                activity.getString(R.string.auc_chat_room_list_no_room_trial),
                buttonClickCallback = {
                    val lastRequestErrorCode = AucTripleDotsUtils.lastRequestErrorCode
                    if (lastRequestErrorCode in ErrorHandleUtils.invalidAuctionUserErrors) {
                        // If the last request failed with an invalid auction user error, the
                        // button reports it on the event bus instead of opening a chat.
                        AucEventManager.post(AucEvent.ImConnectionRequestError(lastRequestErrorCode))
                    } else {
                        chatWithTunJiang()
                    }
                }
            )
        } else {
            TDSEmptyViewConfig(R.drawable.auc_tunjiang_yeah, activity.getString(R.string.auc_chat_room_list_no_room_filter))
        }
    }

    override fun getEmptyViewConfigForError(error: Throwable): TDSEmptyViewConfig? {
        if (error is TDSInvalidRegisterIdException) {
            // A missing error or code maps to UNKNOWN, which ends in a null return.
            val code = error.error?.code
            when (val permissionError = TripleDotsPermissionError.from(code)) {
                TripleDotsPermissionError.TOS, TripleDotsPermissionError.MOBILE_VERIFICATION,
                TripleDotsPermissionError.MOBILE_VERIFICATION_MISSING_REQUIRE_PARAMS, TripleDotsPermissionError.EMAIL -> {
                    // If the server message is null, no config is built and the method falls
                    // through to return null.
                    error.error?.message?.let { msg ->
                        return TDSEmptyViewConfig(
                            message = msg,
                            buttonText = activity.getString(R.string.auc_btn_start),
                            buttonClickCallback = {
                                activity.findActivityResultController()?.launchRegisterPage(
                                    permissionError.type,
                                    TAG
                                )
                            }
                        )
                    }
                }

                TripleDotsPermissionError.UNKNOWN -> {}
            }
        }

        return null
    }

    override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
        val fragment = componentProvider?.getFragment() ?: return
        val fragmentManager = fragment.childFragmentManager
        val channelId = channel.id ?: return

        // If the stored name matches no current filter, or nothing was stored, DEFAULT is used.
        val selectedFilter = PreferenceUtils.selectedChannelListFilterName
            ?.let { name -> TDSChannelListFilter.values().find { it.name == name } }
            ?: TDSChannelListFilter.DEFAULT

        // Broadcast and group channels get their own configs; single channels and any other type
        // use Default.
        val configType = when (channel.type) {
            TDSChannelType.BROADCAST -> AucTripleDotsUtils.ConfigType.Broadcast.Default
            TDSChannelType.GROUP -> AucTripleDotsUtils.ConfigType.Group
            else -> AucTripleDotsUtils.ConfigType.Default
        }

        // The work waits until the view lifecycle is started; exceptions and a null fragment
        // result are ignored. Each shown fragment's tag includes its hash code, so repeated opens
        // get distinct tags.
        compositeJob += fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            runCatching {
                AucTripleDotsUtils.createChannelFragment(
                    channelId = channelId,
                    channelListFilter = selectedFilter,
                    configType = configType,
                    state = state
                )
            }.onSuccess { newFragment ->
                newFragment?.show(fragmentManager, "ChannelFragment ${newFragment.hashCode()}")
            }
        }
    }

    /**
     * Opens a one-to-one chat with the account whose id comes from feature control. Unlike the
     * other launches, this job is not added to compositeJob.
     */
    private fun chatWithTunJiang() {
        val fragment = componentProvider?.getFragment() ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            runCatching {
                val tunJiangEcId = FeatureControlUtils.tunJiangECID
                AucTripleDotsUtils.createSingleTypeChannelFragment(tunJiangEcId)
            }.onSuccess { newFragment ->
                newFragment?.show(fragment.childFragmentManager, "ChannelFragment")
            }
        }
    }
}
