package com.yahoo.mobile.client.android.ecauction.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the auction property's host activity. The property switcher tells the auction side from
 * the shopping side by this type when an activity is created or started.
 */
abstract class AucBaseActivity : AppCompatActivity()
