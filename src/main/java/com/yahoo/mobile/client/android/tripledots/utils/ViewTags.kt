package com.yahoo.mobile.client.android.tripledots.utils

import android.view.View

/**
 * The holder kept with a view under the tds_view_tags tag (see View.tags).
 */
internal class ViewTags(val view: View)
