/*
 * Empty marker annotation kept only in source for both Java and Kotlin, so nothing of it remains
 * in compiled classes.
 */
package com.yahoo.mobile.client.android.ecstore.network.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface GraphQLBooleanMode {
}
