/*
 * Builds a screen-wide drop-down menu of actions for one store: shopping notes, adding a store
 * shortcut, sharing, chat or FAQ, and contact details. The constructor inflates the layout, fills
 * in the store's name and average rating, and attaches a listener from the factory methods below
 * to each button. Each listener performs its action, such as pushing a child fragment through the
 * navigation controller, adding a shortcut, or passing the chat id to the EventListener. It then
 * logs analytics and in most paths dismisses the popup. Callers should show it through
 * showAsDropDown so the pointer triangle is placed against the anchor first.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import android.content.Context
import android.view.LayoutInflater
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductShoppingNoteFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreContactFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreShareFragment
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECStoreInfoPopUpWindow(
    context: Context,
    private val store: ECStore,
    private val eventListener: ECStoreInfoPopUpWindow.EventListener,
    private val navigationController: NavigationController
) : PopupWindow() {

    /**
     * Holds the inflated layout root; the cast in init requires the layout's root element to be an
     * AnchorRelativeLayout, otherwise construction throws.
     */
    private val rootView: AnchorRelativeLayout
    private val triangleView: ImageView
    private val storeName: TextView
    private val storeRate: TextView

    /**
     * Recomputed on every read: the screen width minus the side margin on both sides, e.g. a 1080
     * px screen with a 32 px margin gives 1016 px.
     */
    private val contentWidth: Int
        get() = ECSuperViewUtils.screenWidth - pixelOffset(R.dimen.sto_filter_window_margin) * 2

    init {
        // Inflated with no parent, so the popup itself supplies the size through the width and
        // height set at the end of init.
        rootView = LayoutInflater.from(context).inflate(R.layout.sto_popupwindow_storeinfo, null) as AnchorRelativeLayout
        rootView.minimumWidth = contentWidth

        triangleView = rootView.findViewById(R.id.filter_anchor_triangle)
        storeName = rootView.findViewById(R.id.storeinfo_name)
        storeName.text = store.storeName
        storeRate = rootView.findViewById(R.id.storeinfo_rate)
        // A null average rating sets null text, which leaves the rating view empty.
        storeRate.text = store.ratingAvg?.toString()

        rootView.findViewById<Button>(R.id.storeinfo_shoppingnote).getThrottle().setOnClickListener(createListenerForShoppingNote())
        rootView.findViewById<Button>(R.id.storeinfo_shortcut).getThrottle().setOnClickListener(createListenerForAddShortcut())
        rootView.findViewById<Button>(R.id.storeinfo_share).getThrottle().setOnClickListener(createListenerForShareStore())
        val button =     rootView.findViewById<Button>(R.id.storeinfo_faq)
        // Only the label depends on the chat bucket; the same ask-store listener is attached
        // either way.
        button.text = if(BucketUtils.isEnableChat()) string(R.string.sto_chat_with_seller) else string(R.string.sto_store_faq)
        button.getThrottle().setOnClickListener(createListenerForAskStore())
        rootView.findViewById<Button>(R.id.storeinfo_contact).getThrottle().setOnClickListener(createListenerForStoreInfo())
        // Must be set before the popup is shown; everything above only prepares this view.
        contentView = rootView

        // Height follows the content while width spans the parent, and the minimum width set
        // earlier keeps the content at least contentWidth wide.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isTouchable = true
        // Not focusable, so the window underneath keeps key input while the popup is open.
        isFocusable = false
        isOutsideTouchable = true
        // A fully transparent background is set so the popup can react to touches outside it
        // together with isOutsideTouchable.
        setBackgroundDrawable(ColorDrawable(0))
    }

    private fun createListenerForAddShortcut(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Adds the shortcut first, then records in booth storage that one was added for
                // this store id, before logging and dismissing.
                ViewUtils.addStoreShortcut(store)
                ECStoreBoothStorage.getInstance().setShortCutAdded(store.storeId)
                YI13NTracker.logEvent(
                    "tap", ECEventParams(
                        "more_options",
                        "add_shortcut",
                        "store",
                        store.storeId, store.storeName, 0, 0, null
                    )
                )

                val params = ECFlurryParams()
                // The link name is the clicked button's current label, so the FAQ button reports
                // whichever text the chat bucket chose.
                params.setLinkName((v as Button).text?.toString())
                // A missing store name is logged as "na" rather than null.
                params.setContentName(store.storeName ?: "na")
                FlurryTracker.logFlurryEvent("storelisting_options_click", params)

                SplunkTracker.logFavoriteStoreShortCut(store, "add", "from_user")
                dismiss()
            }
        }
    }

    private fun createListenerForAskStore(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                val uuid = store.imUUID
                // Without an IM id the click does nothing at all: no callback, no logging, and the
                // popup stays open.
                if (uuid != null) {
                    eventListener.onChatWithStore(uuid)

                    val params = ECFlurryParams()
                    params.setLinkName((v as Button).text?.toString())
                    params.setContentName(store.storeName ?: "na")
                    FlurryTracker.logFlurryEvent("storelisting_options_click", params)

                    dismiss()
                }
            }
        }
    }

    private fun createListenerForShareStore(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismissal happens inside showStoreSharingPage, which always dismisses after
                // pushing the fragment.
                showStoreSharingPage(store)

                val params = ECFlurryParams()
                params.setLinkName((v as Button).text?.toString())
                params.setContentName(store.storeName ?: "na")
                FlurryTracker.logFlurryEvent("storelisting_options_click", params)
            }
        }
    }

    private fun createListenerForShoppingNote(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses only when the store has an id; otherwise the popup stays open, but the
                // tracking below is still logged.
                showShoppingNotePage(store)
                YI13NTracker.logEvent(
                    "tap", ECEventParams(
                        "more_options",
                        "purchasing_notes",
                        "store",
                        store.storeId, store.storeName, 0, 0, null
                    )
                )

                val params = ECFlurryParams()
                params.setLinkName((v as Button).text?.toString())
                params.setContentName(store.storeName ?: "na")
                FlurryTracker.logFlurryEvent("storelisting_options_click", params)
            }
        }
    }

    private fun createListenerForStoreInfo(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                showStoreContact(store)

                val params = ECFlurryParams()
                params.setLinkName((v as Button).text?.toString())
                params.setContentName(store.storeName ?: "na")
                FlurryTracker.logFlurryEvent("storelisting_options_click", params)
            }
        }
    }

    private fun showShoppingNotePage(store: ECStore) {
        val storeId = store.storeId
        val storeUrl = store.largeImageUrl
        // A null store id skips navigation and dismissal, while a null image URL is passed through
        // as is.
        if (storeId != null) {
            navigationController.pushChildFragment(
                ECProductShoppingNoteFragment.newInstance(
                    storeId,
                    storeUrl
                ),
                R.anim.sto_enter, R.anim.sto_exit
            )
            dismiss()

        }
    }

    private fun showStoreContact(store: ECStore) {
        // Stricter than the shopping-note check: an empty id is also rejected, so no fragment is
        // pushed and the popup remains visible.
        if (!store.storeId.isNullOrEmpty()) {
            navigationController.pushChildFragment(
                ECStoreContactFragment.newInstance(store.storeId),
                R.anim.sto_enter, R.anim.sto_exit
            )
            dismiss()

        }
    }

    /**
     * Has no id check; the whole store object goes to the share fragment.
     */
    private fun showStoreSharingPage(store: ECStore) {
        navigationController.pushChildFragment(
            ECStoreShareFragment.newInstance(store),
            R.anim.sto_enter, R.anim.sto_exit
        )
        dismiss()
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        // The triangle is aligned to the anchor before the popup is laid out; other show methods
        // are not overridden and skip this step.
        rootView.setAnchorIndicatorView(anchor, triangleView)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Implemented by the host so chat can open with the store's IM id, which this class does not
     * handle itself.
     */
    interface EventListener {
        fun onChatWithStore(storeUid: String)
    }
}
