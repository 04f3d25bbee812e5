package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A19 create a listing: the listing editor, opened on a seller's saved draft as the activity
 * restores it, publishes the listing to Capybara on confirm and shows the post result screen.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainPostFragmentV2Test {

    @Test
    fun publishesTheDraftAndShowsTheResult() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val listings = capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings"
        outside.route(capybara.host!!, listings) {
            """{"id":"101234567890","type":"basic","listing":{"onDateTime":"2026-12-14T16:00:00+08:00"},"fees":[]}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity, userName = "seller01", userEcid = "Y0000000002")

        val draft = AucPostDataUiModel(
            categoryPickerItem = ECCategoryPickerItem(ECCategory(id = "2092111340", title = "Film cameras", level = 2, isLeaf = true, categoryBreadCrumbDescription = "Cameras > Film cameras")),
            paymentPickerItem = ECPaymentPickerItem(mutableSetOf("c2cCash")),
            deliveryPickerItem = ECDeliveryPickerItem(isAvailable = true, isAllStoreSetting = true),
            location = LocationType.LOC_TAIPEI, useStatus = AucListingItem.UseStatus.USED,
            productName = "Leica M6 film camera", productDesc = "Shutter serviced in 2025", currentPrice = "42000",
            editType = 1, policyAgreement = true,
        ).apply {
            chosenPhotos = mutableListOf(ECEditPhoto(uploadUrl = "https://s.yimg.com/ob/image/leica-m6.jpg", uploadingState = ECEditPhoto.UPLOAD_SUCCEED))
        }
        val editor = AucMainPostFragmentV2.newInstance(bundleOf("arg_post_data_ui_model_to_restore" to draft))
        editor.show(activity.supportFragmentManager, AucMainPostFragmentV2.TAG)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        editor.confirmButton.performClick()

        val deadline = System.currentTimeMillis() + 20_000
        while (activity.supportFragmentManager.findFragmentByTag("AucPostSuccessfulResult") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST ${capybara.host}$listings" })
        assertTrue(activity.supportFragmentManager.fragments.toString(),
            activity.supportFragmentManager.findFragmentByTag("AucPostSuccessfulResult") != null)
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            // The shared stand-in, on its default START_HOSTS (which include the sign-in host and
            // the S3 bucket host of the image search).
            outside = LocalOutsideServices.shared()
        }
    }
}
