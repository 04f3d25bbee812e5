/*
 * Mutable editing flag; changing it alters this data class's equals and hashCode.
 */
package com.yahoo.mobile.client.android.monocle.model

data class SectionHeaderHistoryData (
    var isEditing : Boolean
)
