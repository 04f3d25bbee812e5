/*
 * Shows a listing's promotions on their own page: a header with the total count, one inflated cell
 * per promotion, and a product footer unless it is hidden. Both newInstance overloads set the
 * promotions, the product detail and, in the second one, the footer flag directly on the instance.
 * onCreateView reads these fields, so they must be set before the view is created. onCreate turns
 * off the search menu and the tabs for this page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion.ECPromotionRule;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.UserListingsPromotionHelper;

public class ECPromotionListFragment extends ECBaseFragment {

    static final String ARG_PROMOTIONS = "promotions";
    static final String ARG_IS_STORE = "isStore";

    static final String ARG_PRODUCTDETAIL = "prodcutDetail";
    static final String ARG_ECOUPON_PROMOTION = "ecoupon_promotion";
    static final String ARG_IMG_BANNER = "img_banner";

    private ECProductDetail mProductDetail;

    private ECUserListingsPromotions mPromotions;

    private LinearLayout mPromotionsContainer;
    private TextView mPromotionsHeader;
    private LayoutInflater mInflater;
    /**
     * False by default, so the footer is shown and given the product detail status.
     */
    private boolean mHideFooter = false;

    public static ECPromotionListFragment newInstance(ECUserListingsPromotions t, ECProductDetail productDetail) {
        final ECPromotionListFragment f = new ECPromotionListFragment();
        f.mPromotions = t;
        f.mProductDetail = productDetail;

        return f;
    }

    public static ECPromotionListFragment newInstance(ECUserListingsPromotions t, ECProductDetail productDetail, boolean hideFooter) {
        final ECPromotionListFragment f = new ECPromotionListFragment();
        f.mPromotions = t;
        f.mProductDetail = productDetail;
        f.mHideFooter = hideFooter;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
        setShowTab(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so showProductPromotions can inflate one cell per promotion into the container.
        mInflater = inflater;
        final View v = inflater.inflate(R.layout.e_c_layout_fragment_promotions, container, false);
        mPromotionsContainer = (LinearLayout) v.findViewById(R.id.promotions_container);
        mPromotionsHeader = (TextView) v.findViewById(R.id.promotions_list_header);

        final ProductFooterView mProductFooterView = (ProductFooterView) v.findViewById(R.id.footer_layout);

        if (mHideFooter) {
            mProductFooterView.setVisibility(View.GONE);
        } else {
            mProductFooterView.setStatus(mProductDetail);
        }

        // With no promotions object, no cells are added and the header is never filled.
        if (mPromotions != null) {
            showProductPromotions(mPromotions);
        }

        getActivity().setTitle(getResources().getString(R.string.promotions));
        return v;
    }

    @Override
    protected void logScreen() {
    	// Logs the screen only while the fragment is visible.
    	if (this.isVisible()) {
    		FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS);
    	}
    }

    private void showProductPromotions(ECUserListingsPromotions res) {
        final String promotion_head = getActivity().getResources().getString(R.string.promotions_list_header);
        // The header string is a format with a placeholder for the total; for example, a total of
        // 3 puts 3 into the header text.
        mPromotionsHeader.setText(String.format(promotion_head, res.getTotal()));
        mPromotionsHeader.setVisibility(View.VISIBLE);
        for (final ECUserListingsPromotion promotion : res.getPromotion()) {
            // With attachToRoot true, inflate returns the container rather than the new cell, so
            // the cell is fetched back as the container's last child.
            mInflater.inflate(R.layout.e_c_layout_cell_promotion, mPromotionsContainer, true);
            final ViewGroup promotions_item = (ViewGroup)mPromotionsContainer.getChildAt(mPromotionsContainer.getChildCount() - 1);

            final TextView promotionTitle = (TextView) promotions_item.findViewById(R.id.promotions_title);
            final TextView promotionDate = (TextView) promotions_item.findViewById(R.id.promotions_date);
            final TextView promotionConstrts = (TextView) promotions_item.findViewById(R.id.promotions_constraint);
            final TextView promotionDiscount = (TextView) promotions_item.findViewById(R.id.promotions_discount);
            final TextView promotionDescription = (TextView) promotions_item.findViewById(R.id.promotion_description);

            promotionTitle.setText(promotion.getTitle());

            // Both times use the pattern "yyyy/MM/dd HH:mm" and are joined with " - " to show a
            // range.
            promotionDate.setText(StringUtils.getFormatTimeString(promotion.getStartTime(), "yyyy/MM/dd HH:mm") + " - " + StringUtils.getFormatTimeString(promotion.getEndTime(), "yyyy/MM/dd HH:mm"));

            // Only the first rule is checked, and a minimum price takes priority over a minimum
            // quantity. When neither is above zero, the constraint text is not set here.
            if (promotion.getRule().size() > 0 && promotion.getRule().get(0).getMinPrice() > 0) {
                promotionConstrts.setText(getString(R.string.minimum_price));
            } else if (promotion.getRule().size() > 0 && promotion.getRule().get(0).getMinQuantity() > 0) {
                promotionConstrts.setText(getString(R.string.minimum_quantity));
            }

            promotionDiscount.setText(UserListingsPromotionHelper.INSTANCE.getPromotionString(promotion, true));


            promotionDescription.setText(promotion.getDescription());
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.promotions);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
