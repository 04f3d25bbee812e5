/*
 * Lombok data holder for a user status list; unlike its neighbours it does not extend Response.
 */
package org.pribeno.juiker.response;

import java.util.List;

import lombok.Data;

import org.pribeno.juiker.JKUserStatus;

@Data
public class QueryStatusResponse {
    private List<JKUserStatus> userStatusList;

}
