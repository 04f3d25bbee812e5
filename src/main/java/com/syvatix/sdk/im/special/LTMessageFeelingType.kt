/*
 * Feeling types held as strings: "-1" means all, "1" to "9" each name one type, and the literal
 * text "null" means none.
 */
package com.syvatix.sdk.im.special

enum class LTMessageFeelingType(var value: String) {
    FEELING_Type_NONE("null"),
    FEELING_Type_ALL("-1"),
    FEELING_Type_1("1"),
    FEELING_Type_2("2"),
    FEELING_Type_3("3"),
    FEELING_Type_4("4"),
    FEELING_Type_5("5"),
    FEELING_Type_6("6"),
    FEELING_Type_7("7"),
    FEELING_Type_8("8"),
    FEELING_Type_9("9");
}
