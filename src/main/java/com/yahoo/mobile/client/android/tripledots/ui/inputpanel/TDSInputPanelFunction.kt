/*
 * Describes one input panel function as a parcelable value, with factory methods for the built-in
 * functions. Each factory pairs a fixed tag with a drawable and a localized title resolved through
 * string, so the title is read from resources when the factory is called. Title, iconText,
 * badgeCount and activated are var, so a panel can relabel, badge or deactivate a function after
 * it is built, while tag, icons and link stay fixed. @Parcelize builds the parcel form from the
 * constructor properties, so an instance can be put into a Bundle or Intent.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import kotlinx.parcelize.Parcelize

/**
 * One function of the channel's input panel. The tag tells the function apart when it is clicked;
 * the panel shows the icon (a drawable or an url), or iconText when it has neither, with the title
 * and a badge while badgeCount is above 0.
 *
 * @param link the page the function opens, for link functions
 * @param activated whether the function is shown as active
 */
@Parcelize
class TDSInputPanelFunction(
    val tag: String,
    @DrawableRes val iconId: Int? = null,
    var title: String = "",
    val iconUrl: String? = null,
    val link: String? = null,
    var iconText: String = "",
    var badgeCount: Int = 0,
    var activated: Boolean = true
) : Parcelable {

    /**
     * Reads the activated flag; there is no separate state behind it.
     */
    val isActivated: Boolean
        get() = activated

    /**
     * Every factory returns a new instance, so changing one function's badge or title never
     * touches another.
     */
    companion object {
        fun newImageInstance() = TDSInputPanelFunction(
            "tag_image", R.drawable.tds_vt_ic_picture, string(R.string.tds_input_panel_function_image)
        )

        fun newVideoInstance() = TDSInputPanelFunction(
            "tag_video", R.drawable.tds_vt_ic_video, string(R.string.tds_input_panel_function_video)
        )

        fun newCameraInstance() = TDSInputPanelFunction(
            "tag_camera", R.drawable.tds_vt_ic_camera, string(R.string.tds_input_panel_function_camera)
        )

        /**
         * Listing and all merchandise share the bag icon; only their tags tell them apart.
         */
        fun newListingInstance() = TDSInputPanelFunction(
            "tag_listing", R.drawable.tds_vt_ic_ec_bag, string(R.string.tds_input_panel_function_listing)
        )

        fun newOrderInstance() = TDSInputPanelFunction(
            "tag_order", R.drawable.tds_vt_ic_ec_order, string(R.string.tds_input_panel_function_order)
        )

        fun newPromotionInstance() = TDSInputPanelFunction(
            "tag_promotion", R.drawable.tds_vt_ic_promotion, string(R.string.tds_input_panel_function_promotion)
        )

        /**
         * Coupon and biz connect coupon share the coupon icon and differ by tag and title.
         */
        fun newCouponInstance() = TDSInputPanelFunction(
            "tag_coupon", R.drawable.tds_vt_ic_coupon, string(R.string.tds_input_panel_function_coupon)
        )

        fun newBizConnectCouponInstance() = TDSInputPanelFunction(
            "tag_biz_connect_discount", R.drawable.tds_vt_ic_coupon, string(R.string.tds_input_panel_function_biz_connect_coupon)
        )

        fun newCarouselInstance() = TDSInputPanelFunction(
            "tag_carousel", R.drawable.tds_vt_ic_carousel, string(R.string.tds_input_panel_function_carousel)
        )

        fun newLotteryInstance() = TDSInputPanelFunction(
            "tag_lottery", R.drawable.tds_vt_ic_lottery, string(R.string.tds_input_panel_function_lottery)
        )

        fun newAllMerchandiseInstance() = TDSInputPanelFunction(
            "tag_all_merchandise", R.drawable.tds_vt_ic_ec_bag, string(R.string.tds_input_panel_function_all_merchandise)
        )

        /**
         * The only factory that sets link; the caller supplies it.
         */
        fun newStoreLinkInstance(link: String) = TDSInputPanelFunction(
            "tag_link", R.drawable.tds_vt_ic_store_link, string(R.string.tds_input_panel_function_store_link), link = link
        )

        fun newTextInstance() = TDSInputPanelFunction(
            "tag_text", R.drawable.tds_vt_ic_text, string(R.string.tds_input_panel_function_text)
        )

        fun newStickerInstance() = TDSInputPanelFunction(
            "tag_sticker", R.drawable.tds_vt_ic_kimochi, string(R.string.tds_input_panel_function_sticker)
        )

        fun newBroadcastInstance() = TDSInputPanelFunction(
            "tag_broadcast", R.drawable.tds_vt_ic_broadcast, string(R.string.tds_input_panel_function_broadcast)
        )

        fun newImInstance() = TDSInputPanelFunction(
            "tag_im", R.drawable.tds_vt_ic_im_fill, string(R.string.tds_input_panel_function_im)
        )

        fun newInformationInstance() = TDSInputPanelFunction(
            "tag_information", R.drawable.tds_vt_ic_information, string(R.string.tds_input_panel_function_information)
        )
    }
}
