package com.yahoo.mobile.client.android.monocle.exception

import java.util.concurrent.CancellationException

/**
 * CancellationWithNewKeywordException is used to mark cancellation is caused by new keyword search.
 */
class CancellationWithNewKeywordException : CancellationException()
