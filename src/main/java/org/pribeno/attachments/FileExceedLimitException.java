/*
 * Checked exception with no fields, thrown when an attachment exceeds the account upload limit.
 */
package org.pribeno.attachments;

public class FileExceedLimitException extends Exception {
	private static final long serialVersionUID = 1L;
}
