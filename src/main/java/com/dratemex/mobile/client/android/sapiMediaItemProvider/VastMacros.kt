package com.dratemex.mobile.client.android.sapiMediaItemProvider

enum class VastMacros(val macro: String) {
    ERROR("[ERROR]"),
    ASSETURI("[ASSETURI]"),
    CONTENTPLAYHEAD("[CONTENTPLAYHEAD]"),
    CACHEBUSTING("[CACHEBUSTING]");

    companion object {
        // Escape square brackets in the macro strings
        private fun escapeMacro(macro: String): String {
            // Brackets are regex metacharacters; unescaped, "[ERROR]" would match any single
            // letter from that set.
            return macro.replace("[", "\\[").replace("]", "\\]")
        }

        // Build the macro pattern with escaped macros
        private fun buildMacroPattern(): String {
            // Every enum value joins the alternation, so a new constant is matched automatically.
            return values().joinToString("|") { escapeMacro(it.macro) }
        }

        // Compile the regular expression pattern for macros
        val regex: Regex = Regex(buildMacroPattern())

        // Replaces a matched macro with its value, or keeps the match when none is given
        private class MacroReplacer(private val replacements: Map<String, String>) :
            (MatchResult) -> CharSequence {
            override fun invoke(matchResult: MatchResult): CharSequence {
                // Macros missing from the map are left in place unchanged rather than removed.
                return replacements[matchResult.value] ?: matchResult.value
            }
        }

        fun replaceMacros(input: String, replacements: Map<String, String>): String {
            return regex.replace(input, MacroReplacer(replacements))
        }
    }
}
