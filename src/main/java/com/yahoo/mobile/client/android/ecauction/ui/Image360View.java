/*
 * Shows an item image made of frames packed into one sprite-sheet bitmap, COUNT_IN_ROW frames per
 * row, and picks the frame to draw from horizontal drags or from the device's rotation around its
 * vertical axis. setImage360Data loads the sheet with Glide on the io scheduler, and
 * handle360Bitmap then starts the drawing and sensor pipelines, shows the tag and jumps to the
 * middle frame. switchImage is the only method that moves mCurrentIndex and mSrcRect, and it
 * publishes the index on mSwitchImageEvent, which the drawing pipeline turns into a blit onto the
 * TextureView and a progress-dot move. Touch and sensor paths share mIsDraggingImage so a drag
 * overrides rotation, while pause and surface destruction stop everything and surface availability
 * or resizing restarts loading.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLayoutViewPagerImage360Binding;
import com.yahoo.mobile.client.android.ecauction.models.ECImage360;
import com.yahoo.mobile.client.android.libs.mango.FeatureCue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Implements both listener interfaces itself, so sensor registration and the TextureView callback
 * both pass this view.
 */
public class Image360View extends ConstraintLayout implements SensorEventListener, TextureView.SurfaceTextureListener {

    private static final String LOADING_IMAGE = "360_loading.gif";
    /**
     * Frames per sheet row: frame i sits at column i % 8 and row i / 8.
     */
    private static final int COUNT_IN_ROW = 8;

    /**
     * Azimuth span in degrees that covers all frames once calibrated, e.g. 60 / 24 frames = 2.5
     * degrees per frame.
     */
    private static final float ANGLE_RANGE_IN_AXIS_X = 60f;
    /**
     * E.g. a 1080 px wide screen gives 1080 * 0.4 = 432 px, spread over all frames.
     */
    private static final float MOVE_RANGE_RATIO = 0.4f; //how many percentage of screen width is moved
    private static final int THRESHOLD = 10;

    private AucLayoutViewPagerImage360Binding mBinding;
    UriImageView mLoadingIv;
    View mProgressV;
    TextureView m360TextureView;
    ImageView mTagIv;
    /**
     * Optional source of tag bottom margins, subscribed only in show360Tag, so it must be set
     * before the bitmap arrives to take effect.
     */
    private Observable<Integer> mTagMarginChangedObservable;
    /**
     * Letterboxed destination in view pixels; mSrcRect is the current frame's cell in bitmap
     * pixels. Both stay zero-width until computed, which isAbleToDraw checks.
     */
    private Rect mDistRect;
    private Rect mSrcRect;
    private Paint mPaint;
    private ECImage360 mImage360;
    private Bitmap mBitmap;
    private SensorManager mSensorManager;

    /**
     * True from the first drag move that changes frame until ACTION_UP; while true the sensor
     * pipeline drops samples.
     */
    private boolean mIsDraggingImage = false;

    private final PublishSubject<SensorEvent> mRotationAngelInAxisXSubject = PublishSubject.create();
    private static final String TAG = Image360View.class.getSimpleName();
    /**
     * Integer.MIN_VALUE marks that no baseline azimuth has been taken yet.
     */
    private float mPreviousAngleInAxisX = Integer.MIN_VALUE;
    /**
     * Starts at 10 degrees, becomes ANGLE_RANGE_IN_AXIS_X / count after the first sensor step, and
     * is reset to 10 whenever a drag changes frame.
     */
    private float mAnglePerFrame = 10;

    /**
     * Drag pixels per frame, set in handle360Bitmap; before that it is 0, but switchImage then
     * returns early because mBitmap is null.
     */
    private double mDistanceXPerFrame;
    private float mPreviousPositionX = 0;

    /**
     * Kept within [0, count - 1] by switchImage.
     */
    private int mCurrentIndex = 0;
    /**
     * Holds the load, tag-margin, drawing and sensor subscriptions; setImage360Data and pause
     * clear all of them together.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * A BehaviorSubject, so showTutorial and the drawing pipeline see the latest index as soon as
     * they subscribe.
     */
    private final BehaviorSubject<Integer> mSwitchImageEvent = BehaviorSubject.create();

