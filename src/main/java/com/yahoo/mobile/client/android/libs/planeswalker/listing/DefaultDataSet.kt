package com.yahoo.mobile.client.android.libs.planeswalker.listing

/**
 * Default dataset, backed by an [ArrayList]
 */
class DefaultDataSet<T> :
    MutableList<T> by ArrayList<T>()
