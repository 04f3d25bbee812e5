/*
 * Declares a memberless marker annotation that is kept only in source, for both Java and Kotlin
 * compilers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface ActionType {
}
