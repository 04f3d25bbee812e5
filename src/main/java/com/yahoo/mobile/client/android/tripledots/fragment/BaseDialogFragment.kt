package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Base of the dialog fragments of the chat that inflate their content from a layout resource.
 */
abstract class BaseDialogFragment(@LayoutRes contentLayoutId: Int) : DialogFragment(contentLayoutId)
