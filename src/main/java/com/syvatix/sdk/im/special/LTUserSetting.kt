/*
 * User setting values: -1 for all, 0 for show, 1 for hidden.
 */
package com.syvatix.sdk.im.special

enum class LTUserSetting(var value: Long) {
    USER_SETTING_ALL(-1),
    USER_SETTING_SHOW(0),
    USER_SETTING_HIDDEN(1);
}
