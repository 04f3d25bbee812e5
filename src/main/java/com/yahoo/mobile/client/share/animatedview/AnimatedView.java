/*
 * Shows either a still bitmap or the frames of a GIF, decoded on a background thread by GifDecoder
 * and drawn into the padded content area. Each setGif variant and setStaticBitmap stores one
 * source, scales a preview bitmap to the measured size, resets state and starts a decode. The
 * decode task reads from getInputStream and moves decodeStatus to DECODED, after which onDraw
 * picks the frame to show. While playing, drawFrame advances frames by elapsed time and each
 * frame's delay, and reposts invalidation. While paused, frames are copied into a static
 * frameCache so setProgress and prevFrame can scrub. play and stop read the decoder's current
 * index, so a source must be set before either is called.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnimatedView extends View {

    /**
     * Shared by every instance, this maps a key from cacheKeyForPath (path plus measured size) to
     * scaled bitmaps indexed by frame. Entries are removed only by onDetachedFromWindow and
     * deletedFile.
     */
    private static final Map<String, SparseArray<Bitmap>> bitmapCache = new HashMap<String, SparseArray<Bitmap>>();
    /**
     * Static and keyed only by frame index, so all instances share the same slots. play, stop,
     * resetState and hiding the view all clear it.
     */
    private static final SparseArray<Bitmap> frameCache = new SparseArray<Bitmap>();
    /**
     * Every decode task from startDecoding runs here, on threads the pool creates as needed.
     */
    private static final ExecutorService decodeExecutor = Executors.newCachedThreadPool();
    
    public static final int IMAGE_TYPE_UNKNOWN = 0;
    public static final int IMAGE_TYPE_STATIC  = 1;
    public static final int IMAGE_TYPE_DYNAMIC = 2;
    /**
     * resetState sets UNDECODE, startDecoding sets DECODING, and the background task sets DECODED
     * once the stream has been read.
     */
    public static final int DECODE_STATUS_UNDECODE = 0;
    public static final int DECODE_STATUS_DECODING = 1;
    public static final int DECODE_STATUS_DECODED  = 2;

    private Matrix imageMatrix = new Matrix();
    private Bitmap staticBitmap;
    private GifDecoder gifDecoder;
    private int staticWidth, staticHeight;
    private int currentFrame;
    private long lastFrameTime;
    private boolean playing;
    private int resourceId;
    private String filePath;
    private InputStream inputStream;
    /**
     * Holds the decoder's frame index captured by play or stop, so advanceFrame can line up the
     * view's logical frame with the decoder's position.
     */
    private int frameOffset;
    private Paint bitmapPaint = null;
    private Paint gradientPaint = null;
    private Paint letterboxPaint = null;
    private Rect destRect = null;
    private Rect srcRect = null;
    private int alpha = 255;
    /**
     * Fills the letterbox bands in drawFrame when there is no bitmap to show.
     */
    private int placeholderColor = Color.argb(255, 255, 0, 0);
    private int foregroundColor = Color.WHITE;
    private boolean useLuminance = false;
    /**
     * Set by markLayoutDirty from onSizeChanged and consumed by the next drawFrame that has a
     * positive content area.
     */
    private boolean needsLayout = false;
    private float progress;
    /**
     * Public and written by the decode thread, then read on the drawing thread.
     */
    public int imageType = IMAGE_TYPE_UNKNOWN;
    public int decodeStatus = DECODE_STATUS_UNDECODE;
    private int lastWidth = -1;
    private int lastHeight = -1;
    /**
     * Content size without padding, set in onSizeChanged; it stays -1 until the first size is
     * known.
     */
    protected int mViewWidth = -1;
    protected int mViewHeight = -1;
    private boolean showBounds = false;
    private Paint tintPaint = new Paint();
    private Paint overlayPaint = new Paint();
    
    public AnimatedView(Context context) {
        super(context);
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearCache() {
        final String cacheKey = cacheKeyForSize(getMeasuredWidth(), getMeasuredHeight());
        bitmapCache.remove(cacheKey);
    }

    private void drawFrame(Canvas canvas) {
        // A fully transparent view draws nothing, and this pass also never starts a decode.
        if (alpha <= 0) return;
        final int w = canvas.getWidth();
        final int h = canvas.getHeight();
        // The rects and paint are created on first use and reused on later draws to avoid
        // allocating in onDraw.
        if(null == destRect) {
            destRect = new Rect(0, 0, 0, 0);
        }

        if (null == srcRect) {
            srcRect = new Rect(0, 0, 0, 0);
        }

        if(null == letterboxPaint) {
            letterboxPaint = new Paint();
        }

        Bitmap bmp = null;
        boolean showPlaceholder = false;
        boolean invalidate = false;
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int canvasWidth  = w - paddingLeft - paddingRight;
        final int canvasHeight = h - paddingTop - paddingBottom;
        // A zero or negative content area skips everything below, including any redraw request.
        if (canvasWidth > 0 && canvasHeight > 0) {
            // Before decoding, the preview bitmap is shown. If playing is set (resetState sets it
            // when a preview exists), a decode is kicked off from here.
            if (decodeStatus == DECODE_STATUS_UNDECODE) {
                bmp = staticBitmap;
                if (bmp == null) {
                    showPlaceholder = true;
                }

                if (playing) {
                    startDecoding();
                }
            } else if (decodeStatus == DECODE_STATUS_DECODING) {
                bmp = staticBitmap;
                invalidate = true;
            } else if (decodeStatus == DECODE_STATUS_DECODED) {
                if (imageType == IMAGE_TYPE_STATIC) {
                    bmp = staticBitmap;
                    if (bmp == null) {
                        showPlaceholder = true;
                    }
                } else if (imageType == IMAGE_TYPE_DYNAMIC) {
                    // While playing, check if we should advance to the next frame
                    if (playing) {
                        // The bitmap drawn is fetched before any advance. Example: lastFrameTime
                        // 1000, current delay 100, now 1150; 1100 < 1150, so the frame advances
                        // and lastFrameTime becomes 1150. A redraw is then posted after the new
                        // frame's delay.
                        long now = SystemClock.elapsedRealtime();
                        bmp = gifDecoder.getNextFrame();
                        if ((lastFrameTime + gifDecoder.getDelay(gifDecoder.getCurrentFrameIndex())) < now) {
                            lastFrameTime = now;
                            advanceFrame();
                        }
                        postDelayed(invalidateTask, gifDecoder.getDelay(currentFrame));
                    } else if (frameCache.get(currentFrame) != null) {
                        bmp = frameCache.get(currentFrame);
                    } else  {
                        bmp = gifDecoder.getNextFrame();
                        Bitmap cached = Bitmap.createBitmap(bmp);
                        frameCache.put(currentFrame, cached);
                    }
                } else {
                    bmp = staticBitmap;
                }
            }

            // With no bitmap, the content size stands in, so the division below has a nonzero
            // divisor whenever canvasWidth is positive.
            int bmpWidth  = canvasWidth;
            int bmpHeight = canvasHeight;
            if (null != bmp) {
                bmpWidth  = bmp.getWidth();
                bmpHeight = bmp.getHeight();
            }

            // This runs once after a size change. It records the bitmap size and centres it in the
            // view. Example: a 400x300 view with a 200x100 bitmap gives an offset of (100, 100).
            if (needsLayout) {
                needsLayout = false;
                lastWidth = bmpWidth;
                lastHeight = bmpHeight;

                imageOffset.x = ((mViewWidth / 2) - (bmpWidth / 2));
                imageOffset.y = ((mViewHeight / 2) - (bmpHeight / 2));
                imageMatrix.postTranslate((mViewWidth / 2) - (bmpWidth / 2), (mViewHeight / 2) - (bmpHeight / 2));
            }
            int drawWidth = canvasWidth;
            // The fitted rect fills the width and keeps the bitmap's aspect. Example: a 200x100
            // bitmap on a 400x300 canvas gives a 400x200 rect, with y = paddingTop + (300 - 200) /
            // 2 = paddingTop + 50.
            int drawHeight = (bmpHeight * canvasWidth) / bmpWidth;
            int x = paddingLeft + ((canvasWidth - drawWidth) / 2);
            int y = paddingTop + ((canvasHeight - drawHeight) / 2);
            destRect.set(x, y, x + drawWidth, y + drawHeight);
            if(null != bmp) {
                srcRect.set(0, 0, bmpWidth, bmpHeight);
            }

            // Placeholder bands cover whatever part of the padded area lies outside destRect, one
            // band per uncovered side.
            if (showPlaceholder) {
                letterboxPaint.setColor(placeholderColor);
                if (destRect.top > paddingTop) {
                    canvas.drawRect(paddingLeft,
                            paddingTop,
                            paddingLeft + canvasWidth,
                            destRect.top, letterboxPaint);
                }
                if (destRect.bottom < paddingTop + canvasHeight) {
                    canvas.drawRect(paddingLeft,
                            destRect.bottom,
                            paddingLeft + canvasWidth,
                            paddingTop + canvasHeight,
                            letterboxPaint);
                }
                if (destRect.left > paddingLeft) {
                    canvas.drawRect(paddingLeft,
                            destRect.top,
                            destRect.left,
                            destRect.bottom, letterboxPaint);
                }
                if (destRect.right < paddingLeft + canvasWidth) {
                    canvas.drawRect(destRect.right,
                            destRect.top,
                            paddingLeft + canvasWidth,
                            destRect.bottom,
                            letterboxPaint);
                }
            }

            if(null != bmp) {
                if(null == bitmapPaint) {
                    bitmapPaint = new Paint();
                }
                // Resetting on every draw keeps an earlier alpha from lingering once alpha is back
                // to 255.
                bitmapPaint.reset();
                bitmapPaint.setFilterBitmap(true);

                if (alpha < 255) {
                    bitmapPaint.setAlpha(alpha);
                }

                // The bitmap is stretched over the full content size from the canvas origin,
                // replacing the fitted rect computed above.
                destRect.set(0, 0, mViewWidth, mViewHeight);
                canvas.drawBitmap(bmp, srcRect, destRect, bitmapPaint);
            } else if (gradientPaint != null){
                canvas.drawRect(destRect, gradientPaint);
            }

            // This draws a translucent overlay over the padded area to show the view's bounds.
            if (showBounds) {
                if (overlayPaint == null) {
                    overlayPaint = new Paint();
                    overlayPaint.setColor(Color.argb(128, 16, 192, 255));
                }
                canvas.drawRect(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom,
                                overlayPaint);
            }

            // This is only set in the DECODING state, so the redraw keeps polling until decoding
            // finishes.
            if (invalidate) {
                invalidate();
            }
        }
    }

    private Point imageOffset = new Point();

    private void startDecoding() {
        // The previous decoder reference is dropped, and the frame counters restart at zero for
        // the new decoder.
        release();

        currentFrame = 0;
        frameOffset = 0;
        gifDecoder = new GifDecoder();
        // Compose mode and foreground color apply only to the decoder created here. Changing them
        // later has no effect until the next startDecoding.
        if (useLuminance) {
            gifDecoder.setCompose(GifDecoder.ComposeMode.LUMINANCE);
        }
        gifDecoder.setForegroundColor(foregroundColor);
        // DECODING is set before submitting the task, so drawFrame will not start a second decode
        // while this one runs.
        decodeStatus = DECODE_STATUS_DECODING;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread. After reading, advance moves to the first frame, and
                // a zero width or height marks the image STATIC, so the preview is drawn instead
                // of frames.
                gifDecoder.read(getInputStream(), -1);
                gifDecoder.advance();
                if (gifDecoder.width == 0 || gifDecoder.height == 0) {
                    imageType = IMAGE_TYPE_STATIC;
                } else {
                    imageType = IMAGE_TYPE_DYNAMIC;
                }
                // postInvalidate is the variant that may be called off the UI thread. DECODED is
                // set last, after lastFrameTime is ready for the timing check in drawFrame.
                postInvalidate();
                lastFrameTime = SystemClock.elapsedRealtime();
                decodeStatus = DECODE_STATUS_DECODED;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the entry for the current measured size is dropped; entries for other sizes stay in
        // the static map.
        clearCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing and the decode and playback state changes happen in drawFrame.
        drawFrame(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // The stored size excludes padding, and it is what the bitmap is stretched to in
        // drawFrame.
        mViewWidth = w - paddingLeft - paddingRight;
        mViewHeight = h - paddingTop - paddingBottom;
        markLayoutDirty();
        // The gradient is rebuilt only when the size really changes. It runs from lighter at the
        // top-left to darker at the bottom-right. A zero size clears it, so a view with no bitmap
        // draws nothing.
        if (w != oldw || h != oldh) {
            if (w > 0 && h > 0) {
                if (null == gradientPaint) {
                    gradientPaint = new Paint();
                } else {
                    gradientPaint.reset();
                }

                gradientPaint.setStyle(Paint.Style.FILL);
                gradientPaint.setAntiAlias(true);

                int color0 = Color.argb(255, 16, 16, 16);
                int color1 = Color.argb(255, 64, 64, 64);
                Shader gradient = new LinearGradient(paddingLeft, paddingTop,
                                                     w - paddingRight, h - paddingBottom,
                                                     color1, color0, Shader.TileMode.CLAMP);
                gradientPaint.setShader(gradient);
            } else {
                gradientPaint = null;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This rescales the preview to the new measured size. Because staticBitmap is replaced by
        // the result, later measures start from the already scaled bitmap.
        if (staticBitmap != null) {
            setBitmap(staticBitmap);
        }
    }

    private void advanceFrame() {
        if (gifDecoder != null && gifDecoder.getFrameCount() != 0) {
            // The decoder moves only when the view's logical frame, shifted by frameOffset and
            // wrapped, matches the decoder's index. Example: 5 frames, offset 2, currentFrame 3
            // gives 5 % 5 = 0, so the decoder advances if it is at 0. currentFrame then wraps, so
            // 4 goes to 0.
            if ((currentFrame + frameOffset) % gifDecoder.getFrameCount() == gifDecoder.getCurrentFrameIndex()) {
                gifDecoder.advance();
            }
            currentFrame = currentFrame + 1;
            currentFrame = currentFrame % gifDecoder.getFrameCount();
        }
    }


    public float getProgress() {
        return progress;
    }

    public void nextFrame() {
        // Stepping is ignored until decoding has finished.
        if (decodeStatus == DECODE_STATUS_DECODED) {
            advanceFrame();
            invalidate();
        }
    }

    public void pause() {
        playing = false;
        invalidate();
    }

    public void play() {
        // Logical frame 0 is mapped to wherever the decoder now is, and the paused-frame copies
        // are discarded because playback reads frames from the decoder.
        lastFrameTime = SystemClock.elapsedRealtime();
        playing = true;
        currentFrame = 0;
        frameOffset = gifDecoder.getCurrentFrameIndex();
        frameCache.clear();
        invalidate();
    }
    
    public void prevFrame() {
        if (decodeStatus == DECODE_STATUS_DECODED) {
            rewindFrame();
            invalidate();
        }
    }
    
    public void release() {
        // Only the reference is cleared. A decode already submitted keeps running on its pool
        // thread.
        if(null != gifDecoder) {
            gifDecoder = null;
        }
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setRenderLuminance(boolean luminance) {
        useLuminance = luminance;
    }

    public void setGif(int resource) {
        // The resource is decoded once here as the preview, then decoded again as a GIF by the
        // background task.
        Bitmap staticBitmap = BitmapFactory.decodeResource(getResources(), resource);
        setGif(resource, staticBitmap);
    }

    public void setGif(int resource, Bitmap staticBitmap) {
        // getInputStream prefers a stream, then a path, then a resource, so the other two sources
        // are cleared to make this one take effect.
        this.filePath = null;
        this.inputStream = null;
        this.resourceId = resource;
        setBitmap(staticBitmap);
        resetState();
    }

    public void setGif(String path) {
        // Setting the current path again, or an empty one, does nothing, which avoids decoding the
        // file a second time.
        if ((filePath == null || !filePath.equals(path)) && !Util.isEmpty(path)) {
            Bitmap staticBitmap = BitmapFactory.decodeFile(path);
            setGif(path, staticBitmap);
        }
    }

    public void setGif(String path, Bitmap staticBitmap) {
        this.resourceId = 0;
        this.filePath = path;
        this.inputStream = null;
        setBitmap(staticBitmap);
        resetState();
    }

    public void setGif(InputStream is, Bitmap staticBitmap) {
        this.resourceId = 0;
        this.filePath = null;
        // The same stream object is kept and handed to every later decode of this view.
        this.inputStream = is;
        setBitmap(staticBitmap);
        resetState();
    }
    
    void setImageMatrix(Matrix m) {
        // The matrix argument is not used. The call only schedules a redraw, which may be done
        // from any thread.
        postInvalidate();
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            play();
        } else {
            stop();
        }
    }

    public void setProgress(float p) {
        if (playing) {
            return;
        }
        if (decodeStatus == DECODE_STATUS_DECODED) {
            // Scrubbing is ignored while playing or before decoding finishes. Example: 10 frames
            // and p = 0.5 give frame (int) (9 * 0.5) = 4. The view then steps back or forward one
            // frame at a time, copying each newly reached frame into the cache.
            int newFrame =  (int) ((gifDecoder.getFrameCount() - 1) * p);
            while (newFrame < currentFrame) {
                rewindFrame();
            }
            while (newFrame > currentFrame) {
                advanceFrame();
                if (frameCache.get(currentFrame) == null) {
                    Bitmap bmp = gifDecoder.getNextFrame();
                    Bitmap cached = Bitmap.createBitmap(bmp);
                    frameCache.put(currentFrame, cached);
                }
            }
            progress = p;
            invalidate();
        }
    }

    public void setStaticBitmap(Bitmap bitmap) {
        // stop runs first and reads the decoder. playing is forced false at the end because
        // resetState turns it on whenever a bitmap is present.
        stop();
        resourceId = 0;
        filePath = null;
        inputStream = null;
        setBitmap(bitmap);
        resetState();
        playing = false;
    }

    
    public void setStaticTint(int color) {
        // The multiply filter is stored on tintPaint and the view is redrawn.
        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        invalidate();
    }
    
    @Override
    public void setVisibility(int visibility) {
        // Hiding the view stops playback and empties the shared frame cache before the superclass
        // applies the change.
        if (visibility != View.VISIBLE) {
            stop();
            frameCache.clear();
        }

        super.setVisibility(visibility);
    }

    public void stop() {
        playing = false;
        // This mirrors play but leaves playback off. Scrubbing after a stop starts from logical
        // frame 0 at the decoder's current position.
        currentFrame = 0;
        frameOffset = gifDecoder.getCurrentFrameIndex();
        frameCache.clear();
        invalidate();
    }

    private String cacheKeyForPath(String path, int width, int height) {
        if (Util.isEmpty(path)) {
            return null;
        }
        // Example: path /a/b.gif at 300x200 gives /a/b.gif-300x200. An empty path gives null.
        return new StringBuilder()
                .append(path).append("-")
                .append(width).append("x").append(height)
                .toString();
    }

    private String cacheKeyForSize(int width, int height) {
        // An empty filePath is given a random UUID and stored, so later keys for this view stay
        // the same.
        if (Util.isEmpty(filePath)) {
            filePath = UUID.randomUUID().toString();
        }
        return cacheKeyForPath(filePath, width, height);
    }

    public void deletedFile(String path) {
        if (Util.isEmpty(path)) {
            return;
        }
        // Only the entry for the view's current measured size is removed.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final String cacheKey = cacheKeyForPath(path, width, height);
        bitmapCache.remove(cacheKey);
    }

    void markLayoutDirty() {
        needsLayout = true;
    }

    private void rewindFrame() {
        if (gifDecoder != null && gifDecoder.getFrameCount() != 0) {
            // At frame 0 the view wraps to the last frame only if that frame was cached; otherwise
            // it stays at 0. The decoder itself is never moved back.
            if (currentFrame == 0) {
                if (frameCache.get(gifDecoder.getFrameCount() - 1) != null) {
                    currentFrame = gifDecoder.getFrameCount() - 1;
                }
            } else {
                currentFrame = currentFrame - 1;
            }
        }
    }

    private void resetState() {
        // The view returns to UNDECODE and discards the shared frame copies. playing follows
        // whether a preview exists, then decoding starts at once.
        imageType = IMAGE_TYPE_UNKNOWN;
        decodeStatus = DECODE_STATUS_UNDECODE;
        frameCache.clear();
        if (staticBitmap == null) {
            staticWidth = 0;
            staticHeight = 0;
            playing = false;
        } else {
            staticWidth = staticBitmap.getWidth();
            staticHeight = staticBitmap.getHeight();
            playing = true;
        }
        startDecoding();
    }

    private Bitmap scaleToView(Bitmap bmp, int frame) {
        if (bmp == null) {
            return null;
        }

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        
        //Only scale down
        if (height <= bmp.getHeight() && width <= bmp.getWidth()) {
            String cacheKey = cacheKeyForSize(width, height);
            if (!bitmapCache.containsKey(cacheKey)) {
                bitmapCache.put(cacheKey, new SparseArray<Bitmap>());
            }
            SparseArray<Bitmap> cache = bitmapCache.get(cacheKey);
            // The per-key array is consulted only when Util.isEmpty reports it non-empty. Frame
            // -1, as passed by setBitmap, is never stored.
            boolean shouldCache = !Util.isEmpty(cache);
    
            Bitmap cachedBmp;
            if (shouldCache) {
                cachedBmp = cache.get(frame);
                if (cachedBmp != null) {
                    return cachedBmp;
                }
            }
            // A zero measured size (before measure) passes the size test above, but this check
            // returns the bitmap unscaled.
            if (width > 0 && height > 0) {
                bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                if (bmp != null) {
                    if (frame >= 0) {
                        cache.put(frame, bmp);
                    }
                }
            }
        }
        return bmp;
    }

    private void setBitmap(Bitmap bmp) {
        staticBitmap = scaleToView(bmp, -1);
    }

    /**
     * One reusable runnable is posted with postDelayed from drawFrame to pace frame redraws.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private InputStream getInputStream() {
        if (inputStream != null ) {
            return inputStream;
        }
        if (filePath != null) {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                if (Log.sLogLevel <= 3)
                    e.printStackTrace();
            }
        }
        if (resourceId > 0) {
            return getContext().getResources().openRawResource(resourceId);
        }
        return null;
    }
}
