/*
 * Declares a marker annotation with no elements, kept at runtime so that reflection can find it on
 * methods.
 */
package com.yahoo.mobile.client.android.ecauction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ECDataModelParser {

}
