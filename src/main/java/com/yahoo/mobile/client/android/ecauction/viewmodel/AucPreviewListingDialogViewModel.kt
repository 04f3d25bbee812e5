/*
 * Declares an empty view model with no state or methods of its own.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class AucPreviewListingDialogViewModel : ViewModel()
