/*
 * Gson exclusion rule for writing JSON: a field is left out only when its @Expose sets serialize
 * to false.
 */
package com.yahoo.mobile.client.android.libs.ecmix.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

class ECSuperGsonSerializationExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        val exposeAnnotation: Expose? = f?.getAnnotation(Expose::class.java)
        return exposeAnnotation != null && !exposeAnnotation.serialize
    }

    /**
     * Whole classes are never skipped, only single fields.
     */
    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
