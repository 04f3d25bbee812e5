/*
 * Room entity that caches one credential value as a row of the credential table, keyed by its
 * LTCredentialKeyType. Lombok supplies the no-argument constructor and equals and hashCode built
 * from both fields.
 */
package com.syvatix.sdk.init;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Local cache
 */
@Entity(tableName = "credential")
@EqualsAndHashCode
@NoArgsConstructor
public class LTCredentialEntity {
    /**
     * As the primary key, the key type allows at most one stored row per type.
     */
    @NonNull
    @PrimaryKey
    LTCredentialKeyType key;
    String value;

    public LTCredentialEntity(@NonNull LTCredentialKeyType key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public LTCredentialKeyType getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(@NonNull LTCredentialKeyType key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
