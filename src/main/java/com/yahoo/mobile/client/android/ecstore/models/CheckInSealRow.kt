/*
 * Groups a list of check-in seals into a single row.
 */
package com.yahoo.mobile.client.android.ecstore.models

class CheckInSealRow(val seals: List<CheckInSeal>) {
}
