package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import org.threeten.bp.Duration
import java.util.regex.Pattern

object ShpItemPageUtils {

    private const val REMIND_TIME_SLOT_30_SECONDS = 30
    private const val REMIND_TIME_SLOT_60_SECONDS = 60
    /**
     * 300 seconds.
     */
    private const val REMIND_TIME_SLOT_5_MINUTES = REMIND_TIME_SLOT_60_SECONDS * 5

    private const val BOUTIQUE_PROMISE_KEY = "originalAssurance"


    /**
     * Check whether the input product Id could be store or shopping product id or not
     */
    fun couldBeProductId(productId: String?): Boolean = isShoppingProductId(productId) || isStoreProductId(productId)

    /**
     * Generate recursive specification.
     */
    fun generateItemPageSpec(specSummaryMap: MutableMap<String, MutableSet<String>>,
                             variants: List<ShpProduct.Variant>,
                             isParseImageNeeded: Boolean): ShpItemPageSpec {
        // variants must not be empty, or indexing throws. The spec name comes only from the first
        // variant.
        val specName = variants[0].optionName ?: ""
        val specification = ShpItemPageSpec(specName)
        // The map is shared across all recursion levels. Values of the same option name at
        // different depths merge into one set, and a null optionValue is stored as "".
        if (specSummaryMap.containsKey(specName).not()) {
            specSummaryMap[specName] = mutableSetOf()
        }
        variants.forEach { v ->
            val itemPageSpecVariant = ShpItemPageVariant.from(v, isParseImageNeeded)
            specification.specs.add(itemPageSpecVariant)
            specSummaryMap[specName]?.add(v.optionValue ?: "")
            if (v.hasSubOptions()) {
                // Each variant with sub-options gets its own nested spec, so the depth follows the
                // subOptions nesting.
                itemPageSpecVariant.spec = generateItemPageSpec(specSummaryMap, v.subOptions ?: listOf(), isParseImageNeeded)
            }
        }
        return specification
    }

    /**
     * Generate the assurance list to be displayed in the item page.
     * It display all the assurance array in Boutique Product, vice versa.
     */
    fun generateShoppingPromisesDetails(isBoutique: Boolean, allPromises: LinkedHashMap<String, ShpItemPagePromise>?): List<ShpItemPagePromise> {
        return if (allPromises.isNullOrEmpty()) {
            emptyList()
        } else {
            // The copy keeps insertion order and leaves the caller's map unchanged. The promise
            // objects themselves are shared with it.
            val shoppingPromises = LinkedHashMap(allPromises)
            if (!isBoutique) {
                // Remove boutique-only assurance when the product is not Boutique Product
                shoppingPromises.remove(BOUTIQUE_PROMISE_KEY)
            } else {
                // This mutates the promise instance that the caller's map also holds.
                shoppingPromises[BOUTIQUE_PROMISE_KEY]?.apply {
                    targetFragment = ShpWebPageFragment.newInstance("https://m.shop.example/activity/activity950?p=all2-00-160705-0713insurancePOP")
                }
            }
            shoppingPromises.values.toMutableList()
        }
    }

    /**
     * Generate the assurance text to be displayed in the item page.
     * It display all the assurance array in Boutique Product, vice versa.
     */
    fun generateShoppingPromisesText(isBoutique: Boolean, allPromises: LinkedHashMap<String, ShpItemPagePromise>?): String {
        return if (allPromises.isNullOrEmpty()) {
            ""
        } else {
            val shoppingPromises = LinkedHashMap(allPromises)
            val stringBuilder = StringBuilder()
            if (!isBoutique) {
                // Remove boutique-only assurance when the product is not Boutique Product
                shoppingPromises.remove(BOUTIQUE_PROMISE_KEY)
            } else {
                // Remove the lastOne of Map
                shoppingPromises.run {
                    // For boutique products the last entry is dropped, whatever its key. For other
                    // products only BOUTIQUE_PROMISE_KEY is dropped.
                    val name = this.keys.toTypedArray()[this.size - 1]
                    remove(name)
                }
            }
            // When no entry remains after the removal, the text is empty.
            val iter = shoppingPromises.values.iterator()
            // Titles are joined with "・", e.g. A, B, C gives "A・B・C".
            if (iter.hasNext()) {
                stringBuilder.append(iter.next().title)
            }
            while (iter.hasNext()) {
                stringBuilder.append("・").append(iter.next().title)
            }
            stringBuilder.toString()
        }
    }

