package com.quatador.o2.android.vrmsdk

/**
 * A running ad session that can be stopped; after cancel its callback hears nothing more.
 */
interface Cancellable {
    fun cancel()
}
