/*
 * Provides a share dialog as a grid. After inflation, onFinishInflate finds the provider strip and
 * the app grid. It resizes the inner panel to tenths of the screen only when its fixed dimensions
 * would not fit, or in landscape. setShareItems fills the grid with app providers.
 * setServiceProviders fills the strip with equal-width cells. This layout adds a subtitle and has
 * no fling sliding. The setters rely on the views found in onFinishInflate, so inflation must
 * finish before they are called.
 */
package com.yahoo.android.sharing.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.R2;
import com.yahoo.android.sharing.adapter.ShareGridAdapter;
import com.yahoo.android.sharing.provider.AppServiceProvider;
import com.yahoo.android.sharing.provider.ServiceProvider;

import java.util.List;

public class ShareGridLayout extends LinearLayout implements ShareLayout {

    private GridView gridView;
    private LinearLayout providerLayer;

    /**
     * These defaults are replaced with resource values and then pixel sizes, but only when
     * onFinishInflate takes its resize branch.
     */
    private int gridHeight = 9;
    private int gridWidth = 7;

    public ShareGridLayout(Context context) {
        super(context);
    }

    public ShareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setShareItems(List<AppServiceProvider> serviceProviders, final ServiceProviderClickListener listener) {
        ShareGridAdapter adapter = new ShareGridAdapter(getContext(), R2.LayoutRes.share_grid_item, R2.Id.shareItemName, serviceProviders);
        // Unlike the list dialog, there is no item-count threshold: the grid keeps whatever size
        // onFinishInflate gave it.
        this.gridView.setAdapter(adapter);

        // With a null listener, no item click handler is installed.
        if (listener != null) {
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppServiceProvider serviceProvider = (AppServiceProvider) adapterView.getItemAtPosition(i);
                    listener.onServiceProviderClicked(serviceProvider);
                }
            });
        }
    }

    @Override
    public void setTitle(final String title) {
        TextView titleView = (TextView) findViewById(R2.Id.shareTitleView);
        titleView.setText(title);
    }

    public void setSubTitle(final String subTitle) {
        TextView subTitleView = (TextView) findViewById(R2.Id.shareSubTitleView);

        // Null, empty and whitespace-only subtitles hide the view, so it takes no space. Other
        // text is shown trimmed, so "  Hi " displays as "Hi".
        if (subTitle == null || subTitle.trim().equals("")) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle.trim());
        }
    }

    @Override
    public final boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void setServiceProviders(List<ServiceProvider> serviceProviders, final ServiceProviderClickListener listener) {
        // A null or empty list hides the provider strip.
        if (serviceProviders != null && !serviceProviders.isEmpty()) {
            this.providerLayer.setVisibility(View.VISIBLE);
            // The weight sum equals the provider count, and each cell has weight 1 with zero
            // width, so three providers each get a third of the width.
            this.providerLayer.setWeightSum(serviceProviders.size());
            for (final ServiceProvider provider : serviceProviders) {
                // prepare is called before getIcon and getLabel, which are read just below.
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
                this.providerLayer.addView(layout);
                LinearLayout innerLayout = (LinearLayout) layout.findViewById(R2.Id.serviceProviderInnerLayout);

                if (listener != null) {
                    // The click handler goes on the inner view of each cell.
                    innerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onServiceProviderClicked(provider);
                        }
                    });
                }
            }
        } else {
            this.providerLayer.setVisibility(View.GONE);
        }
    }

    public void setShareImageTitle(Drawable drawable) {
        //drawable ignored in grid layout
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout pal = (LinearLayout) findViewById(R2.Id.contentActionLayer);
        // If a view is missing, its field stays null, and the setters that use it would fail.
        if (pal != null) {
            this.providerLayer = pal;
        }
        GridView gv = (GridView) findViewById(R2.Id.appGrid);
        if (gv != null) {
            this.gridView = gv;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        // The padding is added once to each inner dimension. A padding of 32 px plus an inner
        // width of 600 px gives 632 px, which exceeds a 600 px wide screen.
        int requiredOuterWidth = getContext().getResources().getDimensionPixelSize(R2.DimenRes.shareBasePadding) + getContext().getResources().getDimensionPixelSize(R2.DimenRes.innerDialogWidth);
        int requiredOuterHeight = getContext().getResources().getDimensionPixelSize(R2.DimenRes.shareBasePadding) + getContext().getResources().getDimensionPixelSize(R2.DimenRes.innerDialogHeight);

        //resize to fit screen
        if (requiredOuterWidth > screenWidth || requiredOuterHeight > screenHeight || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridWidth = getResources().getInteger(R2.IntegerRes.sharing_grid_dialog_width);
            gridHeight = getResources().getInteger(R2.IntegerRes.sharing_grid_dialog_height);

            LinearLayout innerLayout = (LinearLayout) findViewById(R2.Id.innerShareDialogLayout);
            // Integer division truncates. A resource value of 7 on a 1080 px wide screen gives
            // 7*1080/10 = 756 px.
            gridWidth = (gridWidth * screenWidth) / 10;
            gridHeight = (gridHeight * screenHeight) / 10;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, gridHeight);
            innerLayout.setLayoutParams(params);
        }

    }
}
