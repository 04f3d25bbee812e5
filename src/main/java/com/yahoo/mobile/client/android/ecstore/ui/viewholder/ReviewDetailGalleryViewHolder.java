/*
 * Shows a review's images in a paging gallery backed by StoReviewDetailGalleryAdapter, and logs a
 * swipe event each time the pager comes to rest on a different page. bindViewHolder replaces the
 * adapter's contents only when it is given a different images object. The scroll listener and
 * mLastSelectedPage together track the direction of each swipe.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.RectangularViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoReviewDetailGalleryAdapter;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

/**
 * @see StoReviewDetailGalleryAdapter
 */
public class ReviewDetailGalleryViewHolder extends BaseViewHolder {

    public final RectangularViewPager viewPager;
    public final StoReviewDetailGalleryAdapter adapter;

    private MyReview.ECReviewImages mImages;

    /**
     * Holds the page the pager last came to rest on. It starts at 0, the first page, and only the
     * scroll listener changes it.
     */
    private int mLastSelectedPage;

    public ReviewDetailGalleryViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_review_detail_images, parent);

        viewPager = itemView.findViewById(R.id.image_view_pager);
        viewPager.enableSelectionIndicator(true);
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // The pager has settled on a page once the scroll is idle.
                final int position = viewPager.getCurrentPosition();
                // Logging happens only once scrolling is idle, a current position exists (not
                // negative) and that position differs from the last one. For example, last 2
                // settling at 3 gives 3-2=1>0, "next", and settling at 1 gives "previous". A jump
                // from 0 to 4 logs one "next".
                if (state != RecyclerView.SCROLL_STATE_IDLE || position < 0 || position == mLastSelectedPage) {
                    return;
                }
                final ECFlurryParams params = new ECFlurryParams();
                params.setTargetType(position - mLastSelectedPage > 0 ?
                        "next" :
                        "previous");
                FlurryTracker.logFlurryEvent("ratingdetails_picture_swipe", params);
                // Stores the new page so the next swipe is compared against it rather than the
                // older one.
                mLastSelectedPage = position;
            }
        });

        adapter = new StoReviewDetailGalleryAdapter();
        viewPager.setAdapter(adapter);
    }

    public void bindViewHolder(MyReview.ECReviewImages images) {
        // The check compares references, so rebinding the same object keeps the current pages. A
        // different object with equal contents still reloads. Binding null while nothing is bound
        // returns here.
        if (mImages == images) {
            return;
        }

        adapter.clear();
        // A null images object, a null list and an empty list all leave the adapter empty.
        if (images != null && images.getImages() != null && !images.getImages().isEmpty()) {
            adapter.addAll(images.getImages());
        }
        // The adapter is notified even when nothing was added, so the old pages are removed from
        // the pager.
        adapter.notifyDataSetChanged();

        mImages = images;
    }
}
