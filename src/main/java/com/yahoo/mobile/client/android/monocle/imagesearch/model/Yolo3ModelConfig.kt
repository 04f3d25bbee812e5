/*
 * Holds a model's file path, label list, one input node name and three output node names.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

data class Yolo3ModelConfig(
    val modelPath: String,
    val labels: List<String>,
    val inputNode: String,
    val outputNode1: String,
    val outputNode2: String,
    val outputNode3: String
)
