/*
 * Draws a frame with a GL program built from two raw shader resources. onInit builds the program
 * and looks up its attribute and uniform locations, onDraw draws the input texture into the given
 * framebuffer using the base class's coordinates and indices, and onDestroy deletes the program.
 * All three work on the GL context current on the calling thread, and onDraw relies on onInit
 * having run first.
 */
package com.yahoo.mobile.client.android.ecauction.filters

import android.opengl.GLES20
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ECOpenGlUtils
import io.privobex.android.sdk.streaming.BaseImageFilter
import java.nio.Buffer

/**
 * Image filter that renders the camera frame in grayscale (luminance of each pixel).
 */
class GrayImageFilter : BaseImageFilter() {

    /**
     * Zero until onInit; GL treats program 0 as no program.
     */
    private var glProgram: Int = 0

    /**
     * Locations are -1 in GL when the shader has no variable of that name.
     */
    private var glAttribPosition = 0
    private var glAttribTextureCoordinate = 0
    private var glUniformTextureTransform = 0
    private var glUniformImageTexture = 0

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        // Needs a current GL context. The vertex shader is the pass-through one of the portrait
        // filter; the program is deleted in onDestroy.
        glProgram = ECOpenGlUtils.createProgramFromResource(
            R.raw.portrait_vertex,
            R.raw.gray_fragment
        )

        glAttribPosition = GLES20.glGetAttribLocation(glProgram, "position")
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgram, "inputTextureCoordinate")
        glUniformTextureTransform = GLES20.glGetUniformLocation(glProgram, "textureTransform")
        glUniformImageTexture = GLES20.glGetUniformLocation(glProgram, "inputImageTexture")
    }

    override fun onDraw(textureId: Int, frameBuffer: Int) {
        super.onDraw(textureId, frameBuffer)
        // Draws into the framebuffer given by the caller instead of the default one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glUseProgram(glProgram)

        // Texture unit 0, which matches the 0 given to the image sampler below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        (mShapeCoordinate as Buffer).position(0)
        GLES20.glEnableVertexAttribArray(glAttribPosition)
        // Two floats per vertex and stride 0 mean tightly packed pairs; the buffer position was
        // reset so GL reads from its start.
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mShapeCoordinate)
        (mTextureCoordinate as Buffer).position(0)
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate)
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinate)

        // The identity matrix leaves texture coordinates unchanged.
        GLES20.glUniformMatrix4fv(glUniformTextureTransform, 1, false, TEXTURE_TRANSFORM_MATRIX, 0)
        GLES20.glUniform1i(glUniformImageTexture, 0)

        // Covers the whole output of mWidth by mHeight pixels.
        GLES20.glViewport(0, 0, mWidth, mHeight)
        // Clears to transparent black before drawing.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The index count is the limit of the index buffer, so every index in it is drawn.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesOrder.limit(), GLES20.GL_UNSIGNED_SHORT, mIndicesOrder)
        // glFinish blocks until GL has finished drawing.
        GLES20.glFinish()

        // Arrays, texture, program and framebuffer are unbound so this filter's state does not
        // carry into the next GL work.
        GLES20.glDisableVertexAttribArray(glAttribPosition)
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must run with the same GL context current as in onInit.
        GLES20.glDeleteProgram(glProgram)
    }

    companion object {
        /**
         * Identity matrix, kept here so onDraw doesn't build one on each frame.
         */
        private val TEXTURE_TRANSFORM_MATRIX = floatArrayOf(
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
        )
    }
}
