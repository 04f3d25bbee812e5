package com.yahoo.mobile.client.android.ecshopping

import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * Static helpers of the older Shopping generation: the application context, the build type and
 * the order sources used by the referral code. The build type, context and keys come from
 * [ECSuperEnvironment], which the host application sets up.
 */
class ECShoppingApplication {

    companion object {

        @get:JvmName("context")
        val context: Context
            get() = ECSuperEnvironment.context

        @JvmStatic
        fun getContext(): Context = context

        @get:JvmName("isDebugBuild")
        val isDebug: Boolean
            get() = ECSuperEnvironment.buildType.isDebug()

        @JvmStatic
        fun isDebug(): Boolean = isDebug

        @get:JvmName("isDebugOrDogfoodBuild")
        val isDebugOrDogfood: Boolean
            get() = ECSuperEnvironment.buildType.isDebugOrDogfood()

        @JvmStatic
        fun isDebugOrDogfood(): Boolean = isDebugOrDogfood

        @JvmStatic
        fun isRelease(): Boolean = ECSuperEnvironment.buildType.isRelease()

        @JvmStatic
        fun isReleaseOrDogfood(): Boolean = ECSuperEnvironment.buildType.isReleaseOrDogfood()

        @JvmStatic
        fun getFlurryKey(): String = ECSuperEnvironment.flurryApiKey

        var orderSourceTypeInApp = ECReferralCodeUtils.OrderSourceInAppType.DIRECT
            private set

        var orderSourceTypeExternal = ECReferralCodeUtils.OrderSourceExternalType.DIRECT
            private set

        @JvmStatic
        fun setOrderSourceTypeInApp(type: ECReferralCodeUtils.OrderSourceInAppType) {
            orderSourceTypeInApp = type
        }

        /**
         * Also stores the act code of the new external source joined to the current in-app one.
         */
        @JvmStatic
        fun setOrderSourceTypeExternal(type: ECReferralCodeUtils.OrderSourceExternalType) {
            orderSourceTypeExternal = type
            ECReferralCodeUtils.setOrderSourceExternalActCode(type)
        }
    }
}
