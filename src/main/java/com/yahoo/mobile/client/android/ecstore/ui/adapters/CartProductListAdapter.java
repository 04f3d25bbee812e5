/*
 * Keeps a cart list grouped by product, with the rows of the most recently added product at the
 * top. Besides the adapter's own item list, it keeps a map from product id to that product's items
 * and a list of product ids in recency order. The add and remove overrides update all three
 * together, so items must go through them for the three to stay in step. Rows are recycled through
 * a ViewHolder. A delete tap is passed to a weakly held listener, together with a tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductSpecs;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartProductListAdapter extends ArrayAdapter<ECShoppingCart.ECShoppingCartItem> {

    public interface OnCartProductListEventListener {

        void onCartDeleteProductClicked(ECShoppingCart.ECShoppingCartItem deletedCartItem);
    }

    private final LayoutInflater mLayoutInflater;
    /**
     * for retrieving all the items that has the same productId.
     */
    private final Map<String/*productId*/, List<ECShoppingCart.ECShoppingCartItem>/*items in the order they were added*/> mProductIdToItemMap = new HashMap<String, List<ECShoppingCart.ECShoppingCartItem>>();
    /**
     * Product ids, most recently added first.
     */
    private final List<String> mOrderedProductIdList = new ArrayList<String>();

    public CartProductListAdapter(Context context) {
        super(context, 0, new ArrayList<ECShoppingCart.ECShoppingCartItem>());
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter position of the product's newest item, which add places at the top of
     * that product's group, or -1 when the product has no items. For example, items added as p1
     * then p2 sit as [p2, p1, ...], so the position of p2 is returned.
     */
    public int getFirstOccurrenceItemIndex(String productId) {
        List<ECShoppingCart.ECShoppingCartItem> orderedItems = mProductIdToItemMap.get(productId);
        if (orderedItems != null && !orderedItems.isEmpty()) {
            return getPosition(orderedItems.get(orderedItems.size() - 1));
        }
        return -1;
    }

    /**
     * Walks product ids from the most recent one and stops at count or at the number of products.
     * It takes each product's earliest-added item, and a count of zero or less yields an empty
     * list.
     */
    public List<ECShoppingCart.ECShoppingCartItem> getLastAddedProductList(int count) {
        List<ECShoppingCart.ECShoppingCartItem> lastAddedItems = new ArrayList<ECShoppingCart.ECShoppingCartItem>();
        int size = Math.min(count, mOrderedProductIdList.size());
        for (int i = 0; i < size; i++) {
            String productId = mOrderedProductIdList.get(i);
            List<ECShoppingCart.ECShoppingCartItem> orderedItems = mProductIdToItemMap.get(productId);
            if (orderedItems != null && !orderedItems.isEmpty()) {
                // one item per product
                lastAddedItems.add(orderedItems.get(0));
            }
        }
        return lastAddedItems;
    }

    /**
     * Caches the row's child views so each bind skips the findViewById lookups.
     */
    private static class ViewHolder {

        public final StoImageView productImageView;
        public final TextView productTitleView;
        public final TextView productSpecView;
        public final TextView productPriceView;
        public final View deleteButton;

        public ViewHolder(View v) {
            productImageView = (StoImageView) v.findViewById(R.id.cart_item_image);
            productTitleView = (TextView) v.findViewById(R.id.cart_item_title);
            productSpecView = (TextView) v.findViewById(R.id.cart_item_spec);
            productPriceView = (TextView) v.findViewById(R.id.cart_item_price);
            deleteButton = v.findViewById(R.id.cart_item_delete);
        }
    }

    /**
     * The delete listener is attached once, when a row is inflated, but the button's tag is reset
     * on every bind, so a recycled row reports the item it currently shows. A missing spec hides
     * the spec text with INVISIBLE, which keeps its space in the layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sto_item_cart_product, parent, false);
            holder = new ViewHolder(convertView);
            holder.deleteButton.setOnClickListener(mOnClickDeleteProductListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ECShoppingCart.ECShoppingCartItem item = getItem(position);
        ECProduct product = item.getProduct();
        ECProductSpecs.Spec spec = item.getSpec();
        if (spec != null) {
            holder.productSpecView.setText(spec.getSpecDescription());
            holder.productSpecView.setVisibility(View.VISIBLE);
        } else {
            holder.productSpecView.setVisibility(View.INVISIBLE);
        }
        holder.productImageView.load(product.getSmallMainImage());
        holder.productTitleView.setText(product.getProductName());
        holder.productPriceView.setText(StringUtils.getPrice(product.getPrice()));
        holder.deleteButton.setTag(item);
        return convertView;
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * delete taps are ignored.
     */
    private WeakReference<OnCartProductListEventListener> mOnCartProductListEventListenerRef;

    public void setOnCartProductListEventListener(OnCartProductListEventListener onCartProductListEventListener) {
        mOnCartProductListEventListenerRef = new WeakReference<OnCartProductListEventListener>(onCartProductListEventListener);
    }

    /**
     * Reads the item from the button tag set in getView. The adapter removes nothing itself here,
     * and the tracking event is logged only when a live listener received the tap.
     */
    private View.OnClickListener mOnClickDeleteProductListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ECShoppingCart.ECShoppingCartItem) {
                ECShoppingCart.ECShoppingCartItem item = (ECShoppingCart.ECShoppingCartItem) tag;
                if (mOnCartProductListEventListenerRef != null) {
                    OnCartProductListEventListener listener = mOnCartProductListEventListenerRef.get();
                    if (listener != null) {
                        listener.onCartDeleteProductClicked(item);
                        final ECFlurryParams params = new ECFlurryParams()
                                .setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS_SELECTED);
                        params.setLinkName("delete_item");
                        FlurryTracker.logFlurryEvent("promotions_info_click", params);
                    }
                }

            }
        }
    };

    /**
     * Takes every existing item of the product out of the adapter, appends the new one to the
     * product's list, then inserts each list item at index 0, so the group lands on top with the
     * newest first. For example, [x, p1] plus p2 goes to [x], then [p1, x], then [p2, p1, x]. The
     * product id then moves to the front of the recency list, and any earlier entry is removed so
     * ids stay unique.
     */
    @Override
    public void add(ECShoppingCart.ECShoppingCartItem item) {
        String productId = item.getProduct().getProductId();
        List<ECShoppingCart.ECShoppingCartItem> items = mProductIdToItemMap.get(productId);
        if (items == null) {
            items = new ArrayList<ECShoppingCart.ECShoppingCartItem>();
            mProductIdToItemMap.put(productId, items);
        }

        // move all items of this product to the top of the list
        for (ECShoppingCart.ECShoppingCartItem i : items) {
            super.remove(i);
        }

        items.add(item);

        for (ECShoppingCart.ECShoppingCartItem i : items) {
            super.insert(i, 0);
        }

        mOrderedProductIdList.remove(productId);
        mOrderedProductIdList.add(0, productId);
    }

    /**
     * An item whose product id is not in the map is ignored entirely. When a product's last item
     * goes, its id leaves both the map and the recency list.
     */
    @Override
    public void remove(ECShoppingCart.ECShoppingCartItem item) {
        String productId = item.getProduct().getProductId();
        List<ECShoppingCart.ECShoppingCartItem> items = mProductIdToItemMap.get(productId);
        if (items != null) {
            items.remove(item);
            if (items.isEmpty()) {
                mProductIdToItemMap.remove(productId);
                mOrderedProductIdList.remove(productId);
            }
            super.remove(item);
        }
    }
}
