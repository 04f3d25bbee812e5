/*
 * Keeps five app-wide collection managers, for products, stores, coupons, carts and blocked users.
 * Each is built once over its own repository, and all of them share one coroutine scope. Static
 * getters hand out the managers, and clearAll empties all five. Three helpers read cart and coupon
 * data from the shared managers without changing them.
 */
package com.yahoo.mobile.client.android.ecstore.collection;

import com.yahoo.mobile.client.android.ecstore.models.Cart;
import com.yahoo.mobile.client.android.ecstore.models.Coupon;
import com.yahoo.mobile.client.android.ecstore.models.CouponStage;
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem;
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoCollectionManager {

    @NotNull
    public static final StoCollectionManager INSTANCE = new StoCollectionManager();

    private StoCollectionManager() {
    }

    /**
     * Shared by all five managers below; MainScope runs their coroutines on the main dispatcher,
     * and nothing in this class cancels it.
     */
    @NotNull
    private static final CoroutineScope coroutineScope = CoroutineScopeKt.MainScope();

    @NotNull
    public static final CollectionManager productCollection =
        new CollectionManager(coroutineScope, new StoProductCollectionRepository());

    @NotNull
    public static CollectionManager getProductCollection() {
        return productCollection;
    }

    @NotNull
    public static final CollectionManager storeCollection =
        new CollectionManager(coroutineScope, new StoStoreCollectionRepository());

    @NotNull
    public static CollectionManager getStoreCollection() {
        return storeCollection;
    }

    @NotNull
    public static final CollectionManager couponCollection =
        new CollectionManager(coroutineScope, new StoCouponCollectionRepository());

    @NotNull
    public static CollectionManager getCouponCollection() {
        return couponCollection;
    }

    @NotNull
    public static final CollectionManager cartCollection =
        new CollectionManager(coroutineScope, new StoCartCollectionRepository());

    @NotNull
    public static CollectionManager getCartCollection() {
        return cartCollection;
    }

    @NotNull
    public static final CollectionManager blockedUserCollection =
        new CollectionManager(coroutineScope, new StoBlockedUserRepository());

    @NotNull
    public static CollectionManager getBlockedUserCollection() {
        return blockedUserCollection;
    }

    public static void clearAll() {
        productCollection.clear();
        storeCollection.clear();
        couponCollection.clear();
        cartCollection.clear();
        blockedUserCollection.clear();
    }

    /**
     * Sums totalItemQuantity only over snapshot items whose data is a Cart with cartNumber 0;
     * other cart numbers and non-Cart data add nothing. Example: carts numbered 0 with quantity 3
     * and numbered 1 with quantity 5 give 3, and an empty snapshot gives 0.
     */
    public static int getCartItemCount() {
        int cnt = 0;
        List<CollectionItem> items = cartCollection.createItemsSnapshot();
        for (final CollectionItem item : items) {
            Object data = item.getData();
            Cart cart = data instanceof Cart ? (Cart) data : null;
            boolean isUserCart = cart != null && cart.cartNumber == 0;
            if (isUserCart) {
                cnt += cart.totalItemQuantity;
            }
        }
        return cnt;
    }

    /**
     * True only when the item stored under couponId is a Coupon in stage ACTIVATE or
     * WAIT_ACTIVATE. A null id, no stored item, or data that is not a Coupon all give false.
     */
    public static boolean isCouponReceived(@Nullable String couponId) {
        if (couponId == null) {
            return false;
        }
        Object data = couponCollection.getItemData(couponId);
        Coupon coupon = data instanceof Coupon ? (Coupon) data : null;
        if (coupon == null) {
            return false;
        }

        CouponStage stage = coupon.stage;
        return stage == CouponStage.ACTIVATE || stage == CouponStage.WAIT_ACTIVATE;
    }

    /**
     * True only for a stored Coupon in stage USED, so a used coupon counts as redeemed but not as
     * received by isCouponReceived.
     */
    public static boolean isCouponRedeemed(@Nullable String couponId) {
        if (couponId == null) {
            return false;
        }
        Object data = couponCollection.getItemData(couponId);
        Coupon coupon = data instanceof Coupon ? (Coupon) data : null;
        if (coupon == null) {
            return false;
        }
        return coupon.stage == CouponStage.USED;
    }
}
