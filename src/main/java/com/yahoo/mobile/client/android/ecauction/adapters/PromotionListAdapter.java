/*
 * Lists a listing's promotions as display-only rows. Each row shows the promotion's title,
 * start-to-end time range, target type, system-generated description and seller-written
 * description. Rows are read straight from the list passed in, and rows are disabled, so taps do
 * nothing.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.UserListingsPromotionHelper;

import java.util.List;

public class PromotionListAdapter extends BaseAdapter {
    private static final String TAG = PromotionListAdapter.class.getSimpleName();

    private final Resources resources;
    /**
     * Used as given, not copied, so later changes to the caller's list show up on the next redraw.
     */
    private List<ECUserListingsPromotion> promotions = null;

    public PromotionListAdapter(List<ECUserListingsPromotion> promotions) {
        this.promotions = promotions;
        this.resources = ECAuctionApplication.getInstance().getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // Reuses any recycled view without checking it, because this adapter has only one row
        // layout.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_productitem_promotions, parent, false);
        } else {
            view = convertView;
        }

        final TextView textTitle = (TextView) ViewHolder.get(view, R.id.productitem_promotion_name);
        final TextView textTime = (TextView) ViewHolder.get(view, R.id.productitem_promotion_time);
        final TextView textPromotionType = (TextView) ViewHolder.get(view, R.id.productitem_promotion_icon_content);
        final TextView textContentBySystem = (TextView) ViewHolder.get(view, R.id.productitem_promotion_content_by_system);
        final TextView textContentByUser = (TextView) ViewHolder.get(view, R.id.productitem_promotion_content_by_user);

        final ECUserListingsPromotion promotion = promotions.get(position);

        textTitle.setText(promotion.getTitle());
        // Both times are formatted with the same pattern and joined with " - ". Start and end must
        // not be null, since both are unboxed with longValue.
        String timeString = StringUtils.getFormatTimeString(promotion.getStartTime().longValue(), "yyyy/MM/dd HH:mm") + " - " + StringUtils.getFormatTimeString(promotion.getEndTime().longValue(), "yyyy/MM/dd HH:mm");
        textTime.setText(timeString);
        // Only the first rule is checked, and a minimum price takes priority. For example, a rule
        // with min price 100 and min quantity 2 gets the price label.
        if (promotion.getRule().size() > 0 && promotion.getRule().get(0).getMinPrice() > 0) {
            textPromotionType.setText(resources.getString(R.string.product_item_promo_target_price));
        } else if (promotion.getRule().size() > 0 && promotion.getRule().get(0).getMinQuantity() > 0) {
            textPromotionType.setText(resources.getString(R.string.product_item_promo_target_quantity));
        }

        textContentBySystem.setText(UserListingsPromotionHelper.INSTANCE.getPromotionString(promotion, true));
        textContentByUser.setText(promotion.getDescription());

        return view;
    }

    @Override
    public int getCount() {
        // Item ids are all 0 and isEnabled returns false for every row, so the list never treats
        // rows as selectable items.
        return ArrayUtils.sizeOf(promotions);
    }

    @Override
    public Object getItem(int position) {
        return promotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
