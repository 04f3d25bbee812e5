package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.config.TDSBizConnectPickerFragmentConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBizConnectPickerDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.BizConnectPickerFragment
import com.yahoo.mobile.client.android.tripledots.fragment.ShareQrCodeFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils

/**
 * Builds the BizConnect picker sheet. The picker's events go to [TDSBizConnectPickerDelegate]
 * where the host has to act (opening a channel or the BizConnect user tool); sharing and the QR
 * code sheet are handled here. The sheet is handed over through the result callback, so the
 * caller decides where it is shown.
 */
object TDSBizConnectPickerFragmentFactory {

    private class PickerEventListener(
        private val picker: BizConnectPickerFragment,
        private val delegate: TDSBizConnectPickerDelegate
    ) : BizConnectPickerFragment.EventListener {

        override fun onQrCodeClicked(
            link: String,
            title: String,
            badgeUrl: String,
            iconUrl: String,
            aliasId: String,
            entityId: String
        ) {
            // The picker dismisses itself right after this call, so the QR sheet goes to the
            // fragment manager that holds the picker.
            ShareQrCodeFragment().apply {
                arguments = ShareQrCodeFragment.FragmentArgs().apply {
                    content = link
                    channelName = title
                    channelBadgeUrl = badgeUrl
                    channelIconUrl = iconUrl
                    this.aliasId = aliasId
                    this.entityId = entityId
                }.bundle
            }.show(picker.parentFragmentManager, "ShareQrCodeFragment")
        }

        override fun onSharingClicked(text: String, title: String?) {
            picker.startActivity(ShareUtils.getShareTextIntent(text, title))
        }

        override fun onBroadcastClicked(entity: TDSBizConnectEntity) {
            // The broadcast channel of the entity; an entity without one opens nothing.
            val channelId = entity.imChannelId ?: return
            delegate.onChannelItemClicked(TDSChannel(id = channelId, type = TDSChannelType.BROADCAST))
        }

        override fun onSettingsClicked(entity: TDSBizConnectEntity) {
            val alias = entity.alias ?: return
            val url = "${TDSEnvironment.config.apiEnv.bcUserToolUrl}partner-tool/$alias"
            // Auth headers come from the host app; without them the tool opens with none.
            val profileDelegate = TDSEnvironment.config.loginUserProfileDelegate
            if (profileDelegate == null) {
                delegate.onBcUserToolClicked(url, emptyMap())
                return
            }
            profileDelegate.onRequireB2bPWebAuthHeaders(object : TDSCallback<Map<String, String>> {
                override fun onSuccess(response: Map<String, String>) {
                    delegate.onBcUserToolClicked(url, response)
                }

                override fun onFailure(throwable: Throwable) {
                    delegate.onBcUserToolClicked(url, emptyMap())
                }
            })
        }

        override fun onLogOutClicked() {
            // The picker clears the B2b profile and closes itself; the host needs nothing more.
        }
    }

    fun create(
        callback: TDSBizConnectPickerDelegate,
        config: TDSBizConnectPickerFragmentConfig,
        resultCallback: TDSCallback<BottomSheetDialogFragment>
    ) {
        // Any throwable while building goes to onFailure.
        val picker = try {
            BizConnectPickerFragment().also {
                it.setErrorHandlerFactory(config.errorHandlerFactory)
                it.setEventListener(PickerEventListener(it, callback))
            }
        } catch (e: Throwable) {
            resultCallback.onFailure(e)
            return
        }
        resultCallback.onSuccess(picker)
    }
}
