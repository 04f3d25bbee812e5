/*
 * Enum whose two constants, Image and ViewAlsoView, name kinds of prism model.
 */
package com.yahoo.mobile.client.android.monocle.model.prism

enum class MNCPrismModelType {
    Image,
    ViewAlsoView
}
