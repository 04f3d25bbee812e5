/*
 * When a logged-in user opens the app with a URI carrying co_servername or co_servername2 query
 * values, posts them to the tracking API on an IO coroutine in the activity's lifecycle scope. It
 * then stores the cookies from the response in the account manager. Failures are logged as handled
 * exceptions and leave the stored cookies unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.controller.AucCoServerNameResolver
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AucCoServerNameResolverImpl(private val activity: FragmentActivity) : AucCoServerNameResolver {

    companion object {
        private const val TAG = "AucCoServerNameResolver"
    }

    override fun resolveCoServerName(intent: Intent?) {
        if (AucAccountManager.getInstance().isNotLogin()) {
            return
        }
        val uri = intent?.data ?: return
        // An absent parameter becomes empty, so one value may be sent empty while the other has
        // content.
        val coServerName = uri.getQueryParameter("co_servername") ?: ""
        val coServerName2 = uri.getQueryParameter("co_servername2") ?: ""
        if (coServerName.isEmpty() && coServerName2.isEmpty()) {
            return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val trackResult = kotlin.runCatching {
                ApiClient.postTracks(coServerName, coServerName2)
            }
            trackResult.exceptionOrNull()?.let {
                ECSuperFlurryTracker.logHandledException(it, TAG)
            }
            // A failed call yields no model, so cookies are set only after a successful request.
            val model = trackResult.getOrNull() ?: return@launch
            AucAccountManager.getInstance().setAucCsCookies(model.cookies)
        }
    }
}
