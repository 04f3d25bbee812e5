/*
 * Holds a credentials response deserialized by Gson: endpoints, a brand id, a map of per-platform
 * client id and secret pairs, and a map of feature-access flags. The getters resolve values
 * lazily. Each first returns its field if that is non-null; otherwise it looks up a fixed key in
 * the secrets or access map, stores the result in the field and returns it. A missing map or entry
 * gives an empty string or false instead of null, so an unfilled instance can be read without null
 * checks.
 */
package com.syvatix.sdk.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class Credentials extends LTResponse {

    @SerializedName("base_endpoint")
    String baseEndpoint;
    @SerializedName("context_endpoint")
    String contextEndpoint;
    @SerializedName("brand_id")
    String brandID;
    /**
     * Keyed by platform name; the getters read only the "android", "im" and "sTune" entries.
     */
    @SerializedName("secrets")
    Map<String, Client> secrets;
    /**
     * Flag values kept as strings and keyed by feature; the getters read the "im", "voice",
     * "sTune" and "video" keys.
     */
    @SerializedName("access")
    Map<String, String> access;
    /**
     * These six fields cache values taken from secrets on the first successful lookup; once one is
     * set, later changes to the secrets map no longer reach its getter.
     */
    String clientID;
    String clientSecret;
    String sTuneClientID;
    String sTuneClientSecret;
    String imAPIID;
    String imAPISecret;
    Long updateTime;
    String version;

    /**
     * Shared instance with every field null, so its getters return empty strings and false.
     */
    public final static Credentials NULL = new Credentials();
    /**
     * Flag caches filled from access on the first call; a non-null value here takes precedence
     * over the map.
     */
    Boolean imAccess;
    Boolean callAccess;
    Boolean sTuneAccess;
    Boolean sVideoAccess;

    public Boolean getIMAccess() {
        if (imAccess != null) {
            return imAccess;
        }
        if (access == null) {
            return false;
        } else {
            // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true
            // while "yes" or a missing key gives false, and that false is cached too.
            imAccess = Boolean.valueOf(access.get("im"));
            if (imAccess != null) {
                return imAccess;
            } else {
                return false;
            }
        }
    }

    public String getIMAPIID() {
        if (imAPIID != null) {
            return imAPIID;
        }
        if (secrets == null) {
            return "";
        } else {
            // A missing entry returns "" without caching anything, so a later call looks the entry
            // up again.
            Client client = secrets.get("im");
            if (client != null) {
                // If the entry has no client_id, null is stored and returned, and the next call
                // repeats the lookup.
                imAPIID = client.clientID;
                return imAPIID;
            }
        }
        return "";
    }

    public String getIMAPISecret() {
        if (imAPISecret != null) {
            return imAPISecret;
        }
        if (secrets == null) {
            return "";
        } else {
            Client client = secrets.get("im");
            if (client != null) {
                imAPISecret = client.clientSecret;
                return imAPISecret;
            }
        }
        return "";
    }

    public Boolean getCallAccess() {
        if (callAccess != null) {
            return callAccess;
        }
        if (access == null) {
            return false;
        } else {
            // The call flag is read from the "voice" key.
            callAccess = Boolean.valueOf(access.get("voice"));
            if (callAccess != null) {
                return callAccess;
            } else {
                return false;
            }
        }
    }

    public Boolean getsTuneAccess() {
        if (sTuneAccess != null) {
            return sTuneAccess;
        }
        if (access == null) {
            return false;
        } else {
            sTuneAccess = Boolean.valueOf(access.get("sTune"));
            if (sTuneAccess != null) {
                return sTuneAccess;
            } else {
                return false;
            }
        }
    }

    public String getContextDomain() {
        if (contextEndpoint != null) {
            return contextEndpoint.replace("https://", "");
        }
        return "";
    }

    public String getClientID() {
        if (clientID != null) {
            return clientID;
        }
        if (secrets == null) {
            return "";
        } else {
            // The general client id and secret both come from the "android" entry.
            Client client = secrets.get("android");
            if (client != null) {
                clientID = client.clientID;
                return clientID;
            }
        }
        return "";
    }

    public String getClientSecret() {
        if (clientSecret != null) {
            return clientSecret;
        }
        if (secrets == null) {
            return "";
        } else {
            Client client = secrets.get("android");
            if (client != null) {
                clientSecret = client.clientSecret;
                return clientSecret;
            }
        }
        return "";
    }

    public Boolean getVideoAccess() {
        if (sVideoAccess != null) {
            return sVideoAccess;
        }
        if (access == null) {
            return false;
        } else {
            // The video flag is read from the "video" key and cached in sVideoAccess.
            sVideoAccess = Boolean.valueOf(access.get("video"));
            if (sVideoAccess != null) {
                return sVideoAccess;
            } else {
                return false;
            }
        }
    }

    public String getsTuneClientID() {
        if (sTuneClientID != null) {
            return sTuneClientID;
        }
        if (secrets == null) {
            return "";
        } else {
            Client client = secrets.get("sTune");
            if (client != null) {
                sTuneClientID = client.clientID;
                return sTuneClientID;
            }
        }
        return "";
    }

    public String getsTuneClientSecret() {
        if (sTuneClientSecret != null) {
            return sTuneClientSecret;
        }
        if (secrets == null) {
            return "";
        } else {
            Client client = secrets.get("sTune");
            if (client != null) {
                sTuneClientSecret = client.clientSecret;
                return sTuneClientSecret;
            }
        }
        return "";
    }

    /**
     * Gson target for each secrets entry; it is a non-static inner class, so each instance belongs
     * to an enclosing Credentials.
     */
    class Client {
        @SerializedName("client_id")
        String clientID;
        @SerializedName("client_secret")
        String clientSecret;
    }
}
