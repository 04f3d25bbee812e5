package com.yahoo.mobile.client.android.monocle.assist

/**
 * Global Assist Data Source for any promotion or advertising item
 *
 * This class needs to be extended to be used.
 */
abstract class MNCPromoAssistDataSource : MNCAssistDataSource()
