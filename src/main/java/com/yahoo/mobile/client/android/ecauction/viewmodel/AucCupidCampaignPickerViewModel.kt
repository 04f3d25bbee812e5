/*
 * Empty view model with no state or behavior of its own.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class AucCupidCampaignPickerViewModel : ViewModel()
