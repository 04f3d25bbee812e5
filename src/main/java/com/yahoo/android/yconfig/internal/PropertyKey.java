package com.yahoo.android.yconfig.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Contains two values (domain and key) that uniquely identify a particular
 * property in the shared configuration/experimentation pool.
 *
 */
public class PropertyKey {

    @SerializedName("domain")
    private final String domain;

    @SerializedName("key")
    private final String key;

    /**
     * Create a new PropertyKey with the given domain and key.
     *
     * @param domain
     * @param key
     */
    public PropertyKey(String domain, String key) {
        // Both parts are required because equals, hashCode and toString dereference them.
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }

        this.domain = domain;
        this.key = key;
    }

    /**
     * Parse the PropertyKey object from standard String.
     *
     * <p/>
     * The standard format: domain:key.
     *
     * @param standard: A String which is formatted as domain:key.
     * @return The PropertyKey.
     */
    public static final PropertyKey parse(String standard) {
        if (TextUtils.isEmpty(standard)) {
            throw new IllegalArgumentException("Invalid property: " + standard);
        }
        String domain = null;

        // Splits at the first colon: "a:b:c" gives domain "a" and key "b:c". ":b" and "b" leave
        // the domain null, so the constructor throws NullPointerException.
        int colon = standard.indexOf(':');
        if (colon > 0) {
            domain = standard.substring(0, colon);
        }

        String key = null;
        if (colon >= 0) {
            key = standard.substring(colon + 1);
        } else {
            key = standard;
        }

        return new PropertyKey(domain, key);
    }

    /**
     * Describes whether another PropertyKey object is the same as this one.
     * Two PropertyKeys are the same if their domain and key are the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PropertyKey)) {
            return false;
        }

        PropertyKey p2 = (PropertyKey) obj;
        if (!domain.equals(p2.domain)) {
            return false;
        }
        if (!key.equals(p2.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The sum is symmetric, so ("a","b") and ("b","a") share a hash. equals still tells them
        // apart.
        return key.hashCode() + domain.hashCode();
    }

    /**
     * Returns a string representation of this property
     *
     * @return A String which is formatted as domain:key
     */
    @Override
    public String toString() {
        // The capacity is the exact result length. parse(toString()) gives an equal key only when
        // the domain has no colon.
        return new StringBuilder(domain.length() + key.length() + 1)
                .append(domain)
                .append(':')
                .append(key)
                .toString();
    }

    /**
     * Returns the domain of this property
     *
     * @return A String which represents the domain of this property
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the key of this property
     *
     * @return A String which represents the key of this property
     */
    public String getKey() {
        return key;
    }
}
