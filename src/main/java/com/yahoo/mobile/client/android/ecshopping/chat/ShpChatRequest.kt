/*
 * Describes a request to open a chat channel, either by channel id, type and launch state or by a
 * business alias, and shows the result as a dialog over a fragment. launchIn checks login first: a
 * signed-out user is asked to log in and nothing more happens. Otherwise a coroutine in the
 * fragment's lifecycle scope builds the dialog through ShpChatUtils and shows it in the child
 * fragment manager under the tag "ChannelFragment". Failures other than cancellation are printed,
 * shown as a toast when they carry a message, and turned into null, so no dialog appears.
 */
package com.yahoo.mobile.client.android.ecshopping.chat

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

sealed class ShpChatRequest {

    class ByChannelId(
        val channelId: String,
        val channelType: TDSChannelType,
        val state: TDSLaunchState?
    ) : ShpChatRequest()

    class ByBizAlias(
        val alias: String
    ) : ShpChatRequest()

    private suspend fun createChatFragment(): DialogFragment {
        /**
         * The class is sealed, so this when covers every subclass without an else, and a new
         * subclass needs its own branch here.
         */
        return when (this) {
            is ByChannelId -> ShpChatUtils.createChannelById(channelId, channelType, state)
            is ByBizAlias -> ShpChatUtils.createChannelByBizAlias(alias)
        }
    }

    suspend fun createChatFragmentOrNull(): DialogFragment? {
        return try {
            createChatFragment()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            error.printStackTrace()
            error.message?.let { message ->
                message.showToast(style = ToastStyle.Attention)
            }
            null
        }
    }

    fun launchIn(fragment: Fragment) {
        val shpAccountManager = ShpAccountManager.getInstance()
        if (shpAccountManager.isNotLogin) {
            shpAccountManager.askUserLogin(fragment.requireActivity())
            return
        }
        // The coroutine is tied to the fragment's lifecycle, so it is cancelled when that
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            val dialogFragment = createChatFragmentOrNull()
            dialogFragment?.show(
                fragment.childFragmentManager,
                "ChannelFragment"
            )
        }
    }
}
