/*
 * Adds a list of internal user statuses to Response; Lombok's @Data generates its accessors.
 */
package org.pribeno.juiker.response;

import java.util.List;

import lombok.Data;

import org.pribeno.juiker.JKUserInternalStatus;

@Data
public class QueryStatusInternalResponse extends Response {

    private List<JKUserInternalStatus> userStatuses;

}
