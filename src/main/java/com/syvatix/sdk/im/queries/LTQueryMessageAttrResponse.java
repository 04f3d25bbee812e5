/*
 * Lists message attribute results; unlike its sibling responses, callSuper = true makes equals and
 * hashCode include transID.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.message.LTMessageAttrResult;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class LTQueryMessageAttrResponse extends LTIQResponse {
    List<LTMessageAttrResult> result;
}