    public Image360View(Context context) {
        super(context);
        init();
    }

    public Image360View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Image360View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registering the surface listener means onSurfaceTextureAvailable later triggers loading
     * through setImage360Data.
     */
    private void init() {
        mBinding = AucLayoutViewPagerImage360Binding.inflate(LayoutInflater.from(getContext()), this);
        m360TextureView = mBinding.textureViewImage360Image;
        mTagIv = mBinding.ivImage360Tag;
        mLoadingIv = mBinding.ivImage360Loading;
        mProgressV = mBinding.vImage360Progress;

        mPaint = new Paint();
        mSrcRect = new Rect();
        mDistRect = new Rect();
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        // Lets the TextureView blend with the views behind it instead of being treated as fully
        // opaque.
        m360TextureView.setOpaque(false);
        m360TextureView.setSurfaceTextureListener(this);
    }

    /**
     * Shows the feature cue once the tag is visible and the image can be drawn.
     */
    public Completable showTutorial() {
        // Nothing happens until subscribed; the current index is checked at once, and the cue is
        // shown after the first index seen while the tag is on screen and drawing is possible.
        return mSwitchImageEvent.observeOn(AndroidSchedulers.mainThread())
                .filter(o -> isTagVisibleToUser(o))
                .take(1)
                .ignoreElements()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::showFeatureCueTutorial);
    }

    /**
     * getLocalVisibleRect fills the tag's visible part in its own coordinates, so a positive right
     * and bottom mean some of it is showing. The index argument is ignored.
     */
    private boolean isTagVisibleToUser(Integer o) throws Exception {
        final Rect rect = new Rect();
        mTagIv.getLocalVisibleRect(rect);
        return isAbleToDraw() && rect.right > 0 && rect.bottom > 0;
    }

    private void showFeatureCueTutorial() {
        new FeatureCue.Builder(getContext(), mTagIv)
                .setTitleColorResource(R.color.auc_tag_orange)
                .setTitleText(getResources().getString(R.string.auc_tutorial_360_item_feature_cue_title))
                .setDescColorResource(R.color.auc_text_dark)
                .setDescText(getResources().getString(R.string.auc_tutorial_360_item_feature_cue_desc))
                .setHighlightRadius((mTagIv.getWidth() + getResources().getDimensionPixelOffset(R.dimen.common_space_16))/2)
                .setHighlightBackgroundResource(R.color.auc_mask_color)
                .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
                .build()
                .show();
    }

    /**
     * Clearing first drops any earlier load and pipelines so they cannot act on the new data; the
     * pipelines restart only when the new bitmap arrives.
     */
    public void setImage360Data(@NonNull final ECImage360 image360Data) {
        mImage360 = image360Data;
        mCompositeDisposable.clear();

        mLoadingIv.setVisibility(VISIBLE);
        mLoadingIv.loadUri(LOADING_IMAGE);

        // Runs fetchBitmap on the io scheduler with one retry; a second failure is swallowed, so
        // the loading image stays visible.
        mCompositeDisposable.add(Single.fromCallable(() -> fetchBitmap(image360Data))
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handle360Bitmap, t -> {
                    // loading errors are ignored
                }));
        // Uses the current measured size; onSizeChanged recomputes it after layout.
        calculateDistRect();
    }

    private Bitmap fetchBitmap(ECImage360 image360Data) throws Exception {
        return load360Image(image360Data.getUrl());
    }

    /**
     * Runs on the main thread. mBitmap is set before the pipelines start so isAbleToDraw can pass,
     * and the final switchImage jumps to the middle frame, e.g. count 24 and current 5 give an
     * offset of 7 and index 12.
     */
    private void handle360Bitmap(Bitmap bitmap) {
        mLoadingIv.setVisibility(GONE);
        mBitmap = bitmap;
        // E.g. 1080 * 0.4 / 24 = 18 px of drag per frame.
        mDistanceXPerFrame = DeviceUtils.getDeviceSize(getContext()).x * MOVE_RANGE_RATIO / mImage360.getCount();
        startHandleDrawingEvents();
        startHandleSensorEvents();
        show360Tag();
        switchImage(mImage360.getCount()/2 - mCurrentIndex);
    }

    private void show360Tag() {
        mTagIv.setVisibility(VISIBLE);
        mProgressV.setVisibility(VISIBLE);
        if (mTagMarginChangedObservable != null) {
            mCompositeDisposable.add(mTagMarginChangedObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setTagBottomMargin));
        }
    }

    /**
     * The cast assumes the tag is a direct child of a ConstraintLayout.
     */
    public void setInitializeTagPosition(int bottomMargin) {
        ((LayoutParams)mTagIv.getLayoutParams()).bottomMargin = bottomMargin;
        mTagIv.requestLayout();
    }

    /**
     * Only used at the next show360Tag, that is, after the next bitmap load.
     */
    public void setTagMarginObservable(@NonNull Observable<Integer> observableTargetPositionY) {
        mTagMarginChangedObservable = observableTargetPositionY;
    }

    private void setTagBottomMargin(Integer value) throws Exception {
        ((LayoutParams)mTagIv.getLayoutParams()).bottomMargin = value;
        mTagIv.requestLayout();
    }

    /**
     * Returns quietly without a rotation vector sensor or if registration fails, leaving touch as
     * the only input.
     */
    private void startHandleSensorEvents() {
        if (mSensorManager == null || mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            return;
        }
        if (!mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_UI)) {
            return;
        }

        // Sampling at 16 ms limits updates to about one per 60 fps frame. The first two samples
        // are skipped. The sampling runs on the computation scheduler and the frame switch on the
        // main thread.
        mCompositeDisposable.add(
                mRotationAngelInAxisXSubject
                        .sample(16, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .skip(2) //skip first two items
                        .filter(sensorEvent -> shouldHandleSensorEvent(sensorEvent))
                        .map(sensorEvent -> mapSensorEventToAxisXAngle(sensorEvent))
                        .map(this::normalizedAngle)
                        .map(this::calculateDeviationForLatestAngle)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(angleDeviation -> switchImage(angleDeviation)));
    }

    /**
     * Clearing the baseline during a drag makes the first sample after the drag start a new
     * baseline instead of causing a jump.
     */
    private boolean shouldHandleSensorEvent(SensorEvent sensorEvent) throws Exception {
        if (mIsDraggingImage) {
            //resetForTouchingImage
            mPreviousAngleInAxisX = Integer.MIN_VALUE;
        }
        return !mIsDraggingImage;
    }

    /**
     * Convert sensor rotation vector to changing of angle in axis x.
     * @param sensorEvent event data.
     * @return angle in axis X and the range is [-180, 180].
     */
    private float mapSensorEventToAxisXAngle(SensorEvent sensorEvent) {
        float[] rotationMatrix = new float[16];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        float[] outRotationMatrix = new float[16];
        // Remapping X and Z measures orientation as if the device is held upright, so azimuth
        // tracks turning left and right.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, outRotationMatrix);
        float[] values = new float[3];
        SensorManager.getOrientation(outRotationMatrix, values);
        for (int i=0; i<values.length; i++) {
            values[i] = (float) Math.toDegrees(values[i]);
        }
        //values[0]: azimuth, rotation around the Z axis.
        //values[1]: pitch, rotation around the X axis.
        //values[2]: roll, rotation around the Y axis.
        return values[0];
    }

    /**
     * Shifts [-180, 180] to [180, 540], e.g. -170 becomes 190.
     */
    private float normalizedAngle(float angle) {
        return angle + 360;
    }

    /**
     * The first sample, or a jump of 100 degrees or more such as wrapping past 180 (530 to 185),
     * only resets the baseline; the negated comparison also resets on NaN. Otherwise the offset is
     * truncated toward zero, e.g. previous 300, angle 279, 10 per frame gives 2 frames forward.
     * The baseline moves only on a nonzero offset, so small turns add up, and the per-frame angle
     * is changed after this offset is computed.
     */
    private int calculateDeviationForLatestAngle(float angle) {
        if (mPreviousAngleInAxisX == Integer.MIN_VALUE || !(Math.abs(angle - mPreviousAngleInAxisX) < 100)) {
            mPreviousAngleInAxisX = angle;
            return 0;
        } else {
            final int offsetCount = (int) ((mPreviousAngleInAxisX - angle) / mAnglePerFrame);
            if (offsetCount != 0) {
                mAnglePerFrame = ANGLE_RANGE_IN_AXIS_X / mImage360.getCount();
                mPreviousAngleInAxisX = angle;
            }
            return offsetCount;
        }
    }

    /**
     * Filtering comes before distinctUntilChanged, so an index is counted as seen only once it can
     * be drawn. throttleLast keeps the newest index in each 16 ms window, drawing runs on the
     * computation scheduler, and the progress dot is moved on the main thread.
     */
    private void startHandleDrawingEvents() {
        mCompositeDisposable.add(
                mSwitchImageEvent.filter(o -> isReadyToDraw(o))
                        .distinctUntilChanged()
                        .throttleLast(16, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.computation())
                        .doOnNext(this::drawImageOnCanvas)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(index -> updateTagProgressFromIndex(index)));
    }

    /**
     * E.g. index 12 of 24 gives 0.5; the last frame gives (count - 1) / count, just short of 1.
     */
    private void updateTagProgressFromIndex(Integer index) throws Exception{
        updateTagProgress((float)index/mImage360.getCount());
    }

    private boolean isReadyToDraw(Integer o) throws Exception {
        return isAbleToDraw();
    }

    private boolean isAbleToDraw() {
       return m360TextureView.isAvailable() && mBitmap != null && mDistRect.right != 0 && mSrcRect.right != 0;
    }

    /**
     * Draws whatever mSrcRect holds at draw time, not a rect derived from index. lockCanvas
     * returns null when the surface cannot be locked.
     */
    private int drawImageOnCanvas(int index) {
        final Canvas canvas = m360TextureView.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(mBitmap, mSrcRect, mDistRect, mPaint);
        }
        m360TextureView.unlockCanvasAndPost(canvas);
        return index;
    }

    /**
     * get() blocks, so this runs only off the main thread. Hardware bitmaps are disallowed because
     * they cannot be drawn onto the software canvas from lockCanvas. The size asks for count / 8 +
     * 1 rows, e.g. 24 frames of 200x150 give 1600x600.
     */
    private Bitmap load360Image(String imageUrl) throws ExecutionException, InterruptedException {
        return Glide.with(getContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .timeout(10000)
                                .disallowHardwareConfig())
                        .asBitmap()
                        .load(Uri.parse(imageUrl))
                        .submit(mImage360.getUnitImageWidth()*COUNT_IN_ROW,
                                mImage360.getUnitImageHeight()*((mImage360.getCount()/COUNT_IN_ROW) + 1) ).get();
    }

    /**
     * Sampling and filtering happen downstream, so every raw event is just forwarded.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        mRotationAngelInAxisXSubject.onNext(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * mBitmap and mCurrentIndex are kept; drawing resumes only after setImage360Data runs again,
     * such as from the surface callbacks.
     */
    public void pause() {
        if (mSensorManager!= null){
            mSensorManager.unregisterListener(this);
        }
        mCompositeDisposable.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reads the TextureView's measured size, not w and h.
        calculateDistRect();
    }

    /**
     * Clamps the index (an offset of 0 leaves it unchanged). Glide may decode a smaller sheet, so
     * cells are scaled by the integer shrinkSize, e.g. unit 200x150, sheet 800 wide gives 2, and
     * frame 10 (column 2, row 1) gives the rect 200,75,300,150. It always publishes the index, and
     * duplicates are dropped downstream. It returns the new index for onTouchEvent.
     */
    private int switchImage(int offsetCount){
        if (mBitmap == null || mImage360 == null) {
           return mCurrentIndex;
        }
        if (offsetCount > 0) {
            mCurrentIndex = Math.min(mCurrentIndex + offsetCount, mImage360.getCount() - 1);
        } else {
            mCurrentIndex = Math.max(mCurrentIndex+offsetCount , 0);
        }

        final int shrinkSize = mImage360.getUnitImageWidth() * COUNT_IN_ROW / mBitmap.getWidth();

        int left = (mCurrentIndex % COUNT_IN_ROW) * mImage360.getUnitImageWidth()/ shrinkSize;
        int top = (mCurrentIndex / COUNT_IN_ROW) * mImage360.getUnitImageHeight()/ shrinkSize;
        int right = left + mImage360.getUnitImageWidth()/shrinkSize;
        int bottom = top + mImage360.getUnitImageHeight()/shrinkSize;

        mSrcRect.set(left, top, right, bottom);
        mSwitchImageEvent.onNext(mCurrentIndex);
        return mCurrentIndex;
    }

    @MainThread
    private void updateTagProgress(float progress) {
        // The margin is the side margin plus the move range times progress.
        LayoutParams layoutParams = ((LayoutParams)mProgressV.getLayoutParams());
        layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.auc_image_360_progress_dot_margin_side)
                + (int)(getResources().getDimensionPixelOffset(R.dimen.auc_image_360_progress_dot_move_range) * progress));
        mProgressV.setLayoutParams(layoutParams);
    }

    /**
     * Fits one frame's aspect ratio inside the view and centers it, e.g. view 1080x1920 and unit
     * 200x150 gives 12.8 > 5.4, a height of 810 and the rect 0,555,1080,1365. Before layout both
     * sizes are 0 and the rect stays all zero.
     */
    private void calculateDistRect(){
        if (mImage360 == null) {
            return;
        }
        final int curViewHeight = m360TextureView.getMeasuredHeight();
        final int curViewWidth = m360TextureView.getMeasuredWidth();

        if ((float)curViewHeight / mImage360.getUnitImageHeight() > (float)curViewWidth / mImage360.getUnitImageWidth()) {
            int distHeight = (int)((float)curViewWidth * mImage360.getUnitImageHeight() / mImage360.getUnitImageWidth());
            mDistRect.set(0, (curViewHeight - distHeight ) / 2 , curViewWidth, distHeight + (curViewHeight - distHeight ) / 2);
        } else {
            int distWidth = (int)((float)curViewHeight * mImage360.getUnitImageWidth() / mImage360.getUnitImageHeight());
            mDistRect.set((curViewWidth - distWidth ) / 2, 0 , distWidth + (curViewWidth - distWidth ) / 2, curViewHeight);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    //touch screen
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPreviousPositionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves shorter than one frame's distance.
                if (Math.abs(mPreviousPositionX - event.getX()) < mDistanceXPerFrame) {
                    break;
                }
                final int previousIndex = mCurrentIndex;
                // Truncated toward zero, with rightward drags moving forward, e.g. 40 px at 18 px
                // per frame gives 2 frames.
                int offsetCount = (int)((event.getX() - mPreviousPositionX) / mDistanceXPerFrame);
                final int diffCount = switchImage(offsetCount);
                // Only an actual frame change claims the gesture; at either end the index stays
                // the same, so the parent may still take the swipe.
                if (previousIndex != diffCount) {
                    mIsDraggingImage = true;
                    mAnglePerFrame = 10;
                   getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPreviousPositionX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDraggingImage) {
                    mIsDraggingImage = false;
                } else {
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Fills the surface with the background color before reloading, which also restarts the
        // pipelines after a pause.
        Canvas canvas = m360TextureView.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.auc_auc_background));
        }
        m360TextureView.unlockCanvasAndPost(canvas);
        setImage360Data(mImage360);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Reloads fully so the drawing state matches the new surface.
        setImage360Data(mImage360);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops drawing before the surface goes away.
        pause();
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
