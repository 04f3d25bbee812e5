/*
 * Renders one frame of a portrait effect into a given framebuffer with a shader program built from
 * two raw resources. onInit must run first: it builds the program, works out a per-pixel step from
 * the frame size and caches each attribute and uniform location that onDraw later feeds. onDraw
 * reads the input texture and the base class's vertex, texture-coordinate and index buffers, then
 * draws. It waits for the GPU to finish and unbinds its state. onDestroy frees the program.
 */
package com.yahoo.mobile.client.android.ecauction.filters

import android.opengl.GLES20
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ECOpenGlUtils
import io.privobex.android.sdk.streaming.BaseImageFilter
import java.nio.Buffer
import java.nio.FloatBuffer

/**
 * Image filter that renders the portrait effect shaders.
 */
@StabilityInferred(parameters = 0)
class PortraitFilter : BaseImageFilter() {

    /**
     * Stays 0 until onInit runs; OpenGL ES silently ignores a delete of program 0 in onDestroy.
     */
    private var glProgram: Int = 0

    private var glAttribPosition = 0
    private var glAttribTextureCoordinate = 0
    private var glUniformTextureTransform = 0
    private var glUniformImageTexture = 0
    private var singleStepOffsetLocation = 0
    private var singleStepOffsetMatrix: FloatBuffer? = null
    private var paramsLocation = 0

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        glProgram = ECOpenGlUtils.createProgramFromResource(
            R.raw.portrait_vertex,
            R.raw.portrait_fragment
        )
        // The step is two texels in normalized texture space, e.g. a 720x1280 frame gives 0.00278
        // and 0.00156. The wrapped buffer starts at position 0, which is where glUniform2fv reads
        // from.
        singleStepOffsetMatrix = FloatBuffer.wrap(floatArrayOf(2.0f / width, 2.0f / height))

        // These names must match the shader sources. A uniform name that is missing or optimised
        // out gives -1, and GL ignores uniform calls made with location -1.
        glAttribPosition = GLES20.glGetAttribLocation(glProgram, "position")
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgram, "inputTextureCoordinate")
        glUniformTextureTransform = GLES20.glGetUniformLocation(glProgram, "textureTransform")
        glUniformImageTexture = GLES20.glGetUniformLocation(glProgram, "inputImageTexture")

        singleStepOffsetLocation = GLES20.glGetUniformLocation(glProgram, "singleStepOffset")
        paramsLocation = GLES20.glGetUniformLocation(glProgram, "params")
    }

    override fun onDraw(textureId: Int, frameBuffer: Int) {
        super.onDraw(textureId, frameBuffer)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glUseProgram(glProgram)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        (mShapeCoordinate as Buffer).position(0)
        GLES20.glEnableVertexAttribArray(glAttribPosition)
        GLES20.glVertexAttribPointer(
            glAttribPosition,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            mShapeCoordinate
        )
        (mTextureCoordinate as Buffer).position(0)
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate)
        GLES20.glVertexAttribPointer(
            glAttribTextureCoordinate,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            mTextureCoordinate
        )

        // The identity matrix passes texture coordinates through unchanged, and sampler value 0
        // matches the texture unit bound above.
        GLES20.glUniformMatrix4fv(glUniformTextureTransform, 1, false, TEXTURE_TRANSFORM_MATRIX, 0)
        GLES20.glUniform1i(glUniformImageTexture, 0)
        GLES20.glUniform1f(paramsLocation, LUMINANCE_POWER)
        GLES20.glUniform2fv(singleStepOffsetLocation, 1, singleStepOffsetMatrix)

        GLES20.glViewport(0, 0, mWidth, mHeight)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            mIndicesOrder.limit(),
            GLES20.GL_UNSIGNED_SHORT,
            mIndicesOrder
        )
        // Blocks until the GPU is done, so the target framebuffer holds the finished frame when
        // onDraw returns. The calls after it restore default bindings for whatever GL code runs
        // next.
        GLES20.glFinish()
        GLES20.glDisableVertexAttribArray(glAttribPosition)
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        GLES20.glDeleteProgram(glProgram)
    }

    companion object {
        private const val LUMINANCE_POWER = 0.33F

        private val TEXTURE_TRANSFORM_MATRIX = floatArrayOf(
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
        )
    }
}
