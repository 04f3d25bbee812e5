/*
 * A category tile that reads its id, title, column position and icon from XML attributes, then
 * inflates its layout. It pads itself horizontally so that a row of columnCount tiles spreads
 * evenly across the screen width, and it slides up from below the screen when created. Its data is
 * wrapped in a level-1 ECCategory. On click it forwards the id to the fragment captured from the
 * activity's currentFragment at construction, if that fragment implements the click listener.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECMainCategoryButton extends RelativeLayout {

    public String categoryId;
    public String categoryTitle;
    public ImageView iconView;

    private Drawable iconDrawable;
    private View rootView;
    private TextView titleView;
    private int iconResId;

    private int columnCount;
    private int position;
    private int topPosition;

    /**
     * Package-private and read directly by the ECMainCategoryButton$1 and $2 helpers.
     */
    ECCategory category;
    Fragment fragment;
    OnMainCategoryButtonClickListener clickListener;

    /**
     * Interface definition for a callback to be invoked when a category button is clicked.
     */
    public interface OnMainCategoryButtonClickListener {
        /**
         * Called when category button is clicked.
         *
         * @param button the category button that was clicked.
         * @param id The category id associated with the button that was clicked.
         */
        void onMainCategoryButtonClicked(ECMainCategoryButton button, String id);
    }

    public ECMainCategoryButton(Context p_context) {
        super(p_context);
        initialize(p_context, null);
    }

    public ECMainCategoryButton(Context p_context, AttributeSet p_attr) {
        super(p_context, p_attr);
        initialize(p_context, p_attr);
    }

    public ECMainCategoryButton(Context p_context, AttributeSet p_attr, int defStyle) {
        super(p_context, p_attr, defStyle);
        initialize(p_context, p_attr);
    }

    private void initialize(Context p_context, AttributeSet p_attr) {
        // The context must be the auction activity or this cast throws; on a null result the
        // method returns before any layout is inflated.
        ECAuctionActivity activity = (ECAuctionActivity) getContext();

        if (activity != null) {
            fragment = activity.currentFragment;
        } else {
            return;
        }

        if (p_attr != null) {
            TypedArray typedArray = p_context.getTheme().
                    obtainStyledAttributes(p_attr, R.styleable.ECMainCategoryButton, 0, 0);
            try {
                // The indices are positions within the styleable array: 0 gives the id, 3 the
                // title, 1 the position, 2 the column count and 4 the icon.
                categoryId = typedArray.getString(0);
                categoryTitle = typedArray.getString(3);
                // Missing attributes fall back to id "0" and an empty title, so the category and
                // title view never receive null from this branch.
                if (categoryId == null) {
                    categoryId = "0";
                }
                if (categoryTitle == null) {
                    categoryTitle = "";
                }
                position = typedArray.getInteger(1, 0);
                // Defaults to 3 columns; the position default of 0 matches neither edge column
                // below, so such a tile gets half a gap on each side.
                columnCount = typedArray.getInteger(2, 3);
                iconResId = typedArray.getResourceId(4, 0);
                iconDrawable = typedArray.getDrawable(4);
            } finally {
                // Recycled in finally so the styled attribute array is released even if a read
                // throws.
                typedArray.recycle();
            }
        } else { // dynamically create
            // Without attributes the title stays null and the icon keeps the layout's default.
            position = 0;
            categoryId = "0";
            columnCount = 3;
        }
        LayoutInflater inflater = (LayoutInflater) p_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.ecmain_category_button, this, true);

        Point screenSize = DeviceUtils.INSTANCE.getDeviceSize();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ivCategory);
        // Spacing uses the layout's default icon width, not any custom icon. Example: a 1080 px
        // screen with 3 columns of 240 px icons leaves 1080 - 720 = 360 px, and 360 / 4 gives a 90
        // px gap.
        int horizontalTotalPadding = screenSize.x - (imageView.getDrawable().getIntrinsicWidth() * columnCount);
        int horizontalSinglePadding = horizontalTotalPadding / (1 + columnCount);

        // Position is 1-based: column 1 takes a full gap on its left, the last column a full gap
        // on its right, and halves meet between tiles. With the 90 px example the row reads 90,
        // icon, 45+45, icon, 45+45, icon, 90, which totals 360.
        if (position == 1) {
            rootView.setPadding(horizontalSinglePadding, rootView.getPaddingTop(),
                    horizontalSinglePadding / 2, rootView.getPaddingBottom());
        } else if (position == columnCount) {
            rootView.setPadding(horizontalSinglePadding / 2, rootView.getPaddingTop(),
                    horizontalSinglePadding, rootView.getPaddingBottom());
        } else {
            rootView.setPadding(horizontalSinglePadding / 2, rootView.getPaddingTop(),
                    horizontalSinglePadding / 2, rootView.getPaddingBottom());
        }

        titleView = (TextView) rootView.findViewById(R.id.tvCategory);
        titleView.setText(categoryTitle);
        iconView = (ImageView) rootView.findViewById(R.id.ivCategory);
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }

        category = new ECCategory();
        category.setId(categoryId);
        category.setLevel(1);
        category.title = categoryTitle;
        category.imgResourceid = iconResId;

        setClickable(true);

        // Read during construction, before any layout, so it is still 0 here.
        topPosition = getTop();
        // Each position starts 300 px further down but runs the same 1200 ms; for example,
        // position 2 on a 1920 px screen starts at 1920 + 600 = 2520 and ends at 0.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(this, "translationY",
                ViewUtils.getScreenHeight() + topPosition + position * 300, topPosition);
        transAnimator.setDuration(1200);
        transAnimator.start();

    }

    @Override
    public boolean performClick() {
        // With no fragment captured, the click is consumed without calling the listener or any
        // OnClickListener.
        if (fragment == null) {
            return true;
        }

        if (fragment instanceof OnMainCategoryButtonClickListener) {
            // The fragment's type is rechecked on every click, and the listener reference is
            // refreshed each time.
            clickListener = (OnMainCategoryButtonClickListener) fragment;
            clickListener.onMainCategoryButtonClicked(this, categoryId);
        }
        // The superclass call then runs any OnClickListener set on the view and returns its
        // result.
        return super.performClick();
    }
}
