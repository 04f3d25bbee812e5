/*
 * Declares three coroutine-style member-account lookups: the member banner, the member service
 * items and the service list items. Each one hands its value back through the Kotlin continuation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner;

import com.yahoo.mobile.client.android.ecshopping.models.sas.MemberBanner;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServiceListItem;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServicesItem;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MyAccountServiceRepository {

    @Nullable
    Object getMemberBanner(@NotNull Continuation<? super MemberBanner> continuation);

    /**
     * Unlike the banner, both list lookups wrap their list in kotlin.Result. A failure arrives as
     * a value that the caller must unwrap instead of being thrown.
     */
    Object getMemberServiceItem(@NotNull Continuation<? super Result<? extends List<ServicesItem>>> continuation);

    Object getServiceListItem(@NotNull Continuation<? super Result<? extends List<ServiceListItem>>> continuation);

}
