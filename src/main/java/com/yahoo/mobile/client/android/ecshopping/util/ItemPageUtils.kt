/*
 * Turns product data into item-page inputs: a nested spec tree from variant lists, a promise list,
 * joined promise text, and an item page fragment chosen by the shape of a product id. The id
 * checks isStoreProductId, isShoppingProductId and isComboPackProductId are regex tests reused by
 * getNormalItemPageByProductId, getParsecStoreTypeByProductId and couldBeProductId, so changing
 * one pattern changes routing, store type and id recognition together. getRemindTimeMillis works
 * on its own and picks how far before a target time to remind. The object holds no state, and the
 * promise helpers copy the incoming map before removing entries.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageComboPackNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageStoreNormalViewModel

import java.util.Calendar
import java.util.regex.Pattern

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ItemPageUtils {
    /**
     * Thresholds in seconds, compared in getRemindTimeMillis against the seconds left before the
     * target.
     */
    private const val REMIND_TIME_SLOT_30_SECONDS = 30
    private const val REMIND_TIME_SLOT_60_SECONDS = 60
    private const val REMIND_TIME_SLOT_5_MINUTES = 60 * 5

    /**
     * Map key of the boutique promise: non-boutique items drop it, and boutique items give it a
     * web page target.
     */
    private const val BOUTIQUE_PROMISE_KEY = "originalAssurance"
    /**
     * Builds one spec level from variantList and recurses into sub-options, so each variant holds
     * the spec of its children. The list must not be empty, because the option name is read from
     * its first element and used for every variant at that level. specSummaryMap is shared by all
     * recursion levels and collects option values per option name in first-seen order without
     * duplicates; for example, Color values Red and Blue repeated under two sizes give one entry,
     * Color → {Red, Blue}.
     */
    @JvmStatic
    fun generateItemPageSpec(specSummaryMap: MutableMap<String, MutableSet<String>>, variantList: List<Product.Variant>, isVertical: Boolean): ItemPageSpec {
        val optionName = variantList[0].optionName
        val itemPageSpec = ItemPageSpec(optionName)
        // The set is created only once, so repeated option names at deeper levels keep adding to
        // the same set.
        if (!specSummaryMap.containsKey(optionName)) {
            specSummaryMap[optionName] = linkedSetOf()
        }

        variantList.forEach {
            val itemPageVariantBundle = ItemPageVariant.from(it, isVertical)
            itemPageSpec.specs.add(itemPageVariantBundle)

            specSummaryMap[optionName]?.add(it.optionValue)

            //Recursively parse sub-option.
            if (it.hasSubOptions()) {
                val subSpec = generateItemPageSpec(specSummaryMap, it.subOptions, isVertical)
                // The sub-spec is attached after the variant was added to specs; this still works
                // because the list holds the same object.
                itemPageVariantBundle.spec = subSpec
            }
        }

        return itemPageSpec
    }

    /**
     * Returns the promises in map order, or an empty list for null or empty input. The copy keeps
     * the caller's map the same size, but it is shallow: on boutique items targetFragment is set
     * on the caller's own ItemPagePromise object.
     */
    @JvmStatic
    fun generateShoppingPromisesDetails(isBoutique: Boolean, promiseMap: LinkedHashMap<String, ItemPagePromise>?): List<ItemPagePromise> {
        if (promiseMap == null || promiseMap.isEmpty()) {
            return listOf()
        }
        val promiseMapCopy = LinkedHashMap(promiseMap)

        if (!isBoutique) {
            //Remove boutique assurance.
            promiseMapCopy.remove(BOUTIQUE_PROMISE_KEY)
        } else {
            //If is boutique, then show promise info page for boutique promise.
            promiseMapCopy[BOUTIQUE_PROMISE_KEY]?.let {
                val boutiqueTargetFragment = ECWebPageFragment.newInstance("https://m.tw.buy.yahoo.com/activity/activity950?p=all2-00-160705-0713insurancePOP")
                it.targetFragment = boutiqueTargetFragment
            }
        }

        return ArrayList(promiseMapCopy.values)
    }

    /**
     * Joins promise titles with ・ in map order; for titles A, B, C on a non-boutique item without
     * the boutique key, the result is A・B・C. Boutique items drop the last entry whatever its key,
     * so the same map gives A・B.
     */
    @JvmStatic
    fun generateShoppingPromisesText(isBoutique: Boolean, promiseMap: LinkedHashMap<String, ItemPagePromise>?): String {
        if (promiseMap == null || promiseMap.isEmpty()) {
            return ""
        }
        val promiseMapCopy = LinkedHashMap(promiseMap)

        val promiseStrBuilder = StringBuilder()
        if (!isBoutique) {
            //Remove boutique assurance.
            promiseMapCopy.remove(BOUTIQUE_PROMISE_KEY)
        } else {
            //Remove the last key.
            promiseMapCopy.remove(promiseMapCopy.keys.toTypedArray()[promiseMapCopy.size - 1])
        }
        // Removing one entry can leave the map empty, and iterator.next() below would then throw,
        // so empty text is returned here.
        if (promiseMapCopy.isEmpty()) {
            return ""
        }

        //Build the promise text.
        val iterator = promiseMapCopy.values.iterator()
        promiseStrBuilder.append(iterator.next().title)
        while (iterator.hasNext()) {
            promiseStrBuilder.append("・").append(iterator.next().title)
        }

        return promiseStrBuilder.toString()
    }

    /**
     * Checks the store, shopping and combo pack id shapes in that order. coServerName reaches only
     * the store and shopping arguments. Combo pack ids lose their leading c, so c123 opens with
     * 123. Unrecognised ids return null.
     */
    @JvmStatic
    @JvmOverloads
    fun getNormalItemPageByProductId(productId: String, coServerName: String? = null): ECFragment? {
        if (isStoreProductId(productId)) {
            val itemPageArguments = ItemPageStoreArgument(productId)
            itemPageArguments.coServerName = coServerName
            return ItemPageFragment.newInstance(ItemPageStoreNormalViewModel::class.java, itemPageArguments)
        } else if (isShoppingProductId(productId)) {
            val itemPageArguments = ItemPageShoppingArgument(productId)
            itemPageArguments.coServerName = coServerName
            return ItemPageFragment.newInstance(ItemPageShoppingNormalViewModel::class.java, itemPageArguments)
        } else if (isComboPackProductId(productId)) {
            //Remove the first character (c).
            val pid = productId.substring(1)
            val itemPageArguments = ItemPageComboPackArgument(pid)
            return ItemPageFragment.newInstance(ItemPageComboPackNormalViewModel::class.java, itemPageArguments)
        }
        return null
    }

    /**
     * Combo pack, null and unrecognised ids all give null.
     */
    @JvmStatic
    fun getParsecStoreTypeByProductId(productId: String?): String? {
        return when {
            isStoreProductId(productId) -> "STORE"
            isShoppingProductId(productId) -> "YAHOO"
            else -> null
        }
    }

    /**
     * Despite the name, returns a Calendar set to the remind moment, or null when no reminder
     * should be set.
     */
    @JvmStatic
    fun getRemindTimeMillis(targetTimeMillis: Long): Calendar? {
        var remindedTimeMillis: Calendar? = null
        // Seconds remaining, truncated by integer division; a target in the past gives a negative
        // value and lands in the no-reminder branch.
        val offsetMillis: Long = (targetTimeMillis - System.currentTimeMillis()) / 1000

        val targetTime = Calendar.getInstance()
        targetTime.timeInMillis = targetTimeMillis

        // Example: a target 45 seconds away is reminded 30 seconds before, one 120 seconds away 1
        // minute before, and one 10 minutes away 5 minutes before.
        if (offsetMillis < REMIND_TIME_SLOT_30_SECONDS) {
            //Should not be remind.
            remindedTimeMillis = null
        } else if (offsetMillis > REMIND_TIME_SLOT_30_SECONDS && offsetMillis < REMIND_TIME_SLOT_60_SECONDS) {
            targetTime.add(Calendar.SECOND, -REMIND_TIME_SLOT_30_SECONDS)
            remindedTimeMillis = targetTime
        } else if (offsetMillis > REMIND_TIME_SLOT_60_SECONDS && offsetMillis < REMIND_TIME_SLOT_5_MINUTES) {
            targetTime.add(Calendar.MINUTE, -1)
            remindedTimeMillis = targetTime
        } else if (offsetMillis > REMIND_TIME_SLOT_5_MINUTES) {
            targetTime.add(Calendar.MINUTE, -5)
            remindedTimeMillis = targetTime
        }

        return remindedTimeMillis
    }

    @JvmStatic
    fun isComboPackProductId(productId: String?): Boolean {
        // Each pattern is anchored at both ends, so find() acts as a whole-string match here: c
        // followed by one or more digits, such as c42.
        return !productId.isNullOrEmpty() && Pattern.compile("^c\\d+$").matcher(productId).find()
    }

    @JvmStatic
    fun isShoppingProductId(productId: String?): Boolean {
        // Six to eight digits and nothing else, e.g. 1234567.
        return !productId.isNullOrEmpty() && Pattern.compile("^(\\d{6,8})$").matcher(productId).find()
    }

    @JvmStatic
    fun isStoreProductId(productId: String?): Boolean {
        // p followed by six to sixteen digits, e.g. p0123456, so no id matches both this and the
        // shopping pattern.
        return !productId.isNullOrEmpty() && Pattern.compile("^p\\d{6,16}$").matcher(productId).find()
    }

    @JvmStatic
    fun couldBeProductId(productId: String?): Boolean {
        // Unlike getNormalItemPageByProductId, this does not count combo pack ids.
        return isShoppingProductId(productId) || isStoreProductId(productId)
    }

    @JvmStatic
    fun isNSM(category: Int): Boolean {
        return category == 2
    }

    @JvmStatic
    fun isPCDIY(category: Int): Boolean {
        return category == 1
    }

    @JvmStatic
    fun isQTA(category: Int): Boolean {
        return category == 5
    }
}
