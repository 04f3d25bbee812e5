/*
 * Binds one recently browsed product into a list row: store name and rating, title, price or
 * out-of-stock text, image and favorite button. The whole row is given to the base class as both
 * the click and the long-click target. Discount, market price and location are hidden on every
 * bind and shown again only for voucher products whose data supports them. Because of that reset,
 * a recycled row never keeps a previous voucher's extras.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoRibbonTextView;
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class RecentBrowseProductViewHolder extends BaseViewHolder {
    private final TextView mStore;
    private final TextView mStoreRating;
    private final TextView mTitle;
    private final TextView mPrice;
    private final TextView mMarketPrice;
    private final TextView mLocation;
    private final StoImageView mImage;
    private final StoRibbonTextView mDiscount;
    private final AddProductCollectionButton mFavoriteButton;

    public RecentBrowseProductViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_product_recentbrowsed, parent);
        mStore = itemView.findViewById(R.id.listitem_productlist_store_name);
        mStoreRating = itemView.findViewById(R.id.listitem_productlist_store_rating);
        mTitle = itemView.findViewById(R.id.listitem_productlist_title);
        mPrice = itemView.findViewById(R.id.listitem_productlist_price);
        mMarketPrice = itemView.findViewById(R.id.listitem_productlist_market_price);
        mImage = itemView.findViewById(R.id.listitem_productlist_image);
        mFavoriteButton = itemView.findViewById(R.id.favorite_button);
        mLocation = itemView.findViewById(R.id.listitem_productlist_location);
        mDiscount = itemView.findViewById(R.id.listitem_productlist_discount);
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{itemView};
    }

    @Override
    protected View[] getLongClickableViews() {
        return new View[]{itemView};
    }

    public void bindViewHolder(ECProduct product, ECCityDistrictCollection districtCollection) {
        ECStore store = product.getStore();

        // With no store, the store name and rating views are not written.
        if (store != null) {
            mStore.setText(store.getStoreName());
            mStoreRating.setText(store.getRatingAvg());
        }
        mTitle.setText(product.getName());
        // status type 2: out of stock
        if (product.getProductStatusType() == 2) {
            mPrice.setText(R.string.sto_product_status_nostock);
        } else {
            mPrice.setText(StringUtils.getPrice(product.getPrice()));
        }
        // The favorite button gets the product together with the fixed source type "items".
        mFavoriteButton.setProductWithSourceType(product, "items");
        mImage.load(product.getSmallMainImage());

        // This reset must come before the voucher setup, which only ever turns these views back
        // on.
        mDiscount.setVisibility(View.GONE);
        mMarketPrice.setVisibility(View.GONE);
        mLocation.setVisibility(View.GONE);

        if (product.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
            setUpVoucherInfo(product, districtCollection);
        }

    }

    /**
     * The discount appears only when the market price is positive and StoStringUtils returns a
     * non-empty discount string. For example, a market price of 1000 with a non-empty discount
     * shows the ribbon and the formatted 1000. When the status type is 2, the ribbon stays but the
     * market price stays hidden.
     */
    private void setUpVoucherInfo(ECProduct product, ECCityDistrictCollection districtCollection) {
        // Discount
        final int marketPrice = product.getMarketPrice();
        final String priceStr = product.getPrice();
        if (marketPrice > 0) {
            String discountStr = StoStringUtils.getDiscountString(priceStr, String.valueOf(marketPrice));
            if (discountStr.length() > 0) {
                mDiscount.setText(discountStr);
                mDiscount.setVisibility(View.VISIBLE);
                if (product.getProductStatusType() == 2) {
                    mMarketPrice.setVisibility(View.GONE);
                } else {
                    mMarketPrice.setText(StringUtils.getPrice(String.valueOf(marketPrice)));
                    mMarketPrice.setVisibility(View.VISIBLE);
                }
            }
        }

        // Location
        if (product.getZipCodes() != null && districtCollection != null) {
            String locationStr = StoStringUtils.getLocationString(product, districtCollection);
            if (!TextUtils.isEmpty(locationStr)) {
                mLocation.setText(locationStr);
                mLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards the listener to the favorite button so the caller learns about collection changes.
     */
    public void setOnProductCollectionEventListener(@NonNull AddProductCollectionButton.OnProductCollectionEventListener listener) {
        mFavoriteButton.setOnProductCollectionEventListener(listener);
    }
}
