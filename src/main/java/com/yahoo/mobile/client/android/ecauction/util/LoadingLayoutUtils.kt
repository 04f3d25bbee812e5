/*
 * Builds and resizes the loading indicator shown in lists and full-screen states, and creates
 * standalone pull-to-refresh loading layouts. getLoaderView wraps a tinted Loader in a centred
 * vertical LinearLayout and sizes both according to the loader type. changeLoaderViewSize later
 * finds that Loader again by its fixed id and applies the same sizing, so it expects a view built
 * by getLoaderView. The two pixel sizes are resolved lazily on first use and then shared by every
 * call.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.handmark.pulltorefresh.library.internal.LoadingLayout
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

object LoadingLayoutUtils {
    /**
     * Loader types checked by the LoaderType annotation. Both sizing methods treat any other int
     * like FULLSCREEN.
     */
    const val FULLSCREEN = 0
    const val LOADMORE = 1
    @IntDef(FULLSCREEN, LOADMORE)
    @Retention(AnnotationRetention.BINARY)
    annotation class LoaderType

    /**
     * pixelOffset runs on first access, and the value is then cached for the lifetime of the
     * object.
     */
    private val loadMoreSize by lazy { pixelOffset(R.dimen.auc_loading_loadmore_size) }
    private val defaultSize by lazy { pixelOffset(R.dimen.auc_loading_default_size) }

    @JvmStatic
    fun getLoaderView(context: Context, @LoaderType loaderType: Int): View {
        // changeLoaderViewSize uses this fixed id to find the Loader inside the returned layout.
        val loaderViewId = R.id.auc_auc_loader_id
        val imageView = Loader(context).apply {
            id = loaderViewId
            ImageViewCompat.setImageTintList(this, ContextCompat.getColorStateList(context,
                R.color.auc_palette_greeny_blue))
            // SRC_ATOP paints the tint over the drawable's own pixels while keeping its
            // transparent areas.
            ImageViewCompat.setImageTintMode(this, PorterDuff.Mode.SRC_ATOP)
        }

        val rootLayout: LinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(imageView)
        }

        when (loaderType) {
            LOADMORE -> {
                imageView.layoutParams = LinearLayout.LayoutParams(loadMoreSize, loadMoreSize)
                // AbsListView.LayoutParams let the root be added directly as a list row, header or
                // footer. LOADMORE wraps the height around the smaller loader, while FULLSCREEN
                // fills the list.
                rootLayout.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT)
            }
            FULLSCREEN -> {
                imageView.layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
                rootLayout.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT)
            }
            else -> {
                imageView.layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
                rootLayout.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT)
            }
        }

        return rootLayout
    }

    /**
     * A pull-to-refresh loading layout for use on its own (list footer or full-screen loader),
     * shown in its refreshing state when [refreshing] is true.
     */
    @JvmStatic
    fun createLoadingLayout(context: Context, layoutParams: ViewGroup.LayoutParams?,
                            refreshing: Boolean): LoadingLayout {
        val loadingLayout = LoadingLayout(context)
        // A null argument leaves the layout params untouched.
        if (layoutParams != null) {
            loadingLayout.layoutParams = layoutParams
        }
        if (refreshing) {
            loadingLayout.refreshing()
        }
        return loadingLayout
    }

    fun changeLoaderViewSize(loaderView: View, @LoaderType loaderType: Int) {
        // findViewById needs a Loader with this id inside loaderView, as in the root returned by
        // getLoaderView.
        val loader = loaderView.findViewById<Loader>(R.id.auc_auc_loader_id)

        when (loaderType) {
            LOADMORE -> {
                loader.layoutParams = LinearLayout.LayoutParams(loadMoreSize, loadMoreSize)
                // Replaces the root's params with the same AbsListView params that getLoaderView
                // sets for this type.
                loaderView.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT)
            }
            FULLSCREEN -> {
                loader.layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
                loaderView.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT)
            }
            else -> {
                loader.layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
                loaderView.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT)
            }
        }
    }


}
