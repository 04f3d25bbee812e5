/*
 * Provides a share dialog as a LinearLayout. After inflation, onFinishInflate finds the action
 * strip and share list, then sizes the inner panel in tenths of the screen using integer
 * resources. setShareItems fills the list with app providers; with few items or a pre-Honeycomb
 * platform, it turns off sliding and lets the panel height wrap its rows. setServiceProviders
 * fills the action strip with equal-width cells and attaches a fling detector to the list. The
 * FlingListener then slides the strip down and back up, but only while slidingEnabled is still
 * true. onFinishInflate must run before any setter, because the setters use the views it stores.
 */
package com.yahoo.android.sharing.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.R2;
import com.yahoo.android.sharing.adapter.ShareListAdapter;
import com.yahoo.android.sharing.provider.AppServiceProvider;
import com.yahoo.android.sharing.provider.ServiceProvider;

import java.util.List;

public class ShareDialogLayout extends LinearLayout implements ShareLayout {

    private LinearLayout actionLayer;
    private ListView shareList;
    private boolean slidingEnabled = true;
    /**
     * Default only: onFinishInflate replaces it with a resource value and then with a pixel
     * height. setShareItems reads the width field later.
     */
    private int dialogHeight = 9;
    private int dialogWidth = 9;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already
     * available here.
     */
    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    /**
     * Converts 20 dp to pixels, rounded to the nearest pixel. At 240 dpi: 20*240/160 = 30, plus
     * 0.5, truncated to 30. At 320 dpi it gives 40.
     */
    int flingThreshold = (int) (20f * displayMetrics.densityDpi / 160f + 0.5);

    public ShareDialogLayout(Context context) {
        super(context);
    }

    public ShareDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout cal = (LinearLayout) findViewById(R2.Id.contentActionLayer);
        // If a view is missing, its field stays null, and the setters that use it would fail.
        if (cal != null) {
            this.actionLayer = cal;
        }
        ListView sl = (ListView) findViewById(R2.Id.shareList);
        if (sl != null) {
            this.shareList = sl;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // calculate the size of the layout
        dialogWidth = getResources().getInteger(R2.IntegerRes.sharing_dialog_width);
        dialogHeight = getResources().getInteger(R2.IntegerRes.sharing_dialog_height);

        LinearLayout innerLayout = (LinearLayout) findViewById(R2.Id.innerShareDialogLayout);

        // Integer division truncates. A resource value of 9 on a 1080 px wide screen gives
        // 9*1080/10 = 972 px.
        dialogWidth = (dialogWidth * screenWidth) / 10;
        dialogHeight = (dialogHeight * screenHeight) / 10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        // innerLayout is not null-checked, so the inflated layout must contain this id.
        innerLayout.setLayoutParams(params);


    }

    @Override
    public final void setShareItems(List<AppServiceProvider> serviceProviders, final ServiceProviderClickListener listener) {
        ShareListAdapter adapter = new ShareListAdapter(getContext(), R2.LayoutRes.share_list_item, R2.Id.shareItemName, serviceProviders);
        int itemCount = serviceProviders.size();
        LinearLayout innerLayout = (LinearLayout) findViewById(R2.Id.innerShareDialogLayout);

        int threshold = getResources().getInteger(R2.IntegerRes.sharing_item_threshold);

        // Below the resource threshold, the list keeps a fixed width but no fixed height.
        // slidingEnabled is never set back to true, so once cleared, flings stay off for this
        // view.
        if (itemCount < threshold || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            slidingEnabled = false;

            // Checking the footer count keeps repeated calls from stacking extra footers. The
            // footer is added before setAdapter, which older ListView versions require.
            if (this.shareList.getFooterViewsCount() == 0) {
                LinearLayout layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R2.LayoutRes.footer_layout, null);
                // The footer is disabled and has no click handler, so taps on it do nothing.
                layout.setEnabled(false);
                layout.setOnClickListener(null);
                this.shareList.addFooterView(layout);
            }

            // Keeps the width computed in onFinishInflate but lets the height shrink to fit the
            // rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            innerLayout.setLayoutParams(params);
        }
        this.shareList.setAdapter(adapter);

