/*
 * Maps a cart or wish-list error code to the string resource id of the message to show.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public class ECError {

    private static String TAG = "ECError";

    public enum Category {
        CART,
        WISHLIST,
    }

    public static final int ERROR_NOT_DEFINED = 0;
    public static final int ERROR_CATEGORY_NOT_DEFINED = -1;

    public static final int ERROR_CODE_EXCEED_WISH_LIST_LIMIT = 2030;


    @StringRes
    private static int getCartOrWishlistErrorMsg(Category category, int errCode) {
        int resId;
        switch (errCode) {
            case 1002:
            case 1003:
            case 1006:
            case 1021:
            case 2001:
            case 3101:
            case 4211:
            case 1101:
            case 1102:
                resId = category == Category.CART ? R.string.shp_hint_add_into_cart_error :
                        R.string.shp_hint_add_wish_list_error;
                break;
            case 3002:
            case 3003:
            case 4212:
            case 4213:
                resId = category == Category.CART ? R.string.shp_hint_add_into_cart_error :
                        R.string.shp_hint_add_wish_list_error;
                break;
            // 超過購物車或收藏清單上限
            case 3001:
                resId = R.string.shp_hint_add_product_to_cart_or_wishlist_over_limit;
                break;
            case 4234:
                resId = category == Category.CART ? R.string.shp_hint_add_into_cart_error :
                        R.string.shp_hint_add_wish_list_error;
                break;
            default: {
                resId = R.string.shp_hint_add_into_cart_error;
                break;
            }
        }

        return resId;
    }

    @StringRes
    public static int getErrorMsg(Category category, int errCode) {
        int resId;
        // A null category returns -1, the same value as ERROR_CATEGORY_NOT_DEFINED. This is not a
        // string resource, so callers must check for it before resolving text.
        if (category == null) {
            resId = -1;
        } else {
            switch (category) {
                case CART:
                case WISHLIST:
                    resId = getCartOrWishlistErrorMsg(category, errCode);
                    break;
                default:
                    resId = -1;
                    break;
            }
        }
        return resId;
    }


}
