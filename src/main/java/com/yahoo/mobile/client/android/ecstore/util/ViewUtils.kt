/*
 * Helpers that fill and arrange views for the store app: searching view trees by tag, adjusting
 * palette colours for contrast, inflating loading stubs, filling product price, location and
 * rating rows, choosing avatars, deciding on new-promotion badges and playing a scale-out
 * animation over a button. Most methods keep no state and read resources through the application
 * context held by ECSuperEnvironment. The in-memory exclusion set is filled by
 * addExcludedNewPromotionStoreId and read by shouldShowNewPromotionBadge, so a store should be
 * excluded before the badge is checked for it. A main-thread coroutine scope serves both the
 * shortcut and restart helpers, and the top-level functions forward to the object.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.ecstore.ui.StoImageView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.OrderProduct
import com.yahoo.mobile.client.android.ecstore.ui.ECSplashActivity
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ViewUtils {
    /**
     * Store ids held only in memory for as long as this object lives; duplicates collapse because
     * it is a set. Being listed here only stops a store from being added to the persisted
     * new-promotion list; it does not remove a store that is already stored there.
     */
    private val sExcludedNewPromotionStoreList: HashSet<String> = HashSet()
    /**
     * Main-dispatcher scope that is never cancelled here, so work launched in it can outlive any
     * single screen.
     */
    private val mainScope = MainScope()

    /**
     * The dimension in whole pixels, from the application's resources.
     */
    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int =
        ECSuperEnvironment.context.resources.getDimensionPixelSize(resId)

    /**
     * Walks the tree depth first and returns null only for a null group or an empty tag; otherwise
     * it returns a list, which may be empty. The root itself is never tested, and a matching
     * child's own matching descendants come before it, e.g. child A tagged "x" holding B tagged
     * "x" gives [B, A].
     */
    @JvmStatic
    fun findViewsByTag(viewGroup: ViewGroup?, tag: String): List<View>? {
        if (viewGroup == null || tag.isEmpty()) {
            return null
        }
        val foundViewsList = ArrayList<View>()
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                val similarChildren = findViewsByTag(child, tag)
                if (similarChildren != null && similarChildren.isNotEmpty()) {
                    foundViewsList.addAll(similarChildren)
                }
            }
            // String equality against the Any? tag, so a view whose tag is not a String never
            // matches.
            if (tag == child.tag) {
                foundViewsList.add(child)
            }
        }
        return foundViewsList
    }

    /**
     * Contrast is the ratio of white text against the swatch colour. Below 2.5 the lightness is
     * scaled once by 0.8 (0.9 becomes 0.72) and not checked again, so the result can still fall
     * under 2.5.
     */
    @JvmStatic
    fun getRgbWithSufficientContrast(swatch: Palette.Swatch): Int {
        // Darken the swatch when white lacks enough contrast against it
        val contrast = ColorUtils.calculateContrast(Color.WHITE, swatch.rgb)
        if (contrast < 2.5) {
            // The copy keeps the swatch's own HSL array unchanged.
            val hsl = swatch.hsl.copyOf(3)
            hsl[2] *= 0.8f
            return ColorUtils.HSLToColor(hsl)
        }
        return swatch.rgb
    }

    @JvmStatic
    fun getSelectableItemBackgroundDrawable(context: Context): Drawable? {
        // The drawable is read before recycle, because the typed array must not be used after it
        // is released.
        val ta = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val drawableFromTheme = ta.getDrawable(0)
        ta.recycle()
        return drawableFromTheme
    }

    /**
     * A ViewStub can be inflated only once, so each stub should pass through here a single time.
     * When the white cancel button is not wanted, the inflated root gets a translucent black
     * background instead.
     */
    @JvmStatic
    @JvmOverloads
    fun inflateSmallLoadingView(stub: ViewStub, visibility: Int = View.GONE, showWhiteCancelButton: Boolean = true): View {
        val context = ECSuperEnvironment.context
        stub.layoutResource = R.layout.sto_endless_heart_beating
        val view = stub.inflate()
        view.visibility = visibility
        if (!showWhiteCancelButton) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.sto_transparent_black))
        }
        return view
    }

    /**
     * Same layout and behaviour as the small loading view; it only delegates.
     */
    @JvmStatic
    @JvmOverloads
    fun inflateLoadingView(stub: ViewStub, visibility: Int = View.GONE, showWhiteCancelButton: Boolean = true): View {
        return inflateSmallLoadingView(stub, visibility, showWhiteCancelButton)
    }

    /**
     * Returns pixels as a Float, so callers needing whole pixels must round.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Float = getDp(dp)

    /**
     * These getters read the shared utilities on every access; nothing is stored in this object.
     */
    @JvmStatic
    val screenWidth: Int
        get() = ECSuperViewUtils.screenWidth

    @JvmStatic
    val statusBarHeight: Int
        get() = ECSuperViewUtils.statusBarHeight

    @JvmStatic
    val actionBarHeight: Int
        get() = ECSuperViewUtils.actionBarHeight

    @JvmStatic
    val tabBarHeight: Int
        get() = ECSuperViewUtils.getTabBarHeight()

    /**
     * getLocalVisibleRect overwrites the rect with the view's own visible part and returns true
     * only if some of the view is not clipped; that boolean is the result.
     */
    @JvmStatic
    fun isViewVisible(scrollView: ScrollView, view: View): Boolean {
        val hitRect = Rect()
        scrollView.getHitRect(hitRect)
        return view.getLocalVisibleRect(hitRect)
    }

    /**
     * Only staggered-grid items change; any other layout params are left as they are, and the same
     * holder is returned so calls can be chained.
     */
    @JvmStatic
    fun setFullSpan(viewHolder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        if (viewHolder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = viewHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
        return viewHolder
    }

    /**
     * A location is shown only for vouchers that have zip codes when district data is given. Every
     * other case hides the view. If the location string turns out empty, the view keeps its
     * earlier text and visibility, which matters for recycled rows.
     */
    @JvmStatic
    fun setProductLocation(itemLoc: TextView?, product: ECProduct?, cityDistrict: ECCityDistrictCollection?) {
        if (itemLoc == null) {
            return
        }
        if (product != null && product.productClassType == ECProduct.ProductClass.VOUCHER && product.zipCodes != null && cityDistrict != null) {
            val locationString = StoStringUtils.getLocationString(product, cityDistrict)
            if (locationString.isNotEmpty()) {
                itemLoc.text = locationString
                itemLoc.visibility = View.VISIBLE
            }
        } else {
            itemLoc.visibility = View.GONE
        }
    }

    /**
     * Status checks come first, so a voucher or promoted product that is out of stock (2) or
     * offline (0) shows only the status text. The original-price view is made INVISIBLE so it
     * keeps its space, while the tag is made GONE.
     */
    @JvmStatic
    fun setProductPrice(product: ECProduct, itemOriPrice: TextView, itemPrice: TextView, itemTag: TextView) {
        if (product.productStatusType == 2) {
            itemOriPrice.visibility = View.INVISIBLE
            itemTag.visibility = View.GONE
            itemPrice.setText(R.string.sto_product_status_nostock)
        } else if (product.productStatusType == 0) {
            itemOriPrice.visibility = View.INVISIBLE
            itemTag.visibility = View.GONE
            itemPrice.setText(R.string.sto_product_status_offline)
        } else if (product.productClassType == ECProduct.ProductClass.VOUCHER) {
            // A list price, when present, wins over the market price.
            val marketPrice = product.listPrice ?: product.marketPrice.toString()
            val price = product.price
            // A missing price is passed on as an empty string.
            val discount = StoStringUtils.getDiscountString(price ?: "", marketPrice)
            if (discount.isNotEmpty()) {
                itemOriPrice.visibility = View.VISIBLE
                itemOriPrice.text = StoStringUtils.getStrikeOutPriceSpannable(marketPrice.price())
                itemOriPrice.setTextColor(color(R.color.sto_font_dark_sub))

                itemTag.visibility = View.VISIBLE
                itemTag.setBackgroundResource(R.drawable.sto_tag_discount)
                itemTag.setTextColor(color(R.color.sto_discount_price_tag_color))
                itemTag.text = discount

                itemPrice.text = product.price.price()
            } else {
                itemOriPrice.visibility = View.INVISIBLE
                itemTag.visibility = View.GONE
                itemPrice.text = product.price.price()
            }
        } else if (product.promo != null) {
            val promoPrice = product.promo?.price

            itemOriPrice.visibility = View.VISIBLE
            itemOriPrice.text = product.price.price()
            itemOriPrice.setTextColor(color(R.color.sto_font_dark))

            itemTag.visibility = View.VISIBLE
            itemTag.setBackgroundResource(R.drawable.sto_tag_promo)
            itemTag.setTextColor(color(R.color.sto_orange))
            itemTag.setText(R.string.sto_price_promotion)

            itemPrice.text = StoStringUtils.getPromoPriceSpannable(promoPrice)
        } else {
            itemOriPrice.visibility = View.INVISIBLE
            itemTag.visibility = View.GONE
            itemPrice.text = product.price.price()
        }
    }

    /**
     * A null product leaves the layout untouched. A price of 0 hides the price view. A missing
     * store shows the default name and a "0.0" rating. The state tag is marked rated when a review
     * exists and is never marked outdated from here.
     */
    @JvmStatic
    fun setRatingProductInfo(ratingLayout: View, product: OrderProduct?) {
        if (product == null) {
            return
        }
        val productImage = ratingLayout.findViewById<ECSuperImageView>(R.id.product_image)
        productImage.load(product.imageUrl)

        val productTitle: TextView? = ratingLayout.findViewById<View>(R.id.product_title) as? TextView
        productTitle?.text = product.productName

        val productPrice: TextView? = ratingLayout.findViewById<View>(R.id.product_price) as? TextView
        productPrice?.text = product.price.toString().price()
        if (product.price == 0) {
            productPrice?.visibility = View.GONE
        } else {
            productPrice?.visibility = View.VISIBLE
        }

        val store = product.store
        val storeName: TextView? = ratingLayout.findViewById<View>(R.id.store_name) as? TextView
        if (store != null) {
            storeName?.text = store.storeName
        } else {
            storeName?.setText(R.string.sto_default_store_name)
        }

        val ratingRating: TextView? = ratingLayout.findViewById<View>(R.id.store_rating) as? TextView
        ratingRating?.let {
            val storeRating: String = store?.ratingAvg ?: "0.0"
            it.text = storeRating
        }

        val ratingState: TextView? = ratingLayout.findViewById<View>(R.id.rating_state) as? TextView
        ratingState?.let {
            setRatingState(it, product.review != null)
        }
    }

    /**
     * Outdated takes precedence over rated, so an outdated, rated item shows the outdated tag.
     */
    @JvmStatic
    @JvmOverloads
    fun setRatingState(stateView: TextView, rated: Boolean, outdated: Boolean = false) {
        when {
            outdated -> {
                stateView.setTextColor(ContextCompat.getColor(stateView.context, R.color.sto_warning_color))
                stateView.setBackgroundResource(R.drawable.sto_tag_outdated)
                stateView.setText(R.string.sto_outdated)
            }
            rated -> {
                stateView.setTextColor(ContextCompat.getColor(stateView.context, R.color.sto_icon_grey))
                stateView.setBackgroundResource(R.drawable.sto_tag_rated)
                stateView.setText(R.string.sto_rated)
            }
            else -> {
                stateView.setTextColor(ContextCompat.getColor(stateView.context, R.color.sto_orange_173))
                stateView.setBackgroundResource(R.drawable.sto_tag_ratable)
                stateView.setText(R.string.sto_wait_for_rating)
            }
        }
    }

    /**
     * A visited store gets no new-promotion mark again for the rest of this process.
     */
    @JvmStatic
    fun addExcludedNewPromotionStoreId(storeId: String) {
        sExcludedNewPromotionStoreList.add(storeId)
    }

    /**
     * The answer comes from the persisted list, not from hasNewPromotions alone. A store recorded
     * on an earlier call still yields true while it stays in that list, even if it has no new
     * promotions now.
     */
    @JvmStatic
    fun shouldShowNewPromotionBadge(store: ECStore?, lastNewPromotionsVisitedTimeStamp: Long): Boolean {
        val promotions = store?.promotions
        val storeId = store?.storeId

        // Don't want to show NEW label if there is no promotion at all
        if (promotions == null || storeId == null) {
            return false
        }

        val hasNewPromotions: Boolean = promotions.hasNewPromotion(lastNewPromotionsVisitedTimeStamp)
        // Non-persistent list
        if (hasNewPromotions && !sExcludedNewPromotionStoreList.contains(storeId)) {
            // The store is added to the persisted list only when it has promotions newer than the
            // timestamp and is not excluded for this process.
            PreferenceUtils.addStoreWithNewPromotions(storeId)
        }
        // A missing persisted list counts as not shown.
        return PreferenceUtils.storeWithNewPromotionsList?.contains(storeId) ?: false
    }

    /**
     * A null or empty title leaves the menu item's current title unchanged; otherwise the whole
     * title is coloured with the given colour resource.
     */
    fun setMenuItemTitle(menuItem: MenuItem, title: String?, @ColorRes colorRes: Int) {
        title?.takeIf { it.isNotEmpty() }?.run {
            val spannableTitle = SpannableString(this)
            spannableTitle.setSpan(ForegroundColorSpan(color(colorRes)), 0, spannableTitle.length, 0)
            menuItem.title = spannableTitle
        }
    }

    /**
     * Anonymous or hidden reviewers always get the placeholder, whatever the URL. Otherwise a null
     * or empty URL falls back to the default avatar.
     */
    fun setRatingAvatar(imageView: ECSuperImageView, isAnonymous: Boolean, isHiddenAvatar: Boolean, url: String?) {
        if (isAnonymous || isHiddenAvatar) {
            imageView.loadResource(R.drawable.sto_nickname_copy)
        } else {
            if (url.isNullOrEmpty()) {
                imageView.loadResource(R.drawable.sto_myaccount_avatar_default)
            } else {
                imageView.load(url)
            }
        }
    }

    /**
     * The same choice of avatar as above, for the store's own image view.
     */
    fun setRatingAvatar(imageView: StoImageView, isAnonymous: Boolean, isHiddenAvatar: Boolean, url: String?) {
        if (isAnonymous || isHiddenAvatar) {
            imageView.loadResource(R.drawable.sto_nickname_copy)
        } else {
            if (url.isNullOrEmpty()) {
                imageView.loadResource(R.drawable.sto_myaccount_avatar_default)
            } else {
                imageView.load(url)
            }
        }
    }

    /**
     * Draws a snapshot of the button into the effect view, places it over the button, plays the
     * scale-out and hides it at the end. If the snapshot throws IllegalArgumentException, the
     * listener gets onAnimationEnd at once with an animation that never started, and no
     * onAnimationStart.
     */
    fun startScaleOutAnimation(effectView: ImageView, buttonView: View, listener: AnimationListener) {
        val betweenCategoryAnimation: Animation =
            AnimationUtils.loadAnimation(ECSuperEnvironment.context, R.anim.sto_category_button_scale_out)

        try {
            val bmp = BitmapUtils.viewToBitmap(buttonView)
            effectView.setImageBitmap(bmp)
        } catch (e: IllegalArgumentException) {
            listener.onAnimationEnd(betweenCategoryAnimation)
            return
        }

        effectView.visibility = View.VISIBLE

        val buttonRect = Rect()
        val buttonPoint = Point()
        buttonView.getGlobalVisibleRect(buttonRect, buttonPoint)

        val bottomPadding: Int
        if (effectView.parent is ViewGroup) {
            val parent = effectView.getParent() as ViewGroup
            val parentRect = Rect()
            parent.getGlobalVisibleRect(parentRect)
            // Top offset of the button inside the parent's content area. For example, a button at
            // y 400 in a parent whose top is at 100 with 20 padding gives 280.
            bottomPadding = buttonPoint.y - parentRect.top - parent.paddingTop
        } else {
            bottomPadding = 0
        }

        val globalVisibleRect = Rect()
        effectView.getGlobalVisibleRect(globalVisibleRect)

        // Copies the existing params, then overrides margins and size. The left margin takes the
        // button's window x unchanged.
        val layoutParams =
            FrameLayout.LayoutParams(effectView.layoutParams)
        layoutParams.leftMargin = buttonRect.left
        layoutParams.topMargin = bottomPadding
        layoutParams.width = buttonView.width
        layoutParams.height = buttonView.height
        effectView.layoutParams = layoutParams

        // The effect view is hidden before the caller's end callback runs, so the caller sees the
        // real button again.
        betweenCategoryAnimation.setAnimationListener(object : AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                effectView.visibility = View.GONE
                listener.onAnimationEnd(animation)
            }

            override fun onAnimationStart(animation: Animation) {
                listener.onAnimationStart(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                listener.onAnimationRepeat(animation)
            }
        })

        effectView.startAnimation(betweenCategoryAnimation)
    }

    @JvmStatic
    fun addStoreShortcut(store: ECStore) {
        val context = ECSuperEnvironment.context
        // A new helper is built on each call and shares this object's main scope.
        CreateShortcutHelper(context, mainScope, R.drawable.sto_icon_favstore_path).addStoreShortcut(store)
    }

    /**
     * The restart is posted to the main scope. makeRestartActivityTask sets the new-task and
     * clear-task flags, which allows starting from the application context and drops the existing
     * task.
     */
    @JvmStatic
    fun restartApp() {
        mainScope.launch {
            val context = ECSuperEnvironment.context
            val mStartActivity = Intent(context, ECSplashActivity::class.java)
            val intent = Intent.makeRestartActivityTask(mStartActivity.component)
            context.startActivity(intent)
        }
    }
}

/**
 * Inflates the loading view into the stub; see [ViewUtils.inflateLoadingView].
 */
fun inflateLoadingView(stub: ViewStub, visibility: Int = View.GONE, showWhiteCancelButton: Boolean = true): View =
    ViewUtils.inflateLoadingView(stub, visibility, showWhiteCancelButton)

/**
 * Inflates the loading view into this stub; see [ViewUtils.inflateLoadingView].
 */
@JvmName("inflateLoadingViewInStub")
fun ViewStub.inflateLoadingView(visibility: Int = View.GONE, showWhiteCancelButton: Boolean = true): View =
    ViewUtils.inflateLoadingView(this, visibility, showWhiteCancelButton)

/**
 * Treats the first child as the menu view holding one child per item. Null comes back if that
 * child is not a ViewGroup, and getChildAt also gives null for a position out of range.
 */
fun BottomNavigationView.getViewAtPosition(position: Int): View? {
    val bottomNavigationMenu = this.getChildAt(0)
    return when (bottomNavigationMenu) {
        is ViewGroup -> bottomNavigationMenu.getChildAt(position)
        else -> return null
    }
}
