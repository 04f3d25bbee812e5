/*
 * Nests pods, slots, groups and items as data classes, so equality, hashing and copy come from
 * their fields at every level.
 */
package com.valsatec.mobile.vrm.redux.state.vrm2

/**
 * Schema data model class
 */
data class Schema(val pods: List<Pod>) {
    data class Pod(val id: String, val slots: List<Slot>) {
        data class Slot(val groups: List<Group>,
                        val transactionId: String,
                        val type: String,
                        val slot: String) {
            data class Group(val items: List<Item>) {
                /**
                 * Only source and vendor are non-null; every other item field may be null.
                 */
                data class Item(val ruleId: String?,
                                val source: Source,
                                val adEngineType: String?,
                                val vendor: String,
                                val vendorName: String?,
                                val ruleCompanyId: String?,
                                val name: String?,
                                val pblobId: String?) {
                    /**
                     * Sealed, so a when over Source can cover Xml, Url and XmlUrl without an else
                     * branch.
                     */
                    sealed class Source {
                        data class Xml(val xml: String): Source()
                        data class Url(val url: String): Source()
                        /**
                         * Carries both an inline xml string and a url, unlike the two single-field
                         * cases above.
                         */
                        data class XmlUrl(val xml: String, val url: String): Source()
                    }
                }
            }
        }
    }
}
