/*
 * Lombok @Data model with one string field and its generated accessors, equals and hashCode.
 */
package org.pribeno.sdk.message;

import lombok.Data;

@Data
public class EmptyModel {
    String emptyObject;
}