    /**
     * @param productId the product Id from Store or Shopping
     * @param coServername may need
     * @return ShpItemPageFragment with the given parameters
     */
    fun getNormalItemPageByProductId(productId: String, coServername: String? = null): ShpFragment? = when {
        // The three id patterns don't overlap: a "p" prefix, digits only, or a "c" prefix. An id
        // matching none of them yields null.
        isStoreProductId(productId) -> {
            ShpItemPageFragment.newInstance(
                type = ShpItemPageType.Store,
                itemPageArgs = ShpItemPageStoreArgument(productId).apply {
                    this.coServerName = coServername
                })
        }
        isShoppingProductId(productId) -> {
            ShpItemPageFragment.newInstance(
                type = ShpItemPageType.Shopping,
                itemPageArgs = ShpItemPageShoppingArgument(productId).apply {
                    this.coServerName = coServername
                })
        }
        isComboPackProductId(productId) -> {
            // Drops the leading "c", e.g. "c123" becomes bundle id "123".
            val comboPackBundleId = productId.substring(1)
            ShpItemPageFragment.newInstance(
                type = ShpItemPageType.ComboPack,
                itemPageArgs = ShpItemPageComboPackArgument(comboPackBundleId)
            )
        }
        else -> null
    }

    /**
     * Return "STORE" or "YAHOO" tag, by parsing the passed productId.
     * @return null if Pattern checking fails.
     */
    fun getParsecStoreTypeByProductId(productId: String?): String? = when {
        isStoreProductId(productId) -> "STORE"
        isShoppingProductId(productId) -> "YAHOO"
        else -> null
    }

    /**
     * Based on the flash sale begin time, provide the time to remind the user.
     */
    internal fun getRemindTimeMillis(flashSaleTimeMillis: Long): ECSuperInstant? {
        val time = ECSuperInstant.ofEpochMilli(flashSaleTimeMillis)
        // takes the difference between two millis.
        val diffDuration = Duration.ofMillis(flashSaleTimeMillis - ECSuperInstant.now().toEpochMilli())
        var expectAssignPointMillis: ECSuperInstant? = null

        // 31–59 s ahead sets the reminder 30 s before start, 61–299 s ahead sets it 1 min before,
        // and more than 300 s ahead sets it 5 min before. Exactly 60 or 300 s, or 30 s or less,
        // returns null. E.g. a start 90 s away sets a reminder 30 s from now.
        when {
            (diffDuration.seconds in (REMIND_TIME_SLOT_30_SECONDS.toLong() + 1) until REMIND_TIME_SLOT_60_SECONDS.toLong()) -> {
                // if 30 < diff < 60, set assign a time at (diff - 30)
                expectAssignPointMillis = time.minus(Duration.ofSeconds(REMIND_TIME_SLOT_30_SECONDS.toLong()))
            }
            (diffDuration.seconds in (REMIND_TIME_SLOT_60_SECONDS.toLong() + 1) until REMIND_TIME_SLOT_5_MINUTES.toLong()) -> {
                // if 60 < diff < 300, set assign a time at (diff - 60)
                expectAssignPointMillis = time.minus(Duration.ofMinutes(1))
            }
            (diffDuration.seconds > REMIND_TIME_SLOT_5_MINUTES.toLong()) -> {
                // 300 < diff , set assign a time at (diff - 300)
                expectAssignPointMillis = time.minus(Duration.ofMinutes(5))
            }
        }

        return expectAssignPointMillis
    }

    /**
     * Check if the input productId matches the pattern for comboPack.
     */
    fun isComboPackProductId(productId: String?): Boolean {
        val comboPackProductIdPattern =
            Pattern.compile("^c\\d+$")
        // Anchors make find() a whole-string match, e.g. "c42" matches and "xc42" doesn't.
        return !productId.isNullOrEmpty() && comboPackProductIdPattern.matcher(productId).find()
    }

    /**
     * Check if the input productId matches the pattern for Shopping.
     */
    fun isShoppingProductId(productId: String?): Boolean {
        val shoppingProductIdPattern =
            Pattern.compile("^(\\d{6,8})$")
        // Only 6 to 8 digits match, e.g. "1234567". "12345" and "p1234567" don't.
        return !productId.isNullOrEmpty() && shoppingProductIdPattern.matcher(productId).find()
    }

    /**
     * Check if the input productId matches the pattern for store.
     */
    fun isStoreProductId(productId: String?): Boolean {
        val storeProductIdPattern =
            Pattern.compile("^p\\d{6,16}$")
        // Matches "p" followed by 6 to 16 digits, e.g. "p000123".
        return !productId.isNullOrEmpty() && storeProductIdPattern.matcher(productId).find()
    }

    fun isNSM(type: Int): Boolean {
        return type == 2
    }

    fun isPCDIY(type: Int): Boolean {
        return type == 1
    }
}
