/*
 * Shows a product's promotions as a header with the total count above a list built by
 * PromotionListAdapter. newInstance packs the promotions and product detail into the arguments,
 * onCreate unpacks them, and onCreateView fills the views from them, so the fragment must be
 * created through newInstance. logScreen reports the screen to Flurry and, when a product detail
 * is present, to Y13NTracker with the product's identifiers.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.PromotionListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.uda.yi13n.PageParams;

/**
 * A fragment to show product promotions
 */
public class ECProductItemPromotionFragment extends ECBaseFragment {

    public static final String ARGUMENT_PROMOTIONS = "promotions";
    public static final String ARGUMENT_PRODUCT_DETAIL = "productDetail";

    private ECUserListingsPromotions mPromotions;
    private ECProductDetail mProductDetail;

    public ECProductItemPromotionFragment(){

    }

    /**
     * Returns null when there are no promotions, so callers must check the result; a null detail
     * is allowed and only disables the detail tracking.
     */
    public static ECProductItemPromotionFragment newInstance(ECUserListingsPromotions pro, ECProductDetail detail){
        if (pro == null)
            return null;
        ECProductItemPromotionFragment fragment = new ECProductItemPromotionFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_PROMOTIONS, pro);
        args.putParcelable(ARGUMENT_PRODUCT_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are read unconditionally, so the fragment relies on the Bundle set by
        // newInstance.
        mPromotions = args.getParcelable(ARGUMENT_PROMOTIONS);
        mProductDetail = args.getParcelable(ARGUMENT_PRODUCT_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecproductitem_promotions, container, false);
        ListView promons = (ListView) ViewUtils.findViewById(view, R.id.lv_product_item_promotion);
        TextView header = (TextView) ViewUtils.findViewById(view, R.id.tv_product_item_promotion_header);

        // The header string is formatted with the promotion total, so the count shown comes from
        // getTotal rather than from the list size.
        header.setText(
                getString(R.string.product_item_promotions_header, mPromotions.getTotal())
        );
        promons.setAdapter(new PromotionListAdapter(mPromotions.getPromotion()));
        return view;
    }


    @Override
    protected void logScreen() {
        // Nothing is logged while the fragment is not visible.
        if (isVisible()) {
            FlurryTracker.logScreenViewWithParams(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS, new PageParams());
            if (mProductDetail != null) {
                // The item target "prom_list" plus the product id, title, category and seller
                // describe this screen view.
                Y13NTracker.logScreen(ECY13NParams.Companion.getY13N_TITLE_ITEM_PROMOTIONS(), new ECY13NParams().setItemTarget("prom_list").setItemDefault(new ECY13NParams.ItemDefault
                        (mProductDetail.getId(),
                                mProductDetail.getTitle(),
                                mProductDetail.getCatId(),
                                mProductDetail.getSellerId())));
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.product_item_promotion);
    }
}
