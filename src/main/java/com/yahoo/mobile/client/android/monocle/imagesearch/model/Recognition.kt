package com.yahoo.mobile.client.android.monocle.imagesearch.model

// Class that contains information about a recognized object.
data class Recognition(
    // id of the detected object
    val id: Int,
    // label of the classified object
    val title: String,
    // confidence of the ML model which generate the object detection
    val confidence: Float,
    // recognized bounding box
    val rect: BoxRect
)
