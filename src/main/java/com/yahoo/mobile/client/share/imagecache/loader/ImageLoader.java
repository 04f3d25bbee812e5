package com.yahoo.mobile.client.share.imagecache.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.libs.imagecache.R;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.crypto.ICipherTools;
import com.yahoo.mobile.client.share.imagecache.BackgroundThreadFactory;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.util.DefaultBitmapAllocator;
import com.yahoo.mobile.client.share.imagecache.util.IBitmapAllocator;
import com.yahoo.mobile.client.share.imagecache.util.ICacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.IHTTPConnector;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Loads images from HTTP URIs and content URIs, decoding and optionally blurring them.
 * Downloaded images can be written to a disk LRU cache, encrypted if the disk cache
 * configuration asks for it.
 */
public class ImageLoader implements IImageLoader {

    private IDiskLruCache diskCache;

    private ICacheKeyGenerator cacheKeyGenerator;
    IBitmapAllocator bitmapAllocator;

    private Context context;
    Handler mainHandler;
    private IHTTPConnector httpConnector;

    private ICipherTools cipherTools;
    private ExecutorService executor;
    private DiskCacheConfig diskCacheConfig;

    public ImageLoader(Context context, DiskCacheConfig diskCacheConfig,
          IHTTPConnector httpConnector, IDiskLruCache diskCache, ICipherTools cipherTools,
          ICacheKeyGenerator cacheKeyGenerator) {

        bitmapAllocator = new DefaultBitmapAllocator();

        initialize(context, diskCacheConfig, httpConnector, diskCache, cipherTools, cacheKeyGenerator,
              bitmapAllocator);
    }

    public ImageLoader(Context context, DiskCacheConfig diskCacheConfig,
          IHTTPConnector httpConnector, IDiskLruCache diskCache, ICipherTools cipherTools,
          ICacheKeyGenerator cacheKeyGenerator, IBitmapAllocator bitmapAllocator) {

        initialize(context, diskCacheConfig, httpConnector, diskCache, cipherTools, cacheKeyGenerator,
              bitmapAllocator);
    }

    private void initialize(Context context, DiskCacheConfig diskCacheConfig,
          IHTTPConnector httpConnector, IDiskLruCache diskCache, ICipherTools cipherTools,
          ICacheKeyGenerator cacheKeyGenerator, IBitmapAllocator bitmapAllocator) {

        // Callbacks are posted to the main looper, so listeners always run on the UI thread
        // whatever thread the loader was built on.
        mainHandler = new Handler(Looper.getMainLooper());
        this.httpConnector = httpConnector;
        this.diskCache = diskCache;
        this.cipherTools = cipherTools;
        this.cacheKeyGenerator = cacheKeyGenerator;
        this.bitmapAllocator = bitmapAllocator;

        // Resources are read from the context passed in, before only its application context is
        // kept, so the loader does not hold on to an Activity.
        final int threadCount = context.getResources()
              .getInteger(R.integer.config_httpDiskWriterThreadCount);
        // One fixed pool serves every async download; the configured thread count caps how many
        // run at once.
        executor = Executors.newFixedThreadPool(threadCount, new BackgroundThreadFactory("http-diskwriter"));

        this.diskCacheConfig = diskCacheConfig;
        this.context = context.getApplicationContext();
    }

    /**
     * Tries to retrieve a Bitmap from the stream provided
     * Retrieved bitmap is then processed as per options provided
     * Method will block and do the processing synchronously.
     *
     * @param inputStream Stream to read the Bitmap from
     * @param options     Parameters for controlling bitmap processing. See {@link ImageLoadOptions}.
     *
     * @return Either a processed Bitmap or null to indicate failure
     */
    @Override
    public final Bitmap decodeBitmap(InputStream inputStream, ImageLoadOptions options) {
        Bitmap bitmap = decodeImage(inputStream, options);

        if (bitmap == null) {
            // Failed to decode or blur the image
            if (Log.logLevel <= 6) {
            }
        }

        return bitmap;
    }

    /**
     * Call this to download image. When download is complete, the listener gets invoked.
     *
     * @param url      The image url
     * @param header   Additional request headers
     * @param listener The image download listener.
     * @param options  Parameters for controlling bitmap processing. See {@link ImageLoadOptions}
     */
    @Override
    public final void loadAsync(Uri url, String[] header, IImageLoader$IImageLoaderListener listener, ImageLoadOptions options) {
        try {
            executor.execute(new ImageLoaderRunnable(url, header, options, listener));
        } catch (RejectedExecutionException e) {
            // The thread pool refused the task; report the failure to the listener.
            if (Log.logLevel <= 6) {
            }

            // A rejected task is reported at once with status 2, on the calling thread rather than
            // through the main handler.
            listener.onImageLoaded(url, null, 2, 0);
        }
    }

