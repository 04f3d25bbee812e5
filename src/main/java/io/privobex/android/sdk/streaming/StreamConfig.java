package io.privobex.android.sdk.streaming;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A configuration set before pushing video and audio stream to server and the channel.
 */
public class StreamConfig{
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    @IntDef({CAMERA_BACK, CAMERA_FRONT})
    @Retention(RetentionPolicy.CLASS)
    public @interface CAMERA_TYPE { }

    /**
     * Values arrive unchecked. Only some Builder setters validate, and the Builder fields are
     * public, so those checks can be bypassed.
     */
    public int maxVideoHeight;
    public int outputWidth;
    public int outputHeight;
    public boolean fitAllCamera;
    public @CAMERA_TYPE int camera;
    public Integer maxBitrate;
    public boolean frontCameraFlipHorizontally;
    public int fps;

    /**
     * Argument order differs from the field order: maxVideoHeight comes fourth, after
     * fitAllCamera. A swap between two int arguments would still compile.
     */
    public StreamConfig(final int outputWidth,
                         final int outputHeight,
                         final boolean fitAllCamera,
                         final int maxVideoHeight,
                         final int camera,
                         final boolean frontCameraFlipHorizontally,
                         final int fps,
                         final Integer maxBitrate) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.fitAllCamera = fitAllCamera;
        this.maxVideoHeight = maxVideoHeight;
        this.camera = camera;
        this.frontCameraFlipHorizontally = frontCameraFlipHorizontally;
        this.fps = fps;
        this.maxBitrate = maxBitrate;
    }

    public @CAMERA_TYPE int getCamera() {
        return this.camera;
    }

    public boolean getFitAllCamera() {
        return this.fitAllCamera;
    }

    public int getFps() {
        return this.fps;
    }

    public boolean getFrontCameraFlipHorizontally() {
        return this.frontCameraFlipHorizontally;
    }

    public Integer getMaxBitrate() {
        return this.maxBitrate;
    }

    public int getMaxVideoHeight() {
        return this.maxVideoHeight;
    }

    public int getOutputHeight() {
        return this.outputHeight;
    }

    public int getOutputWidth() {
        return this.outputWidth;
    }


    /**
     * The builder of {@link io.privobex.android.sdk.streaming.StreamConfig}.
     */
    public static class Builder {

        /**
         * Max video height.
         * */
        public int maxVideoHeight = 720;

        /**
         * Number of outputWidth.
         */
        public int outputWidth;

        /**
         * Number of outputHeight.
         */
        public int outputHeight;

        /**
         * Whether to fit all capabilities of the camera. By default is true,
         * which fit camera capability.
         */
        public boolean fitAllCamera = true;

        /**
         * The primary camera ID.
         */
        public @CAMERA_TYPE int camera;

        /**
         * The max color bitrate of thing.
         * */
        public Integer maxBitrate;

        /**
         * FlipHorizontally for front camera.
         */
        public boolean frontCameraFlipHorizontally = true;

        /**
         * Frame rate per second, valid value is 30 and 20, default is 30
         */
        public int fps = 30;


        /**
         * Creates new builder to build {@link io.privobex.android.sdk.streaming.StreamConfig}.
         */
        public Builder() {}

        /**
         * build a {@link io.privobex.android.sdk.streaming.StreamConfig} instance.
         */
        public StreamConfig build() {
            // Arguments follow the constructor order, not the field order of the Builder.
            return new StreamConfig(this.outputWidth, this.outputHeight, this.fitAllCamera, this.maxVideoHeight,
                    this.camera, this.frontCameraFlipHorizontally, this.fps, this.maxBitrate);
        }

        /**
         * settings which camera uses at initial state
         * @param type should be {@link #CAMERA_BACK} or {@link #CAMERA_FRONT} ( default value is {@link #CAMERA_BACK} )
         */
        public Builder camera(final @CAMERA_TYPE int type) {
            this.camera = type;
            return this;
        }

        /**
         * settings whether to fit all capabilities of the camera or not
         *
         * @param fitAllCamera should be true or false, default value is true
         */
        public Builder fitAllCamera(final boolean fitAllCamera) {
            this.fitAllCamera = fitAllCamera;
            return this;
        }

        /** Frame rate per second, valid value is 30 and 20, default value is 30
         *
         * @param fps
         * @return Builder of StreamConfig
         * @throws IllegalArgumentException fps is invalid if not 30 or 20
         */
        public Builder fps(int fps) throws IllegalArgumentException {
            // Only 20 and 30 are accepted. Any other value throws, and the previous fps stays.
            if (fps != 30  && fps != 20) {
                throw new IllegalArgumentException("FPS is invalid, this value should be 20 or 30");
            }
            this.fps = fps;
            return this;
        }

        /**
         * FlipHorizontally for front camera.
         *
         * @param flip is the flag of flipHorizontally.
         */
        public Builder frontCameraFlipHorizontally(boolean flip) {
            this.frontCameraFlipHorizontally = flip;
            return this;
        }

        /**
         * Same as maxVideoHeight.
         *
         * @param highestResolution the resolution which you desire the streaming has the maximum vertical size.
         */
        @Deprecated
        public Builder highestResolution(Resolution highestResolution) {
            // Uses only the height of the resolution. For example, _720p sets maxVideoHeight to
            // 720, and the width is ignored.
            this.maxVideoHeight = highestResolution.getSize().getHeight();
            return this;
        }

        /**
         * @param maxBitrate Sets the max color bitrate of video.
         */
        public Builder maxBitrate(final Integer maxBitrate) throws IllegalArgumentException {
            // Must be at least 100000. A rejected value throws and leaves the previous maxBitrate,
            // which is null if it was never set.
            if (maxBitrate < 100000) {
                throw new IllegalArgumentException("max bitrate is invalid, should be >= 100000");
            }
            this.maxBitrate = maxBitrate;
            return this;
        }


        /**
         * The max video height.
         *
         * @param maxVideoHeight set max video height to streaming channel.
         * @throws IllegalArgumentException the height is invalid if less than 240
         */
        public Builder maxVideoHeight(final int maxVideoHeight) throws IllegalArgumentException {
            // 240 is allowed and anything below it throws. This check does not apply when the
            // value comes from highestResolution.
            if (maxVideoHeight < 240) {
                throw new IllegalArgumentException(String.format("the height: %d should be greater than or equal 240", maxVideoHeight));
            } else {
                this.maxVideoHeight = maxVideoHeight;
            }
            return this;
        }

        /**
         * @param width  Number of width.
         * @param height Number of height.
         */
        public Builder videoResolution(int width, int height) {
            // Stored unchecked. Both values default to 0 when this is never called.
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }
    }
}
