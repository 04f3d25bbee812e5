/*
 * A list adapter that builds each privacy-link row in code. The row shows the link text with an
 * optional icon at its end, scaled to the text's line height, and a chevron tinted to the text
 * colour. Both sit inside a RelativeLayout with horizontal padding.
 */
package com.quatador.mobile.privacy

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_END
import android.widget.RelativeLayout.ALIGN_PARENT_START
import android.widget.RelativeLayout.CENTER_VERTICAL
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.quatador.mobile.privacy.links.R

internal class PrivacySettingsAdapter(private val links: List<PrivacySettingsLink>) : BaseAdapter() {

    override fun getCount(): Int {
        return links.size
    }

    override fun getItem(position: Int): Any {
        return links[position]
    }

    /**
     * The id is the link's type, so two links of the same type report the same id.
     */
    override fun getItemId(position: Int): Long {
        return links[position].type.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val link = links[position]
        // Takes only the second and third components, the text and the optional drawable resource,
        // and skips the first.
        val (_, text, drawableRes) = link

        val textView = TextView(parent.context)
        textView.text = text
        if (drawableRes != null) {
            val endDrawable: Drawable? = AppCompatResources.getDrawable(
                textView.context,
                drawableRes
            )
            if (endDrawable != null) {
                // Scale the icon to the text's line height
                val ratio = textView.lineHeight.toFloat() / endDrawable.intrinsicHeight
                endDrawable.setBounds(
                    0, 0,
                    (endDrawable.intrinsicWidth * ratio).toInt(),
                    (endDrawable.intrinsicHeight * ratio).toInt()
                )
            }
            // setCompoundDrawablesRelative draws only with the bounds set above, and it places the
            // icon at the end side, which follows the layout direction. A null endDrawable leaves
            // no icon, but the padding below is still set.
            textView.setCompoundDrawablesRelative(null, null, endDrawable, null)
            textView.compoundDrawablePadding = textView.resources
                    .getDimensionPixelSize(R.dimen.privacy_link_icon_padding)
        }
        val verticalPadding = textView.resources
                .getDimensionPixelSize(R.dimen.privacy_link_vertical_padding)
        // setPadding takes left, top, right and bottom, so the left is 0 and the right gets the
        // vertical padding value. The wrapper supplies the outer horizontal padding.
        textView.setPadding(0, verticalPadding, verticalPadding, verticalPadding)

        val endImageView = ImageView(parent.context)
        endImageView.setImageResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_chevron_next)
        // The chevron is tinted to the text's current colour so the two match.
        endImageView.setColorFilter(textView.currentTextColor)

        val wrapper = RelativeLayout(parent.context)
        // The width matches the list so the chevron, aligned to the parent's end, sits at the
        // row's edge.
        wrapper.layoutParams = AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        val endImageViewLayoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        endImageViewLayoutParams.addRule(ALIGN_PARENT_END)
        endImageViewLayoutParams.addRule(CENTER_VERTICAL)
        endImageView.layoutParams = endImageViewLayoutParams
        wrapper.addView(endImageView)

        val textViewLayoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        textViewLayoutParams.addRule(ALIGN_PARENT_START)
        textViewLayoutParams.addRule(CENTER_VERTICAL)
        textView.layoutParams = textViewLayoutParams
        wrapper.addView(textView)

        val horizontalPadding = wrapper.resources
                .getDimensionPixelSize(R.dimen.privacy_link_horizontal_padding)
        // The padding goes on the wrapper, so both the text and the chevron are inset from the
        // row's sides.
        wrapper.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        return wrapper
    }
}
