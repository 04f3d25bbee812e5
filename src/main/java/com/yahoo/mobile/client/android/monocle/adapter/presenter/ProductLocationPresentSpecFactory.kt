/*
 * Builds the location tag spec for a search result item. Only the Sas property yields a tag:
 * shopping products get an empty spec, Sas products go to StoreSpecFactory, and any other product
 * throws. StoreSpecFactory reads city and zip name tables from resources in its init. Its create
 * then joins the first city's name with an area name or a multi-area label.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.util.SparseIntArray
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.intArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.model.isShopping
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductLocationPresentSpecFactory(
  private val property: MNCAppProperty
) {

  private val sasSpecFactory: SasSpecFactory by lazy {
    SasSpecFactory()
  }

  fun create(
    conditionData: MNCSearchConditionData,
    product: MNCProduct
  ): ProductLocationPresentSpec {
    return when (property) {
      MNCAppProperty.Sas -> sasSpecFactory.create(product)
      else -> ProductLocationPresentSpec()
    }
  }

  inner class SasSpecFactory {
    /**
     * This is lazy, so the resource tables are read only when the first Sas product arrives.
     */
    private val storeSpecFactory: StoreSpecFactory by lazy {
      StoreSpecFactory()
    }

    fun create(product: MNCProduct): ProductLocationPresentSpec {
      return when {
        product.isShopping -> ProductLocationPresentSpec()
        product.isSas -> storeSpecFactory.create(product)
        else -> throw IllegalStateException(
          "Unsupported property ${product.property}"
        )
      }
    }
  }

  inner class StoreSpecFactory {
    /**
     * Maps a position in R.array.citycode to a city code; the same position picks the zip tables.
     */
    private val cityCodes: SparseIntArray = SparseIntArray()
    /**
     * A repeated city code keeps the last name.
     */
    private val cityNames: MutableMap<Int, String> = mutableMapOf()
    private val zipCodeNames: MutableMap<Int, Map<Int, String>> = mutableMapOf()

    init {
      intArray(R.array.citycode).apply {
        // cityname must be at least as long as citycode, or names[index] throws.
        val names = stringArray(R.array.cityname)
        forEachIndexed { index, value ->
          cityCodes.put(index, value)
          cityNames[value] = names[index]
        }
      }

      ContextRegistry.applicationContext.resources.run {
        val cityArray = obtainTypedArray(R.array.city_zip_code_turnstile)
        val zipArray = obtainTypedArray(R.array.city_zip_code_name_turnstile)
        try {
          cityNames.keys.forEach {
            cityCodes.indexOfValue(it).let { idx ->
              if (idx >= 0) {
                // An undefined entry at idx falls back to the resource at index 0, and then to id
                // 0.
                val zipResId =
                  cityArray.getResourceId(idx, cityArray.getResourceId(0, 0))
                val zipNameResId =
                  zipArray.getResourceId(idx, zipArray.getResourceId(0, 0))
                // Codes and names pair by position, and extra items in the longer array are
                // dropped. A code that is not an integer throws NumberFormatException.
                zipCodeNames[it] = getStringArray(zipResId)
                  .zip(getStringArray(zipNameResId))
                  .map { (code, name) ->
                    Pair(code.toInt(), name)
                  }.toMap()
              }
            }
          }
        } finally {
          cityArray.recycle()
          zipArray.recycle()
        }
      }
    }

    fun create(product: MNCProduct): ProductLocationPresentSpec {
      val cityCodes: List<String> = product.cityCodes
      val zipCodes: List<String> = product.zipCodes
      return if (cityCodes.isNotEmpty()) {
        // Only the first city code is used.
        val cityCode = cityCodes.first().toInt()
        val text = StringBuilder().run {
          append(cityNames[cityCode] ?: "")
          if (zipCodes.isNotEmpty()) {
            if (zipCodes.size > 1) {
              // Several areas replace the city name with a generic label
              clear()
              append(string(R.string.ymnc_item_location_multi_area))
            } else {
              // A zip code is two parts joined by an underscore, with the number second: "5_100"
              // yields 100. A value without an underscore throws.
              val zipCode = zipCodes.first().split("_")[1].toInt()
              // For example, city name X with zip name Y gives "X · Y", and an unknown zip gives
              // "X · ".
              append(" · ${zipCodeNames[cityCode]?.get(zipCode) ?: ""}")
            }
          }
          toString()
        }

        // The tag is built even when text is empty, as happens for an unknown city code.
        val tagSpec = TagSpec(
          style = Tag.TagStyle.STYLE_FILLED.value,
          textColor = -0x1,
          filledColor = color(R.color.ymnc_srp_tag_location_bg_color),
          text = text
        )
        ProductLocationPresentSpec(tagSpec)
      } else {
        // No city codes means no tag.
        ProductLocationPresentSpec()
      }
    }
  }
}
