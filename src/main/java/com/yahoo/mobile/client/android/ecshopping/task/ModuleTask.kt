package com.yahoo.mobile.client.android.ecshopping.task

/**
 * A task that loads the data of one module of a stream page.
 */
typealias ModuleTask<T> = Task<T>
