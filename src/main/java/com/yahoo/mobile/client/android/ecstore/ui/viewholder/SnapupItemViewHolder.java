/*
 * Binds an ECSnapupItem to a product card: it picks the image and title from the item or its
 * product, formats the original and sale prices, and then chooses between two modes. Coming-soon
 * or preview items get a coming-soon seal and a reminder toggle, with the progress bar hidden.
 * Other items get the stock progress bar and possibly a sold-out seal. bindViewHolder drives the
 * whole flow and calls showComingSoonSeal or showSellingProgress, which may call showSoldOutSeal.
 * All three write to the same seal view, so every branch sets its visibility explicitly. The sale
 * price width and the padding are also reset on each bind, so a recycled card keeps nothing from
 * its last item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup;
import com.yahoo.mobile.client.android.ecstore.ui.SnapupSellingProgressBar;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.ecstore.ui.StoToggleButton;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SnapupItemViewHolder extends BaseViewHolder {

    private final StoImageView mProductImageView = itemView.findViewById(R.id.snapup_item_image);
    private final TextView mProductSealView = itemView.findViewById(R.id.snapup_item_image_seal);
    private final TextView mTitleView = itemView.findViewById(R.id.snapup_item_title);
    private final TextView mSalePriceView = itemView.findViewById(R.id.snapup_item_sale_price);
    private final TextView mOriginalPriceView = itemView.findViewById(R.id.snapup_item_original_price);
    private final StoToggleButton mSellingReminderToggleButton = itemView.findViewById(R.id.snapup_selling_reminder_toggle_button);
    private final SnapupSellingProgressBar mSellingProgressBar = itemView.findViewById(R.id.snapup_item_selling_progress);

    public SnapupItemViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_ds_snapup_item, parent);
    }

    /**
     * Hides the seal when the hour is null, so a recycled card shows no earlier seal.
     */
    private void showComingSoonSeal(Integer hourOfNextBatch, long nextBatchTimeInMillis) {
        if (hourOfNextBatch == null) {
            mProductSealView.setVisibility(View.GONE);
            return;
        }

        Calendar today = Calendar.getInstance();
        Calendar nextBatch = Calendar.getInstance();
        nextBatch.setTimeInMillis(nextBatchTimeInMillis);
        // The pattern ends with a space, and that space is kept in the date string passed to the
        // seal text resource.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd ", Locale.getDefault());
        String text;
        Context context = itemView.getContext();
        // Only day-of-year values are compared here, so a batch in the next year gives a negative
        // difference until the correction below.
        long dayDiff = nextBatch.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        // next batch falls in the following year
        if (nextBatch.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
            // Worked example in a 365-day year: today is Dec 31 (day 365) and the batch is Jan 1
            // (day 1). That gives 1 - 365 = -364, plus 365 = 1, which is tomorrow.
            dayDiff += today.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // Two or more days ahead shows the formatted date, exactly one day shows the tomorrow text
        // with the hour, and zero or a negative difference falls through to the today text.
        if (dayDiff >= 2) {
            // date value
            String date = simpleDateFormat.format(nextBatch.getTime());
            text = context.getString(R.string.sto_snapup_coming_soon_date, date);
        } else if (dayDiff >= 1) {
            // show tomorrow
            text = context.getString(R.string.sto_snapup_coming_soon_tomorrow, hourOfNextBatch);
        } else {
            // today
            text = context.getString(R.string.sto_snapup_coming_soon_today, hourOfNextBatch);
        }
        mProductSealView.setVisibility(View.VISIBLE);
        mProductSealView.setText(text);
        mProductSealView.setBackgroundResource(R.drawable.sto_seal_coming_soon);
    }

    /**
     * Shows the selling progress for an item that is on sale. Invalid stock data hides the seal
     * and shows the bar's invalid-data state. Otherwise the product's current stock decides: a
     * positive value shows current against total, and zero or below shows the sold-out seal and
     * bar.
     */
    private void showSellingProgress(ECSnapup.ECSnapupItem item) {
        // total stock
        int totalStock = item.getStock();
        // Total stock is set before the validity check, so the bar has it in both the invalid and
        // the valid branch.
        mSellingProgressBar.setTotalStock(totalStock);

        if (!item.hasValidStock()) {
            mProductSealView.setVisibility(View.GONE);
            mSellingProgressBar.showSellingProgressForInvalidData();
            return;
        }

        // current stock
        int currentStock = item.getProduct().getCurrentStock();
        if (currentStock > 0) {
            mProductSealView.setVisibility(View.GONE);
            mSellingProgressBar.showSellingProgress(currentStock, totalStock);
        } else {
            showSoldOutSeal();
            mSellingProgressBar.showSoldOutProgress();
        }
    }

    /**
     * Reuses the shared seal view, replacing its text and background and forcing it visible.
     */
    private void showSoldOutSeal() {
        mProductSealView.setVisibility(View.VISIBLE);
        mProductSealView.setText(R.string.sto_product_status_nostock);
        mProductSealView.setBackgroundResource(R.drawable.sto_seal_sold_out);
    }

    /**
     * Fills every view on each call, including empty or default values, because the holder is
     * reused across items.
     */
    public void bindViewHolder(ECSnapup.ECSnapupItem item) {
        // product image
        if (!TextUtils.isEmpty(item.getImage())) {
            mProductImageView.load(item.getImage());
        } else if (item.getProduct() != null) {
            mProductImageView.load(item.getProduct().getMainImageUponNetworkSpeed());
        } else {
            mProductImageView.load(null);
        }
        // product title
        if (!TextUtils.isEmpty(item.getTitle())) {
            mTitleView.setText(StringUtils.fromHtml(item.getTitle()));
        } else if (item.getProduct() != null) {
            mTitleView.setText(item.getProduct().getName());
        } else {
            mTitleView.setText("");
        }

        // original price
        mOriginalPriceView.setText(StringUtils.getStrikeOutPriceSpannable(StringUtils.getPrice(item.getOriginalPrice())));

        // sale price
        mSalePriceView.setMaxWidth(Integer.MAX_VALUE);
        // Width and ellipsize are reset first because only the sale-price-name branch changes
        // them; without the reset a recycled card keeps a narrowed, truncated price.
        mSalePriceView.setEllipsize(null);
        // Coming-soon and preview items hide the real price behind the unknown-price text.
        if (item.isComingSoon() || item.isPreview()) {
            mSalePriceView.setText(R.string.sto_unknown_price);
        } else if (!TextUtils.isEmpty(item.getSalePriceName())) {
            // This uses the original price text set just above, so that assignment must come
            // first. Example: a 160px card with a 50px original price and a 10px space leaves the
            // sale name 100px, truncated at the end.
            int priceWidth = (int) mOriginalPriceView.getPaint().measureText(mOriginalPriceView.getText().toString());
            Context context = ECStoreApplication.getContext();
            int maxWidth = (int) context.getResources().getDimension(R.dimen.sto_sanp_up_card_width);
            int spaceWidth = (int) context.getResources().getDimension(R.dimen.sto_sanp_up_space_width);
            maxWidth = maxWidth - priceWidth - spaceWidth;
            mSalePriceView.setMaxWidth(maxWidth);
            mSalePriceView.setText(item.getSalePriceName());
            mSalePriceView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mSalePriceView.setText(StringUtils.getPrice(item.getSalePrice()));
        }

        // show selling progress or coming soon seal
        if (item.isPreview() || item.isComingSoon()) {
            showComingSoonSeal(item.getHourOfNextBatchTime(), item.getNextBatchTimeInMillis());
            mSellingProgressBar.setVisibility(View.GONE);
        } else {
            mSellingProgressBar.setVisibility(View.VISIBLE);
            showSellingProgress(item);
        }

        // selling reminder toggle button
        if (item.isPreview() || item.isComingSoon()) {
            mSellingReminderToggleButton.setVisibility(View.VISIBLE);
            updateSellingReminderToggleButton(item);
        } else {
            mSellingReminderToggleButton.setVisibility(View.GONE);
        }

        // update padding
        int defaultPadding = (int) ViewUtils.dpToPx(6);
        if (item.isPreview() || item.isComingSoon()) {
            itemView.setPadding(defaultPadding, defaultPadding, defaultPadding, (int) ViewUtils.dpToPx(2));
        } else {
            itemView.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        }
    }

    @Override
    protected View[] getClickableViews() {
        return new View[] { itemView, mSellingReminderToggleButton };
    }

    /**
     * Forwards both colors to the progress bar and returns this for chaining after construction.
     */
    public SnapupItemViewHolder setSellProgressColor(Integer normalColor, Integer bgColor) {
        mSellingProgressBar.setSellProgressColor(normalColor, bgColor);
        return this;
    }

    /**
     * Only updates the toggle's selected state from isEnableSellingReminder; its visibility is
     * left to bindViewHolder.
     */
    public void updateSellingReminderToggleButton(ECSnapup.ECSnapupItem item) {
        mSellingReminderToggleButton.setSelected(item.isEnableSellingReminder());
    }
}
