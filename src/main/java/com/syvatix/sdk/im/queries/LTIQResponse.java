/*
 * Base response holding only transID; being Serializable, it makes each subclass here serializable
 * too.
 */
package com.syvatix.sdk.im.queries;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LTIQResponse implements Serializable {
    private String transID;
}
