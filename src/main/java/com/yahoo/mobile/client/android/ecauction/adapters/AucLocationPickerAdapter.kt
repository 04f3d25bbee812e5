/*
 * Backs a list of location choices in which each row is a toggle-styled CheckBox. A row shows the
 * text resource of its LocationType and stores the LocationType in the view's tag. The row is
 * checked only when its LocationType equals the selected one, so a null selection leaves every row
 * unchecked.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucToggleStyledCheckboxBinding
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType

class AucLocationPickerAdapter(
    private val context: Context,
    private val locationTypes: List<LocationType>,
    private val selectedLocationType: LocationType?) : BaseAdapter() {

    override fun getCount(): Int = locationTypes.size

    override fun getItem(position: Int): Any = locationTypes[position]

    override fun getItemId(position: Int): Long {
        // The stable id comes from the location's own id rather than from its position.
        return locationTypes[position].locationId.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = locationTypes[position]
        // A recycled row is reused by casting it to CheckBox; a new row is inflated only when none
        // is offered.
        val tv: CheckBox = convertView?.let { it as CheckBox }
            ?: AucToggleStyledCheckboxBinding.inflate(LayoutInflater.from(context), parent, false)
                .root

        val text = item.resourceId
        // resourceId is a string resource, so setText(Int) loads the text from resources.
        tv.setText(text)
        // The tag lets click handling get the LocationType back from the row.
        tv.tag = item
        tv.isChecked = item == selectedLocationType
        return tv
    }
}
