/*
 * Produces an output file path for an index by asking MediaUtils for the IMAGE output file in the
 * held Context and returning that file's path.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import android.content.Context
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils

class DefaultMediaOutputFilePathGenerator(
        private val context: Context
) : MediaOutputFilePathGenerator {
    override fun generate(index: Int): String = MediaUtils.getOutputFileString(context, index, MediaItem.Type.IMAGE).path
}
