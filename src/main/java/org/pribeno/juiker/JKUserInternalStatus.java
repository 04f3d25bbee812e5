/*
 * Lombok-generated data holder for internal user identity fields, including brand, corp and user
 * IDs.
 */
package org.pribeno.juiker;

import lombok.Data;

@Data
public class JKUserInternalStatus {
    private String brandID;
    private String corpID;
    private String userID;
    private String phone;
    private String email;

    private String semiUID;
    private String userType;
}
