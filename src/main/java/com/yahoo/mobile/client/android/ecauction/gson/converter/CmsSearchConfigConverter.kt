/*
 * Parses the CMS search config. Each entry of "sections" whose key is one of four group keys
 * becomes a sequence of typed Config items built from its "grids". Those items are grouped by
 * runtime class into the four lists of CmsSearchConfig. Both assist sections share the "assist"
 * field prefix, so only the section key decides which class their grids become. Sections with
 * other keys are dropped, and groups with no valid items end up as empty lists.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config.AssistWithKeyword
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config.AssistWithoutKeyword
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config.Filter
import com.yahoo.mobile.client.android.ecauction.models.CmsSearchConfig.Config.Tag
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * 將 assist 區分成兩個 group
 */
class CmsSearchConfigConverter : JsonDeserializer<CmsSearchConfig> {

    /**
     * Section keys choose the Config class. ASSIST_PREFIX is the field-name prefix shared by both
     * assist sections.
     */
    companion object {
        private const val ASSIST_PREFIX = "assist"

        private const val GROUP_KEY_FILTER = "filter"
        private const val GROUP_KEY_TAG = "tag"
        private const val GROUP_KEY_WITH_KEYWORD = "assist_k"
        private const val GROUP_KEY_WITHOUT_KEYWORD = "assist_n"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsSearchConfig? {
        // Null when there is no "sections" object, rather than a config with empty lists.
        val sections = json?.asJsonObject?.get("sections")?.asJsonObject ?: return null

        return sections.entrySet().asSequence()
            .flatMap {
                val groups = it.value.asJsonObject.get("grids")
                // The prefix decides the field names read. For example, filter grids read
                // "filter_wording", while both assist sections read "assist_wording". Unknown
                // section keys contribute an empty sequence.
                when (it.key) {
                    GROUP_KEY_FILTER -> buildConfigSequence<Filter>(groups, GROUP_KEY_FILTER)
                    GROUP_KEY_WITH_KEYWORD -> buildConfigSequence<AssistWithKeyword>(
                        groups,
                        ASSIST_PREFIX
                    )

                    GROUP_KEY_WITHOUT_KEYWORD -> buildConfigSequence<AssistWithoutKeyword>(
                        groups,
                        ASSIST_PREFIX
                    )

                    GROUP_KEY_TAG -> buildConfigSequence<Tag>(groups, GROUP_KEY_TAG)

                    else -> emptySequence()
                }
            }.groupBy {
                // Groups by runtime class. This when has no else branch, so a new Config subtype
                // needs its own branch here and a matching lookup below.
                when (it) {
                    is Filter -> GROUP_KEY_FILTER
                    is AssistWithKeyword -> GROUP_KEY_WITH_KEYWORD
                    is AssistWithoutKeyword -> GROUP_KEY_WITHOUT_KEYWORD
                    is Tag -> GROUP_KEY_TAG
                }
            }.let {
                // The unchecked casts hold because each group only ever contains instances of its
                // matching class. With-keyword items go to assists, and without-keyword items go
                // to keywords.
                CmsSearchConfig(
                    filters = (it[GROUP_KEY_FILTER] ?: emptyList()) as List<Filter>,
                    tags = (it[GROUP_KEY_TAG] ?: emptyList()) as List<Tag>,
                    assists = (it[GROUP_KEY_WITH_KEYWORD]
                        ?: emptyList()) as List<AssistWithKeyword>,
                    keywords = (it[GROUP_KEY_WITHOUT_KEYWORD]
                        ?: emptyList()) as List<AssistWithoutKeyword>,
                )
            }
    }

    /**
     * Reified wrapper that passes T::class to the reflective overload, so callers only name the
     * type.
     */
    private inline fun <reified T : Config> buildConfigSequence(
        jsonElement: JsonElement,
        key: String
    ): Sequence<T> {
        return buildConfigSequence(T::class, jsonElement, key)
    }

    /**
     * Derives four field names from the prefix. For example, "tag" gives "tag_wording",
     * "tag_condition", "tag_start" and "tag_end". It then yields at most one item per grid.
     */
    private fun <T : Config> buildConfigSequence(
        cls: KClass<T>,
        element: JsonElement,
        key: String
    ): Sequence<T> {
        val wordingKey = "${key}_wording"
        val conditionKey = "${key}_condition"
        val startKey = "${key}_start"
        val endKey = "${key}_end"

        return element.asJsonObject.entrySet()
            .asSequence()
            .mapNotNull { grid ->
                val fields = grid.value.asJsonObject.getAsJsonObject("fields")
                    ?: return@mapNotNull null
                // A grid is skipped if its "fields" object is missing, if its wording or condition
                // is missing or empty, or if either time is missing.
                val wording = fields[wordingKey]?.asString?.takeIf { it.isNotEmpty() }
                    ?: return@mapNotNull null

                val condition = fields[conditionKey]?.asString?.takeIf { it.isNotEmpty() }
                    ?: return@mapNotNull null

                // A time that is present but not numeric makes asLong throw instead of skipping
                // the grid.
                val startTime = fields[startKey]?.asLong ?: return@mapNotNull null
                val endTime = fields[endKey]?.asLong ?: return@mapNotNull null

                // Arguments are passed by position, so each Config class's primary constructor
                // must take wording, condition, start and end in that order. A mismatch throws at
                // call time, and a class with no primary constructor drops the item.
                cls.primaryConstructor
                    ?.call(wording, condition, startTime, endTime)
            }
    }
}
