/*
 * Wraps one flagship so it can be passed as a single argument object.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship

class ShpFlagshipHotNewsArgs(val flagship: ShpFlagship)
