/*
 * Keeps an editable working copy of a listing's spec, a title plus options with quantities, apart
 * from the PostDataModel it came from, and writes it back only in getPostDataModel. The
 * constructor either builds a blank spec with one placeholder option or deep-copies the existing
 * spec, moving disabled options into a title-keyed map. Edits replace the option list with a fresh
 * list, validation methods read or set error flags, and getPostDataModel merges the held-aside
 * options back. After clearAll, methods going through requireSpec throw.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.libs.ecmix.utils.ParcelableUtils

/**
 * Model for Post Spec data operations.
 */
class PostSpecStore(
    private val postDataModel: PostDataModel
) {
    /**
     * Replaced by a deep copy in init when the model already has options.
     */
    var spec: PostItemSpec? = PostItemSpec()
    /**
     * The first id is seeded from the current time truncated to Int and later ids increment it, so
     * a seed of 500 yields option-500, then option-501.
     */
    private var idCount = 0 // for specOption id
    /**
     * Keyed by title, so two removed options with the same title keep only the last one.
     */
    private val removedOptionsMap: MutableMap<String, PostItemSpecOption> = mutableMapOf()
    /**
     * Summed from enabled options in init and overwritten from spec.totalQuantity in
     * isAnyErrorOptionsUpdated; adding or removing options does not change it.
     */
    private var totalQuantity = 0
    /**
     * True only when init built a blank spec; isEmptyData depends on it.
     */
    private var isEmptyStart = false

    init {

        val postItemSpec = postDataModel.postItemSpec
        val options = postItemSpec?.options

        if (postItemSpec == null || options == null || options.isEmpty()) {
            val spec = requireSpec()
            spec.id = SPEC_ID_PREFIX
            spec.title = ""
            spec.options = mutableListOf(generateItemSpecOption())
            isEmptyStart = true
        } else {
            // Deep copy so that edits leave the model's spec untouched until getPostDataModel
            // writes this copy back.
            spec = ParcelableUtils.immediateDeepCopy(postItemSpec)
            // A mutable copy lets the iterator below remove entries, whatever list type the copied
            // spec holds.
            val enableOptions = requireSpec().options?.toMutableList()
            requireSpec().options = enableOptions
            // for "isEnable"
            val it = enableOptions?.iterator()
            while (it != null && it.hasNext()) {
                val option = it.next()
                if (option.isEnable) {
                    totalQuantity += option.quantity
                } else {
                    // Options A(2, enabled), B(5, disabled) and C(3, enabled) leave the list as
                    // [A, C], totalQuantity 5 and the map holding B.
                    removedOptionsMap[option.title.orEmpty()] = option
                    it.remove()
                }
            }
        }
    }

    private fun generateItemSpecOption(): PostItemSpecOption {
        return PostItemSpecOption(
            generateOptionId(),
            title = "",
            quantity = OPTION_DEFAULT_QUANTITY,
            iconUrl = "",
            isEnable = true
        )
    }

    private fun generateOptionId(): String {
        if (idCount == 0) {
            idCount = System.currentTimeMillis().toInt()
        } else {
            idCount++
        }
        return OPTION_ID_PREFIX + idCount
    }

    fun addSpecOption() {
        // Assigning a new list instead of mutating in place keeps the stored list's own type free
        // to be read-only.
        val specOptions = requireSpec().options?.toMutableList()
        specOptions?.add(generateItemSpecOption())
        requireSpec().options = specOptions
    }

    fun getAdapterData(): List<Any> {
        val adapterData: MutableList<Any> = mutableListOf()
        val spec = requireSpec()
        adapterData.add(spec)
        adapterData.addAll(spec.options ?: emptyList())
        // The adapter list is the spec, then each option, then a literal "Footer" marker.
        adapterData.add("Footer")
        return adapterData
    }

    fun getPostDataModel(): PostDataModel {

        // An option that is not yet isModifyKeep and whose title matches a removed option takes
        // that option's modelId as both modelId and optionId and is marked isModifyKeep. The match
        // is dropped from the map, and any leftover removed options are appended below.
        if (removedOptionsMap.isNotEmpty()) {

            val spec = requireSpec()
            val options = spec.options
            if (options != null) {

                for (option in options) {
                    if (option.isModifyKeep) {
                        continue
                    }
                    val optionTitle = option.title.orEmpty()
                    if (removedOptionsMap.containsKey(optionTitle)) {
                        option.modelId = removedOptionsMap[optionTitle]?.modelId
                        option.optionId = removedOptionsMap[optionTitle]?.modelId
                        option.isModifyKeep = true
                        removedOptionsMap.remove(optionTitle)
                    }
                }
            }
            spec?.let { it.options = it.options?.plus(removedOptionsMap.values) }
        }
        // With no removed options the current spec is written as it is, which is null after
        // clearAll.
        postDataModel.postItemSpec = spec
        return postDataModel
    }

    /**
     * Clears title and quantity error flags that the current values no longer justify, and returns
     * true if any flag was cleared.
     */
    fun isAnyErrorOptionsUpdated(): Boolean {
        var specDataUpdated = false

        val specData = spec ?: return false

        val options = specData.options ?: emptyList()
        if (options.isNotEmpty()) {
            totalQuantity = specData.totalQuantity

            for (option in options) {
                val isTitleError = option.isTitleError
                val isQuantityError = option.isQuantityError

                if (isTitleError == true && !option.title.isNullOrEmpty()) {
                    option.isTitleError = false
                    specDataUpdated = true
                }

                // Zero counts as a valid quantity; only the negative default is an error.
                if (isQuantityError == true && option.quantity >= 0) {
                    option.isQuantityError = false
                    specDataUpdated = true
                }
            }
        }

        return specDataUpdated
    }

    /**
     * 规格是否是初次。
     *
     * @return boolean
     */
    fun isEmptyData(): Boolean {
        val spec = requireSpec()
        val specOptions = spec.options
        // True only for an untouched blank start whose single option still has the default
        // quantity of -1.
        if (isEmptyStart && spec.title.isNullOrEmpty() && specOptions != null && specOptions.size == 1 &&
            specOptions[0].title.isNullOrEmpty() && specOptions[0].quantity < 0
        ) {
            return true
        }
        return false
    }

    fun isSpecContainedImage(): Boolean {
        val postItemSpec = spec ?: return false

        val options = postItemSpec.options
        if (options != null && options.isNotEmpty()) {
            for (option in options) {
                if (!option.iconUrl.isNullOrEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Needs a spec title, at least one option, a title and a non-negative quantity on each option,
     * and a total that is not over the limit.
     */
    fun isSpecDataValid(): Boolean {

        val spec = spec ?: return false

        val options = spec.options ?: emptyList()
        if (spec.title.isNullOrEmpty() || options.isEmpty()) {
            return false
        }

        for (option in options) {
            if (option.title.isNullOrEmpty() || option.quantity < 0) {
                return false
            }
        }

        return !isOverMaxTotalQuantity()
    }

    /**
     * 列表数据有误并且是否有效判断
     * 1. Title 或者 OptionTitle 为空。
     * 2. Option 数量数据有误
     *
     * @return boolean
     */
    fun listDataErrorAndCheckValid(): Boolean {
        val spec = requireSpec()

        val isTitleError = spec.title.isNullOrEmpty()
        // Non-short-circuit and; both operands are cheap and side-effect free.
        var isSpecDataValid = !isOverMaxTotalQuantity() and !isTitleError
        // Option flags are only ever set to true here; isAnyErrorOptionsUpdated is what clears
        // them.
        spec.isTitleError = isTitleError

        val options = spec.options
        if (options != null && options.isNotEmpty()) {
            for (option in options) {

                if (option.title.isNullOrEmpty()) {
                    option.isTitleError = true
                    isSpecDataValid = false
                }

                if (option.quantity < 0) {
                    option.isQuantityError = true
                    isSpecDataValid = false
                }
            }
        }
        return isSpecDataValid
    }

    fun removeOption(position: Int) {
        val enableOptions = requireSpec().options?.toMutableList()
        if (enableOptions != null) {
            // The position indexes the option list, not the adapter list, and must be in range or
            // this throws.
            val removedOption = enableOptions[position]
            if (removedOption != null) {
                // Only options already known to the server are kept, disabled, to be sent back;
                // new options are dropped outright.
                if (removedOption.isModifyKeep) {
                    removedOption.isEnable = false
                    removedOptionsMap[removedOption.title.orEmpty()] = removedOption
                }
                enableOptions.removeAt(position)
                requireSpec().options = enableOptions
            }
        }
    }

    fun isOverMaxTotalQuantity(): Boolean {
        // Strictly greater, so a total of exactly 999 still passes.
        return totalQuantity > 999
    }

    fun isSpecTitleError(): Boolean {
        return requireSpec().isTitleError ?: false
    }

    fun setNormTitle(title: String) {
        requireSpec().title = title
    }

    fun setSpecTitleError(isTitleError: Boolean) {
        requireSpec().isTitleError = isTitleError
    }

    private fun requireSpec(): PostItemSpec {
        return spec ?: throw IllegalArgumentException("Required value was null.")
    }

    fun clearAll() {
        spec = null
    }

    companion object {
        private const val SPEC_ID_PREFIX = "spec-1"
        private const val OPTION_ID_PREFIX = "option-"
        /**
         * Negative quantities fail validation, so this default forces the user to enter one.
         */
        const val OPTION_DEFAULT_QUANTITY = -1
    }
}
