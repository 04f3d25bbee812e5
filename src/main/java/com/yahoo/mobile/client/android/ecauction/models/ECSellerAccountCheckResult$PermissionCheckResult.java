/*
 * Carries one public message string for a permission check result.
 */
package com.yahoo.mobile.client.android.ecauction.models;

public class ECSellerAccountCheckResult$PermissionCheckResult {
	public String message;
}
