@file:JvmName("ProductGalleryPlayerCalls")

package com.yahoo.mobile.client.android.ecstore.ui

/*
 * Player lifecycle calls of a ProductGalleryLayout for Java callers such as ProductGalleryViewHolder:
 * the gallery's player controller is internal, so these forward to it. Without a player (no video
 * page yet) nothing happens and the Boolean calls answer false.
 */

fun ProductGalleryLayout.notifyFragmentOnResume() {
    playerController?.notifyFragmentOnResume()
}

fun ProductGalleryLayout.notifyFragmentOnPause() {
    playerController?.notifyFragmentOnPause()
}

fun ProductGalleryLayout.notifyFragmentOnStart() {
    playerController?.notifyFragmentOnStart()
}

fun ProductGalleryLayout.notifyFragmentOnStop() {
    playerController?.notifyFragmentOnStop()
}

fun ProductGalleryLayout.notifyFragmentOnDestroy(isFinishing: Boolean) {
    playerController?.notifyFragmentOnDestroy(isFinishing)
}

fun ProductGalleryLayout.notifyFragmentOnDestroyView(isFinishing: Boolean) {
    playerController?.notifyFragmentOnDestroyView(isFinishing)
}

fun ProductGalleryLayout.shouldBlockUserExit(): Boolean = playerController?.shouldBlockUserExit() ?: false

fun ProductGalleryLayout.leaveFullscreenVideo(): Boolean = playerController?.leaveFullscreen() ?: false
