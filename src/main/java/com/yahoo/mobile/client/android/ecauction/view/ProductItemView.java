/*
 * Declares everything the item detail page must offer to the code that drives it. This covers the
 * image pager, title, prices and tags, bidding info, shipping, payment and location text,
 * promotion and campaign modules, the seller booth panel, Q&A, hashtags and several
 * related-listing carousels. It also covers an add-to-listings button and a circle mask. Content
 * modules mostly come as a visibility switch plus setters, and each carousel as an init call
 * taking its list paired with a notify call for changes. The default methods at the end do nothing
 * unless overridden, except showChildFragment for ECBaseFragment, which forwards to the
 * ECSuperFragment overload.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe;
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo;
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms;
import com.yahoo.mobile.client.android.ecauction.models.ECProduct;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing;
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo;
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc;
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProductItemView {
    void enableOverScrollForScrollableViewPager();

    void hideAddToListingsButton();

    void hideCircleMask();

    void hidePaymentIcons();

    /**
     * Carousels are set up with their list through an init call and refreshed through a matching
     * notify call. These come in pairs for booth-related listings, browsing history, Buyee items,
     * Q&A and view-also-view products.
     */
    void initBoothRelatedListingsRecyclerView(@NotNull List<ECProduct> products);

    void initBrowsingHistoryRecyclerView(@NotNull List<PrismBrowsingListing> listings);

    void initBuyeeRecyclerView(@NotNull List<BuyeeItem> items);

    void initQnaRecyclerView(@NotNull List<AucListingQAAdapter.ListingQnaAdapterItem> items);

    void initViewAlsoViewRecyclerView(@NotNull List<MNCProduct> products);

    void mergeProductOriginalPricePaintTagWith(int tag);

    void notifyBoothRelatedListingsChanges();

    void notifyBrowsingHistoryChanged();

    void notifyBuyeeDataChanged();

    void notifyHashtagDataChanged();

    /**
     * Q&A refreshes one row per call: position picks the item and expanded gives its new open
     * state.
     */
    void notifyQnaItemChanged(int position, boolean expanded);

    void notifyViewAlsoViewListingsChanges();

    void onBrowsingListingClicked(@NotNull String listingId);

    void onHashtagItemClicked(@NotNull String hashtag);

    void onSellerBoothsRelatedItemClicked(@NotNull String listingId);

    void onSponsorImageViewClicked();

    void onViewAlsoViewItemClicked(@NotNull String listingId);

    void openLiveStreaming(@NotNull ECLiveRoom liveRoom);

    /**
     * The return value is non-null, so callers need not check for null, and an implementation
     * without a Context cannot return normally.
     */
    @NotNull
    Context requireThemeContext();

    /**
     * The add-to-listings button can be tied to one of four ids: an app listing, a live listing, a
     * room that is live now, or a workspace room. updateStateOfAddToListingsButton then takes an
     * int state whose values this interface does not fix.
     */
    void setAppListingIdForAddToListingsButton(@NotNull String listingId);

    void setBidTagSpec();

    void setBiddingInfoBidsNumbers(@NotNull String bidsNumbers);

    void setBiddingInfoContentDesc(@NotNull String desc);

    void setBiddingInfoHighestBidDesc(@NotNull String desc);

    void setBiddingInfoModuleVisibility(boolean visible);

    void setBiddingInfoMyStatus(@NotNull String status);

    void setBiddingInfoTitleDesc(@NotNull String desc);

    void setBoothRelatedListingsModuleVisibility(boolean visible);

    void setBoothRelatedListingsTitleDesc();

    void setBrowsingHistoryModuleVisibility(boolean visible);

    void setBuyeeModuleVisibility(boolean visible);

    void setCircleMaskText(@StringRes int textResId);

    void setCupidCampaignModuleVisibility(boolean visible);

    void setCupidCampaignSpec(@NotNull List<CampaignDesc> campaigns);

    void setDirectBuyTagSpec();

    void setEscrowPanelVisibility(boolean visible);

    void setLiveListingIdForAddToListingsButton(@NotNull String listingId);

    void setLiveRoomReplayList(@NotNull ECLiveRooms liveRooms);

    void setNowLiveRoomIdForAddToListingsButton(@NotNull String roomId);

    void setProductCupidCampaignNoteVisible(boolean visible);

    void setProductLocation(@NotNull Spannable location);

    void setProductName(@NotNull CharSequence name);

    /**
     * This overload takes a string resource id plus format arguments; the next one takes a
     * ready-made price string.
     */
    void setProductOriginalPrice(@StringRes int formatResId, @NotNull Object... formatArgs);

    void setProductOriginalPrice(@NotNull String price);

    void setProductOriginalPriceVisibility(boolean visible);

    void setProductPaymentDescription(@NotNull Spannable description);

    void setProductPriceTagText(@StringRes int textResId);

    void setProductPriceTagVisible(boolean visible);

    void setProductPromotionModuleVisibility(boolean visible);

    void setProductPromotionSpec(@NotNull List<String> promotions);

    void setProductRelatedViewsVisibility(boolean visible);

    void setProductShippingDate(@NotNull Spannable shippingDate);

    void setProductShippingDateVisibility(boolean visible);

    void setProductShippingRuleDescription(@NotNull Spannable description);

    void setProductSpecialPrice(@NotNull String price);

    void setProductStatusDescription(@NotNull Spannable description);

    void setPromotionsModuleVisible();

    void setRewardPointsDescForBidItem();

    void setSellerPromotionModuleVisibility(boolean visible);

    void setSellerPromotionSpec(@NotNull List<String> promotions);

    /**
     * The three-argument form receives the builder, the count and the text; the one-argument
     * default further down does nothing unless overridden.
     */
    void setSoldQuantity(@NotNull SpannableStringBuilder builder, int quantity, @NotNull String text);

    void setTimeText(@NotNull String timeText);

    void setTimerCountDownStart(long endTime);

    void setViewAlsoViewModuleVisibility(boolean visible);

    void setWorkspaceRoomIdForAddToListingButton(@NotNull String roomId);

    void setupProductSpec(@NotNull List<? extends Spannable> specs);

    void setupShareModule(@NotNull String listingId);

    void showAboutMeFragment(@NotNull String sellerId, @Nullable BoothAboutMe aboutMe);

    void showAddToListingsButton();

    void showChildFragment(@NotNull AucModalDialogFragment fragment);

    void showChildFragment(@NotNull ECSuperFragment fragment);

    void showCircleMask();

    void showMessageAlert(@StringRes int messageResId);

    void showNoticeMessageImage(@Nullable String imageUrl);

    /**
     * Payment icons are turned on one type per call; hidePaymentIcons is the only call here that
     * hides them.
     */
    void showPaymentIconCash();

    void showPaymentIconCreditCard();

    void showPaymentIconFami();

    void showPaymentIconHiLife();

    void showPaymentIconPost();

    void showPaymentIconSeven();

    void showPremiumSellerBadge();

    /**
     * Booth data arrives in three parts: panel, about-me and rating. showAboutMeFragment accepts a
     * null about-me, but updateBoothAboutMe does not.
     */
    void updateBoothAboutMe(@NotNull String sellerId, @NotNull BoothAboutMe aboutMe);

    void updateBoothPanel(@NotNull String sellerId, @NotNull BoothInfo boothInfo);

    void updateBoothRating(@NotNull RatingInfo ratingInfo);

    void updateDescription(@NotNull ECProductDetail productDetail);

    void updateImagePagerDataList(@NotNull List<? extends PhotoViewUiModel> photos);

    void updateImagePagerIndicatorCount(int count);

    void updateStateOfAddToListingsButton(int state);

    void visitBuyeePage(@NotNull String url);

    // The older item page (ProductItemFragment with ProductItemPresenter) also drives the seller
    // panel, the seller's booth follow button and the loading view through this view. The current
    // item page has none of these parts, so by default they do nothing.

    default void setBoothFollowButtonEventDelegate(@NotNull ECProductDetail productDetail,
            @NotNull AbstractFollowEventDelegate.OnFollowEventListener<ECProductDetail> listener) {
    }

    /**
     * This casts the fragment to ECSuperFragment and forwards it, so the object must be an
     * ECSuperFragment or the cast fails at runtime.
     */
    default void showChildFragment(@NotNull ECBaseFragment fragment) {
        showChildFragment((ECSuperFragment) fragment);
    }

    /**
     * Overloads are picked by the argument's compile-time type, so a fragment typed as
     * ECModalDialogFragment reaches this empty default, not the AucModalDialogFragment overload,
     * unless this method is overridden.
     */
    default void showChildFragment(@NotNull ECModalDialogFragment fragment) {
    }

    default void setBoothFollowStatus(boolean isFollowed) {
    }

    default void setBoothNameText(@NotNull String name) {
    }

    default void setSoldQuantity(@NotNull String soldQuantityText) {
    }

    default void setSoldQuantityDivider() {
    }

    default void showAboutMeFragmentWithSellerId(@NotNull String sellerId) {
    }

    default void showQuizAndAnswersDialogFragment(@NotNull ECProductDetail productDetail) {
    }

    default void showSellerPanel(@NotNull ECProductDetail productDetail) {
    }

    default void showStoreSeller() {
    }

    default void toggleLoadingView(boolean visible) {
    }

    default void updateBoothListingCount(@NotNull String countText) {
    }

    default void updateQuizAndAnswersNumber(int number) {
    }

    default void updateSellerAvatar(@NotNull String url) {
    }

    /**
     * lastAccessedTs is a raw long; this interface does not fix its unit.
     */
    default void updateSellerOnlineTime(long lastAccessedTs) {
    }

    default void updateSellerRating(@NotNull String ratingText) {
    }
}
