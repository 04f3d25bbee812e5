/*
 * Wraps a list of tracked categories as a single object.
 */
package com.yahoo.mobile.client.android.ecstore.models

class DsRecentCategories(val categories: List<TrackedCategory>)
