/*
 * A marker annotation with source retention under both Java and Kotlin, so it leaves no trace at
 * runtime.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface PromotionType {
}
