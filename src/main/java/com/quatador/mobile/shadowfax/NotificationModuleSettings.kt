package com.quatador.mobile.shadowfax

import android.net.Uri

/**
 * Backend endpoint a notification module talks to.
 */
class NotificationModuleSettings(@JvmField val endpoint: Uri)
