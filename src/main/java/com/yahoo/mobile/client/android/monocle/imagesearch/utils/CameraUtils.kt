/*
 * Picks a preview size among camera choices that fit inside maxSize and match the aspect ratio. It
 * prefers the smallest one at least minSize, then the largest smaller one, and finally the first
 * choice.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.utils

import android.util.Size

object CameraUtils {
    fun choosePreviewSize(choices: Array<Size>, minSize: Size,
                          maxSize: Size, aspectRatio: Size): Size {

        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()

        for (option in choices) {
            // Integer math: for 4:3, a 640x480 option passes because 480*4/3 = 640.
            if (option.width <= maxSize.width && option.height <= maxSize.height &&
                    option.width == option.height * aspectRatio.width / aspectRatio.height) {
                if (option.width >= minSize.width && option.height >= minSize.height) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        return when {
            bigEnough.size > 1 -> bigEnough.sortedBy { it.width * it.height }.first()
            bigEnough.size == 1 -> bigEnough.first()
            notBigEnough.size > 0 -> notBigEnough.maxBy { it.width * it.height }!!
            else -> choices.first()
        }
    }
}
