/*
 * Lists the orders in which the similar-products list can be shown.
 */
package com.yahoo.mobile.client.android.monocle.fragment

enum class MNCSimilarProductsSortType {
    Relevant, Image, ViewAlsoView, PriceAsc, PriceDesc
}
