/*
 * Wrapper holding a single nullable ShpMemberInfo under the memberInfo key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpMemberInfoData (
    val memberInfo: ShpMemberInfo?
)
