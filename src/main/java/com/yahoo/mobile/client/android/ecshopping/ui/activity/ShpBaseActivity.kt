package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the Shopping activities. Each subclass applies the Shopping theme itself
 * (ShpThemeManager.applyTheme) and registers its own account listeners where it needs them.
 */
abstract class ShpBaseActivity : AppCompatActivity()
