/*
 * Single shared callback that receives a SocialPackageInfo and does nothing with it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo

/**
 * パワーパックチェック用の何もしないコールバック
 */
internal object PowerPackCheckNoOp : (SocialPackageInfo) -> Unit {
    override fun invoke(socialPackageInfo: SocialPackageInfo) {}
}
