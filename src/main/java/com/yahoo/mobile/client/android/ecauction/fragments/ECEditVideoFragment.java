/*
 * Shows a modal editor for a local video that trims a window, mutes sound and picks a cover, then
 * publishes the trimmed file path and cover through getVideoTrimResultObservable. onCreate derives
 * the output path, the two-second preview stamps and the initial status. The views are then wired:
 * a delayed background job fills five cover slots, and the confirm button drives a chain that
 * shows progress, trims on an IO thread, ensures a cover and finishes in ConfirmVideoSubscriber.
 * The range bar and strip update the shared status and push seek targets into mSeekToEvent, while
 * onHandleMessage moves the progress marker until the window end.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.util.Util;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.ECExoPlayerActivity;
import com.yahoo.mobile.client.android.ecauction.adapters.TrimVideoThumbnailAdapter;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.CalculateVideoTimestamp;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.GenerateCoverThumbnailBitmap;
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.VideoThumbnailHashMapCombiner;
import com.yahoo.mobile.client.android.ecauction.ui.EditVideoRangeBar;
import com.yahoo.mobile.client.android.ecauction.ui.ForegroundImageView;
import com.yahoo.mobile.client.android.ecauction.ui.RangeSeekBar;
import com.yahoo.mobile.client.android.ecauction.ui.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.yahoo.mobile.client.android.ecauction.ui.VideoTextureView;
import com.yahoo.mobile.client.android.ecauction.util.ECExoPlayer;
import com.yahoo.mobile.client.android.ecauction.util.ExoPlayerRenderBuilder;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.VideoUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own surface, click and range-bar listener, and the helper classes in this
 * package read and write its package-private fields.
 */
