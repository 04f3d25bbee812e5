/*
 * Member details holding only a nullable adult flag, so unknown stays distinct from false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMemberInfo(
    val isAdult: Boolean?
)
