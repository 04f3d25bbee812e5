/*
 * Looks up the device's Verizon identity in one of two ways: asynchronously on a dedicated
 * HandlerThread with this object as the provider's listener, or synchronously on the calling
 * thread. In the async path, a task posted to the thread's looper creates the provider and asks it
 * for the identity. Either listener callback ends the thread with quitSafely. The create methods
 * are open, so a subclass can supply its own handler and providers.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import com.quatador.mobile.platform.phoenix.core.VerizonAuthProvider.VerizonAuthStatus
import com.quatador.mobile.platform.phoenix.core.VerizonAuthProvider.VerizonIdentityResult

@OpenForTesting
internal open class VerizonAuthManager(private var application: Application) : VerizonAuthProvider.VerizonAuthListener {

    /**
     * Replaced on each query call; the async path sets it only once the posted task runs.
     */
    private var verizonAuthProvider: VerizonAuthProvider? = null
    private var handlerThread: HandlerThread? = null

    override fun onErrorResult(authStatus: VerizonAuthStatus?, e: Throwable?) {
        handlerThread?.quitSafely()
    }

    override fun onIdentityResult(response: VerizonIdentityResult?) {
        handlerThread?.quitSafely()
    }

    // Runs the identity query on a dedicated thread; the thread quits once a result arrives
    fun queryVerizonIdentityAsync() {
        handlerThread = HandlerThread("InitVerizonQuery")
        handlerThread!!.start()

        val looper = handlerThread!!.looper
        val cbHandler = createHandlerWithLooper(looper)

        cbHandler.post {
            val verizonAuthProvider = createVerizonAuthProviderWithEventReceiverAndLooper(looper)
            this.verizonAuthProvider = verizonAuthProvider
            verizonAuthProvider.requestIdentity()
        }
    }

    /**
     * Blocks on requestIdentitySync and returns the identifier only when eligibility info is
     * present, the status is SUCCESS and a result exists; every other outcome returns null.
     */
    fun queryVerizonIdentityDirect(): String? {
        verizonAuthProvider = createVerizonAuthProviderWithoutEventReceiver()
        if (verizonAuthProvider?.getEligibilityInfo() != null) {
            with (verizonAuthProvider!!.requestIdentitySync()) {
                if (VerizonAuthStatus.SUCCESS == getStatus() && getResult() != null) {
                    return getResult()!!.identifier
                }
            }
        }
        return null
    }

    open fun createHandlerWithLooper(looper: Looper): Handler {
        return Handler(looper)
    }

    open fun createVerizonAuthProviderWithEventReceiverAndLooper(looper: Looper): VerizonAuthProvider {
        return VerizonAuthProvider(application, this, looper)
    }

    open fun createVerizonAuthProviderWithoutEventReceiver(): VerizonAuthProvider {
        return VerizonAuthProvider(application, null)
    }
}
