/*
 * Shows an item's media as a swipeable pager of square pages: plain images, videos, and 360-degree
 * images, with one blank page when there is no data. instantiateItem builds each page from the
 * matching entry of mDataList and tags the view with that entry; getItemPosition uses the tag to
 * keep, move or drop pages after setDataList. Video pages may embed a YouTube player fragment
 * through the weakly held FragmentManager, and destroyItem releases the player and removes that
 * fragment. Pager offsets pushed through onViewPagerOffsetChanged move the tags of 360 pages, and
 * a listener receives page clicks.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.Image360View;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SquareViewPagerAdapter extends AbsPhotoViewPagerAdapter {

    private static final String TAG = SquareViewPagerAdapter.class.getSimpleName();

    /**
     * Stays null until setPhotoSlideInSquareViewPagerAdapterListener is called; every click path
     * checks for null first.
     */
    private SquareViewPagerAdapterListener mSquareViewPagerAdapterListener = null;

    /**
     * Held weakly so the adapter does not keep the manager alive; once it is cleared, fragment add
     * and remove steps are skipped.
     */
    private final WeakReference<FragmentManager> mFragmentManager;

    /**
     * A BehaviorSubject replays the latest offset, so a 360 page created after scrolling starts at
     * the current offset rather than waiting for the next change.
     */
    private final BehaviorSubject<Integer> mViewPagerOffsetChangedEvent = BehaviorSubject.create();

    /**
     * Evaluated once per adapter: true only when no reminder animation is pending, the like
     * tutorial is already done, and the 360 cue is still wanted.
     */
    private boolean mIsNeedToShow360Tutorial = !PreferenceUtils.isItemPageNeedReminderAnimation() &&
            !PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.LIKE_TUTORIAL_IN_ITEM_PAGE) &&
            PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_360_ITEM);

    public interface SquareViewPagerAdapterListener {
        void onPagerClicked(int position);
    }

    public SquareViewPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = new WeakReference<>(fragmentManager);
    }

    /**
     * Throws only to fit the RxJava consumer used for 360 page clicks; the bounds check drops
     * clicks on positions that no longer exist after the list shrank.
     */
    private void dispatchPagerClick(int position, Object object) throws Exception {
        if (position < ArrayUtils.getLengthSafe(mDataList)) {
            if (mSquareViewPagerAdapterListener != null) {
                mSquareViewPagerAdapterListener.onPagerClicked(position);
            }
        }
    }

    /**
     * Clears the flag in memory and in preferences, so pages built afterwards, and later adapters,
     * skip the tutorial.
     */
    private void dismiss360Tutorial() throws Exception {
        if (mIsNeedToShow360Tutorial) {
            mIsNeedToShow360Tutorial = false;
            PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_360_ITEM, false);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            if (((View) object).getTag() instanceof VideoViewPagerItemImpl) {
                ((VideoViewPagerItemImpl) ((View) object).getTag()).releaseYtPlayer();

                // The fragment is found by the same class-name tag that instantiateItem used when
                // it replaced the holder's content.
                FragmentManager fragmentManager = mFragmentManager.get();
                if (fragmentManager != null) {
                    Fragment remove = fragmentManager.findFragmentByTag(YouTubePlayerSupportFragment.class.getSimpleName());
                    if (remove != null) {
                        // commitAllowingStateLoss lets the removal go through even after the host
                        // has saved its state, when a plain commit would throw.
                        fragmentManager.beginTransaction().remove(remove).commitAllowingStateLoss();
                    }
                }
            } else if (object instanceof Image360View) {
                ((Image360View) object).pause();
            }
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Never returns 0: an empty or null list still yields one placeholder page, built untagged
        // by instantiateItem.
        return Math.max(1, ArrayUtils.getLengthSafe(mDataList));
    }

    @Override
    public int getItemPosition(Object object) {
        // Placeholder page without a tag
        if (((View) object).getTag() == null) {
            // An empty list keeps the placeholder at position 0; once data exists, POSITION_NONE
            // makes the pager destroy it and build real pages.
            return ArrayUtils.isEmpty(mDataList) ? 0 : POSITION_NONE;
        }

        int index;
        if (!ArrayUtils.isEmpty(mDataList) && ((View) object).getTag() instanceof AbsBasePhotoViewPagerItem) {
            // indexOf matches the tagged entry against the current list, so a page whose entry was
            // moved gets its new index, and one whose entry was removed falls through to
            // POSITION_NONE.
            index = mDataList.indexOf(((View) object).getTag());
            if (index >= 0) {
                return index;
            }
        }

        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Starts as an untagged blank page; it is kept for positions past the data and for video
        // entries with no video data.
        View view = new SquareImageView(container.getContext());
        view.setTag(null);
        ((SquareImageView) view).loadUri(null);

        if (position < ArrayUtils.getLengthSafe(mDataList)) {
            switch (mDataList.get(position).getType()) {
                case IMAGE:
                    ImageViewPagerItemImpl item = (ImageViewPagerItemImpl) mDataList.get(position);
                    SquareImageView imageView = new SquareImageView(container.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(item);
                    imageView.loadUri(item.getData() != null ? item.getData().toString() : null);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlurryTracker.logEvent("item_pictures_click");
                            // Checks only that the list is non-empty, not that position is still
                            // within it.
                            if (mDataList != null && mDataList.size() > 0 && mSquareViewPagerAdapterListener != null) {
                                mSquareViewPagerAdapterListener.onPagerClicked(position);
                            }
                        }
                    });
                    view = imageView;
                    break;
                case VIDEO:
                    FlurryTracker.logEvent("item_video_display");
                    final VideoViewPagerItemImpl videoItem = (VideoViewPagerItemImpl) mDataList.get(position);
                    final ECAuctionVideo video = videoItem.getData();
                    if (video != null) {
                        switch (video.getVideoTypeEnum()) {
                            case YOUTUBE: {
                                // While a live media request is in progress, no player fragment is
                                // created and the code falls through to the thumbnail page below.
                                if (!LiveMediaBrowserManager.INSTANCE.isProcessingRequest()) {
                                    // The video ID is the last segment of the embedded URL's path,
                                    // so a path ending in /embed/abc123 gives abc123.
                                    final String mediaID = Uri.parse(video.getUrlEmbedded()).getLastPathSegment();
                                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.auc_item_page_youtube_auto_play, container, false);
                                    final YouTubePlayerSupportFragment youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
                                    youTubePlayerSupportFragment.initialize(ECSuperEnvironment.INSTANCE.getYoutubeApiKey(), new YouTubePlayer.OnInitializedListener() {
                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                                            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                            youTubePlayer.cueVideo(mediaID);
                                            // Storing the player on the item lets destroyItem call
                                            // releaseYtPlayer on it later; if initialization
                                            // fails, nothing is stored.
                                            videoItem.setYtPlayer(youTubePlayer);
                                        }

                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                        }
                                    });
                                    if (mFragmentManager.get() != null) {
                                        // replace puts this fragment in the inflated holder under
                                        // the class-name tag that destroyItem searches for.
                                        mFragmentManager.get().beginTransaction().replace(R.id.itempage_autoplay_fragment_holder, youTubePlayerSupportFragment, YouTubePlayerSupportFragment.class.getSimpleName()).commitAllowingStateLoss();
                                    }
                                    break;
                                }
                                // Cannot autoplay: show the thumbnail instead
                                view = LayoutInflater.from(container.getContext()).inflate(R.layout.auc_item_page_video_play, container, false);
                                final UriImageView thumbnail = view.findViewById(R.id.iv_thumbnail);
                                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thumbnail.loadUri(video.getThumbnail());
                                // The click is posted on the default EventBus with the embedded
                                // URL, and some subscriber opens the video.
                                thumbnail.setOnClickListener(v -> EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.CLICK_ITEMPAGE_VIDEO_YOUTUBE, video.getUrlEmbedded())));
                                break;
                            }
                            case TUMBLR: {
                                view = LayoutInflater.from(container.getContext()).inflate(R.layout.auc_item_page_video_play, container, false);
                                final UriImageView thumbnail = view.findViewById(R.id.iv_thumbnail);
                                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thumbnail.loadUri(video.getThumbnail());
                                thumbnail.setOnClickListener(v -> EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.CLICK_ITEMPAGE_VIDEO_TUMBLR, video.getUrlEmbedded())));
                                break;
                            }
                            case UNKNOWN:
                                view = new SquareImageView(container.getContext());
                                break;
                        }
                    }
                    // Even the blank fallback page is tagged with the video item, so
                    // getItemPosition and destroyItem treat it as a video page.
                    view.setTag(videoItem);
                    break;
                case IMAGE_360:
                    Image360View image360View = new Image360View(container.getContext());
                    view = image360View;
                    Image360PagerItemImpl impl = (Image360PagerItemImpl) mDataList.get(position);
                    image360View.setImage360Data(impl.getData());

                    FastClickUtils.fastClicks(view)
                            .subscribe(o -> dispatchPagerClick(position, o));
                    final int tagPositionAddOn = container.getResources().getDimensionPixelOffset(R.dimen.common_space_24);

                    // Each offset is shifted by the fixed pixel amount, so if that dimension is 48
                    // px an offset of 10 is emitted as 58.
                    image360View.setTagMarginObservable(mViewPagerOffsetChangedEvent
                            .hide()
                            .map(offset -> offset + tagPositionAddOn));
                    // The starting tag position is the same add-on plus a separate initial-offset
                    // dimension, used until an offset arrives.
                    image360View.setInitializeTagPosition(
                            tagPositionAddOn
                                    + container.getContext()
                                    .getResources()
                                    .getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset));
                    if (mIsNeedToShow360Tutorial) {
                        // The result is observed on the main thread because dismiss360Tutorial
                        // runs after completion; errors are ignored, so a failed tutorial leaves
                        // the flag set.
                        image360View.showTutorial()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::dismiss360Tutorial,
                                        throwable -> {
                                            //Ignore the throwable
                                        });
                    }
                    view.setTag(mDataList.get(position));
                    break;
            }
        }

        // Index 0 and explicit layout params are used for every page type, including the
        // placeholder.
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    public void onViewPagerOffsetChanged(int offset) {
        // Forwards the offset to every 360 page that subscribed through setTagMarginObservable.
        mViewPagerOffsetChangedEvent.onNext(offset);
    }

    @Override
    public void setDataList(ArrayList<AbsBasePhotoViewPagerItem> list) {
        // The list reference is stored as given; notifyDataSetChanged then makes the pager call
        // getItemPosition for each live page.
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void setPhotoSlideInSquareViewPagerAdapterListener(SquareViewPagerAdapterListener photoSlideInSquareViewPagerAdapterListener) {
        mSquareViewPagerAdapterListener = photoSlideInSquareViewPagerAdapterListener;
    }
}
