/*
 * Base dialog fragment that gives subclasses a handler holding this fragment only through a weak
 * reference, plus a screen-logging helper that is started on attach and stopped on detach.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.fragment.app.DialogFragment

import com.yahoo.mobile.client.android.libs.ecmix.handler.PreventLeakHandler
import com.yahoo.mobile.client.android.libs.ecmix.tracking.DialogLogScreenHelper

import java.lang.ref.WeakReference

open class ECSuperDialogFragment : DialogFragment(), PreventLeakHandler.OnHandleMessageListener {
  private val handler: PreventLeakHandler by lazy {
    PreventLeakHandler(WeakReference(this))
  }

  private val logScreenHelper: DialogLogScreenHelper by lazy {
    DialogLogScreenHelper(this, ::onLogScreen)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    logScreenHelper.onAttach()
  }

  override fun onDetach() {
    // Clears every pending message and callback before detaching, so none runs against a detached
    // fragment.
    handler.removeCallbacksAndMessages(null)
    logScreenHelper.onDetach()
    super.onDetach()
  }

  override fun onHandleMessage(msg: Message) {
    // For override
  }

  fun getHandler(): Handler = handler

  /**
   * Handed to the log screen helper as its callback; the helper supplies triggerFrom.
   */
  protected open fun onLogScreen(triggerFrom: String) {
    // For override
  }
}
