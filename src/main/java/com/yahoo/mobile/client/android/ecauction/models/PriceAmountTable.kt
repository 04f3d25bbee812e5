/*
 * Keeps the price and stock quantity of each variant of a product being posted, keyed by spec
 * value text: a flat map when the product has one spec and a nested map when it has two. fill()
 * loads the table from the product's existing models by turning each model's combination ids into
 * spec values. The setters change it as the user edits, and syncTable() drops entries whose spec
 * values were removed. validateTable() checks the result, and toProductModel() turns it back into
 * model objects. toProductModel() reuses the ids of models loaded by fill(), so fill() must run
 * first unless every combination id starts with "newLevel".
 */
package com.yahoo.mobile.client.android.ecauction.models

/**
 * A helper class to simplify managing the logic of setting
 * and syncing value combinations of the product price and amount.
 *
 * @property oneLevelMap If there's only one spec, those properties
 * are stored here. Key is product spec's `value` field.
 * @property twoLevelMap If there're two spec, those properties
 * are stored here. In this case, we need to define two levels as follow...
 * Level1: Key is the first spec's `value` field.
 * Level2: Key is the second spec's `value` field.
 * @property productModels Stores the original product models', which
 * are fulfilled by the fill() method below.
 */
class PriceAmountTable {

    private val oneLevelMap = mutableMapOf<String, PriceAmount>()
    private val twoLevelMap = mutableMapOf<String, MutableMap<String, PriceAmount>>()
    /**
     * Assigned only when fill() gets a product whose specs and models are both non-null; reading
     * it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var productModels: List<AucPostDataModel.Product.Model>

    /**
     * Emits one model per primary spec value, in input order, skipping values that are null or
     * empty. A value with no table entry gets quantity 0 and price 0. The price is written with
     * two decimals, so 120 becomes "120.00". Combination ids starting with "newLevel" get a null
     * id. Any other id is taken from the first loaded model whose first combination equals it, and
     * first() throws if none matches.
     */
    private fun buildProductModelsForOneLevelSpecs(
        primarySpecValues: List<AucPostDataModel.Product.Spec.Value>
    ): List<AucPostDataModel.Product.Model> {
        return buildList {
            primarySpecValues.forEach { primarySpec ->
                val primarySpecValue = primarySpec.value?.ifEmpty { null } ?: return@forEach
                val productModelAmount = oneLevelMap[primarySpecValue]?.amount ?: 0
                val productModelPrice = oneLevelMap[primarySpecValue]?.price ?: 0
                val productModelCombinationId = primarySpec.combinationId
                val shouldProductModelIdBeNull = productModelCombinationId.startsWith("newLevel")
                val productModelId = if (shouldProductModelIdBeNull) {
                    null
                } else {
                    productModels.first {
                        it.combinations?.first() == productModelCombinationId
                    }.id
                }
                add(
                    AucPostDataModel.Product.Model(
                        id = productModelId,
                        combinations = listOf(productModelCombinationId),
                        quantity = productModelAmount,
                        price = AucPostDataModel.Product.Model.Price(
                            selling = "%.2f".format(productModelPrice.toDouble())
                        )
                    )
                )
            }
        }
    }

