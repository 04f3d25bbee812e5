/*
 * Supplies a factory lambda, and each call constructs a new JuikerFeelingsConverter instead of
 * sharing one.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.manager.converter.JuikerFeelingsConverter

internal val feelingsConverter: () -> JuikerFeelingsConverter = { JuikerFeelingsConverter() }
