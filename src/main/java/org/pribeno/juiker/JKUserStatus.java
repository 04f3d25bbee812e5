/*
 * Lombok-generated data holder for a user's identity and whether VOIP and IM are allowed.
 */
package org.pribeno.juiker;

import lombok.Data;

@Data
public class JKUserStatus {
    private String brandID;
    private String corpID;
    private String userID;
    private String phoneNumber;
    private String email;
    private String semiUID;
    private boolean canVOIP;
    private boolean canIM;
}
