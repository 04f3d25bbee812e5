/*
 * Orders attribute value strings by giving each a numeric weight and sorting ascending on it.
 * getWeight tries an ordered list of rule lambdas; the first that yields a positive number
 * decides, offset by 1000 times its 1-based position, so values caught by an earlier rule usually
 * sort first. isSupported tells callers which attribute names this ordering applies to.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import androidx.annotation.VisibleForTesting

class UtherAttributeValueSorter {

    companion object {
        const val WEIGHT_LEVEL_1 = 1000f
        const val WEIGHT_LEVEL_LAST = 999999f
        const val WEIGHT_LEVEL_MICRO = 0.001f
    }

    // a set of attribute name that we must exactly support it
    private val exactlyMatchedAttrs = setOf(
        "適用範圍",
        "大小(mm)",
        "適用坪數",
        "包數(包)",
        "包裝入數",
        "功率W",
        "適穿年齡"
    )

    // a set of attribute names that we must support it if the attribute name "contain" it
    private val partialMatchedAttrs = setOf(
        "尺寸"
    )

    private val clothingWeights = listOf(
        "XXS", "XS", "S", "M", "L", "XL", "XXL", "XXXL",
        "2L", "3L", "4L", "5L",
        "2XL", "3XL", "4XL", "5XL", "6XL", "6XL以上", "7XL", "8XL",
        "Free", "Free Size", "Free size", "Free SIZE"
    )

    private val cardWeights = listOf(
        "mini sim", "micro sim", "nano sim"
    )

    internal val rangeSeparators = setOf(
        "~", "-"
    )

    /**
     * A name qualifies by exact match, or by containing 尺寸, so "上衣尺寸" qualifies.
     */
    fun isSupported(attributeName: String) =
        exactlyMatchedAttrs.contains(attributeName) || partialMatchedAttrs.any { attributeName.contains(it) }

    /**
     * Sorting is stable, so values with equal weight keep their input order.
     */
    fun sorted(items: List<String>): List<String> = items.map { getWeight(it) to it }
        .sortedBy { it.first }
        .map { it.second }

    /**
     * Nudges open-ended values just below or above the bounded value with the same number.
     */
    private fun getRangeOffset(value: String): Float = when {
        value.contains("以下") -> -0.001f
        value.contains("以上") -> +0.001f
        else -> 0f
    }

    @VisibleForTesting
    fun getWeight(s: String): Float {
        var weight = 0f

        val ruleSet = listOf(
            weightOfClothing(),
            weightOfCard(),
            weightOfPrefixUnit("US"),
            weightOfPrefixUnit("EU"),
            weightOfPrefixUnit("UK"),
            weightOfUnit("cm"),
            weightOfUnit("吋"),
            weightOfUnit("mm"),
            weightOfUnit("坪"),
            weightOfUnit("腰"),
            weightOfAge(),
            weightOfUnit("包"),
            weightOfSet(),
            weightOfUnit("W"),
            weightOfOthers(),
        )

        // Example: "170cm" scores 0 on the clothing, card and prefix rules, then 170 on cm at
        // index 5, giving 6000 + 170 = 6170; "M" gives 1000 + 4 = 1004.
        ruleSet.forEachIndexed { index, rule ->
            val internalWeight = 1000f * (index + 1)
            val value = rule.invoke(s)
            if (value > 0) {
                weight = internalWeight + value + getRangeOffset(s)
                return weight
            }
        }

        // Strings no rule matches get 16000, one slot past the base of the 15th rule.
        weight = 1000f * (ruleSet.size + 1)
        return weight
    }

    @VisibleForTesting
    fun weightOfUnit(unit: String): (String) -> Float = { v ->
        when {
            unit !in v -> 0f
            else -> rangeSeparators.firstOrNull { it in v }?.let { separator ->
                v.substringBefore(separator).let { lhs ->
                    when (unit) {
                        in lhs -> lhs.getValueBefore(unit)
                        else -> lhs.toFloatOrNull() ?: 0f
                    }
                }
            } ?: v.getValueBefore(unit)
        }
    }

    @VisibleForTesting
    fun weightOfPrefixUnit(unit: String): (String) -> Float = { v -> v.getValueAfter(unit) }

    /**
     * indexOf is -1 for unknown sizes, so they score 0; "XXS" scores 1.
     */
    private fun weightOfClothing(): (String) -> Float = { v ->
        clothingWeights.indexOf(v) + 1f
    }

    private fun weightOfCard(): (String) -> Float = { v ->
        cardWeights.indexOf(v) + 1f
    }

    /**
     * "單入" scores 1, "2-3入" scores 2, and "6入" scores 6.
     */
    private fun weightOfSet(): (String) -> Float = { v ->
        when {
            "入" in v ->
                if ("單" in v) 1f else if ("-" in v) v.getValueBefore("-") else v.getValueBefore("入")

            else -> 0f
        }
    }

    /**
     * Months are divided by 10, so "6個月" scores 0.6 and sorts below "1歲" at 1; for "3~5歲" the
     * lower bound 3 is used.
     */
    private fun weightOfAge(): (String) -> Float = { v ->
        when {
            // age
            "月" in v -> {
                val count = v.getValueBefore("個")
                if (count > 0f) {
                    count / 10f
                } else {
                    0f
                }
            }

            "歲" in v -> {
                when {
                    "~" in v -> v.getValueBefore("~")
                    else -> v.getValueBefore("歲")
                }
            }

            else -> 0f
        }
    }

    /**
     * The large value pushes "其他" entries past every other matched value.
     */
    private fun weightOfOthers(): (String) -> Float = { v ->
        if ("其他" in v) 999999f else 0f
    }
}
