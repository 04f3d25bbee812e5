/*
 * Binds one product of a promotion list into a reusable row. The constructor looks up the child
 * views once. bindViewHolder then fills them from an ECProductDetails, a cart quantity and an
 * editable flag. The add-to-cart button keeps an ECPromotionProductListAdapter.AddToCartArguments
 * object in its tag, and the remove button keeps the product itself, so click handling elsewhere
 * can read what the row currently shows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class PromotionProductItemViewHolder extends BaseViewHolder {
    public final StoImageView imageView;
    public final TextView titleView;
    public final TextView webPriceView;
    public final TextView priceView;
    public final TextView cartCount;
    public final ImageView addToCartButton;
    public final ImageView removeFromCartButton;

    public PromotionProductItemViewHolder(@LayoutRes int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);

        imageView = itemView.findViewById(R.id.promotion_product_image);
        titleView = itemView.findViewById(R.id.promotion_product_name);
        webPriceView = itemView.findViewById(R.id.promotion_product_web_price);
        priceView = itemView.findViewById(R.id.promotion_product_price);
        cartCount = itemView.findViewById(R.id.promotion_product_cart_count);
        addToCartButton = itemView.findViewById(R.id.promotion_product_add_to_cart);
        removeFromCartButton = itemView.findViewById(R.id.promotion_product_remove_from_cart);
    }

    /**
     * Only itemView is returned to the base class as clickable; the cart buttons are not in this
     * array.
     */
    @Override
    protected View[] getClickableViews() {
        return new View[] {
                itemView
        };
    }

    /**
     * Every branch sets both visibility and enabled state, so a recycled row never keeps values
     * from the product it showed before.
     */
    public void bindViewHolder(ECProductDetails productDetails, int cartCount, boolean editable) {
        imageView.load(productDetails.getMainImageUponNetworkSpeed());
        titleView.setText(productDetails.getName());
        // status type 2: out of stock
        if (productDetails.getProductStatusType() == 2) {
            // For status type 2, the web price is hidden and the price view shows the no-stock
            // text instead of a price.
            webPriceView.setVisibility(View.GONE);
            priceView.setText(R.string.sto_product_status_nostock);
        } else {
            webPriceView.setVisibility(View.VISIBLE);
            priceView.setText(StringUtils.getPrice(productDetails.getPrice()));
        }

        // Non-editable rows disable both add and count. Editable rows always enable the count but
        // enable add only when the product is in stock. For example, an out-of-stock product in an
        // editable list gets add disabled and count enabled.
        if (!editable) {
            addToCartButton.setEnabled(false);
            this.cartCount.setEnabled(false);
        } else {
            addToCartButton.setEnabled(productDetails.getProductStatusType() != 2);
            this.cartCount.setEnabled(true);
        }

        ECPromotionProductListAdapter.AddToCartArguments arguments;
        // The tag object is reused across binds, and its three fields are overwritten each time,
        // so it always points at the current product, image and row.
        if (addToCartButton.getTag() instanceof ECPromotionProductListAdapter.AddToCartArguments) {
            arguments = (ECPromotionProductListAdapter.AddToCartArguments) addToCartButton.getTag();
        } else {
            arguments = new ECPromotionProductListAdapter.AddToCartArguments();
            addToCartButton.setTag(arguments);
        }
        arguments.productImageView = imageView;
        arguments.productDetails = productDetails;
        arguments.itemView = itemView;

        // Remove is enabled only when the quantity is above zero; a quantity of 0 disables it and
        // shows "0". Here this.cartCount is the TextView field, while the bare cartCount is the
        // int parameter.
        removeFromCartButton.setEnabled(cartCount > 0);
        removeFromCartButton.setTag(productDetails);
        this.cartCount.setText(String.valueOf(cartCount));
    }
}
