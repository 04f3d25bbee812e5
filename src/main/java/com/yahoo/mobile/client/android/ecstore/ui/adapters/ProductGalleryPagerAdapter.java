/*
 * Backs a ViewPager of product pages, each either an image loaded into a StoImageView or a video
 * shown in an embedded YouTube player. instantiateItem inflates the matching layout and tags each
 * page with its position, and getItemPosition reads that tag so that video pages are always
 * rebuilt. A single player serves the whole adapter: its view is held weakly, and its state is
 * cached in mPlayerState when it is torn down, or saved and restored through getSavedState and
 * restoreState. The host forwards its lifecycle through the notifyFragment methods, and
 * mShouldBlockUserExit stays raised while a player view is being set up.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayerViewHelper;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductGalleryPagerAdapter extends PagerAdapter {
    /**
     * One pager entry: for images url is the picture address, while for videos it is the id handed
     * to cueVideo.
     */
    public static class ProductImage {
        public String url;
        public boolean isVideo;

        /**
         * Entries made with only a url are treated as images.
         */
        public ProductImage(String url) {
            this(url, false);
        }

        public ProductImage(String url, boolean isVideo) {
            this.url = url;
            this.isVideo = isVideo;
        }
    }

    /**
     * Backing list for the pager; addAll and clear change it but do not call notifyDataSetChanged
     * themselves.
     */
    private final List<ProductImage> mImages = new ArrayList<>();

    /**
     * Player state carried across player recreation and passed to createView; null means the next
     * player starts fresh.
     */
    @Nullable
    private Bundle mPlayerState;
    private YouTubePlayer mYoutubePlayer;
    /**
     * Id of the most recently inflated video page, so with several video entries the last one
     * inflated wins; clear does not reset it.
     */
    private String mYoutubeVideoId;
    /**
     * Mirrors the fullscreen flag the player reports, so leaveFullscreenVideo can tell whether
     * there is anything to undo.
     */
    private boolean mIsPlayerInFullscreen;
    private boolean mShouldBlockUserExit = false;
    /**
     * Held weakly so the adapter does not keep a removed page alive; every use checks both the
     * reference and its referent.
     */
    private WeakReference<YouTubePlayerView> mYoutubePlayerViewRef;
    private final YouTubePlayer.OnFullscreenListener mOnYoutubePlayerFullscreenListener =
            new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean isFullscreen) {
                    mIsPlayerInFullscreen = isFullscreen;
                }
            };
    private final YouTubePlayer.OnInitializedListener mOnYoutubePlayerInitListener =
            new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult result) {
                    // Dropping the player makes getPlayerState and notifyDetachedFromWindow skip
                    // it, and the exit block is lifted since setup is over.
                    mYoutubePlayer = null;
                    mShouldBlockUserExit = false;
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer player,
                                                    boolean wasRestored) {
                    // With no view reference the player is not kept, and the exit block is left as
                    // it was.
                    if (mYoutubePlayerViewRef == null) {
                        return;
                    }

                    YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
                    if (youTubePlayerView != null) {
                        // The player view discards touches delivered while another window obscures
                        // it.
                        youTubePlayerView.setFilterTouchesWhenObscured(true);
                    }

                    mYoutubePlayer = player;

                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                    // A restored player already resumed from mPlayerState, so cueing again would
                    // reset it to the start.
                    if (!wasRestored) {
                        player.cueVideo(mYoutubeVideoId);
                    }
                    player.setOnFullscreenListener(mOnYoutubePlayerFullscreenListener);
                    player.setPlaybackEventListener(new SimplePlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            // Logs a play event every time playback starts, including resumes
                            // after a pause.
                            final ECFlurryParams params = new ECFlurryParams();
                            params.setTargetState("play");
                            FlurryTracker.logFlurryEvent("item_video_click", params);
                        }
                    });

                    mShouldBlockUserExit = false;
                }
            };

    private final LayoutInflater mLayoutInflater
            = LayoutInflater.from(ECStoreApplication.getContext());

    @Nullable
    private Bundle getPlayerState() {
        // Returns null whenever no live player exists, for example after release or a failed
        // initialization.
        return mYoutubePlayer == null ? null : YouTubePlayerViewHelper.INSTANCE.getPlayerState(mYoutubePlayer);
    }

    private View inflateImageView(ViewGroup container, ProductImage image) {
        // Not attached here because instantiateItem adds the view to the container itself.
        View view = mLayoutInflater.inflate(R.layout.sto_item_product_image, container, false);
        ((StoImageView) view.findViewById(R.id.product_image)).load(image.url);
        return view;
    }

    private View inflateVideoView(ViewGroup container, ProductImage image) {
        View view = mLayoutInflater.inflate(R.layout.sto_item_product_video, container, false);
        mYoutubeVideoId = image.url;
        ViewGroup contentFrame = (ViewGroup) view.findViewById(R.id.video_content_frame);

        try {
            // Raised before createView so exit is blocked until the asynchronous initialization
            // reports back through mOnYoutubePlayerInitListener.
            mShouldBlockUserExit = true;
            YouTubePlayerView youTubePlayerView = YouTubePlayerViewHelper.INSTANCE.createView(
                    container.getContext(),
                    mOnYoutubePlayerInitListener,
                    mPlayerState);
            contentFrame.addView(youTubePlayerView);
            mYoutubePlayerViewRef = new WeakReference<>(youTubePlayerView);
        } catch (IllegalStateException e) {
            mShouldBlockUserExit = false;
            e.printStackTrace();
            YCrashManager.logHandledException(e);
        }

        return view;
    }

    public void addAll(List<ProductImage> productImages) {
        mImages.addAll(productImages);
    }

    public void clear() {
        mImages.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        View v = (View) view;
        // The page's own layout tells whether it is a video page, since position may no longer
        // index mImages after the data has been replaced.
        boolean isVideo = v.findViewById(R.id.video_content_frame) != null;
        // The player is shared between all video views, so we have to release resources
        // when any video view is destroyed.
        if (isVideo) {
            // Since the player will be released, cache the playerState for later use
            mPlayerState = getPlayerState();
            mShouldBlockUserExit = false;
            // Tears the player down completely, so the next video page gets a new player seeded
            // from the state cached just above.
            notifyDetachedFromWindow();
        }
        container.removeView(v);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Nullable
    public ProductImage getImage(int position) {
        // Out-of-range positions, including negative ones, give null instead of throwing.
        if (position < 0 ||
                position >= mImages.size()) {
            return null;
        }

        return mImages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            // This tag is the position written in instantiateItem.
            Object indexObj = ((View) object).getTag(R.id.sto_view_pager_index);
            if (indexObj instanceof Integer) {
                int index = (Integer) indexObj;
                // An index past the end means the list shrank, so POSITION_NONE makes the pager
                // destroy this page.
                if (index >= mImages.size()) {
                    return POSITION_NONE;
                }
                // The player is shared between all video views,
                // so we treat a video view as changed so that we always get a new view.
                if (mImages.get(index).isVideo) {
                    return POSITION_NONE;
                }
            }
        }
        // Untagged objects and in-range image pages are kept, even if the entry at that index now
        // holds a different url.
        return POSITION_UNCHANGED;
    }

    public Bundle getSavedState() {
        // We have to save the player state for later use,
        // otherwise it will not restore properly.
        Bundle bundle = new Bundle();
        // Nothing is stored when no player is live, so restoreState then yields a null state.
        Bundle playerState = getPlayerState();
        if (playerState != null) {
            bundle.putBundle("youtube_player_state", playerState);
        }
        return bundle;
    }

    public boolean hasVideoItem() {
        // Becomes true once any video page has been inflated and stays true after clear.
        return !TextUtils.isEmpty(mYoutubeVideoId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position must be within mImages; an out-of-range value throws from get.
        ProductImage image = mImages.get(position);
        View view;
        if (image.isVideo) {
            view = inflateVideoView(container, image);
        } else {
            view = inflateImageView(container, image);
        }
        view.setTag(R.id.sto_view_pager_index, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison is enough.
        return view == object;
    }

    /**
     * Returns true only when the adapter thought the player was fullscreen; the flag is cleared
     * even when no player exists to be told.
     */
    public boolean leaveFullscreenVideo() {
        if (mIsPlayerInFullscreen) {
            mIsPlayerInFullscreen = false;
            if (mYoutubePlayer != null) {
                mYoutubePlayer.setFullscreen(false);
            }
            return true;
        }

        return false;
    }

    /**
     * Replays pause, stop, destroy-view and destroy in lifecycle order on the player view, then
     * releases the player so getPlayerState returns null afterwards; destroyItem therefore reads
     * the state before calling this.
     */
    public void notifyDetachedFromWindow() {
        if (mYoutubePlayerViewRef != null) {
            final YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnPause(youTubePlayerView);
                YouTubePlayerViewHelper.INSTANCE.notifyOnStop(youTubePlayerView);
                YouTubePlayerViewHelper.INSTANCE.notifyOnDestroyView(youTubePlayerView, true);
                YouTubePlayerViewHelper.INSTANCE.notifyOnDestroy(youTubePlayerView, true);
            }
        }

        if (mYoutubePlayer != null) {
            mYoutubePlayer.release();
            mYoutubePlayer = null;
        }
    }

    /**
     * Forwards the flag to the player view so its ancestors stop or resume intercepting its touch
     * events while it is dragged.
     */
    public void notifyDragOverScrollView(boolean disallowIntercept) {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                youTubePlayerView.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Each notifyFragment method forwards one lifecycle event to the player view and does nothing
     * when no view was created or it has been collected.
     */
    public void notifyFragmentOnDestroy(boolean isFinishing) {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnDestroy(youTubePlayerView, isFinishing);
            }
        }
    }

    public void notifyFragmentOnDestroyView(boolean isChangingConfigurations) {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnDestroyView(youTubePlayerView, isChangingConfigurations);
            }
        }
    }

    public void notifyFragmentOnPause() {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnPause(youTubePlayerView);
            }
        }
    }

    public void notifyFragmentOnResume() {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnResume(youTubePlayerView);
            }
        }
    }

    public void notifyFragmentOnStart() {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnStart(youTubePlayerView);
            }
        }
    }

    public void notifyFragmentOnStop() {
        if (mYoutubePlayerViewRef != null) {
            YouTubePlayerView youTubePlayerView = mYoutubePlayerViewRef.get();
            if (youTubePlayerView != null) {
                YouTubePlayerViewHelper.INSTANCE.notifyOnStop(youTubePlayerView);
            }
        }
    }

    /**
     * The bundle must not be null; a missing key leaves mPlayerState null, and the state only
     * takes effect when a video page is instantiated afterwards.
     */
    public void restoreState(Bundle savedInstanceState) {
        mPlayerState = savedInstanceState.getBundle("youtube_player_state");
    }

    /**
     * True from the start of player view creation until initialization succeeds or fails, creation
     * throws, or a video page is destroyed.
     */
    public boolean shouldBlockUserExit() {
        return mShouldBlockUserExit;
    }

    //************************************************************************************
    // Inner Class
    //************************************************************************************
    private static class SimplePlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
        /**
         * Empty callbacks, so the anonymous listener in onInitializationSuccess only needs to
         * override onPlaying.
         */
        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onSeekTo(int i) {

        }

        @Override
        public void onStopped() {

        }
    }

}
