/*
 * Builds a share screen for one store with a banner, a store icon, a share button and a QR code
 * that encodes the store's page URL. newInstance packs the store's id, name and image URLs into
 * the arguments, and onCreate reads them and forms the URL from the id. onCreateView binds the
 * images and sizes the QR view and the icon. onActivityCreated then starts a background task that
 * renders the QR bitmap. The task holds the fragment weakly and puts its result into the QR image
 * view, and onDestroy cancels the task if it is still running.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.tasks.ECAsyncTask
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat

import java.lang.ref.WeakReference

class ECStoreShareFragment : ECFragment() {

    private var mStoreId: String? = null
    /**
     * Assigned in onCreateView; the QR task's onPostExecute writes its bitmap into this view.
     */
    private lateinit var mImageQRCode: ImageView
    /**
     * Only the latest QR task is kept. An unfinished one is cancelled before a new one starts, and
     * again in onDestroy.
     */
    private var mDisplayQRCodeBitmapTask: DisplayQRCodeBitmapTask? = null

    private var mStoreName: String? = null
    private var mStoreLargeImageUrl: String? = null
    private var mStoreIconUrl: String? = null
    /**
     * Kept so that onCreateView can size the icon relative to the QR code.
     */
    private lateinit var mStoreIconView: StoImageView

    /**
     * Text that the QR code encodes and that the share button appends to its message.
     */
    private var mStoreUrl: String? = null

    /**
     * Resolved on first access only, because getString needs the fragment to be attached.
     */
    private val titleLazy by lazy { getString(R.string.sto_share_store) }

    /**
     * QR side in pixels, recomputed on each read as the screen width divided by 1.8 and truncated;
     * for example, a 1080-pixel-wide screen gives 600.
     */
    private val qrCodeSize: Int
        get() = (ECSuperViewUtils.screenWidth / 1.8f).toInt()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // An unfinished task from an earlier call is cancelled with interruption allowed and then
        // dropped, so only the new task below is tracked.
        mDisplayQRCodeBitmapTask?.takeUnless { it.status == AsyncTaskCompat.Status.FINISHED }
                ?.run {
                    mDisplayQRCodeBitmapTask?.cancel(true)
                    mDisplayQRCodeBitmapTask = null
                }

        // The bitmap is drawn at the same qrCodeSize used for the view, in the layout's black
        // color; a null URL is passed as an empty string.
        mDisplayQRCodeBitmapTask = DisplayQRCodeBitmapTask(
                this,
                qrCodeSize,
                ContextCompat.getColor(requireContext(), R.color.sto_black)
        ).also {
            it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR, mStoreUrl ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        arguments?.let {
            mStoreId = it.getString(EXTRA_STORE_ID)
            mStoreName = it.getString(EXTRA_STORE_NAME)
            mStoreLargeImageUrl = it.getString(EXTRA_STORE_LARGE_IMAGE_URL)
            mStoreIconUrl = it.getString(EXTRA_STORE_ICON_URL)
        }

        // The URL is a fixed store-page prefix followed by the raw id. It is built here so it is
        // ready before onActivityCreated starts the QR task.
        mStoreUrl = "https://tw.mall.yahoo.com/store/${mStoreId}"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.sto_fragment_store_share, container, false)

        with(v) {
            findViewById<StoImageView>(R.id.img_store_banner).apply {
                setBackgroundResource(R.drawable.sto_product_list_item_background)
                load(mStoreLargeImageUrl)
            }
            findViewById<StoImageView>(R.id.store_icon).apply {
                // With no icon URL, a bundled placeholder drawable is shown instead of loading an
                // image.
                if (!mStoreIconUrl.isNullOrEmpty()) {
                    load(mStoreIconUrl)
                } else {
                    setImageResource(R.drawable.sto_icon_favstore_path)
                }
                mStoreIconView = this
            }

            findViewById<Button>(R.id.share_smart_url).setOnClickListener {
                // The share text is the localized message with the store name, followed by the URL
                // on its own line.
                val shareText = "${activity?.resources?.getString(R.string.sto_share_store_message, mStoreName)}\n$mStoreUrl"
                // This is a plain-text ACTION_SEND intent with no component set, so the system
                // picks the receiving app.
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    type = "text/plain"
                }
                startActivity(intent)
            }

            findViewById<ImageView>(R.id.store_qrcode).apply {
                // A local copy, so the getter's division runs once for both the QR view and the
                // icon.
                val qrCodeSize = qrCodeSize
                layoutParams.width = qrCodeSize
                layoutParams.height = qrCodeSize

                // The icon is one eighth (0.125) of the QR side, for example 75 pixels for a
                // 600-pixel code; mStoreIconView was assigned just above, so it is initialized by
                // this point.
                mStoreIconView.run {
                    layoutParams?.width = (qrCodeSize * 0.125f).toInt()
                    layoutParams?.height = (qrCodeSize * 0.125f).toInt()
                }

                mImageQRCode = this
            }
        }
        return v
    }

    override fun onDestroy() {
        // Only an unfinished task is cancelled; a finished one is left in the field.
        mDisplayQRCodeBitmapTask?.takeUnless { it.status == AsyncTaskCompat.Status.FINISHED }
                ?.run {
                    cancel(true)
                    mDisplayQRCodeBitmapTask = null
                }

        super.onDestroy()
    }

    override val title: String get() = titleLazy

    /**
     * Renders the QR bitmap off the main thread from the URL given as the first execute parameter.
     */
    class DisplayQRCodeBitmapTask(fragments: ECStoreShareFragment,
                                  private val sizeQRCode: Int,
                                  private val colorQRCode: Int) :
            ECAsyncTask<String, Void, Bitmap>() {

        /**
         * The weak reference lets the fragment be collected while the task runs; if the fragment
         * is gone, the result is dropped.
         */
        private val mFragmentRef = WeakReference(fragments)

        override fun doInBackground(vararg params: String): Bitmap {
            // Only params[0] is used; onActivityCreated passes exactly one string.
            return BitmapUtils.buildQRCodeBitmap(params[0], sizeQRCode, colorQRCode)
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            mFragmentRef.get()?.apply { mImageQRCode.setImageBitmap(result) }
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreate.
         */
        private const val EXTRA_STORE_ID = "store_id"
        private const val EXTRA_STORE_NAME = "store_name"
        private const val EXTRA_STORE_LARGE_IMAGE_URL = "store_large_image_url"
        private const val EXTRA_STORE_ICON_URL = "store_icon_url"

        @JvmStatic
        fun newInstance(store: ECStore) = ECStoreShareFragment().apply {
            // A capacity of 4 matches the four entries put below.
            arguments = Bundle(4).apply {
                putString(EXTRA_STORE_ID, store.storeId)
                putString(EXTRA_STORE_NAME, store.storeName)
                putString(EXTRA_STORE_LARGE_IMAGE_URL, store.largeImageUrl)
                putString(EXTRA_STORE_ICON_URL, store.iconUrl)
            }
        }
    }
}