    @Override
    public final void loadDefault(Uri url, IImageLoader$IImageLoaderListener listener,
          int desiredWidth, int desiredHeight, boolean cacheInMemory) {
        loadAsync(url, null, listener, new ImageLoadOptions().setWidth(desiredWidth).setHeight(desiredHeight).setMemCacheable(cacheInMemory));
    }

    /**
     * Decodes the provided stream as a bitmap and applies the blur requested by the options.
     *
     * @param stream  The stream to read the bitmap from
     * @param options ImageLoadOptions determines what resolution of image and if we want to round corners.
     *
     * @return Either a blurred Bitmap or null if the decoding/blurring fails
     */
    private Bitmap decodeImage(InputStream stream, ImageLoadOptions options) {
        Bitmap bitmap = null;

        try {

            final int w = options.getWidth();
            final int h = options.getHeight();

            Bitmap decoded;
            // Negative width and height together mean the original dimensions are wanted.
            if (w < 0 && h < 0) {
                // need original bitmap dimensions
                decoded = bitmapAllocator.decode(stream, options);
            } else if (options.isRoundCorners()) {
                // decode straight into a bitmap allocated at the exact target size
                final Bitmap targetBitmap = bitmapAllocator.allocate(w, h, Bitmap.Config.ARGB_8888);
                decoded = decodeIntoBitmap(stream, targetBitmap);
            } else if (!options.isSizeSpecified()) {
                decoded = bitmapAllocator.decode(stream, options);
            } else {
                decoded = bitmapAllocator.decodeSampled(stream, options.getWidth(), options.getHeight());
            }

            bitmap = blurBitmap(decoded, options);
        } catch (Exception exception) {
            if (Log.logLevel <= 6) {
            }
        }

        return bitmap;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, ImageLoadOptions options) {
        // A sample size of 0 or less means no blur; a null bitmap passes through unchanged.
        if (bitmap != null && options.getSampleSize() > 0) {
            try {
                bitmap = BitmapFactory.blur(bitmap, options.getSampleSize());
            } catch (UnsatisfiedLinkError ule) {
                if (Log.logLevel <= 6) {
                }
            }
        }

        return bitmap;
    }

