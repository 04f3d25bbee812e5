package org.pribeno.juiker.request;

/**
 * Request without parameters; it is sent as an empty JSON object.
 */
public class EmptyRequest extends Request {
}
