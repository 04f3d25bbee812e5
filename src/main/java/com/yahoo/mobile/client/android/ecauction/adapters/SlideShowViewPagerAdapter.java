/*
 * Builds one slideshow page per entry of the inherited mDataList, chosen by the entry's type. A
 * 360 image becomes an Image360View. A plain image becomes a zoomable TouchImageView loaded
 * through the configured image loader. A YouTube or Tumblr video becomes a thumbnail with a play
 * button that posts an EventBus event. Anything else gets an empty View. Zoom changes go to a
 * weakly held SlideShowEventListener, and setUserHandledTouch decides whether image pages consume
 * their touch events.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.ui.Image360View;
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SlideShowViewPagerAdapter extends AbsPhotoViewPagerAdapter {
    /**
     * Passed as the timeout argument of loadSlideImage.
     */
    private static final int SLIDE_SHOW_IMAGE_TIMEOUT = 5000;
    /**
     * Held weakly so the adapter does not keep the listener alive; it may be cleared, which
     * dispatchZoomStatus checks for.
     */
    private WeakReference<SlideShowEventListener> mSlideShowEventListener;
    /**
     * Returned by each image page's touch listener when an event arrives. True consumes the event
     * before TouchImageView's own handling, and pages already created see new values.
     */
    private boolean mUserHandledTouch = false;

    @SuppressWarnings("NullableProblems")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        View itemView = null;

        switch (mDataList.get(position).getType()) {
            case IMAGE_360:
                Image360View image360View = new Image360View(container.getContext());
                image360View.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView = image360View;

                Image360PagerItemImpl image360PagerItem = (Image360PagerItemImpl) mDataList.get(position);
                image360View.setImage360Data(image360PagerItem.getData());
                // The tag margin is supplied as a one-value Observable of a dimen.
                image360View.setTagMarginObservable(Observable.just(
                        container.getContext().getResources().getDimensionPixelOffset(R.dimen.common_space_24)));
                break;
            case IMAGE:
                ImageViewPagerItemImpl imageData = ((ImageViewPagerItemImpl) mDataList.get(position));
                TouchImageView imageView = new TouchImageView(container.getContext());
                // A null URI is passed on as a null string.
                AucEnvironment.getConfig().getImageLoader().loadSlideImage(
                        imageData.getData() != null ? imageData.getData().toString() : null,
                        imageView,
                        SLIDE_SHOW_IMAGE_TIMEOUT);
                imageView.setOnTouchImageViewListener(() -> dispatchZoomStatus(imageView));

                imageView.setOnTouchListener((v, event) -> isUserHandledTouch(v, event));
                itemView = imageView;
                break;
            case VIDEO:
                ECAuctionVideo video = ((VideoViewPagerItemImpl) mDataList.get(position)).getData();
                // A null video leaves itemView null, so the page becomes the empty placeholder.
                if (video == null) {
                    break;
                }
                switch (video.getVideoTypeEnum()) {
                    case TUMBLR:
                    case YOUTUBE:
                        FrameLayout playerView = (FrameLayout) LayoutInflater.from(container.getContext())
                                .inflate(R.layout.auc_item_page_video_play, container, false);
                        itemView = playerView;
                        UriImageView videoThumbnail = playerView.findViewById(R.id.iv_thumbnail);
                        videoThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        videoThumbnail.loadUri(video.getThumbnail(), new SimpleImageLoadingStatusListener<Bitmap>() {
                            @Override
                            public void onLoadComplete(@Nullable ImageView view, @Nullable Bitmap bitmap) {
                                View videoThumbnailMask = playerView.findViewById(R.id.iv_video_thumbnail_mask);
                                // If the bitmap failed to load or the mask is missing, the mask
                                // keeps its layout size.
                                if (bitmap == null || videoThumbnailMask == null) {
                                    return;
                                }
                                // The smaller ratio fits the bitmap inside the screen. For
                                // example, on a 1080×1920 screen a 540×540 bitmap gives min(2,
                                // 3.56) = 2, so the mask becomes 1080×1080.
                                float scaleRatio = Math.min(
                                        (float) ViewUtils.getScreenWidth() / bitmap.getWidth(),
                                        (float) ViewUtils.getScreenHeight() / bitmap.getHeight());
                                videoThumbnailMask.getLayoutParams().width = (int) (bitmap.getWidth() * scaleRatio);
                                videoThumbnailMask.getLayoutParams().height = (int) (bitmap.getHeight() * scaleRatio);
                            }
                        });

                        View playButton = playerView.findViewById(R.id.iv_play);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) playButton.getLayoutParams();
                        // All margins from the inflated layout are cleared for the play button.
                        lp.setMargins(0, 0, 0, 0);

                        playButton.setOnClickListener(v -> {
                            // Only YouTube and Tumblr reach here, so any non-YouTube video posts
                            // the Tumblr event, carrying the embedded URL.
                            if (video.getVideoTypeEnum().equals(ECAuctionVideo.VideoSourceType.YOUTUBE)) {
                                EventBus.getDefault().post(
                                        new ECEventObject(
                                                ECEventObject.EcEventType.CLICK_ITEMPAGE_SLIDE_VIDEO_YOUTUBE,
                                                video.getUrlEmbedded()));

                            } else {
                                EventBus.getDefault().post(
                                        new ECEventObject(
                                                ECEventObject.EcEventType.CLICK_ITEMPAGE_VIDEO_TUMBLR,
                                                video.getUrlEmbedded()));
                            }
                        });
                        break;
                    // Other video types get no view and fall back to the placeholder.
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Ensures a view is always added and returned, even for unknown types or missing videos.
        if (itemView == null) {
            itemView = new View(container.getContext());
        }
        // Each page view is tagged with its position.
        itemView.setTag(position);
        // Inserted at the front of the container's children; these params replace any set earlier,
        // including the Image360View's MATCH_PARENT height.
        container.addView(itemView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return itemView;
    }

    /**
     * The view and event are ignored; only the flag decides.
     */
    private boolean isUserHandledTouch(View v, MotionEvent event) {
        return mUserHandledTouch;
    }

    /**
     * Reports the image's current zoom state, skipped if there is no listener or it was collected.
     */
    private void dispatchZoomStatus(TouchImageView imageView) {
        if (mSlideShowEventListener != null && mSlideShowEventListener.get() != null) {
            mSlideShowEventListener.get().onZoomStatusChanged(imageView.isZoomed());
        }
    }

    /**
     * Each call wraps the new listener in a new weak reference; passing null leaves
     * dispatchZoomStatus with nothing to notify.
     */
    public void setSlideShowEventListener(SlideShowEventListener mSlideShowEventListener) {
        this.mSlideShowEventListener = new WeakReference<>(mSlideShowEventListener);
    }

    public void setUserHandledTouch(boolean userHandledTouch) {
        mUserHandledTouch = userHandledTouch;
    }

    public interface SlideShowEventListener {
        void onZoomStatusChanged(boolean zoomed);
    }
}
