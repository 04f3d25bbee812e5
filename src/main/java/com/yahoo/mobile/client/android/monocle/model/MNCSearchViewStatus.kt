/*
 * Two display states of a search view: editing or showing a title.
 */
package com.yahoo.mobile.client.android.monocle.model

enum class MNCSearchViewStatus {
    Editing,
    Title
}
