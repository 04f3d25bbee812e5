/*
 * Works out which product spec choices are still selectable. buildStockTable turns every in-stock
 * spec into one string of "(dimensionId-descriptionId)" tags joined by commas, for example
 * "(3-12),(4-20)". updateCandidate keeps only the combinations that contain every tag the user has
 * selected. isSpecEnabled then asks whether a tag appears in any remaining candidate. Selected
 * tags persist between builds, so callers add or clear tags and then call updateCandidate to
 * refresh the candidates.
 */
package com.yahoo.mobile.client.android.ecstore.ui.specchooser

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails

class StoSpecChooserHelper {

    private val mutableAvailableSpecSet: MutableList<String> = mutableListOf()

    // current candidates that could be built according to selected spec tags
    private val mutableCurrentCandidate: MutableList<String> = mutableListOf()

    val candidateSize: Int get() = mutableCurrentCandidate.size

    @VisibleForTesting
    val availableSpecSet: List<String>
        get() = mutableAvailableSpecSet

    @VisibleForTesting
    val currentCandidate: List<String>
        get() = mutableCurrentCandidate

    // current selected by user
    private val currentSelectedTags: MutableList<String> = mutableListOf()

    fun buildStockTable(details: ECProductDetails) {
        mutableAvailableSpecSet.clear()
        details.specs?.spec.orEmpty().forEach { spec ->
            if ((spec.currentStock ?: 0) <= 0) {
                return@forEach
            }

            val tempMutableAvailableSpecSet: MutableList<SpecTag> = mutableListOf()
            spec.dimensions?.dimension.orEmpty().forEach { dim ->
                tempMutableAvailableSpecSet += SpecTag(
                        dim.specDimensionId ?: return@forEach,
                        dim.description?.descriptionId ?: return@forEach
                )
            }

            mutableAvailableSpecSet += tempMutableAvailableSpecSet.joinToString(
                    separator = SPEC_TAG_DIMENSION_SEPARATOR,
                    transform = SpecTag::toTag
            )
        }

        // Update current candidate
        updateCandidate()
    }

    /**
     * "(3-12)" decodes to 3 to 12, and a tag that does not parse gives 0 to 0.
     */
    fun decodeSpec(tag: String): Pair<Int, Int> = SpecTag.parse(tag)?.let { spec ->
        spec.dimensionId to spec.descriptionId
    } ?: (0 to 0)

    fun encodeSpec(specDimension: ECProductDetails.SpecDimension, description: ECProductDetails.Description): String {
        return SpecTag(
                dimensionId = specDimension.specDimensionId ?: 0,
                descriptionId = description.descriptionId ?: 0
        ).toTag()
    }

    fun isSpecEnabled(key: String): Boolean {
        // This is a substring match against whole combination strings. The parentheses stop
        // "(1-2)" from matching inside "(11-2)".
        return currentCandidate.any { it.contains(key) }
    }

    fun updateCandidate() {
        mutableCurrentCandidate.clear()
        mutableCurrentCandidate += mutableAvailableSpecSet

        // This loop iterates the available set while removing from the separate candidate list, so
        // it never modifies the list it walks. With no selected tags, every available combination
        // stays.
        mutableAvailableSpecSet.forEach { candidate ->
            for (selectedTag in currentSelectedTags) {
                if (!candidate.contains(selectedTag)) {
                    mutableCurrentCandidate -= candidate
                    break
                }
            }
        }
    }

    fun addSelectedTag(tag: String) {
        // Adding a tag does not refresh the candidates, so call updateCandidate afterwards.
        currentSelectedTags.add(tag)
    }

    fun clearAllSelectedTags() {
        currentSelectedTags.clear()
    }

    companion object {
        private const val SPEC_TAG_DIMENSION_SEPARATOR = ","
    }

    private data class SpecTag(val dimensionId: Int, val descriptionId: Int) {
        companion object {
            fun parse(tag: String): SpecTag? {
                // parse spec "(dimensionId-descriptionId)"
                val dimensionId = tag.substringAfter("(").substringBeforeLast("-").toIntOrNull() ?: return null
                val descriptionId = tag.substringAfter("-").substringBeforeLast(")").toIntOrNull() ?: return null

                return SpecTag(dimensionId, descriptionId)
            }
        }

        fun toTag(): String = String.format("(%d-%d)", dimensionId, descriptionId)
    }
}
