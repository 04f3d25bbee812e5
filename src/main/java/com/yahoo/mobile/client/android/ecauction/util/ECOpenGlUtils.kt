/*
 * Builds an OpenGL ES 2.0 program from two raw resources holding vertex and fragment shader
 * source. createProgramFromResource reads each resource as text through the app context, then
 * createProgram compiles both shaders, attaches them to a new program, links it and returns the
 * program handle. Like every GLES20 call, this needs a current GL context on the calling thread.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.opengl.GLES20

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal object ECOpenGlUtils {
    private fun createProgram(vertexShaderCode: String?, fragmentShaderCode: String?): Int {
        // Returns 0, GL's "no program" value, without any GL call when either source is null or
        // empty.
        if (vertexShaderCode.isNullOrEmpty() || fragmentShaderCode.isNullOrEmpty()) return 0

        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vertexShader, vertexShaderCode)
        GLES20.glCompileShader(vertexShader)

        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode)
        GLES20.glCompileShader(fragmentShader)

        val result = GLES20.glCreateProgram()
        GLES20.glAttachShader(result, vertexShader)
        GLES20.glAttachShader(result, fragmentShader)
        GLES20.glLinkProgram(result)

        "success. num is $result"
        return result
    }

    /**
     * Lines are joined with "\n", so a trailing newline is dropped; an IOException gives null,
     * which createProgram turns into 0.
     */
    private fun getShaderResource(resourceId: Int): String? {
        val inputStream =
            ECSuperEnvironment.context.resources.openRawResource(resourceId)
        val inputStreamReader = BufferedReader(InputStreamReader(inputStream))

        try {
            // use closes the reader, and with it the raw resource stream, whether reading succeeds
            // or throws.
            return inputStreamReader.use { it.readLines().joinToString("\n" ) }
        } catch (e: IOException) {
            "Exception, $e"
        }
        return null
    }

    fun createProgramFromResource(vertexShaderCode: Int, fragmentShaderCode: Int): Int {
        return createProgram(getShaderResource(vertexShaderCode), getShaderResource(fragmentShaderCode))
    }
}
