/*
 * Attribute result adding read-only update and valid timestamps, each possibly null.
 */
package com.syvatix.sdk.im.message;

import lombok.Getter;

@Getter
public class LTMessageAttrResult extends LTMessageAttr {
    Long updateTime;
    Long validTime;
}
