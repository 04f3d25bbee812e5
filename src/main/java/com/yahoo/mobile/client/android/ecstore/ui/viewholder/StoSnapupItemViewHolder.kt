/*
 * Shows one snapup item card in a RecyclerView. bindViewHolder creates a ViewBinder for the item,
 * which fills the image, title, struck-out original price and sale price, then picks one of two
 * states. Preview or coming-soon items show the reminder toggle and a dated hint. Other items show
 * a selling progress bar, or a sold-out seal at zero stock. Each bind first resets the sale
 * price's width cap, its ellipsize and the hint visibility, because holders are reused and the
 * branches set these differently.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsSnapupItemBinding
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class StoSnapupItemViewHolder(private val binding: StoItemDsSnapupItemBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Passes the whole card and the reminder toggle to eventHub as clickable views, once per
        // holder rather than on every bind.
        eventHub {
            setClickableViews(itemView, binding.snapupSellingReminderToggleButton)
        }
    }

    /**
     * Inner so it can reach the holder's binding; it holds a single item for one bind pass and is
     * not kept afterwards.
     */
    private inner class ViewBinder(private val item: ECSnapup.ECSnapupItem) {
        fun bind() {
            val imageUrl = item.image
            val misfit = item.product

            // The image falls back in order: item.image, then the product's
            // mainImageUponNetworkSpeed, then load(null) when there is no product.
            if (imageUrl.isNullOrEmpty()) {
                if (misfit != null) {
                    binding.snapupItemImage.load(misfit.mainImageUponNetworkSpeed)
                } else {
                    binding.snapupItemImage.load(null)
                }
            } else {
                binding.snapupItemImage.load(imageUrl)
            }

            val titleText = item.title
            when {
                // The title falls back the same way, but only item.title goes through
                // decodeHtmlText; the product name is set as is, and an empty string is set when
                // neither exists.
                titleText.isNullOrEmpty() -> {
                    if (misfit != null) {
                        binding.snapupItemTitle.text = misfit.name
                    } else {
                        binding.snapupItemTitle.text = ""
                    }
                }
                else -> {
                    binding.snapupItemTitle.text = titleText.decodeHtmlText()
                }
            }

            //snapupItemOriginalPrice
            binding.snapupItemOriginalPrice.text = StoStringUtils.getStrikeOutPriceSpannable(item.originalPrice.price())

            //snapupItemSalePrice
            binding.snapupItemSalePrice.maxWidth = Int.MAX_VALUE
            // Together with the maxWidth reset above, this undoes the cap and ellipsis that a
            // previous bind may have left from the salePriceName branch.
            binding.snapupItemSalePrice.ellipsize = null

            val salePriceName = item.salePriceName

            // This check comes first, so preview and coming-soon items show the unknown-price
            // string even when they carry a salePriceName or salePrice.
            if (item.isComingSoon || item.isPreview) {
                binding.snapupItemSalePrice.setText(R.string.sto_unknown_price)
            } else if (!salePriceName.isNullOrEmpty()) {
                val originPriceLength = binding.snapupItemOriginalPrice.paint.measureText(binding.snapupItemOriginalPrice.text.toString()).toInt()
                val context = ECSuperEnvironment.context
                val cardWidth =
                    context.resources.getDimension(R.dimen.sto_sanp_up_card_width).toInt()
                val snapSpace = context.resources.getDimension(R.dimen.sto_sanp_up_space_width).toInt()
                // The name gets whatever width the struck-out price and the spacing leave on the
                // card. For example, a 300 px card with an 80 px original price and 20 px of space
                // caps it at 200 px, and the rest is cut with an ellipsis. The original price is
                // measured here, so its text must already be set, as it is above.
                val maxSalePriceLength = cardWidth - originPriceLength - snapSpace
                binding.snapupItemSalePrice.maxWidth = maxSalePriceLength
                binding.snapupItemSalePrice.text = salePriceName
                binding.snapupItemSalePrice.ellipsize = TextUtils.TruncateAt.END
            } else {
                binding.snapupItemSalePrice.text = item.salePrice.price()
            }

            //SellingReminderToggleButton
            if (item.isPreview || item.isComingSoon) {
                binding.snapupSellingReminderToggleButton.visibility = View.VISIBLE
                updateSellingReminderToggleButton(item)
            } else {
                // INVISIBLE rather than GONE, so the toggle still keeps its space in the layout
                // for items that are on sale.
                binding.snapupSellingReminderToggleButton.visibility = View.INVISIBLE
            }

            //SellingProgress
            binding.snapupItemHint.visibility = View.GONE
            if (item.isPreview || item.isComingSoon) {
                val comingSoonHour = item.hourOfNextBatchTime
                // A missing batch time becomes 0L so the hint method can take a non-null Long.
                val comingSoonDateInMillis = item.nextBatchTimeInMillis ?: 0L

                binding.snapupItemImageSeal.visibility = View.GONE
                showComingSoonHint(comingSoonHour, comingSoonDateInMillis)
                binding.snapupItemSellingProgress.visibility = View.GONE
            } else {
                binding.snapupItemSellingProgress.visibility = View.VISIBLE

                showSellingProgress(item)
            }
        }
    }

    fun bindViewHolder(item: ECSnapup.ECSnapupItem) {
        ViewBinder(item).bind()
    }

    /**
     * Picks the hint text by comparing the calendar day of the batch time with today's. Two or
     * more days ahead shows the date as "MM/dd " in the default locale; one day ahead shows the
     * tomorrow text with the hour; anything else shows the today text with the hour. For example,
     * today on day 100 and a batch on day 102 gives the date form.
     */
    private fun showComingSoonHint(hour: Int?, comingSoonDateInMillis: Long) {
        // Without a batch hour no hint is shown; bind has already hidden the hint view.
        hour ?: return

        val comingSoonText: String

        val aCalendar = Calendar.getInstance()
        val bCalendar = Calendar.getInstance().apply {
            timeInMillis = comingSoonDateInMillis
        }

        val dayOfYearA = aCalendar.get(Calendar.DAY_OF_YEAR)
        val dayOfYearB = bCalendar.get(Calendar.DAY_OF_YEAR)
        val dayOffset = (dayOfYearB - dayOfYearA)

        if (dayOffset >= 2) {
            val sdf = SimpleDateFormat("MM/dd ", Locale.getDefault())
            val datePhrase = sdf.format(bCalendar.time)
            comingSoonText = string(R.string.sto_snapup_coming_soon_date, datePhrase)
        } else if (dayOffset >= 1) {
            comingSoonText = string(R.string.sto_snapup_coming_soon_tomorrow, hour)
        } else {
            comingSoonText = string(R.string.sto_snapup_coming_soon_today, hour)
        }

        // Shows the hint on the sto_smurfette tint, over a shape whose two bottom corners are
        // rounded by getDp(8).
        binding.snapupItemHint.apply {
            visibility = View.VISIBLE
            text = comingSoonText

            // Set background
            backgroundTintList = ColorStateList.valueOf(color(R.color.sto_smurfette))
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                    .setBottomLeftCornerSize(getDp(8))
                    .setBottomRightCornerSize(getDp(8))
                    .build()
            )
        }
    }

    private fun showSellingProgress(item: ECSnapup.ECSnapupItem) {
        val originalStock = item.stock

        // Validity is checked before stock is used as the divisor in the two-argument overload.
        if (!item.hasValidStock()) {
            showSellingProgressForInvalidData()
            return
        }

        // A null product counts as zero current stock, so it shows the sold-out seal and bar.
        val currentStock = item.product?.currentStock ?: 0

        if (currentStock > 0) {
            showSellingProgress(currentStock, originalStock)
        } else {
            showSoldOutSeal()
            showSoldOutProgress()
        }
    }

    /**
     * Shows a full bar with the invalid-data text and hides the seal.
     */
    private fun showSellingProgressForInvalidData() {
        binding.snapupItemImageSeal.visibility = View.GONE

        binding.snapupItemSellingProgress.apply {
            setProgress(1.0f)
            setText(R.string.sto_snapup_selling_with_invalid_data)
        }
    }

    private fun showSellingProgress(currentStock: Int, originalStock: Int) {
        binding.snapupItemImageSeal.visibility = View.GONE

        binding.snapupItemSellingProgress.apply {
            // Fraction already sold. For example, stock 200 with 150 left gives 0.25, so the
            // under-50% text shows 25. With 40 left it gives 0.8, and the other text shows the 40
            // remaining.
            val progressFloat = (originalStock - currentStock).toFloat() / originalStock
            val percentage = (progressFloat * 100)

            setProgress(progressFloat)
            text = when {
                percentage < 50f -> string(R.string.sto_snapup_sell_less_than_50_percent, percentage.roundToInt())
                else -> string(R.string.sto_snapup_sell_more_than_50_percent, currentStock)
            }
        }
    }

    private fun showSoldOutProgress() {
        binding.snapupItemSellingProgress.apply {
            setProgress(1.0f)
            setText(R.string.sto_snapup_sold_out)
        }
    }

    /**
     * Only this path makes the seal visible; every other state in this holder sets it GONE.
     */
    private fun showSoldOutSeal() {
        binding.snapupItemImageSeal.apply {
            visibility = View.VISIBLE
            text = string(R.string.sto_product_status_nostock)
            setBackgroundResource(R.drawable.sto_seal_sold_out)
        }
    }

    /**
     * Touches only isSelected, so it can refresh the toggle without rebinding the rest of the
     * card.
     */
    fun updateSellingReminderToggleButton(item: ECSnapup.ECSnapupItem) {
        binding.snapupSellingReminderToggleButton.isSelected = item.isEnableSellingReminder
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemDsSnapupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
