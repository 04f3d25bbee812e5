/*
 * Source-only marker annotation with no members; both Java and Kotlin retention keep it out of
 * class files.
 */
package com.yahoo.mobile.client.android.ecshopping.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface FlagshipThemeStyleType {
}
