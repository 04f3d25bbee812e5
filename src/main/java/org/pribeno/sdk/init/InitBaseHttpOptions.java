/*
 * Public subclass of the package-private BaseHttpOptions, adding no members.
 */
package org.pribeno.sdk.init;

public class InitBaseHttpOptions extends BaseHttpOptions {
}
