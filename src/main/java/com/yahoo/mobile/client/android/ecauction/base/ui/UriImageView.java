/*
 * An ImageView that loads images from a URI through a pluggable IImageLoader, with display options
 * kept in a Config filled from XML attributes in init. Still images go through loadUri, which
 * subscribes to a BehaviorSubject of view sizes fed by onSizeChanged and calls loadUriInternal for
 * each size that passes isValidSize. GIFs go through loadGifUri, which calls the loader at once.
 * Both paths share mUri to skip a repeated URI, and mLoadImageDisposable is disposed on each new
 * still-image load and on detach. A static loader set through setClientImageLoader serves every
 * call that passes no loader.
 */
package com.yahoo.mobile.client.android.ecauction.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.base.R;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UriImageView extends AppCompatImageView {
    private static final String TAG = UriImageView.class.getSimpleName();

    /**
     * CLASS retention keeps the int-constant check for lint and tools only, so nothing is kept for
     * reflection at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    @IntDef({FOREGROUND_TYPE_NONE, FOREGROUND_TYPE_BOTTOM_DARK_BANNER})
    public @interface ApplyForegroundType {
    }

    public static final int FOREGROUND_TYPE_NONE = 0;
    public static final int FOREGROUND_TYPE_BOTTOM_DARK_BANNER = 1;

    /**
     * Display options handed as one object to IImageLoader.loadImage; every field starts at its
     * default, and init then overwrites them from XML attributes.
     */
    public static class Config {
        private static final int DEFAULT_BLUR_LEVEL = 0;
        private static final int DEFAULT_CORNER_RADUIS = 0;
        private static final boolean DEFAULT_ENABLE_TOP_CROP = false;
        private static final @ColorInt
        int DEFAULT_BLENDING_COLOR = 0;
        private static final @ApplyForegroundType
        int DEFAULT_APPLY_FOREGROUND_TYPE = FOREGROUND_TYPE_NONE;
        private static final Drawable DEFAULT_DRAWABLE_ON_FAILED = null;
        private static final boolean  DEFAULT_ENABLE_CIRCLE_CROP = false;

        private int blurLevel = DEFAULT_BLUR_LEVEL;
        private int cornerRadius = DEFAULT_CORNER_RADUIS;
        private boolean enableTopCrop = DEFAULT_ENABLE_TOP_CROP;
        private @ColorInt
        int blendingColor = DEFAULT_BLENDING_COLOR;
        private @ApplyForegroundType
        int applyForegroundType = DEFAULT_APPLY_FOREGROUND_TYPE;
        private Drawable drawableOnFailed = DEFAULT_DRAWABLE_ON_FAILED;
        private ScaleType scaleType = ScaleType.FIT_CENTER;
        private boolean enableCircleCrop = DEFAULT_ENABLE_CIRCLE_CROP;

        public int getBlurLevel() {
            return blurLevel;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public boolean isEnableTopCrop() {
            return enableTopCrop;
        }

        @ColorInt
        public int getBlendingColor() {
            return blendingColor;
        }

        @ApplyForegroundType
        public int getApplyForegroundType() {
            return applyForegroundType;
        }

        @Nullable
        public Drawable getDrawableOnFailed() {
            return drawableOnFailed;
        }

        @Nullable
        public ScaleType getScaleType() {
            return scaleType;
        }

        public boolean isEnableCircleCrop() {
            return enableCircleCrop;
        }

        public void setBlurLevel(int blurLevel) {
            this.blurLevel = blurLevel;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setEnableTopCrop(boolean enableTopCrop) {
            this.enableTopCrop = enableTopCrop;
        }

        public void setBlendingColor(@ColorInt int blendingColor) {
            this.blendingColor = blendingColor;
        }

        public void setApplyForegroundType(@ApplyForegroundType int applyForegroundType) {
            this.applyForegroundType = applyForegroundType;
        }

        public void setDrawableOnFailed(@Nullable Drawable drawableOnFailed) {
            this.drawableOnFailed = drawableOnFailed;
        }

        /**
         * A null scale type is ignored, so getScaleType keeps its last non-null value, FIT_CENTER
         * at first.
         */
        public void setScaleType(ScaleType scaleType) {
            if(scaleType == null) {
                return;
            }
            this.scaleType = scaleType;
        }

        public void setEnableCircleCrop(boolean circleCrop) {
            this.enableCircleCrop = circleCrop;
        }

        /**
         * True when any option differs from its default, and loadUri(String) then sends even a
         * .gif URI down the still-image path. The scale type is not checked, so changing only it
         * still counts as not customized. drawableOnFailed is compared by reference with null, so
         * any drawable at all counts.
         */
        public boolean isCustomized() {
            return getBlurLevel() != 0 || getCornerRadius() != 0 || isEnableTopCrop() ||
                    getBlendingColor() != 0 || getApplyForegroundType() != FOREGROUND_TYPE_NONE ||
                    (getDrawableOnFailed() != DEFAULT_DRAWABLE_ON_FAILED) || isEnableCircleCrop();
        }
    }

    /**
     * Last URI handed to a loader; it lets a repeated non-empty URI return early in both load
     * paths.
     */
    protected String mUri;

    /**
     * Starts at (0, 0) and replays the latest size to each new subscriber, so a load can start at
     * once with the last size seen instead of waiting for the next layout.
     */
    private BehaviorSubject<Pair<Integer, Integer>> mSizeChangedSubject = BehaviorSubject.createDefault(new Pair<>(0, 0));

    /**
     * Subscription of the current still-image load; it is disposed before a new one replaces it
     * and on detach.
     */
    private Disposable mLoadImageDisposable;

    private Config mConfig = new Config();
    /**
     * Static, so one loader set once serves every instance in the process; until it is set, calls
     * that pass no loader load nothing.
     */
    private static IImageLoader sClientDefaultImageLoader;

    public UriImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public UriImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public UriImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public static void setClientImageLoader(IImageLoader clientDefaultImageLoader) {
        UriImageView.sClientDefaultImageLoader = clientDefaultImageLoader;
    }

    public void loadGifUri(String uri) {
        loadGifUri(uri, null);
    }

    /**
     * A URI ending in ".gif" takes the GIF path only when the config is not customized. For
     * example "a.gif" with corner radius 8 goes through loadUri and loadImage instead.
     */
    public void loadUri(String uri) {
        if (!mConfig.isCustomized() && !TextUtils.isEmpty(uri) && uri.endsWith(".gif")) {
            loadGifUri(uri);
        } else {
            loadUri(uri, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops later size changes from starting loads into a view that has left the window.
        if (mLoadImageDisposable != null) {
            mLoadImageDisposable.dispose();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new size reaches the subscription made by loadUri, which passes it to isValidSize
        // and can reload the image.
        mSizeChangedSubject.onNext(new Pair<>(w, h));
    }

    /**
     * Only the config changes here; the next call to loadUri reads the new value through
     * isValidSize and loadImage.
     */
    public void setEnableTopCrop(boolean enableTopCrop) {
        mConfig.setEnableTopCrop(enableTopCrop);
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The config update is posted to the view's message queue, so it runs after this call
        // returns, while super.setScaleType changes the view at once.
        this.post(() -> applyScaleType(scaleType));
        super.setScaleType(scaleType);
    }

    public void loadGifUri(String uri, IImageLoader.IImageLoadingStatusListener<Drawable> listener) {
        loadGifUri(uri, listener, sClientDefaultImageLoader);
    }

    public void loadGifUri(final String uri, IImageLoader.IImageLoadingStatusListener<Drawable> listener,IImageLoader imageLoader) {
        // An empty or null URI never matches, so it always goes on to the loader.
        if(!TextUtils.isEmpty(uri) && uri.equals(mUri)) {
            return;
        }

        // An explicit loader wins over the static one; with neither, the call returns before mUri
        // or the current subscription is touched.
        if (imageLoader == null) {
            if (sClientDefaultImageLoader == null) {
                return;
            }

            imageLoader = sClientDefaultImageLoader;
        }

        mUri = uri;

        if (mLoadImageDisposable != null) {
            mLoadImageDisposable.dispose();
        }

        // super is called directly so that only the view shows CENTER_INSIDE while the GIF loads;
        // mConfig keeps the wanted scale type, which onLoadComplete puts back.
        super.setScaleType(ScaleType.CENTER_INSIDE);

        imageLoader.loadGifImage(uri, this, new IImageLoader.IImageLoadingStatusListener<Drawable>() {
            @Override
            public void onLoadFailed(Exception e) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
            }

            @Override
            public void onLoadStarted() {
                if (listener != null) {
                    listener.onLoadStarted();
                }
            }

            @Override
            public void onLoadComplete(ImageView view, Drawable drawable) {
                if (view != null && !TextUtils.isEmpty(uri)) {
                    // This goes through the overriding setScaleType, so it also posts the same
                    // value back into mConfig.
                    view.setScaleType(mConfig.getScaleType());
                }

                if (listener != null) {
                    listener.onLoadComplete(view, drawable);
                }
            }
        });
    }

    public void loadUri(String uri, IImageLoader.IImageLoadingStatusListener<Bitmap> listener) {
        loadUri(uri, listener, sClientDefaultImageLoader);
    }


    public void loadUri(String uri, IImageLoader.IImageLoadingStatusListener<Bitmap> listener,
                        IImageLoader initialImageLoader) {
        // mUri is set only inside loadUriInternal, so a repeated call is skipped only after a size
        // has passed the filter for the earlier one.
        if (!TextUtils.isEmpty(uri) && uri.equals(mUri)) {
            return;
        }

        // With no loader passed and no static one set, the call returns and any earlier
        // subscription keeps running.
        if (initialImageLoader == null) {
            if (sClientDefaultImageLoader == null) {
                return;
            }

            initialImageLoader = sClientDefaultImageLoader;
        }

        final IImageLoader imageLoader = initialImageLoader;

        // Every later size change passes the filter again and reloads the image. A new call
        // disposes the previous subscription before replacing this handle.
        if (mLoadImageDisposable != null) {
            mLoadImageDisposable.dispose();
        }
        // hide() keeps the subject itself from callers of the chain. Because the subject replays
        // its latest value, this subscription fires at once with the last known size.
        mLoadImageDisposable = mSizeChangedSubject.hide()
                .filter(this::isValidSize)
                .subscribe(size -> loadUriInternal(uri, imageLoader, listener, size));
    }

    private void loadUriInternal(final String uri,  IImageLoader imageLoader,
                                 final IImageLoader.IImageLoadingStatusListener<Bitmap> listener,
                                 Pair<Integer, Integer> ignored) throws Exception {
        // Runs once for each size that passes the filter. The size itself is not used; the loader
        // reads sizes and options from the view and mConfig.
        mUri = uri;
        imageLoader.loadImage(uri, this, mConfig, new IImageLoader.IImageLoadingStatusListener<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
            }

            @Override
            public void onLoadStarted() {
                if (listener != null) {
                    listener.onLoadStarted();
                }
            }

            @Override
            public void onLoadComplete(ImageView view, Bitmap bitmap) {
                if(view != null && !TextUtils.isEmpty(uri)) {
                    // The bitmap is set here only for a non-empty URI, before the caller's
                    // listener sees it.
                    view.setImageBitmap(bitmap);
                }

                if (listener != null) {
                    listener.onLoadComplete(view, bitmap);
                }
            }
        });
    }

   private boolean isValidSize(Pair<Integer, Integer> size) throws Exception {
       // Without top crop every size passes, (0, 0) included, so the load starts at once. With top
       // crop, (0, 0) is dropped and (320, 240) passes, so loading waits until layout gives both
       // sides a size.
       return !mConfig.isEnableTopCrop() || (size.first != 0 && size.second != 0);
   }

    private void applyScaleType(ScaleType scaleType) {
        mConfig.setScaleType(scaleType);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads attributes from the XML tag, then the default style attribute; any attribute not
        // set falls back to the Config default passed to each getter.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UriImageView, defStyleAttr, 0);

        int blurLevel = a.getInteger(R.styleable.UriImageView_aucBlurLevel, Config.DEFAULT_BLUR_LEVEL);
        int cornderRadius = a.getDimensionPixelOffset(R.styleable.UriImageView_aucCornerRadius, Config.DEFAULT_CORNER_RADUIS);
        boolean enableTopCrop = a.getBoolean(R.styleable.UriImageView_aucEnableTopCrop, Config.DEFAULT_ENABLE_TOP_CROP);
        @ColorInt
        int blendingColor = a.getColor(R.styleable.UriImageView_aucBlendColorRes, Config.DEFAULT_BLENDING_COLOR);
        int applyForegroundType = a.getInt(R.styleable.UriImageView_aucApplyForegroundType, FOREGROUND_TYPE_NONE);
        Drawable drawableOnFailed = a.getDrawable(R.styleable.UriImageView_aucDrawableOnLoadingFailed);

        a.recycle();

        // Copies the scale type already chosen by the view, as the super constructor set it, so
        // mConfig starts in step with it.
        mConfig.setScaleType(getScaleType());
        mConfig.setBlurLevel(blurLevel);
        mConfig.setCornerRadius(cornderRadius);
        mConfig.setEnableTopCrop(enableTopCrop);
        mConfig.setBlendingColor(blendingColor);
        mConfig.setApplyForegroundType(applyForegroundType);
        mConfig.setDrawableOnFailed(drawableOnFailed);
    }
}
