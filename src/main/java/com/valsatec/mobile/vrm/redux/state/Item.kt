package com.valsatec.mobile.vrm.redux.state

/**
 * Represents an ad item and the state of its processing.
 *
 * Every item has a source, either a [url][Source.Url] or an
 * [xml][Source.Xml].
 */
sealed class Item {
    /**
     * Represents where this item comes from.
     * It can be either an xml string or a url.
     */
    sealed class Source {
        /**
         * Data class, so two Url sources with the same string compare equal and share a hash code;
         * equality of an Item's source depends only on this text.
         */
        data class Url(
            val url: String
        ) : Source()

        /**
         * The xml is held inline as a string, so an Item built from this source carries the whole
         * document in memory and in any copy or toString of the Item.
         */
        data class Xml(
            val xml: String
        ) : Source()
    }
    /**
     * The source of this item.
     * It can be either an xml string or a url.
     */
    abstract val source: Source
    /**
     * @return the associated ruleId with this item.
     */
    abstract val ruleId: String?
    /**
     * @return the associated adEngineType with this item.
     */
    abstract val adEngineType: String?
    /**
     * @return the vendor of this ad
     */
    abstract val vendor: String
    /**
     * @return the vendor name of this ad
     */
    abstract val vendorName: String?
    /**
     * @return the rule company id of this ad
     */
    abstract val ruleCompanyId: String?
    /**
     * @return the name of this item
     */
    abstract val name: String?
    /**
     * @return the BlobId of this ad
     */
    abstract val pblobId: String?

    /**
     * An ad item that hasn't been processed yet.
     */
    data class Idle(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?
    ) : Item()

    /**
     * An ad item is being processed.
     */
    data class Working(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val startTime: Long
    ) : Item()

    /**
     * An ad item that holds the wrappers collected so far.
     */
    data class WrapperItem(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val wrappers: List<Wrapper>,
        val startTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * An ad item whose processing finished with content.
     */
    data class Finished(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val wrappers: List<Wrapper>,
        val content: Content,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * An ad item fails to be processed.
     */
    data class Failed(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val reason: Reason,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()
}
