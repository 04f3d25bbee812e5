package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF Processing Tool
 */
public class GifImageLoader {
    private static final String TAG = GifImageLoader.class.getSimpleName();
    /**
     * Read once when the class loads; later changes to the flag are not seen.
     */
    private static final boolean mIsAssertionsEnabled = ECAuctionApplication.isAssertionsEnabled();
    private static final int REPEAT_TIMES = 2;

    private GifImageLoader() {}

    /**
     * Get a new {@link GifImageLoader} instance.
     * @return GifImageLoader
     */
    public static GifImageLoader with() {
        return new GifImageLoader();
    }

    /**
     * Start loading a GIF image from remote URI.
     * (The loading will not start immediately, it is lazy-load.)
     * @param loadUri Remote image URI
     * @return ImageLoaderBuilder
     */
    public ImageLoaderBuilder load(String loadUri) {
        return new ImageLoaderBuilder().load(loadUri);
    }

    /**
     * Start loading a GIF image from local path.
     * (The loading will not start immediately, it is lazy-load.)
     * @param localPath Local image path
     * @return ImageLoaderBuilder
     */
    public ImageLoaderBuilder loadFromLocal(String localPath) {
        return new ImageLoaderBuilder().loadLocalPath(localPath);
    }

    /**
     * Manually clear GifImageLoader past caches, please use it only when you
     * think the GifImageLoader should recycling the old resource.<br/>
     * Recycle the drawable resource inside the image view,
     * then we will able to release some memories.<br/>
     * @param imageView The target image view
     */
    public static void clear(ImageView imageView) {

        final GifDrawable gifDrawable = getCurrentGifDrawable(imageView);
        if (gifDrawable != null) {
            recycleCurrentGifDrawable(gifDrawable);
        }
    }

    /**
     * Assertion call
     */
    private static void assertCondition(final String errorMessage) {
        assertCondition(errorMessage,null);
    }

    /**
     * Assertion call
     */
    private static void assertCondition(final Exception e) {
        assertCondition(null, e);
    }

    /**
     * Assertion hook, only active when assertions are enabled.
     */
    private static void assertCondition(final String errorMessage, final Exception e) {

        // Only acts when the message is empty and an exception is given; message-only calls do
        // nothing.
        if (mIsAssertionsEnabled && TextUtils.isEmpty(errorMessage) && e != null) {
            e.getMessage();
        }
    }

    /**
     * Get the current {@link GifDrawable} from {@link ImageView},
     * will handle {@link TransitionDrawable}
     */
    private static GifDrawable getCurrentGifDrawable(final ImageView imageView) {

        // Null when the view has no drawable; both checks below then fall through to null.
        final Drawable targetDrawable = imageView.getDrawable();

        // Handling TransitionDrawable
        if (targetDrawable instanceof TransitionDrawable) {
            final TransitionDrawable transitionDrawable =  (TransitionDrawable) targetDrawable;
            final int layerCount = transitionDrawable.getNumberOfLayers();
            // Returns the first GIF layer found in a transition, so an older cross-fade's GIF is
            // found and can be recycled.
            for (int i = 0; i < layerCount; i++) {
                final GifDrawable gifDrawable = asGifDrawable(transitionDrawable.getDrawable(i));
                if (gifDrawable != null) {
                    return gifDrawable;
                }
            }
        }

        return asGifDrawable(targetDrawable);
    }

    /**
     * Check the given {@link Drawable} instance is GifDrawable or not.
     * @return {@link GifDrawable} if so, otherwise null
     */
    private static GifDrawable asGifDrawable(final Drawable drawable) {

        if (drawable != null && drawable instanceof GifDrawable) {
            return (GifDrawable) drawable;
        }
        return null;
    }

