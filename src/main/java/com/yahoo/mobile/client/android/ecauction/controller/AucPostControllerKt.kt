/*
 * Null unless the activity is an AucController that exposes a post controller.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findPostController(): AucPostController? {
    return (this as? AucController)?.postController
}
