/*
 * Declares an empty ViewModel that has no state and no behavior.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModel

class AucOrderContentPageViewModel : ViewModel()
