package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将 Kotlin lambda 适配为 LiveData Observer。
 */
internal class ShpStorePromotionObserverAdapter(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    /** 委托给原始 lambda，透传变更通知 */
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /** 仅当对方同为 Observer 且包装的 lambda 相等时视为相等 */
    override fun equals(other: Any?): Boolean {
        // Equality follows the wrapped lambda, so a fresh adapter over the same lambda matches the
        // one already registered.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /** 透传底层 lambda 的哈希值 */
    override fun hashCode(): Int {
        // This hashes the same delegate that equals compares.
        return getFunctionDelegate().hashCode()
    }

    /** 暴露原始 lambda 引用，供 equals/hashCode 比对 */
    override fun getFunctionDelegate(): Function<*> = function
}
