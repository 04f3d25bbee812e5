/*
 * Base for float actions, where execute returns process's fragment only after isValid passes and
 * null otherwise; subclasses supply both steps.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment

@StabilityInferred(parameters = 1)
abstract class AucFloatAction {

    @Throws(InterruptedException::class)
    open fun execute(): AucFragment? {
        return if (isValid()) process() else null
    }

    abstract fun isValid(): Boolean

    @Throws(InterruptedException::class)
    abstract fun process(): AucFragment ?
}
