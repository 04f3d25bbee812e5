package com.yahoo.mobile.client.android.monocle.filters

/**
 * Class configuration for filter dialogs to obtain the types and form types.
 *
 * Use [FilterConfigRegistry] instead of this config to retrieve desired types and
 * form types to avoid exceptions.
 */
class FilterDialogConfig {

    /**
     * Both arrays stay null until their setters are called. Until then, every getter throws
     * IllegalStateException.
     */
    private var formTypes: Array<String>? = null
    private var types: Array<String>? = null

    /**
     * Attempts to return [formTypes], null will throw [IllegalStateException].
     */
    private fun requireFormTypes() = formTypes ?: error("formTypes is missing")

    /**
     * Attempts to return [types], null will throw [IllegalStateException].
     */
    private fun requireTypes() = types ?: error("types is missing")

    /**
     * index must lie within formTypes. Nothing ties the length of formTypes to that of types.
     */
    fun getFormType(index: Int) = requireFormTypes()[index]

    fun getType(index: Int) = requireTypes()[index]

    /**
     * This counts types only, so it is not a valid bound for getFormType.
     */
    fun getTypeCount() = requireTypes().size

    fun setFormTypes(formTypes: Array<String>) {
        // The caller's array is stored as is, not copied, so later changes to that array show
        // through here.
        this.formTypes = formTypes
    }

    fun setTypes(types: Array<String>) {
        this.types = types
    }
}
