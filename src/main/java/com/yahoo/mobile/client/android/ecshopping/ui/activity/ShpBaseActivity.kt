package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountResultHandler

/**
 * Base of the Shopping activities. Each subclass applies the Shopping theme itself
 * (ShpThemeManager.applyTheme) and registers its own account listeners where it needs them; the
 * base hands the results of the account pages (sign-in, account manager, switcher) to the account
 * result handler, as StoBaseActivity does.
 */
abstract class ShpBaseActivity : AppCompatActivity() {

    private var accountResultHandler: ECSuperAccountListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountResultHandler = ECSuperAccountResultHandler(this, ShpAccountManager.getInstance())
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        accountResultHandler?.let { consumer ->
            if (consumer.isAccountResult(requestCode)) {
                consumer.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