    /**
     * Recycle input GifDrawable memory: stop it, drop its pending handler
     * messages and release its internal resources.
     */
    private static void recycleCurrentGifDrawable(final GifDrawable gifDrawable) {

        if (gifDrawable != null) {
            // Stops playback and drops pending handler messages before releasing memory, so no
            // frame update touches recycled data.
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }

    /**
     * Helper class to request load to GifImageLoader with builder.<br/>
     * Also contains UIL functions
     * <p>
     * <code>
     *     GifImageLoader.with().load("load_uri_here").into(yourImageView, isRepeat);
     * </code>
     * </p>
     */
    public static class ImageLoaderBuilder {

        /**
         * Requests whose load was cancelled before the file reached the disk cache; replayed when
         * a later load of the same URI completes.
         */
        private final LinkedList<ImageLoaderRequest> mImageLoaderRequests = new LinkedList<>();
        /**
         * After the first full load, later loads replace the drawable directly instead of
         * cross-fading from the background.
         */
        private boolean mTargetFullLoaded;
        private String mLoadUri;
        private String mLocalPath;

        ImageLoaderBuilder() {}

        public ImageLoaderBuilder load(final String uri) {
            mLoadUri = uri;
            return this;
        }

        /**
         * Load GIF from local path
         */
        public ImageLoaderBuilder loadLocalPath(final String localPath) {
            mLocalPath = localPath;
            return this;
        }

        /**
         * Do load process for local GIF image.
         */
        public void into(final Context context, ImageView imageView, boolean repeatLoop) {
            // The local path is read from app assets, so a context is required; otherwise the
            // request is dropped.
            if (mLocalPath != null && context != null) {
                loadGifFromLocal(context, imageView, repeatLoop);
            } else {
                assertCondition("localPath or context missed!");
            }
        }

        public void into(final ImageView imageView, boolean repeatLoop) {

            if (mLoadUri != null && imageView != null) {
                ImageLoader.getInstance().loadImage(mLoadUri, ECAuctionApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded bitmap is ignored; the GIF is decoded again from the disk
                        // cache file.
                        mTargetFullLoaded = loadGif(imageView, repeatLoop);

                        if (!mImageLoaderRequests.isEmpty()) {
                            Iterator<ImageLoaderRequest> iterator = mImageLoaderRequests.iterator();
                            while (iterator.hasNext()) {
                                ImageLoaderRequest request = iterator.next();
                                // Only waiting views for this URI are served; the iterator removes
                                // each one to avoid replaying it twice.
                                if (imageUri.equals(request.mWaitUri)) {
                                    loadGif(request.mImageView, repeatLoop);
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load may still have cached the file; if so show it now, else
                        // queue the view until a later completion.
                        File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        if (imageFile != null) {
                            mTargetFullLoaded = loadGif(imageView, repeatLoop);
                        } else {
                            mImageLoaderRequests.add(new ImageLoaderRequest(imageView, imageUri));
                        }
                    }
                });
            } else {
                assertCondition("loadUrl or imageView missed!");
            }
        }

        /**
         * Load GIF from local assets.
         */
        private void loadGifFromLocal(final Context context, ImageView imageView, boolean repeatedLoop) {

            // The previous GIF is recycled before the new one is set, so its memory is freed even
            // if decoding fails.
            final GifDrawable oldGifDrawable = getCurrentGifDrawable(imageView);
            recycleCurrentGifDrawable(oldGifDrawable);

            try {
                final GifDrawable gifDrawable = new GifDrawable(context.getAssets(), mLocalPath);

                // Non-repeating GIFs are configured before being attached to the view.
                if (!repeatedLoop) {
                    gifDrawable.setLoopCount(1);
                }

                imageView.setImageDrawable(gifDrawable);

            } catch (IOException e) {
                assertCondition(e);
            }
        }

        /**
         * Apply loop set and swap given image view's original image with non-loop GIF,
         *
         * @param imageView The target image view.
         * @param repeatedLoop loop GIF forever
         * @return true if the target GIF found in the UIL cache and loaded to the given
         *         image view or false means we can't handle this request.
         */
        private boolean loadGif(final ImageView imageView, final boolean repeatedLoop) {

            boolean finished = true;

            // The background is read before recycling, since it becomes the first layer of the
            // cross-fade.
            final GifDrawable oldGifDrawable = getCurrentGifDrawable(imageView);
            final Drawable backgroundDrawable = imageView.getBackground();
            recycleCurrentGifDrawable(oldGifDrawable);

            // Uses this builder's URI, not the request's, so queued views show the same image.
            final File imageFile = ImageLoader.getInstance().getDiskCache().get(mLoadUri);

            try {

                if (imageFile != null && imageFile.exists()) {
                    final GifDrawable gifDrawable = new GifDrawable(imageFile);

                    if (!repeatedLoop) {
                        gifDrawable.setLoopCount(1);
                    }

                    // Clearing the background prevents it showing twice under the transition
                    // layer.
                    if (!mTargetFullLoaded && backgroundDrawable != null) {
                        // Create TransitionDrawable, apply given couple drawable objects
                        // and start cross fade transition.
                        imageView.setBackground(null);
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{backgroundDrawable, gifDrawable});
                        transitionDrawable.setCrossFadeEnabled(true);
                        // Fade length is the platform's long animation time.
                        transitionDrawable.startTransition(ECAuctionApplication.getAppContext().getResources().getInteger(android.R.integer.config_longAnimTime));
                        imageView.setImageDrawable(transitionDrawable);

                    } else {
                        imageView.setImageDrawable(gifDrawable);
                    }

                } else {
                    assertCondition("UIL cache is empty");
                    // False leaves mTargetFullLoaded unset, so a later load still cross-fades.
                    finished = false;
                }

            } catch (IOException e) {
                assertCondition(e);
                finished = false;
            }

            return finished;
        }
    }

    /**
     * Wrapper class to contain image view request and last scale type for post processing.
     */
    public static class ImageLoaderRequest {

        /**
         * Captured at creation so clear can restore the view's scale type.
         */
        private final ImageView.ScaleType mScaleType;
        public final ImageView mImageView;
        public final String mWaitUri;

        public ImageLoaderRequest(ImageView imageView, String uri) {
            mWaitUri = uri;
            mImageView = imageView;
            mScaleType = imageView.getScaleType();
        }

        public void clear() {
            if (mImageView != null) {
                mImageView.setScaleType(mScaleType);
            }
        }
    }
}