    /**
     * Emits the cross product with the primary values outer, so primaries [Red, Blue] and
     * secondaries [S, M] give Red/S, Red/M, Blue/S, Blue/M. The id is null if either combination
     * id starts with "newLevel". Otherwise it comes from the first loaded model whose combinations
     * contain both ids, in either order. Missing entries default to quantity 0 and price 0, as in
     * the one-level case.
     */
    private fun buildProductModelsForTwoLevelSpecs(
        primarySpecValues: List<AucPostDataModel.Product.Spec.Value>,
        secondarySpecValues: List<AucPostDataModel.Product.Spec.Value>
    ): List<AucPostDataModel.Product.Model> {
        return buildList {
            primarySpecValues.forEach { primarySpec ->
                val primarySpecValue = primarySpec.value?.ifEmpty { null } ?: return@forEach
                val primarySpecCombinationId = primarySpec.combinationId
                secondarySpecValues.forEach { secondarySpec ->
                    val secondarySpecValue = secondarySpec.value?.ifEmpty { null } ?: return@forEach
                    val productModelAmount = twoLevelMap[primarySpecValue]
                        ?.get(secondarySpecValue)?.amount ?: 0
                    val productModelPrice = twoLevelMap[primarySpecValue]
                        ?.get(secondarySpecValue)?.price ?: 0
                    val secondarySpecCombinationId = secondarySpec.combinationId
                    val shouldProductModelIdBeNull = primarySpecCombinationId
                        .startsWith("newLevel") ||
                            secondarySpecCombinationId.startsWith("newLevel")
                    val productModelId = if (shouldProductModelIdBeNull) {
                        null
                    } else {
                        productModels.first {
                            it.combinations?.contains(primarySpecCombinationId) == true &&
                                    it.combinations.contains(secondarySpecCombinationId)
                        }.id
                    }
                    add(
                        AucPostDataModel.Product.Model(
                            id = productModelId,
                            combinations = listOf(
                                primarySpecCombinationId,
                                secondarySpecCombinationId
                            ),
                            quantity = productModelAmount,
                            price = AucPostDataModel.Product.Model.Price(
                                selling = "%.2f".format(productModelPrice.toDouble())
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Makes sure an inner map exists for the primary value and returns it with the current entry.
     * When there is no entry, a fresh empty PriceAmount is returned but not stored, so callers
     * must write their result back into pair.first. The fallback on the next line is never used,
     * because the key is put in just above.
     */
    private fun getOrCreateLevel1PriceAmountPair(
        twoLevelMap: MutableMap<String, MutableMap<String, PriceAmount>>,
        primarySpecValue: String,
        secondarySpecValue: String
    ): Pair<MutableMap<String, PriceAmount>, PriceAmount> {
        if (!twoLevelMap.contains(primarySpecValue)) {
            twoLevelMap[primarySpecValue] = mutableMapOf()
        }
        val level2Map = twoLevelMap[primarySpecValue] ?: mutableMapOf()
        val priceAmount = level2Map[secondarySpecValue] ?: PriceAmount()
        return level2Map to priceAmount
    }

    /**
     * Replaces the entry with both given values at once, unlike the public setters, which copy the
     * old entry and change only one field.
     */
    private fun setPriceAmount(
        twoLevelMap: MutableMap<String, MutableMap<String, PriceAmount>>,
        primarySpecValue: String,
        secondarySpecValue: String,
        price: Int? = null,
        amount: Int? = null
    ) {
        val pair = getOrCreateLevel1PriceAmountPair(
            twoLevelMap = twoLevelMap,
            primarySpecValue = primarySpecValue,
            secondarySpecValue = secondarySpecValue
        )
        pair.first[secondarySpecValue] = PriceAmount(price, amount)
    }

    /**
     * Keeps only keys that appear in the updated list, as copies. Names that are new get no entry.
     * For example, old keys {Red, Blue} with update [Red, Green] leave only {Red}.
     */
    private fun syncOneLevelMap(updatedPrimarySpecValues: List<String>) {
        val updatedPriceAmounts = mutableMapOf<String, PriceAmount>()
        updatedPrimarySpecValues.forEach { newSpecValue ->
            oneLevelMap[newSpecValue]?.let {
                updatedPriceAmounts[newSpecValue] = it.copy()
            }
        }
        oneLevelMap.clear()
        oneLevelMap.putAll(updatedPriceAmounts)
    }

    /**
     * Keeps only primary/secondary pairs that exist both in the table and in the updated lists.
     */
    private fun syncTwoLevelMap(
        updatedPrimarySpecValues: List<String>,
        updatedSecondarySpecValues: List<String>
    ) {
        // The result is built in a separate map because twoLevelMap is still being read inside the
        // loop; clearing it first would lose the values.
        val updatedPriceAmounts = mutableMapOf<String, MutableMap<String, PriceAmount>>()
        updatedPrimarySpecValues.forEach { newLevel1SpecValue ->
            updatedSecondarySpecValues.forEach { newLevel2SpecValue ->
                twoLevelMap[newLevel1SpecValue]?.get(newLevel2SpecValue)?.let {
                    setPriceAmount(
                        twoLevelMap = updatedPriceAmounts,
                        primarySpecValue = newLevel1SpecValue,
                        secondarySpecValue = newLevel2SpecValue,
                        price = it.price,
                        amount = it.amount
                    )
                }
            }
        }
        twoLevelMap.clear()
        twoLevelMap.putAll(updatedPriceAmounts)
    }

    /**
     * A value with no entry or a null amount returns EMPTY_AMOUNT_FIELD at once. Amounts of zero
     * or below are left out of the total rather than flagged here, so amounts 3, 0 and 5 give a
     * total of 8, which is passed to AmountValidator.
     */
    private fun validateAmountFieldsForOneLevel(
        primarySpecValues: List<String>
    ): ErrorEvent? {
        var totalAmount = 0
        primarySpecValues.forEach { primarySpecValue ->
            val amount = oneLevelMap[primarySpecValue]?.amount ?: return ErrorEvent.EMPTY_AMOUNT_FIELD
            val isAmountValid = amount > 0
            if (isAmountValid) totalAmount += amount
        }
        return AmountValidator.validTotalAmount(totalAmount = totalAmount)
    }

    /**
     * Same rules as the one-level check, but a primary value with no inner map also counts as an
     * empty amount.
     */
    private fun validateAmountFieldsForTwoLevel(
        primarySpecValues: List<String>,
        secondarySpecValues: List<String>
    ): ErrorEvent? {
        var totalAmount = 0
        primarySpecValues.forEach { primarySpecValue ->
            val level2Map = twoLevelMap[primarySpecValue] ?: return ErrorEvent.EMPTY_AMOUNT_FIELD
            secondarySpecValues.forEach { secondarySpecValue ->
                val amount = level2Map[secondarySpecValue]?.amount ?: return ErrorEvent.EMPTY_AMOUNT_FIELD
                val isAmountValid = amount > 0
                if (isAmountValid) totalAmount += amount
            }
        }
        return AmountValidator.validTotalAmount(totalAmount = totalAmount)
    }

    /**
     * Passes each price, null included, to PriceValidator and returns the first error in list
     * order, or null if all pass.
     */
    private fun validatePriceFieldsForOneLevel(
        primarySpecValues: List<String>
    ): ErrorEvent? {
        primarySpecValues.forEach { primarySpecValue ->
            val price = oneLevelMap[primarySpecValue]?.price
            val result = PriceValidator.validatePrice(price = price)
            if (result != null) return result
        }
        return null
    }

    /**
     * A primary value with no inner map returns EMPTY_PRICE_FIELD directly. A missing pair inside
     * an existing inner map passes a null price to the validator.
     */
    private fun validatePriceFieldsForTwoLevel(
        primarySpecValues: List<String>,
        secondarySpecValues: List<String>
    ): ErrorEvent? {
        primarySpecValues.forEach { primarySpecValue ->
            val level2Map = twoLevelMap[primarySpecValue] ?: return ErrorEvent.EMPTY_PRICE_FIELD
            secondarySpecValues.forEach { secondarySpecValue ->
                val price = level2Map[secondarySpecValue]?.price
                val result = PriceValidator.validatePrice(price = price)
                if (result != null) return result
            }
        }
        return null
    }

    /**
     * Adds to the table without clearing it first, so entries from earlier calls stay. A null
     * product, specs or models leaves everything unchanged.
     */
    fun fill(product: AucPostDataModel.Product?) {
        product ?: return
        val specs = product.specs ?: return
        val productModels = product.models ?: return
        this.productModels = productModels
        // Maps each combination id of every spec to its value text. Values that are null are
        // skipped by the inner return@forEach before the assignment.
        val combinationIdValuePairs = mutableMapOf<String, String>()
        specs.forEach {
            val values = it.values ?: return@forEach
            values.forEach { value ->
                combinationIdValuePairs[value.combinationId] = value.value ?: return@forEach
            }
        }
        // More than one spec selects the nested map, and only the first two combination ids of
        // each model are read.
        if (specs.size > 1) { // Two levels
            productModels.forEach {
                val primaryCombinationId = it.combinations?.get(0) ?: return@forEach
                val primaryValue = combinationIdValuePairs[primaryCombinationId] ?: return@forEach
                val secondaryCombinationId = it.combinations.get(1)
                val secondaryValue = combinationIdValuePairs[secondaryCombinationId] ?: return@forEach
                // An unparsable selling string becomes 0. toInt() then drops the fraction, so
                // "99.90" is stored as 99 and toProductModel later writes it as "99.00".
                val price = it.price.selling.toDoubleOrNull() ?: 0
                // setPrice and then setAmount each copy the current entry, so after both calls the
                // pair holds both values.
                setPrice(
                    primarySpecValue = primaryValue,
                    secondarySpecValue = secondaryValue,
                    price = price.toInt()
                )
                setAmount(
                    primarySpecValue = primaryValue,
                    secondarySpecValue = secondaryValue,
                    amount = it.quantity
                )
            }
        } else { // One level
            // With one spec, or none, each model is keyed by the value of its first combination id
            // only.
            productModels.forEach {
                val primaryCombinationId = it.combinations?.get(0) ?: return@forEach
                val primaryValue = combinationIdValuePairs[primaryCombinationId] ?: return@forEach
                val price = it.price.selling.toDoubleOrNull() ?: 0
                setPrice(
                    primarySpecValue = primaryValue,
                    price = price.toInt()
                )
                setAmount(
                    primarySpecValue = primaryValue,
                    amount = it.quantity
                )
            }
        }
    }

    /**
     * Gets an amount and price value of one-level spec combination,
     * whose value equals [primarySpecValue] parameter.
     */
    fun getAmount(primarySpecValue: String): Int? {
        // Returns null both when the value has no entry and when only a price was set.
        return oneLevelMap[primarySpecValue]?.amount
    }

    fun getPrice(primarySpecValue: String): Int? {
        return oneLevelMap[primarySpecValue]?.price
    }

    /**
     * Sets an amount and price value of one-level spec combination.
     */
    fun setAmount(primarySpecValue: String, amount: Int?) {
        // Copies the existing entry so that the price is kept. Passing null clears the amount but
        // keeps the entry, which validation then reports as empty.
        val priceAmount = oneLevelMap[primarySpecValue] ?: PriceAmount()
        oneLevelMap[primarySpecValue] = priceAmount.copy(amount = amount)
    }

    fun setPrice(primarySpecValue: String, price: Int?) {
        val priceAmount = oneLevelMap[primarySpecValue] ?: PriceAmount()
        oneLevelMap[primarySpecValue] = priceAmount.copy(price = price)
    }

    /**
     * Some spec value fields may change after user edit.
     * So we need to synchronize the table using the updated
     * spec arrays. For properties in the table which are
     * not contained in spec arrays, they will be dropped and not
     * be synchronized to the table.
     */
    fun syncTable(
        updatedPrimarySpecValues: List<String>,
        updatedSecondarySpecValues: List<String>,
    ) {
        // A non-empty secondary list syncs only the nested map, and otherwise only the flat map is
        // synced. The map that is not synced keeps its entries unchanged.
        val shouldLevel2MapBeRemoved = updatedSecondarySpecValues.isNotEmpty()
        if (shouldLevel2MapBeRemoved) {
            syncTwoLevelMap(
                updatedPrimarySpecValues = updatedPrimarySpecValues,
                updatedSecondarySpecValues = updatedSecondarySpecValues
            )
        } else {
            syncOneLevelMap(updatedPrimarySpecValues = updatedPrimarySpecValues)
        }
    }

    /**
     * Returns copies, so changing the var fields of a returned entry does not change the table.
     */
    fun toOneLevelMap(): Map<String, PriceAmount> {
        val result = mutableMapOf<String, PriceAmount>()
        oneLevelMap.forEach { twoLevelMapItem ->
            result[twoLevelMapItem.key] = twoLevelMapItem.value.copy()
        }
        return result
    }

    /**
     * Converts state to product model objects.
     */
    fun toProductModel(
        primarySpecValues: List<AucPostDataModel.Product.Spec.Value>,
        secondarySpecValues: List<AucPostDataModel.Product.Spec.Value>
    ): List<AucPostDataModel.Product.Model> {
        // The builder is chosen only by whether the secondary list is empty, not by which map
        // holds data.
        val hasTwoLevelSpecs = secondarySpecValues.isNotEmpty()
        return if (hasTwoLevelSpecs) {
            buildProductModelsForTwoLevelSpecs(primarySpecValues, secondarySpecValues)
        } else {
            buildProductModelsForOneLevelSpecs(primarySpecValues)
        }
    }

    /**
     * Deep copy: new inner maps and new PriceAmount instances, so callers can't change the table
     * through the result.
     */
    fun toTwoLevelMap(): Map<String, Map<String, PriceAmount>> {
        val result = mutableMapOf<String, MutableMap<String, PriceAmount>>()
        twoLevelMap.forEach { twoLevelMapItem ->
            val subMap = result.getOrPut(twoLevelMapItem.key) { mutableMapOf() }
            twoLevelMapItem.value.forEach { subMapItem ->
                subMap[subMapItem.key] = subMapItem.value.copy()
            }
        }
        return result
    }

    fun validateTable(
        primarySpecValues: List<String>,
        secondarySpecValues: List<String>
    ): ErrorEvent? {
        // Both checks always run, using the same rule as toProductModel for choosing one or two
        // levels.
        val shouldValidateTwoLevelTable = secondarySpecValues.isNotEmpty()
        val priceFieldsValidationResult: ErrorEvent?
        val amountFieldsValidationResult: ErrorEvent?
        if (shouldValidateTwoLevelTable) {
            priceFieldsValidationResult = validatePriceFieldsForTwoLevel(
                primarySpecValues = primarySpecValues,
                secondarySpecValues = secondarySpecValues
            )
            amountFieldsValidationResult = validateAmountFieldsForTwoLevel(
                primarySpecValues = primarySpecValues,
                secondarySpecValues = secondarySpecValues
            )
        } else {
            priceFieldsValidationResult = validatePriceFieldsForOneLevel(
                primarySpecValues = primarySpecValues
            )
            amountFieldsValidationResult = validateAmountFieldsForOneLevel(
                primarySpecValues = primarySpecValues
            )
        }
        // A price error wins. If prices pass but an amount is missing, the amount error is
        // returned, and null means the table is valid.
        return priceFieldsValidationResult ?: amountFieldsValidationResult
    }

    /**
     * Gets an amount and price value of a two-level spec combination,
     * which consists of [primarySpecValue] & [secondarySpecValue].
     */
    fun getAmount(primarySpecValue: String, secondarySpecValue: String): Int? {
        // Returns null if either key is missing or if the amount was never set.
        return twoLevelMap[primarySpecValue]?.get(secondarySpecValue)?.amount
    }

    fun getPrice(primarySpecValue: String, secondarySpecValue: String): Int? {
        return twoLevelMap[primarySpecValue]?.get(secondarySpecValue)?.price
    }

    /**
     * Sets an amount and price value of a two-level spec combination,
     * which consists of [primarySpecValue] & [secondarySpecValue].
     */
    fun setAmount(primarySpecValue: String, secondarySpecValue: String, amount: Int?) {
        val pair = getOrCreateLevel1PriceAmountPair(
            twoLevelMap = twoLevelMap,
            primarySpecValue = primarySpecValue,
            secondarySpecValue = secondarySpecValue
        )
        // Copies the stored entry, or a new empty one, so that the price already set for this pair
        // is kept.
        pair.first[secondarySpecValue] = pair.second.copy(amount = amount)
    }

    fun setPrice(primarySpecValue: String, secondarySpecValue: String, price: Int?) {
        val pair = getOrCreateLevel1PriceAmountPair(
            twoLevelMap = twoLevelMap,
            primarySpecValue = primarySpecValue,
            secondarySpecValue = secondarySpecValue
        )
        // Copies the stored entry, or a new empty one, so that the amount already set for this
        // pair is kept.
        pair.first[secondarySpecValue] = pair.second.copy(price = price)
    }

    /**
     * A null field means no value has been entered yet. The fields are var, which is why the
     * getters, sync and export methods hand out or store copies instead of shared instances.
     */
    data class PriceAmount(
        var price: Int? = null,
        var amount: Int? = null
    )
}
