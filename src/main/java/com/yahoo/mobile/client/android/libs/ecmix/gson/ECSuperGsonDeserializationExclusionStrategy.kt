/*
 * Gson exclusion rule for reading JSON: a field is skipped only when it has @Expose with
 * deserialize set to false.
 */
package com.yahoo.mobile.client.android.libs.ecmix.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

class ECSuperGsonDeserializationExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        val exposeAnnotation: Expose? = f?.getAnnotation(Expose::class.java)
        // A null f, or a field without @Expose, gives false and is read.
        return exposeAnnotation != null && !exposeAnnotation.deserialize
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