        // With a null listener, no item click handler is installed.
        if (listener != null) {
            this.shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item comes from the adapter, so it is cast back to the provider type
                    // that was passed in.
                    AppServiceProvider serviceProvider = (AppServiceProvider) adapterView.getItemAtPosition(i);
                    listener.onServiceProviderClicked(serviceProvider);
                }
            });
        }
    }

    @Override
    public void setTitle(final String title) {
        // The title view must exist in the layout, because findViewById is not null-checked here.
        TextView titleView = (TextView) findViewById(R2.Id.shareTitleView);
        titleView.setText(title);
    }

    @Override
    public final void setServiceProviders(List<ServiceProvider> serviceProviders, final ServiceProviderClickListener listener) {
        // A null or empty list hides the strip and attaches no fling detector.
        if (serviceProviders != null && !serviceProviders.isEmpty()) {
            this.actionLayer.setVisibility(View.VISIBLE);
            this.shareList.setOnTouchListener(getGestureListener());
            // The weight sum equals the provider count, and each cell has weight 1 with zero
            // width, so the cells split the width equally. With four providers, each cell gets a
            // quarter.
            this.actionLayer.setWeightSum(serviceProviders.size());
            for (final ServiceProvider provider : serviceProviders) {
                // prepare is called before getIcon and getLabel, which the lines below read.
                provider.prepare(getContext());
                LinearLayout layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R2.LayoutRes.service_provider_item, null);
                ImageView icon = (ImageView) layout.findViewById(R2.Id.serviceProviderIcon);
                icon.setImageDrawable(provider.getIcon());

                TextView labelView = (TextView) layout.findViewById(R2.Id.serviceProviderLabel);
                labelView.setText(provider.getLabel());

                // android:layout_weight="1" 
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                layout.setLayoutParams(params);
                // Cells are appended, so calling this method again adds more cells alongside the
                // existing ones.
                this.actionLayer.addView(layout);
                LinearLayout innerLayout = (LinearLayout) layout.findViewById(R2.Id.serviceProviderInnerLayout);

                if (listener != null) {
                    // The click handler goes on the inner view of each cell, not on the cell
                    // itself.
                    innerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onServiceProviderClicked(provider);
                        }
                    });
                }
            }
        } else {
            this.actionLayer.setVisibility(View.GONE);
        }
    }

    private OnTouchListener getGestureListener() {
        // Each call makes a new detector and FlingListener, so the collapsed state belongs to that
        // listener.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new FlingListener());
        return new OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
    }

    final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Tracks whether the strip has already been slid away, so repeated flings in the same
         * direction do nothing.
         */
        boolean collapsed = false;

        @Override
        // detect fling on the content view  
        public final boolean onFling(final MotionEvent startPos, final MotionEvent endPos,
                                     final float velocityX, final float velocityY) {
            if (startPos != null && endPos != null && slidingEnabled) {
                // determine up fling vs. down fling
                if (startPos.getY() - endPos.getY() > flingThreshold) {
                    // collapsed
                    if (!this.collapsed) {
                        AnimatorSet collapseActionLayerAnim = new AnimatorSet();
                        collapseActionLayerAnim.playTogether(
                                ObjectAnimator.ofFloat(actionLayer, "y", actionLayer.getBottom() + 10)
                        );
                        collapseActionLayerAnim.setDuration(500).start();
                        this.collapsed = true;
                    }
                } else if (endPos.getY() - startPos.getY() > flingThreshold) {
                    if (this.collapsed) {
                        // expanded
                        AnimatorSet collapseActionLayerAnim = new AnimatorSet();
                        collapseActionLayerAnim.playTogether(
                                ObjectAnimator.ofFloat(actionLayer, "y", actionLayer.getTop())
                        );
                        collapseActionLayerAnim.setDuration(500).start();
                        this.collapsed = false;
                    }
                }
                // else, fling not big enough
            }
            // Returning false reports the fling as not consumed.
            return false;
        }
    }

    @Override
    public final boolean isShowing() {
        // Reports only this layout's own visibility, not whether it is attached or on screen.
        return this.getVisibility() == View.VISIBLE;
    }
}
