/*
 * Reports the outcome of an image upload back to the GroupChannelEditorFragment, sharing its
 * imageUploadResult and the add-image view in its binding. A failure clears the stored result and,
 * once the fragment is started, shows the view's error state and an error toast. A non-empty
 * result is handed to UploadSuccessBlock, which also runs only once the fragment is started.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.ui.AddImageView

internal class AddImageUploadCallback(
    private val fragment: GroupChannelEditorFragment
) : TDSCallback<List<Uri>> {
    override fun onFailure(throwable: Throwable) {
        fragment.imageUploadResult = null
        // The error state and toast are deferred until the lifecycle reaches STARTED, while the
        // stored result is cleared at once.
        fragment.lifecycleScope.launchWhenStarted {
            fragment.binding.tdsIvGroupChannelEditorAddImage.updateState(AddImageView.UIState.Error)
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_error_image_upload_failed),
                fragment.view as ViewGroup
            )
        }
        throwable.printStackTrace()
    }

    override fun onSuccess(response: List<Uri>) {
        // An empty list counts as success with nothing chosen and is handled right away.
        if (response.isNotEmpty()) {
            fragment.lifecycleScope.launchWhenStarted(UploadSuccessBlock(response, fragment))
        } else {
            // Nothing was picked: fall back to the default group avatar
            fragment.imageUploadResult = null
            fragment.binding.tdsIvGroupChannelEditorAddImage.updateState(AddImageView.UIState.Default(R.drawable.tds_vt_group_channel_avatar))
        }
    }
}
