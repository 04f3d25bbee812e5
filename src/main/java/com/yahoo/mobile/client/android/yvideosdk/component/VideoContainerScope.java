/*
 * Runtime-retained injection scope; bindings that carry it are cached once per component annotated
 * with it.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface VideoContainerScope {
}
