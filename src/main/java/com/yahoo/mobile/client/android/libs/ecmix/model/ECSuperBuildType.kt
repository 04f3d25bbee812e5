package com.yahoo.mobile.client.android.libs.ecmix.model

import android.os.Build

import androidx.annotation.Keep

@Keep
enum class ECSuperBuildType {
    Debug, Dogfood, Release, Qa, Beta;

    /**
     * @return true if it is a Debug or Dogfood build
     */
    fun isDebugOrDogfood(): Boolean = isDebug() || isDogfood()

    /**
     * @return true if it is a Release or Dogfood build
     */
    fun isReleaseOrDogfood(): Boolean = isRelease() || isDogfood()

    /**
     * @return true if detect that the build is for emulator
     */
    fun isEmulator(): Boolean {
        // Only these exact product names count as an emulator. Any other value of Build.PRODUCT
        // returns false. The result is the same for every enum constant.
        return when (Build.PRODUCT) {
            "google_sdk", "sdk", "vbox86p", "sdk_x86" -> true
            else -> false
        }
    }

    /**
     * @return true if it's a functional test build
     */
    fun isFunctionalTest(): Boolean {
        // Only the exact lowercase string "true" passes. A missing property or "TRUE" returns
        // false. This does not depend on the enum constant.
        return System.getProperty("functionalTest", null) == "true"
    }

    fun isBeta(): Boolean {
        return this == Beta
    }

    fun isQa(): Boolean {
        return this == Qa
    }

    fun isDebug(): Boolean {
        return this == Debug
    }

    fun isDogfood(): Boolean {
        return this == Dogfood
    }

    /**
     * @return true if this is a release build
     */
    fun isRelease(): Boolean {
        return this == Release
    }

    fun isNotBeta(): Boolean {
        return !isBeta()
    }

    fun isNotQa(): Boolean {
        return !isQa()
    }

    fun isNotDebug(): Boolean {
        return !isDebug()
    }

    fun isNotDogfood(): Boolean {
        return !isDogfood()
    }

    fun isNotRelease(): Boolean {
        return !isRelease()
    }

    fun isNotEmulator(): Boolean {
        return !isEmulator()
    }

    fun isNotFunctionalTest(): Boolean {
        return !isFunctionalTest()
    }
}
