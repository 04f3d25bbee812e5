package org.pribeno.common.channel;

/**
 * Role of a contact in a contact group.
 */
public enum Role {
    NONE
}
