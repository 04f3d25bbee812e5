/*
 * Models a flash-sale purchase token and decides, from its status and three time limits, whether
 * it can still be used; RequestBody holds just a product id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ECFlashSaleBuyToken extends GsonDataModel {

    private static final String STATUS_AVAILABLE = "AVAILABLE";
    private static final String STATUS_INVALID = "INVALID";
    private static final String STATUS_EXPIRED = "EXPIRED";

    public String token;
    public String userId;
    public String productId;
    public String status;
    @SerializedName("remainDuration")
    public long remainDurationSec;
    @SerializedName("createdTs")
    public Date createdTime;
    @SerializedName("expiredTs")
    public Date expiredTime;

    public boolean isAvailable() {

        // A missing created time, expired time or status makes the token unusable rather than
        // throwing.
        if ( createdTime == null || expiredTime == null || status == null  ) {
            return false;
        }

        final boolean isAvailableStatus = STATUS_AVAILABLE.equals(status);
        final Date currentTime = new Date();
        // The token must be AVAILABLE, and the device clock must be after creation and before both
        // expiredTime and creation plus remainDurationSec. Example: created at 10:00 with remain
        // 300 s and expiry at 10:10 gives an effective deadline of 10:05. With remain 0 the result
        // is always false.
        final Date remainExpiredTime = new Date(createdTime.getTime() + TimeUnit.SECONDS.toMillis(remainDurationSec));

        return isAvailableStatus &&
                currentTime.after(createdTime) &&
                currentTime.before(expiredTime) &&
                currentTime.before(remainExpiredTime);
    }

    public static class RequestBody {
        public String productId;

        public RequestBody(String productId) {
            this.productId = productId;
        }
    }
}
