package com.yahoo.mobile.client.android.ecauction.parser

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

/**
 * Specs to be parsed as:
 * Spec0\uFF1ASpec1\u3001 ...
 * Parsing is different in the types of specs:
 * No spec - empty string
 * 1 spec \uFF1A parse as comma delimited list
 * 2 specs \uFF1A parse as comma delimited list, with each spec item in spec0:spec1 format(colon delimited)
 */
class MultiSpecDescParser(private val specs: List<AucPostDataModel.Product.Spec>) : SpecDescParser {
    /**
     * Spec values with enable explicitly false are dropped, null enable is kept, and null values
     * are skipped. Only the first two specs are read.
     */
    override fun parse(): String { // can return the correct spec order string
        val spec0Name = specs.getOrNull(0)?.values.orEmpty().filterNot { it.enable == false }.mapNotNull { it.value }
        val spec1Name = specs.getOrNull(1)?.values.orEmpty().filterNot { it.enable == false }.mapNotNull { it.value }
        val outputSpecListString = mutableListOf<String>()
        // Spec0 is the outer loop, so order follows spec0 first. Spec0 [Red, Blue] with spec1 [S,
        // M] gives "Red：S、Red：M、Blue：S、Blue：M". If spec0 is empty, the result is "" even when
        // spec1 has values.
        if (spec1Name.isNotEmpty()) {
            for (spec0 in spec0Name) {
                for (spec1 in spec1Name) {
                    outputSpecListString.add("\uFF1A".toString().let { spec0 + it + spec1 })
                }
            }
        } else {
            // With no usable spec1 values, only the spec0 values are listed.
            for (spec0 in spec0Name) {
                outputSpecListString.add(spec0)
            }
        }
        return outputSpecListString.joinToString("\u3001")
    }
}
