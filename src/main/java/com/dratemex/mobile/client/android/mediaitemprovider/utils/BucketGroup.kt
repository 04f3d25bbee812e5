package com.dratemex.mobile.client.android.mediaitemprovider.utils

/**
 * Enum of the known bucket group values.
 * @property value is String representation for this specific Bucket Group enum
 */
enum class BucketGroup(val value: String) {
    /**
     * Code should rely on the string values, not the constant names. For example, CONTROL_BCKT
     * maps to "sky-ctrl".
     */
    SKYHIGHV1("skyhighv1"),
    SKYHIGHV2("skyhighv2"),
    CONTROL_BCKT("sky-ctrl"),
    VARYING_BCKT("sky-bckt"),
    UNDEFINED("undefined")
}
