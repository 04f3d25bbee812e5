// Stand-in for MD360Player4Android (com.asha:vrlib, the 360° video player library; not served):
// a plain stand-in with only the members the app calls. It keeps the display, interactive and
// projection modes, and renders the video texture flat on the GLSurfaceView (no sphere, no
// cardboard split, no sensor or touch interaction).
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private int displayMode;
    private int interactiveMode;
    private int projectionMode;
    private final GLSurfaceView glSurfaceView;
    private final Renderer renderer;

    private MDVRLibrary(Builder builder, GLSurfaceView glSurfaceView) {
        this.displayMode = builder.displayMode;
        this.interactiveMode = builder.interactiveMode;
        this.projectionMode = builder.projectionMode;
        this.glSurfaceView = glSurfaceView;
        this.renderer = new Renderer(builder.surfaceReadyCallback, glSurfaceView);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Only stores the mode in this stub; the library switches how the picture is shown (single
     * view or split for a headset), while here the frame stays one flat full-view quad.
     */
    public void switchDisplayMode(Activity activity, int mode) {
        displayMode = mode;
    }

    /**
     * Only stores the mode in this stub, unlike the library, which starts or stops sensor and
     * touch control of the view with it.
     */
    public void switchInteractiveMode(Activity activity, int mode) {
        interactiveMode = mode;
    }

    /**
     * Only stores the mode in this stub; the library changes the shape the video is projected on
     * (such as a sphere), while here getProjectionMode just gives back the stored value.
     */
    public void switchProjectionMode(Activity activity, int mode) {
        projectionMode = mode;
    }

    public int getProjectionMode() {
        return projectionMode;
    }

    /**
     * Width and height are ignored in this stub, which only asks for a redraw; the library uses
     * them to keep the video's aspect ratio.
     */
    public void onTextureResize(float width, float height) {
        glSurfaceView.requestRender();
    }

    public void notifyPlayerChanged() {
        glSurfaceView.requestRender();
    }

    public void onOrientationChanged(Activity activity) {
        glSurfaceView.requestRender();
    }

    /**
     * Only resumes the GL view in this stub; the library also resumes the motion sensors its
     * interactive mode uses.
     */
    public void onResume(Context context) {
        glSurfaceView.onResume();
    }

    public void onPause(Context context) {
        glSurfaceView.onPause();
    }

    public void onDestroy() {
        renderer.release();
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode;
        private int interactiveMode;
        private int projectionMode;
        private IOnSurfaceReadyCallback surfaceReadyCallback;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder projectionMode(int mode) {
            projectionMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            return new MDVRLibrary(this, glSurfaceView);
        }
    }

    /**
     * Draws the external video texture on a full-view quad.
     */
    private static class Renderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTexCoord;\n"
                        + "uniform mat4 uTexMatrix;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                        + "}\n";
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform samplerExternalOES sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                        + "}\n";
        private static final float[] QUAD = {
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                -1f, 1f, 0f, 1f,
                1f, 1f, 1f, 1f,
        };

        private final IOnSurfaceReadyCallback callback;
        private final GLSurfaceView view;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final float[] texMatrix = new float[16];
        private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        private int program;
        private int textureId;

        Renderer(IOnSurfaceReadyCallback callback, GLSurfaceView view) {
            this.callback = callback;
            this.view = view;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            release();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            final Surface newSurface = new Surface(surfaceTexture);
            surface = newSurface;
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSurfaceReady(newSurface);
                    }
                });
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            SurfaceTexture texture = surfaceTexture;
            if (texture == null) {
                return;
            }
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            quad.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(position);
            quad.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            view.requestRender();
        }

        void release() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

        private static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