public class ECEditVideoFragment extends ECModalDialogFragment implements
        TextureView.SurfaceTextureListener, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener<Long> {

    private static final String ARG_VIDEO_PATH = "arg_video_path";
    /**
     * The message code that repeats while the video plays, to update the progress marker.
     */
    private static final int SHOW_PROGRESS_MSG = 1;
    /**
     * Sets the spacing of preview time stamps and the span of video each strip item stands for, in
     * ms.
     */
    private static final long INTERVAL_OF_TRIM_PREVIEW = 2000;
    private static final long MAX_VISIBLE_DURATION = 10000;
    public static final int LOAD_COVER_DELAY_TIME = 2000;
    /**
     * Also caps the seek debounce in VideoSizePlayerListener at 600 ms.
     */
    public static final int COVER_SIZE = 600;
    /**
     * Sets the number of cover slots and the divisor for the width of each strip thumbnail.
     */
    public static final int COVER_NUMBER = 5;
    /**
     * Keys of the per-cover maps in the cover pipeline; CoverThumbnailObserver reads the bitmap
     * and index entries.
     */
    public static final String OB_COVER_VDO_TIME_POINT_KEY = "OB_COVER_VIDEO_TIME_POINT_KEY";
    public static final String OB_COVER_BITMAP_KEY = "OB_COVER_BITMAP_KEY";
    public static final String OB_COVER_VDO_DURATION_KEY = "OB_COVER_VIDEO_DURATION_KEY";
    public static final String OB_COVER_VDO_PATH_KEY = "OB_COVER_VIDEO_PATH_KEY";
    public static final String OB_COVER_INDEX_KEY = "OB_COVER_INDEX_KEY";
    private static final String OUTPUT_ADV = ".mp4";
    static final String TAG = ECExoPlayerActivity.class.getSimpleName();
    /**
     * Carries seek targets in absolute ms. VideoSizePlayerListener subscribes to it with a
     * debounce, so only the last target in a burst moves the player.
     */
    final PublishSubject<Integer> mSeekToEvent = PublishSubject.create();
    /**
     * Holds the cover and confirm chains so that onDestroyView can unsubscribe them together.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Emits a single (output path, cover) pair after a successful trim, then completes.
     */
    final PublishSubject<Pair<String, Bitmap>> mTrimVideoResultSubject = PublishSubject.create();
    String mVideoPath;
    String mOutputVideoPath;
    /**
     * Holds the edit state shared by the listeners, the trim step and the cover code.
     */
    ECEditVideoFragment$VideoCurrentStatus mCurrentStatus;
    ECExoPlayer mPlayer;
    VideoTextureView mTextureView;
    private RecyclerView.OnScrollListener mTrimPreviewScrollListener;
    private ArrayList<Long> mTrimPreviewTimeStamps;
    private long mVideoDurationMs;
    private ImageView mPlayIv;
    private LinearLayout mCoverLayout;
    private ImageView mTrimFucnIv;
    private ImageView mCoverFuncIv;
    private EditVideoRangeBar mRangeBar;
    RecyclerView mVideoCoverSelectorRv;
    private TrimVideoThumbnailAdapter mTrimVideoThumbnailAdapter;
    /**
     * Stores the playback position saved when the player is released; preparePlayer seeks to it
     * when it next builds a player.
     */
    private int mPlayerPosition;
    ImageView mCoverIv;
    LinearLayout mCoverThumbnailLayout;
    ProgressDialog mProgressDialog;
    View mConfirmBtn;
    final rx.functions.Action1<Integer> seekVideoPosition = new SeekVideoPositionAction(this);
    private final rx.functions.Action1<rx.Notification<HashMap<String, Object>>> updateCoverThumbnail = new CoverThumbnailNotificationAction(this);
    /**
     * These steps of the confirm chain are created in the constructor because they capture this
     * fragment.
     */
    private Func1<Void, Void> showProgressBar;
    private Func1<Void, Void> trimVideo;
    private Func1<Void, Void> generateCoverBitmapIfNeed;

    /**
     * Returns null, which callers must handle, when the platform is older than API 18 (after a
     * toast) or when the path is empty or is not an existing file.
     */
    public static ECEditVideoFragment newInstance(String videoPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtils.showToast(R.string.edit_video_not_supported);
            return null;
        }
        if (!TextUtils.isEmpty(videoPath) && (new File(videoPath)).isFile()) {
            ECEditVideoFragment fragment = new ECEditVideoFragment();

            Bundle args = new Bundle();
            args.putString(ARG_VIDEO_PATH, videoPath);
            fragment.setArguments(args);
            return fragment;
        }

        return null;
    }

    public ECEditVideoFragment() {
        this.showProgressBar = new ShowTrimProgressFunc(this);
        this.trimVideo = new TrimVideoFunc(this);
        this.generateCoverBitmapIfNeed = new GenerateCoverIfNeededFunc(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the value stored by newInstance under ARG_VIDEO_PATH.
        this.mVideoPath = this.getArguments().getString("arg_video_path");
        if (!TextUtils.isEmpty(this.mVideoPath)) {
            String videoFileName = null;
            // The file name keeps its leading slash, which then separates it from the Movies
            // directory path.
            int startIndex = this.mVideoPath.lastIndexOf("/");
            if (startIndex != -1) {
                videoFileName = this.mVideoPath.substring(startIndex, this.mVideoPath.length());
            }

            StringBuilder sbPath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath());
            // Without a name, the output name is the current time plus .mp4. Otherwise the
            // extension is replaced by an underscore, the current time and .mp4, so
            // /sdcard/DCIM/clip.3gp becomes the Movies path followed by /clip_<time>.mp4.
            if (TextUtils.isEmpty(videoFileName)) {
                sbPath.append(TimesUtils.getCurrentTime()).append(".mp4");
            } else {
                int endIndex = videoFileName.lastIndexOf(".");
                // A name with no dot is kept whole.
                endIndex = endIndex >= 0 ? endIndex : videoFileName.length();
                sbPath.append(videoFileName.substring(0, endIndex)).append("_").append(TimesUtils.getCurrentTime()).append(".mp4");
            }

            this.mOutputVideoPath = sbPath.toString();
        }

        this.mTrimPreviewTimeStamps = new ArrayList<Long>();
        this.mVideoDurationMs = VideoUtils.getVideoDuration(this.mVideoPath);
        long timePoint = 0L;

        // Adds one stamp every 2000 ms from 0 up to the duration; for example, a 7000 ms video
        // gives 0, 2000, 4000 and 6000.
        while (timePoint <= this.mVideoDurationMs) {
            this.mTrimPreviewTimeStamps.add(timePoint);
            timePoint += INTERVAL_OF_TRIM_PREVIEW;
        }

        // add the video end as a last preview point unless it lies close to the previous one
        if (mTrimPreviewTimeStamps.size() > 0) {
            long lastTimePoint = mTrimPreviewTimeStamps.get(this.mTrimPreviewTimeStamps.size()-1);
            // For a 7000 ms video the gap to 6000 is 1000 ms, which is above the 200 ms limit, so
            // 7000 is added. A 6100 ms video stops at 6000.
            if (mVideoDurationMs - lastTimePoint > INTERVAL_OF_TRIM_PREVIEW/10L) {
                mTrimPreviewTimeStamps.add(mVideoDurationMs);
            }
        }

        // The first window covers at most 10 s: a 7000 ms video starts as 0..7000, and a 30 s
        // video as 0..10000.
        this.mCurrentStatus = new ECEditVideoFragment$VideoCurrentStatus(0L, Math.min(10000L, this.mVideoDurationMs));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_video, container, false);
        this.mTextureView = ViewUtils.findViewById(root, R.id.texture_edit_video);
        this.mTextureView.setSurfaceTextureListener(this);
        this.mRangeBar = ViewUtils.findViewById(root, R.id.range_seek_bar);
        this.mRangeBar.setSidePadding(this.getContext().getResources().getDimensionPixelOffset(R.dimen.timebar_side_padding));
        this.mVideoCoverSelectorRv = ViewUtils.findViewById(root, R.id.recycler_view_video_cover);
        this.mPlayIv = ViewUtils.findViewById(root, R.id.play_button_iv);
        this.mCoverIv = ViewUtils.findViewById(root, R.id.selected_cover_iv);
        this.mCoverLayout = ViewUtils.findViewById(root, R.id.cover_thumbnail_layout);
        this.mCoverThumbnailLayout = ViewUtils.findViewById(root, R.id.cover_thumbnail_inner_layout);
        // This call must follow the lookup of mCoverThumbnailLayout, because it fills that layout.
        createCoverPreview();
        this.mCoverFuncIv = ViewUtils.findViewById(root, R.id.editor_cover_iv);
        this.mTrimFucnIv = ViewUtils.findViewById(root,R.id.editor_trim_iv);
        this.mConfirmBtn = ViewUtils.findViewById(root, R.id.confirm_btn);
        return root;
    }

    private void createCoverPreview() {
        int i = 0;
        // Creates five slots of equal weight (width 0, weight 1) that fill the row's height and
        // start deactivated.
        for(; i < COVER_NUMBER; ++i) {
            ForegroundImageView imageView = new ForegroundImageView(this.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setForegroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getContext(), R.drawable.shape_cover_activation));
            imageView.setActivated(false);
            this.mCoverThumbnailLayout.addView(imageView);
        }

        // Builds one map per cover index from the path, duration and index, then waits 2 s on the
        // computation scheduler and computes a time stamp for each. materialize turns values,
        // completion and errors into notifications, which GenerateCoverThumbnailBitmap maps.
        // CoverThumbnailNotificationAction then unpacks them on the main thread.
        Subscription subscription = Observable.combineLatest(
            Observable.just(this.mVideoPath),
            Observable.just(Long.valueOf(VideoUtils.getVideoDuration(this.mVideoPath))),
            Observable.range(0, COVER_NUMBER), new VideoThumbnailHashMapCombiner()
        ).delay(2000L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .map(new CalculateVideoTimestamp()).materialize()
            .map(new GenerateCoverThumbnailBitmap())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this.updateCoverThumbnail);
        // Kept in mSubscriptions so onDestroyView can stop the job if the view goes away before it
        // finishes.
        this.mSubscriptions.add(subscription);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mTextureView.setOnClickListener(this);

        // Drops clicks within 1 s of an accepted one. The progress step runs on the main thread,
        // trimming and the cover step run on an IO thread, and the result returns to the main
        // thread. An exception thrown by the trim skips ahead to ConfirmVideoSubscriber.onError.
        Subscription subscription = com.jakewharton.rxbinding.view.RxView.clicks(this.mConfirmBtn)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(this.showProgressBar)
                .observeOn(Schedulers.io())
                .map(this.trimVideo)
                .map(this.generateCoverBitmapIfNeed)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ConfirmVideoSubscriber(this));
        this.mSubscriptions.add(subscription);

        this.mPlayIv.setOnClickListener(this);
        // Each function icon gets a tinted copy of its drawable; activation marks trim as the view
        // shown first.
        this.mTrimFucnIv.setImageDrawable(tintDrawable(this.mTrimFucnIv.getDrawable(), androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.cell_title_color)));
        this.mTrimFucnIv.setOnClickListener(this);
        this.mTrimFucnIv.setActivated(true);
        this.mCoverFuncIv.setOnClickListener(this);
        this.mCoverFuncIv.setImageDrawable(tintDrawable(this.mCoverFuncIv.getDrawable(), androidx.core.content.ContextCompat.getColor(this.getContext(), R.color.cell_title_color)));
        this.mCoverFuncIv.setActivated(false);
        View muteBtn = ViewUtils.findViewById(view, R.id.mute_btn);
        muteBtn.setOnClickListener(this);
        // Sound starts on, and the status copies the button's state so the two agree.
        muteBtn.setActivated(false);
        this.mCurrentStatus.setMuted(muteBtn.isActivated());
        // The range bar and strip adapter need the strip's measured width, so their setup waits
        // for the first layout pass.
        this.mVideoCoverSelectorRv.getViewTreeObserver().addOnGlobalLayoutListener(new RangeBarLayoutListener(this));
        this.mTrimPreviewScrollListener = new TrimPreviewScrollListener(this);
        this.mVideoCoverSelectorRv.addOnScrollListener(this.mTrimPreviewScrollListener);
    }

    /**
     * Sends a media scan request for the trimmed file, skipping files that do not exist.
     */
    final void scanMediaFile(File file) {
        if(file.exists()) {
            this.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        }
    }

    /**
     * releasePlayer stores the position that the next player created by preparePlayer seeks to.
     */
    public void onPause() {
        super.onPause();
        this.releasePlayer();
    }

    public void onDestroyView() {
        // Drops pending progress messages so none run against a destroyed view, and removes the
        // scroll listener and subscriptions before the recycler view is cleared.
        handler.removeCallbacksAndMessages(null);
        this.mVideoCoverSelectorRv.removeOnScrollListener(this.mTrimPreviewScrollListener);
        this.mSubscriptions.clear();
        LeakUtils.clearRecyclerView(this.mVideoCoverSelectorRv);
        super.onDestroyView();
    }

    public void onDestroy() {
        // Releasing a second time does nothing, because releasePlayer checks for a null mPlayer.
        this.releasePlayer();
        if(this.mTrimVideoThumbnailAdapter != null) {
            this.mTrimVideoThumbnailAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Clicks are ignored unless isFragmentValid allows them.
     */
    public void onClick(final View v) {
        if (this.isFragmentValid()) {
            switch (v.getId()) {
                case R.id.play_button_iv:
                    // Starts at the absolute window start, the same value getAbsoluteStart
                    // returns.
                    playVideo(this.mCurrentStatus.getRangeStart() + this.mCurrentStatus.getOffset() );
                    break;
                case R.id.texture_edit_video:
                    // Tapping the video toggles between pause and play; without a player it does
                    // nothing.
                    if (mPlayer != null) {
                        if (mPlayer.getPlayerControl().isPlaying()) {
                            this.pauseVideo();
                        } else {
                            playVideo(this.mCurrentStatus.getRangeStart() + this.mCurrentStatus.getOffset() );
                        }
                    }
                    break;
                case R.id.mute_btn:
                    // Flips the activation, the status, the toast text and the live volume
                    // together.
                    v.setActivated(!v.isActivated());
                    this.mCurrentStatus.setMuted(v.isActivated());
                    ToastUtils.showToast(this.mCurrentStatus.isMuted() ? R.string.save_video_no_voice : R.string.save_video_has_voice);
                    if(this.mPlayer != null) {
                        this.mPlayer.setVolume(this.mCurrentStatus.isMuted() ? 0.0F : 1.0F);
                    }
                    break;
                case R.id.editor_cover_iv:
                    this.switchToCoverView();
                    break;
                case R.id.editor_trim_iv:
                    this.switchToTrimView();
            }
        }

    }

    private void switchToTrimView() {
        this.mCoverLayout.setVisibility(View.GONE);
        this.mRangeBar.setVisibility(View.VISIBLE);
        this.mVideoCoverSelectorRv.setVisibility(View.VISIBLE);
        this.mPlayIv.setVisibility(View.VISIBLE);
        this.mTextureView.setEnabled(true);
        this.mTextureView.setVisibility(View.VISIBLE);
        this.mCoverIv.setVisibility(View.GONE);
        this.mTrimFucnIv.setActivated(true);
        this.mCoverFuncIv.setActivated(false);
    }

    private void switchToCoverView() {
        this.pauseVideo();
        this.mCoverLayout.setVisibility(View.VISIBLE);
        this.mRangeBar.setVisibility(View.GONE);
        this.mVideoCoverSelectorRv.setVisibility(View.GONE);
        this.mPlayIv.setVisibility(View.GONE);
        this.mTextureView.setEnabled(false);
        this.mTextureView.setVisibility(View.GONE);
        this.mCoverIv.setVisibility(View.VISIBLE);
        this.mTrimFucnIv.setActivated(false);
        this.mCoverFuncIv.setActivated(true);
    }

    /**
     * A tinted copy of the drawable; the original drawable is left as it is.
     */
    private static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public Observable<Pair<String, Bitmap>> getVideoTrimResultObservable() {
        return this.mTrimVideoResultSubject.asObservable();
    }

    final void prepareRangeBar() {
        this.mVideoCoverSelectorRv.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        // Creates the adapter once and reuses it if this method runs again.
        if (this.mTrimVideoThumbnailAdapter == null) {
            // The width passed to the adapter is a fifth of the strip's measured width, so a 1000
            // px strip gives 200.
            int thumbnailWidth = (int) (((float) this.mVideoCoverSelectorRv.getMeasuredWidth()) / ((float)this.COVER_NUMBER));
            this.mTrimVideoThumbnailAdapter = new TrimVideoThumbnailAdapter(this.mVideoPath, this.mTrimPreviewTimeStamps, INTERVAL_OF_TRIM_PREVIEW, thumbnailWidth);
        }
        this.mVideoCoverSelectorRv.setAdapter(this.mTrimVideoThumbnailAdapter);
        // The bar spans 0..10000 ms, measured from the strip's scroll offset.
        this.mRangeBar.setRangeValues(0L, 10000L);
        this.mRangeBar.setNotifyWhileDragging(true);
        this.mRangeBar.setOnRangeSeekBarChangeListener(this);
    }

    /**
     * Builds the player only once. If the build fails, mPlayer stays null, and the other methods
     * check for null before using it.
     */
    private void preparePlayer(boolean wantToPlayVideo, Surface surface) {
        if (this.mPlayer == null) {
            try {
                ExoPlayerRenderBuilder builder = new ExoPlayerRenderBuilder(this.getContext(), Util.getUserAgent(this.getContext(), TAG), Uri.parse(this.mVideoPath));
                this.mPlayer = new ECExoPlayer(builder);
                this.mPlayer.setSurface(surface);
                this.mPlayer.prepare();
                // Once the video size is known, this listener sets the view's aspect ratio and
                // subscribes the debounced seeks.
                this.mPlayer.addListener(new VideoSizePlayerListener(this));
                // Resumes at the position saved by releasePlayer, which is 0 the first time.
                this.mPlayer.seekTo(this.mPlayerPosition);
            } catch (Exception e) {
                // a player that fails to set up is ignored
            }
        }

        if (wantToPlayVideo && this.mPlayer != null) {
            this.mPlayer.getPlayerControl().start();
        }

    }

    private void releasePlayer() {
        if (this.mPlayer != null) {
            // Saves the position first so that a new player can resume there.
            this.mPlayerPosition = this.mPlayer.getPlayerControl().getCurrentPosition();
            this.mPlayer.release();
            this.mPlayer = null;
        }

    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Prepares the player without playing; playback starts from the play button or a tap on
        // the video.
        this.preparePlayer(false, new Surface(surfaceTexture));
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the texture view release the surface texture itself.
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Seeks before each start, so playing after a pause begins again at the given point instead of
     * resuming.
     */
    private void playVideo(long startTimePoint) {
        if (this.mPlayer != null) {
            this.mCurrentStatus.logStatus();
            this.mPlayer.seekTo(startTimePoint);
            this.mPlayer.getPlayerControl().start();
            // Clearing pending messages before posting one keeps only a single progress loop
            // running.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
            this.mRangeBar.setPlaying(true);
            this.mPlayIv.setVisibility(View.GONE);
        }
    }

    final void pauseVideo() {
        // The bar and play icon are reset even when nothing is playing, so callers use this to
        // force the stopped state.
        if (this.mPlayer != null && this.mPlayer.getPlayerControl().isPlaying()) {
            this.mPlayer.getPlayerControl().pause();
        }

        this.mRangeBar.setPlaying(false);
        this.mPlayIv.setVisibility(View.VISIBLE);
    }

    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Long minValue, Long maxValue, boolean programmatic) {
        this.pauseVideo();
        // Only the handle that moved gives the seek target: moving the start to 3000 with offset
        // 4000 seeks to 7000 ms, so the preview shows the new edge. The Long values unbox and
        // compare as numbers.
        if (mCurrentStatus.getRangeStart() != minValue || mCurrentStatus.getRangeEnd() != maxValue ) {
            long changeTimePoint = mCurrentStatus.getRangeStart() != minValue ? minValue: maxValue;
            mCurrentStatus.setRange(minValue, maxValue);
            mSeekToEvent.onNext((int)(changeTimePoint+mCurrentStatus.getOffset()));
        }
    }

    public void onHandleMessage(Message msg) {
        if (isFragmentValid()) {
            switch (msg.what) {
                case SHOW_PROGRESS_MSG:
                    if (this.mPlayer != null && this.mPlayer.getPlayerControl().isPlaying()) {
                        // Stops once the player reaches the absolute end of the window.
                        if(mPlayer.getCurrentPosition() >= mCurrentStatus.getAbsoluteEnd()) {
                            this.pauseVideo();
                        } else {
                            // The next tick waits for the remaining time modulo 50 ms, which is 0
                            // to 49 ms; for example, 1234 ms left gives 34 ms.
                            handler.sendEmptyMessageDelayed(SHOW_PROGRESS_MSG, (mCurrentStatus.getAbsoluteEnd() - this.mPlayer.getCurrentPosition()) % 50);
                            // The bar uses window-relative time, so the offset is subtracted:
                            // position 7000 with offset 4000 marks 3000.
                            this.mRangeBar.setProgress(this.mPlayer.getCurrentPosition() - mCurrentStatus.getOffset());
                        }
                    }
                default:
                    break;
            }
        }
    }

}
