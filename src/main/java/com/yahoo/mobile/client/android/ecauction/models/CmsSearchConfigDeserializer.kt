/*
 * Turns a CMS search-config response into a CmsSearchConfig holding four lists of Config entries.
 * deserialize first requires a requestId and a module status of 1. It then walks each section and
 * sends the known section keys to buildConfigSequence with the matching Config subtype and
 * field-key prefix. The entries it builds are grouped back by subtype into the filter, tag and two
 * assist lists. Entries are created by reflection, so each subtype's primary constructor must take
 * wording, condition, start and end in that order.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config
import java.io.IOException
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class CmsSearchConfigDeserializer : JsonDeserializer<CmsSearchConfig>() {

    companion object {
        private const val FIELD_SUFFIX_WORDING = "_wording"
        private const val FIELD_SUFFIX_CONDITION = "_condition"
        private const val FIELD_SUFFIX_START = "_start"
        private const val FIELD_SUFFIX_END = "_end"

        /**
         * Both assist sections share this prefix; only their section key tells them apart.
         */
        private const val ASSIST_PREFIX = "assist"

        private const val GROUP_KEY_TAG = "tag"
        private const val GROUP_KEY_FILTER = "filter"
        private const val GROUP_KEY_WITH_KEYWORD = "assist_withkeyword"
        private const val GROUP_KEY_WITHOUT_KEYWORD = "assist_withoutkeyword"

        private const val MODULE_STATUS_PATH = "/result/module_status"
        private const val SECTIONS_PATH = "/result/module_setting/sections"
    }

    /**
     * Reified wrapper so call sites name the Config subtype as a type argument instead of passing
     * its KClass.
     */
    private inline fun <reified T : Config> buildConfigSequence(
        fieldsNode: JsonNode,
        key: String
    ): Sequence<T> = buildConfigSequence(T::class, fieldsNode, key)

    private fun <T : Config> buildConfigSequence(
        configKClass: KClass<T>,
        fieldsNode: JsonNode,
        key: String
    ): Sequence<T> {
        // For key "filter" the fields read are filter_wording, filter_condition, filter_start and
        // filter_end.
        val wordingKey = "$key$FIELD_SUFFIX_WORDING"
        val conditionKey = "$key$FIELD_SUFFIX_CONDITION"
        val startKey = "$key$FIELD_SUFFIX_START"
        val endKey = "$key$FIELD_SUFFIX_END"
        // Each grid's nested "fields" object becomes one entry. The grid is dropped when wording
        // or condition is missing or empty, or when start or end is missing. A non-numeric start
        // or end still passes, as asLong() gives 0.
        return fieldsNode.fields().asSequence().mapNotNull {
            val fieldNode = it.value.get("fields")

            val wording = fieldNode?.let { it.get(wordingKey)?.asText() }?.takeIf { it.isNotEmpty() }
                ?: return@mapNotNull null
            val condition =
                fieldNode?.let { it.get(conditionKey)?.asText() }?.takeIf { it.isNotEmpty() }
                    ?: return@mapNotNull null
            val start = fieldNode?.let { it.get(startKey)?.asLong() } ?: return@mapNotNull null
            val end = fieldNode?.let { it.get(endKey)?.asLong() } ?: return@mapNotNull null

            // A null primary constructor drops the entry; arguments that do not fit the
            // constructor make call throw.
            return@mapNotNull configKClass.primaryConstructor?.call(wording, condition, start, end)
        }
    }

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsSearchConfig {

        // A null parser or tree, or a missing requestId, yields a default config.
        val root = p?.codec?.readTree<JsonNode>(p) ?: return CmsSearchConfig()
        val requestId = root["requestId"]?.asText() ?: return CmsSearchConfig()

        // A missing path is not a value node and so reads as null, which disables the config.
        val status = root.at(MODULE_STATUS_PATH).let { if (it.isValueNode) it.asInt() else null }
        if (status == null || status != 1) {
            return CmsSearchConfig(
                requestId = requestId
            ).apply { isEnabled = false }
        }

        // A missing sections path has no fields, giving an enabled config with four empty lists.
        val modules = root.at(SECTIONS_PATH)

        val configs = modules.fields().asSequence().flatMap {
            val grids = it.value.at("/grids")

            // Section keys other than these four contribute nothing.
            return@flatMap when (it.key) {
                GROUP_KEY_FILTER -> buildConfigSequence<Config.Filter>(grids, "filter")
                GROUP_KEY_WITH_KEYWORD -> buildConfigSequence<Config.AssistWithKeyword>(
                    grids,
                    ASSIST_PREFIX
                )
                GROUP_KEY_WITHOUT_KEYWORD -> buildConfigSequence<Config.AssistWithoutKeyword>(
                    grids,
                    ASSIST_PREFIX
                )
                GROUP_KEY_TAG -> buildConfigSequence<Config.Tag>(grids, "tag")
                else -> sequenceOf()
            }
        }.groupBy {
            // The when has no else branch, so it compiles only because these four cases cover
            // every Config.
            when (it) {
                is Config.Filter -> GROUP_KEY_FILTER
                is Config.AssistWithKeyword -> GROUP_KEY_WITH_KEYWORD
                is Config.AssistWithoutKeyword -> GROUP_KEY_WITHOUT_KEYWORD
                is Config.Tag -> GROUP_KEY_TAG
            }
        }

        // With-keyword entries fill assists and without-keyword entries fill keywords.
        return CmsSearchConfig(
            requestId = requestId,
            filters = configs[GROUP_KEY_FILTER] ?: emptyList(),
            tags = configs[GROUP_KEY_TAG] ?: emptyList(),
            assists = configs[GROUP_KEY_WITH_KEYWORD] ?: emptyList(),
            keywords = configs[GROUP_KEY_WITHOUT_KEYWORD] ?: emptyList()
        ).apply { isEnabled = true }
    }
}
