package com.quatador.mobile.analytics

import android.app.Application

import com.yahoo.uda.yi13n.YI13N
import com.yahoo.uda.yi13n.YI13NFactory

import java.util.Properties

import kotlin.jvm.JvmStatic

/**
 * A utility which provides a way to create/get instance of YI13N
 */
class YSNYI13NUtil {
    companion object {
        private var instance: YI13N? = null

        @JvmStatic
        fun getYI13NInstance(): YI13N {
            // Throws until initYI13NInstance has created an instance.
            return instance
                    ?: throw IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized")
        }

        @JvmStatic
        @Throws(Exception::class)
        fun initYI13NInstance(application: Application, yi13nProperties: Properties) {
            // we only want to create an instance if it has not already been created
            if (instance == null) {
                instance = YI13NFactory.getConfiguredDefault(application, yi13nProperties)
                // Starts an async refresh whose result is ignored.
                instance?.let { yi13n ->
                    yi13n.forceRefreshAsync(NoOpCompletionCallback)
                }
            }
        }
    }
}