    /**
     * decodes inputstream into the supplied bitmap
     * bitmap must have the width and height set with the desired values the caller wants image resized to.
     * @return decoded bitmap
     */
    public static Bitmap decodeIntoBitmap(InputStream inputStream, Bitmap targetBitmap) {

        Bitmap decodedBitmap = null;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decoding reuses the target bitmap, and its size sets the maximum output bounds, cropping
        // the image to fit.
        bitmapOptions.inBitmap = targetBitmap;
        bitmapOptions.inMaxHeight = targetBitmap.getHeight();
        bitmapOptions.inMaxWidth = targetBitmap.getWidth();
        bitmapOptions.inCrop = true;
        bitmapOptions.inNative = true;

        try {
            decodedBitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (UnsatisfiedLinkError ule) {
            // If the native decoder cannot be linked, it tries again with the managed decoder; a
            // second link failure returns null.
            bitmapOptions.inNative = false;
            try {
                decodedBitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
            } catch (UnsatisfiedLinkError ule2) {
                // we cannot do anything else here.
            }
        }

        return decodedBitmap;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private ImageInfo downloadImage(ImageInfo imageInfo, String[] additionalHeaders, ImageLoadOptions options,
          boolean displayBitmap, boolean useDisk) throws IOException {
        // A download that must go to disk has nowhere to go without a cache, so it stops before
        // any network request is made.
        if (useDisk && diskCache == null) {
            return null;
        }

        if (imageInfo == null || imageInfo.uri == null) {
            return null;
        }

        if (Log.logLevel <= 3) {
        }

        if (options == null) {
            options = new ImageLoadOptions();
        }

        int length = 0;

        InputStream httpStream;
        try {
            // Prepare the http/https request
            httpStream = new BufferedInputStream(
                  httpConnector.get(imageInfo.uri.toString(), additionalHeaders), 65536);
        } catch (IllegalArgumentException iae) {
            if (Log.logLevel <= 6) {
            }

            return null;
        } catch (SecurityException se) {
            if (Log.logLevel <= 6) {
            }

            return null;
        }

        OutputStream out = null;
        InputStream stream = httpStream;
        Bitmap bitmap = null;
        try {
            DiskLruCache.Editor editor = null;

            // Bytes are cached only when the options allow caching and an editor could be had; a
            // null editor means the entry is busy, and the image is still decoded from the
            // network.
            if (diskCache != null && options.isMemCacheable()) {
                String key = this.cacheKeyGenerator.generateDiskCacheKey(imageInfo.uri);
                editor = diskCache.edit(key);

                if (editor != null) {
                    if (Log.logLevel <= 3) {
                    }
                    out = new BufferedOutputStream(editor.newOutputStream(0));

                    // Encryption wraps the buffered stream, so plaintext is buffered and
                    // ciphertext reaches the cache file.
                    if (diskCacheConfig.encrypt) {
                        out = cipherTools.encryptStream(out);
                    }

                    // When decoding, the same bytes are copied into the cache as the decoder reads
                    // them, so the image is fetched only once.
                    if (displayBitmap) {
                        stream = new WriteWhileReadingInputStream(httpStream, out);
                        // out is closed in the finally block below
                    }
                }
            }

            if (displayBitmap) {
                bitmap = decodeBitmap(stream, options);

                if (stream instanceof WriteWhileReadingInputStream) {
                    // The count is the number of bytes copied to the cache, not the size of the
                    // response; without an editor it stays 0.
                    imageInfo.byteCount = ((WriteWhileReadingInputStream) stream).getWrittenCount();
                }
            } else {
                // Without a display bitmap or an editor, the response is never read.
                if (out != null) {
                    byte[] buf = new byte[8192];
                    int len;

                    while ((len = httpStream.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        length += len;
                    }
                    imageInfo.byteCount = length;
                }
            }

            if (editor != null) {
                if (out != null) {
                    // Flush our buffer before committing the entry.
                    try {
                        // Buffered and cipher output must be flushed before commit, or the
                        // committed entry could be cut short.
                        out.flush();
                    } catch (IOException e) {
                    }
                }

                // Value index 1 is set to a fixed marker next to the image bytes at index 0.
                editor.set(1, "o");

                try {
                    editor.commit();
                    // Status becomes 0 only once the entry is committed; a failed commit leaves
                    // the caller's status unchanged.
                    imageInfo.status = 0;
                } catch (IllegalStateException e) {
                    if (Log.logLevel <= 3) {
                    }
                }
            }
        } catch (RuntimeException rte) {
            if (Log.logLevel <= 6) {
            }
        } finally {
            // The output is closed before the input, so a tee stream does not write into a closed
            // output.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        // A failed decode becomes status 1 even when the cache write went through.
        if (displayBitmap && bitmap == null) {
            if (Log.logLevel <= 6) {
            }

            // Decode failed...load failed
            imageInfo.status = 1;
        }

        if (Log.logLevel <= 3) {
        }

        if (displayBitmap) {
            imageInfo.bitmap = bitmap;
        }

        return imageInfo;
    }

    @Override
    public final Bitmap loadFromUri(Uri resourceURI, ImageLoadOptions imageLoadOptions) {
        Bitmap bmp = null;
        InputStream resourceStream = null;
        try {
            resourceStream = context.getContentResolver().openInputStream(resourceURI);

            // Decoding already applies the blur the options ask for.
            bmp = decodeImage(resourceStream, imageLoadOptions);

            if (bmp == null) {
                if (Log.logLevel <= 4) {
                }
            }
        } catch (FileNotFoundException e) {
            if (Log.logLevel <= 4) {
            }
        } finally {
            if (resourceStream != null) {
                try {
                    resourceStream.close();
                } catch (IOException e) {
                    if (Log.logLevel <= 3) {
                    }
                }
            }
        }

        return bmp;
    }

    /**
     * @param bmp         Bitmap to be saved to disk
     * @param uri         Uri of the resource, used to build the disk cache key
     *
     * @return 0 when the bitmap was written and committed, 3 otherwise
     */
    @Override
    public final int writeBitmapToDiskCache(Bitmap bmp, Uri uri, ImageLoadOptions imageCacheOptions,
          int writeBitmapResult) {

        OutputStream outputStream = null;
        DiskLruCache.Editor editor = null;
        int result = 3;

        try {
            final String diskCacheKey = cacheKeyGenerator.generateDiskCacheKey(uri, imageCacheOptions);

            // An empty key is refused before any editor is opened, so no empty entry is created.
            if (Util.isEmpty(diskCacheKey)) {
                return 3;
            }

            editor = diskCache.edit(diskCacheKey);

            // without an editor nothing is written
            if (editor != null) {
                // Result is 0 as soon as an editor is held; only a failed commit turns it back to
                // 3.
                result = 0;

                OutputStream out = editor.newOutputStream(0);
                outputStream = new BufferedOutputStream(out);

                if (diskCacheConfig.encrypt) {
                    outputStream = cipherTools.encryptStream(outputStream);
                }

                if (Log.logLevel <= 3) {
                }
                // Quality 100 JPEG keeps as much detail as the format allows; any alpha channel is
                // lost.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (IOException ex) {
            if (Log.logLevel <= 3) {
            }
        } finally {
            // The entry is committed whenever an editor was opened, so the editor is not left
            // open.
            if (editor != null) {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }

                try {
                    editor.set(1, "o");
                    editor.commit();
                } catch (IllegalStateException | IOException e) {
                    result = 3;
                }
            }
        }

        return result;
    }

    private static class ImageInfo {
        /*
         * Number of bytes of image input
         */
        public int byteCount;
        public Uri uri;
        /**
         * Bitmap generated (or null)
         */
        public Bitmap bitmap;
        /*
         * Load status code reported to the listener
         */
        public int status;

        private ImageInfo() {
        }
    }

    /*
     * Downloads an image and reports the result to the listener on the main thread
     */
    private class ImageLoaderRunnable implements Runnable {
        final ImageLoadOptions options;

        final Uri uri;

        final IImageLoader$IImageLoaderListener listener;

        private String[] header;

        ImageLoaderRunnable(Uri uri, String[] header, ImageLoadOptions options, IImageLoader$IImageLoaderListener listener) {
            this.uri = uri;
            this.header = header;
            this.options = options;
            this.listener = listener;
        }

        public void run() {
            final ImageInfo info = new ImageInfo();

            try {
                info.status = 0;
                info.uri = uri;
                downloadImage(info, header, options, true, false);
            } catch (HttpConnException e) {
                if (Log.logLevel <= 6) {
                }

                info.status = 1;
            } catch (IOException e) {
                if (Log.logLevel <= 6) {
                }

                info.status = 1;
            } catch (OutOfMemoryError oome) {
                if (Log.logLevel <= 6) {
                }

                // Ran out of memory while loading the image
                info.status = 5;
            }

            // If decode did not fail, we return the bitmap.
            // Otherwise, we callback with no bitmap.

            mainHandler.post(new Runnable() {
                public void run() {
                    // The listener is always called, with a null bitmap on failure, so callers can
                    // rely on one callback per load.
                    listener.onImageLoaded(uri, info.bitmap, info.status, info.byteCount);

                    if (info.bitmap == null) {
                        if (Log.logLevel <= 6) {
                        }
                    }
                }
            });
        }
    }

    private class ImageLoaderStreamToDisk implements Runnable {
        IImageLoader$IImageLoaderListener listener;
        Uri uri;
        private String[] header;

        @Override
        public void run() {
            final ImageInfo info = new ImageInfo();
            info.uri = uri;
            int status = 0;
            try {
                // Null options make the download build default options; the bitmap is not decoded,
                // only stored.
                downloadImage(info, header, null, false, true);
            } catch (HttpConnException e) {
                if (Log.logLevel <= 6) {
                }
                status = 1;
            } catch (IOException ioe) {
                if (Log.logLevel <= 6) {
                }
                status = 1;
            }

            // The listener is optional for disk-only downloads.
            if (listener != null) {
                final int callbackStatus = status;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onImageLoaded(uri, null, callbackStatus, info.byteCount);
                    }
                });
            }
        }
    }

    private class ImageLoaderDecodeRunnable implements Runnable {
        IImageLoader$IImageLoaderListener listener;
        private int width, height;
        private InputStream stream;

        @Override
        public void run() {
            Bitmap bmp = bitmapAllocator.decodeSampled(stream, width, height);

            if (bmp == null) {
                if (Log.logLevel <= 6) {
                }
            }

            // Deliver the result on the main thread
            mainHandler.post(new Runnable() {
                public void run() {
                    if (bmp != null) {
                        // Status 0 means a bitmap was decoded and status 1 means decoding failed;
                        // no URI is known for a raw stream.
                        listener.onImageLoaded(null, bmp,
                              0, 0
                        );
                    } else {
                        listener.onImageLoaded(null, bmp,
                              1, 0
                        );
                    }
                }
            });
        }
    }

}
