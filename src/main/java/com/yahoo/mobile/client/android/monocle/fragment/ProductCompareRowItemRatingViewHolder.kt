/*
 * Shows an average rating in a compare table cell through view binding. It switches between the
 * rating view and an empty placeholder, and shows a triangle check mark from the selected flag.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemProductCompareTableRowItemRatingBinding
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareRowItemRatingViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_row_item_rating) {

    private val binding: YmncItemProductCompareTableRowItemRatingBinding =
        YmncItemProductCompareTableRowItemRatingBinding.bind(itemView)

    fun bindTo(data: ProductCompareRowItemRating) {
        // Only exactly 0.0 counts as having no rating: 0.0 shows the placeholder, while 3.5 hides
        // it and sets the rating to 3.5.
        if (data.ratingAvg == 0.0f) {
            binding.ymncTableRowItemRatingEmpty.visibility = View.VISIBLE
            binding.ymncTableRowItemRating.visibility = View.GONE
        } else {
            binding.ymncTableRowItemRatingEmpty.visibility = View.GONE
            binding.ymncTableRowItemRating.visibility = View.VISIBLE
            binding.ymncTableRowItemRating.rating = data.ratingAvg
        }
        // The check mark is set on every bind, in either branch.
        binding.ymncTableRowItemRatingTriangleCheck.visibility = if(data.selected) View.VISIBLE else View.GONE
    }
}
