/*
 * Lists the credential fields that are cached one entry per field, and gives each constant a
 * numeric code and the mapping between its field and a Credentials object. getData reads a field
 * out as a string for storage, and setCredentials parses a stored string back into that field.
 * create turns a numeric code back into a constant, and Jackson uses it when reading JSON, while
 * getValue supplies the number when writing. UNKNOWN inherits the base methods, so it reads as an
 * empty string and ignores writes.
 */
package com.syvatix.sdk.init;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.syvatix.sdk.http.response.Credentials;
import com.syvatix.sdk.utils.extensions.StringsKt;

public enum LTCredentialKeyType {
    /**
     * Returned by create for negative or unmatched codes.
     */
    UNKNOWN(-1),

    CREDENTIAL_KEY_TYPE_BRAND_ID(0) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getBrandID();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setBrandID(data);
        }
    },
    /**
     * getData ignores the Credentials and stamps the current clock, so each save records when it
     * happened; a clock reading of 1234 ms is stored as "1234".
     */
    CREDENTIAL_KEY_TYPE_UPDATE_TIME(1) {
        @Override
        public String getData(Credentials credentials) {
            return String.valueOf(System.currentTimeMillis());
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            // Null or empty data becomes 0, and any other non-numeric text makes Long.parseLong
            // throw NumberFormatException.
            credentials.setUpdateTime(StringsKt.isNullOrEmpty(data) ? 0 : Long.parseLong(data));
        }
    },
    /**
     * Reading and writing are not symmetric here: getData always returns a fixed string whatever
     * the Credentials hold, while setCredentials copies back whatever string was stored.
     */
    CREDENTIAL_KEY_TYPE_LAST_VERSION(2) {
        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setVersion(data);
        }

        @Override
        public String getData(Credentials credentials) {
            return "5.3.103";
        }
    },

    /**
     * Codes are grouped by hundreds per kind of field, and these numbers are what Jackson writes
     * and reads, so renumbering a constant breaks data serialized with the old number.
     */
    CREDENTIAL_KEY_TYPE_BASE_ENDPOINT(100) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getBaseEndpoint();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setBaseEndpoint(data);
        }
    },
    CREDENTIAL_KEY_TYPE_CONTEXT_ENDPOINT(101) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getContextEndpoint();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setContextEndpoint(data);
        }
    },

    CREDENTIAL_KEY_TYPE_STUNE_ID(200) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getsTuneClientID();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setSTuneClientID(data);
        }
    },
    CREDENTIAL_KEY_TYPE_STUNE_SECRET(201) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getsTuneClientSecret();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setSTuneClientSecret(data);
        }
    },
    CREDENTIAL_KEY_TYPE_API_ID(300) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getClientID();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setClientID(data);
        }
    },
    CREDENTIAL_KEY_TYPE_API_SECRET(301) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getClientSecret();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setClientSecret(data);
        }
    },
    CREDENTIAL_KEY_TYPE_IMAPI_ID(400) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getIMAPIID();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setImAPIID(data);
        }
    },
    CREDENTIAL_KEY_TYPE_IMAPI_SECRET(401) {
        @Override
        public String getData(Credentials credentials) {
            return credentials.getIMAPISecret();
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setImAPISecret(data);
        }
    },
    CREDENTIAL_KEY_TYPE_IM_ACCESS(500) {
        @Override
        public String getData(Credentials credentials) {
            // The accessor's value is turned into text with String.valueOf, and setCredentials
            // reads null or empty text as false and otherwise treats only a case-insensitive
            // "true" as true, so "yes" becomes false.
            return String.valueOf(credentials.getIMAccess());
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setImAccess(StringsKt.isNullOrEmpty(data) ? false : Boolean.parseBoolean(data));
        }
    },
    CREDENTIAL_KEY_TYPE_VOICE_ACCESS(501) {
        @Override
        public String getData(Credentials credentials) {
            return String.valueOf(credentials.getCallAccess());
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setCallAccess(StringsKt.isNullOrEmpty(data) ? false : Boolean.parseBoolean(data));
        }
    },
    CREDENTIAL_KEY_TYPE_STUNE_ACCESS(502) {
        @Override
        public String getData(Credentials credentials) {
            return String.valueOf(credentials.getsTuneAccess());
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setSTuneAccess(StringsKt.isNullOrEmpty(data) ? false : Boolean.parseBoolean(data));
        }
    },
    /**
     * Uses the same boolean round trip as the other access constants, writing through
     * setSVideoAccess.
     */
    JKCredentialVideoAccess(503) {
        @Override
        public String getData(Credentials credentials) {
            return String.valueOf(credentials.getVideoAccess());
        }

        @Override
        public void setCredentials(Credentials credentials, String data) {
            credentials.setSVideoAccess(StringsKt.isNullOrEmpty(data) ? false : Boolean.parseBoolean(data));
        }
    };


    /**
     * Code matched by create and emitted through getValue.
     */
    private final int value;

    /**
     * Negative codes return UNKNOWN at once. Other codes are matched by a linear scan over
     * values() that returns the first constant with that code, so 301 gives
     * CREDENTIAL_KEY_TYPE_API_SECRET and 7 finds nothing and ends as UNKNOWN.
     */
    @JsonCreator
    public static LTCredentialKeyType create(int type) {
        if (type < 0) {
            return UNKNOWN;
        }
        LTCredentialKeyType[] types = LTCredentialKeyType.values();

        for (LTCredentialKeyType t : types) {
            if (type == t.getValue()) {
                return t;
            }
        }

        return UNKNOWN;
    }

    LTCredentialKeyType(int value) {
        this.value = value;
    }

    /**
     * These defaults take effect only for UNKNOWN, because every other constant overrides both
     * methods.
     */
    public String getData(Credentials credentials) {
        return "";
    }

    public void setCredentials(Credentials credentials, String data) {
    }

    @JsonValue
    public int getValue() {
        return value;
    }
}
