package com.yahoo.mobile.client.android.monocle.filters

/**
 * How a filter section lets the user choose its values.
 */
enum class FilterFormType {
    SingleChoice,
    SingleChoiceButton,
    MultipleChoice,
    PriceRange,
    TextInput,
    Location,
    ;
}
