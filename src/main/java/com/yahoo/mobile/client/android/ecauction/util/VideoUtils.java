/*
 * Reads a video's duration and single frames through a MediaMetadataRetriever that each call opens
 * and releases in its finally block. Trimming copies the compressed samples from a MediaExtractor
 * straight into a MediaMuxer without re-encoding. The muxer is set up in a fixed order: add
 * tracks, set the orientation hint, start, write samples, then stop. The thumbnail loader runs
 * frame extraction on one worker thread and posts each result back to the main thread, where a tag
 * on the view decides whether the frame still applies.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the duration and frames of a local video and trims it into a new mp4 file.
 */
public final class VideoUtils {

    /**
     * The one buffer is reused for every sample, and each sample is read into it from position 0.
     */
    private static final int TRIM_BUFFER_SIZE = 1024 * 1024;

    private VideoUtils() {
    }

    /**
     * @return the duration in milliseconds, or 0 when it cannot be read
     */
    public static long getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is text in milliseconds. Null or empty gives 0, and a non-numeric
            // value throws NumberFormatException, which the catch below also turns into 0.
            return TextUtils.isEmpty(duration) ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // An unreadable path makes setDataSource throw a RuntimeException, so callers get 0
            // rather than an error.
            return 0L;
        } finally {
            release(retriever);
        }
    }

    /**
     * The frame nearest to the given time, scaled down so its longer side is at most maxSize.
     *
     * @throws IOException when the video cannot be read
     */
    public static Bitmap extractMpegFrames(String videoPath, long timestampMillis, int maxSize) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000 us. OPTION_CLOSEST
            // allows a frame that is not a sync frame, and a null frame passes through scaleDown
            // unchanged.
            Bitmap frame = retriever.getFrameAtTime(timestampMillis * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            return scaleDown(frame, maxSize);
        } catch (RuntimeException e) {
            // Runtime failures are wrapped into the checked IOException the signature declares.
            throw new IOException("cannot read a frame of " + videoPath, e);
        } finally {
            release(retriever);
        }
    }

    /**
     * Copies the samples of src between startMillis and endMillis into dst as an mp4 file; with
     * mute, the audio tracks are left out.
     */
    @SuppressLint("WrongConstant")
    public static void startTrim(File src, File dst, long startMillis, long endMillis, boolean mute) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src.getAbsolutePath());
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Maps each extractor track index to its muxer track index. Only selected tracks are
            // in the map.
            Map<Integer, Integer> trackIndexes = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean isAudio = mime != null && mime.startsWith("audio/");
                boolean isVideo = mime != null && mime.startsWith("video/");
                // Tracks that are neither audio nor video, or have no mime, are never selected.
                // With mute, only video tracks are copied.
                if (isVideo || (isAudio && !mute)) {
                    extractor.selectTrack(i);
                    trackIndexes.put(i, muxer.addTrack(format));
                }
            }

            // The orientation hint must be set before muxer.start() further down, so it is read
            // here first.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(src.getAbsolutePath());
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (!TextUtils.isEmpty(rotation)) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                release(retriever);
            }

            long startUs = startMillis * 1000L;
            long endUs = endMillis * 1000L;
            // Seeking to the previous sync frame lets the output start on a decodable frame, so it
            // may begin somewhat before startMillis.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            ByteBuffer buffer = ByteBuffer.allocate(TRIM_BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples.
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // An endMillis of 0 or less copies to the end of the file. With endMillis 5000,
                // the first sample stamped after 5,000,000 us stops the loop for all tracks.
                if (endUs > 0 && info.presentationTimeUs > endUs) {
                    break;
                }
                info.flags = extractor.getSampleFlags();
                Integer muxerTrack = trackIndexes.get(extractor.getSampleTrackIndex());
                if (muxerTrack != null) {
                    muxer.writeSampleData(muxerTrack, buffer, info);
                }
                extractor.advance();
            }
            // stop() finalizes the mp4 and is reached only when the copy loop ends without an
            // exception.
            muxer.stop();
        } catch (RuntimeException e) {
            throw new IOException("cannot trim " + src, e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // a muxer that never started cannot be stopped
                }
            }
        }
    }

    private static Bitmap scaleDown(Bitmap frame, int maxSize) {
        // A null frame, or a maxSize of 0 or less, returns the frame unscaled.
        if (frame == null || maxSize <= 0) {
            return frame;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return frame;
        }
        // Both sides are scaled by the same ratio. For example, 1600x1200 with maxSize 200 gives a
        // ratio of 0.125 and a 200x150 bitmap.
        float ratio = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(frame, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    /**
     * Swallowing release errors keeps a failing release in a finally block from replacing the
     * method's result or its original exception.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing left to free
        }
    }

    /**
     * Loads frames of one video into image views off the main thread; a view that was given a
     * newer time meanwhile keeps the newer frame.
     */
    public static class VideoThumbnailLoader {

        private static final int THUMBNAIL_SIZE = 200;

        private final String videoUri;
        /**
         * One thread, so frames are extracted one at a time in the order they were requested.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public VideoThumbnailLoader(String videoUri) {
            this.videoUri = videoUri;
        }

        /**
         * Drops the frame loads still pending; the loader takes no more after this.
         */
        public void release() {
            // A loadThumbnail call after this fails, because the executor rejects new tasks.
            executor.shutdownNow();
        }

        public void loadThumbnail(ImageView imageView, final long timestampMillis) {
            // The tag records the newest time asked of this view and is checked when a frame
            // arrives.
            imageView.setTag(timestampMillis);
            // Clears the previous image so a reused view shows no stale frame while loading.
            imageView.setImageBitmap(null);
            // A weak reference keeps queued tasks from holding the view in memory.
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        bitmap = extractMpegFrames(videoUri, timestampMillis, THUMBNAIL_SIZE);
                    } catch (IOException e) {
                        bitmap = null;
                    }
                    final Bitmap frame = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView view = viewRef.get();
                            // Suppose a view was asked for 1000 ms and then 2000 ms. When the 1000
                            // ms frame arrives, the tag holds 2000, so that frame is dropped.
                            if (view != null && Long.valueOf(timestampMillis).equals(view.getTag())) {
                                view.setImageBitmap(frame);
                            }
                        }
                    });
                }
            });
        }
    }
}
