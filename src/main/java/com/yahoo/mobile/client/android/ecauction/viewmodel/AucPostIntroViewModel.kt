/*
 * Declares a view model with no fields, methods or state.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel

class AucPostIntroViewModel : ViewModel()
