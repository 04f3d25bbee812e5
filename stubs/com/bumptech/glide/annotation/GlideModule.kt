// Stand-in for Glide 4 (com.bumptech.glide:annotations, not served): marks the app's module.
package com.bumptech.glide.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class GlideModule(val glideName: String = "GlideApp")
