/*
 * Models the response to an add-to-cart call, holding either a list of cart ids or an error made
 * of coded message bodies. hasError and isOk check these two parts separately.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

public class AddToCartResult extends GsonDataModel {

    public static class Error {
        public static class Body {
            public int code;
            public String message;

            @Override
            public String toString() {
                return "Body{" +
                        "code=" + code +
                        ", message='" + message + '\'' +
                        '}';
            }
        }

        /**
         * Gson fills bodies from whichever of these keys is present; when several are present, the
         * last one read wins.
         */
        @SerializedName(value = "invalidInput", alternate = {"runtimeError", "orderFlow"
                , "statusCheck", "businessLogic", "invalidCart", "invalidItemLine"
                , "invalidPromotionGroupLine"
        })
        public List<Body> bodies;
    }

    public Error error;

    public List<Integer> carts;

    public AddToCartResult() {
    }

    /**
     * True only when an error object exists and it holds at least one body; an error with a null
     * or empty list counts as no error.
     */
    public boolean hasError() {
        if (error != null && error.bodies != null && error.bodies.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only that carts was set, apart from the error, so a response can be both ok and in
     * error at the same time.
     */
    public boolean isOk() {
        return carts != null;
    }

}
