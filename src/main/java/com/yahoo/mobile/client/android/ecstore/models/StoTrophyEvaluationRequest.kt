/*
 * Builds a trophy-evaluation request through nested builders. The request builder collects actions
 * in call order. Each action builder collects old and new metas, and each meta builder holds the
 * one name/value pair set by its last setter. Build the request only after setSnapshotId.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

class StoTrophyEvaluationRequest(
        val actions: List<Action>,
        val snapshotId: String) {

    class Builder {
        private val actions: MutableList<Action> = mutableListOf()
        private var snapshotId: String? = null

        /**
         * Runs the caller's block on a new Action.Builder for this type, then builds and appends
         * the result straight away.
         */
        fun addAction(type: ActionType, init: Action.Builder.() -> Unit): Builder {
            val action = Action.Builder(type).apply { init.invoke(this) }.build()
            actions.add(action)
            return this
        }

        fun setSnapshotId(snapshotId: String) = apply { this.snapshotId = snapshotId }

        /**
         * Throws IllegalArgumentException if setSnapshotId was never called. An empty action list
         * is accepted.
         */
        fun build() = StoTrophyEvaluationRequest(actions, requireNotNull(snapshotId))
    }

    enum class ActionType(val value: String) {
        ProductReview("product_review"),
        ProductComment("product_comment"),
        StoreReview("store_review"),
    }

    /**
     * The type string is serialized under the JSON key "action".
     */
    class Action(@SerializedName("action") val type: String,
                 val oldMeta: List<Meta>,
                 val newMeta: List<Meta>) {

        /**
         * The constructor is internal, so code outside the module creates actions only through
         * addAction.
         */
        class Builder internal constructor(private val type: ActionType) {

            private val oldMeta: MutableList<Meta> = mutableListOf()
            private val newMeta: MutableList<Meta> = mutableListOf()

            fun addOldMeta(init: Meta.Builder.() -> Unit): StoTrophyEvaluationRequest.Action.Builder {
                val meta = Meta.Builder().apply { init.invoke(this) }.build()
                oldMeta.add(meta)
                return this
            }

            fun addNewMeta(init: Meta.Builder.() -> Unit): StoTrophyEvaluationRequest.Action.Builder {
                val meta = Meta.Builder().apply { init.invoke(this) }.build()
                newMeta.add(meta)
                return this
            }

            /**
             * Stores the enum's wire string, so StoreReview becomes "store_review".
             */
            fun build() = Action(type.value, oldMeta, newMeta)
        }
    }

    class Meta(val name: String, val value: String) {

        /**
         * Each setter overwrites both fields, so the last one called wins: setStoreId("a")
         * followed by setImageSize(3) yields image=3.
         */
        class Builder {
            private var name: String? = null
            private var value: String? = null

            fun setStoreId(id: String) = apply {
                this.name = "storeId"
                this.value = id
            }

            fun setReviewId(id: String) = apply {
                this.name = "reviewId"
                this.value = id
            }

            fun setImageSize(imageSize: Int) = apply {
                this.name = "image"
                this.value = "$imageSize"
            }

            fun setContentLength(contentLength: Int) = apply {
                this.name = "contentLength"
                this.value = "$contentLength"
            }

            /**
             * Throws IllegalArgumentException when no setter was called.
             */
            fun build() = Meta(requireNotNull(name), requireNotNull(value))
        }
    }
}
