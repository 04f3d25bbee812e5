/*
 * Builds a JuikerConfig from a brand id string and a production flag. createConfig picks a
 * per-brand IM host, and YStore or any unrecognized id falls back to defaultConfig. Every branch
 * takes its API URL from getBaseHttpOptsApiUrl, so that URL depends only on the production flag
 * and is the same for all brands.
 */
package com.yahoo.mobile.client.android.tripledots.network.juiker

internal class JuikerConfigFactory {
    /**
     * Both the YStore branch and the else branch use this, so a change here affects both.
     */
    private fun defaultConfig(isProduction: Boolean): JuikerConfig {
        return JuikerConfig(
            imDomain = if (isProduction) {
                "im-ap-97800.tw.juiker.net"
            } else {
                "im-sat-ap-97800.baby.juiker.net"
            },
            baseHttpOptsApiUrl = getBaseHttpOptsApiUrl(isProduction)
        )
    }

    /**
     * Compares brandId with the BrandId values exactly and case-sensitively. For example, "ymedia"
     * with isProduction false yields the 96300 sat host, while "YMedia" matches nothing and gets
     * the default config.
     */
    fun createConfig(brandId: String, isProduction: Boolean): JuikerConfig {
        return when (brandId) {
            JuikerConfig.BrandId.Yahoo.value -> JuikerConfig(
                imDomain = if (isProduction) {
                    "ismarus-ap-94600.tw.juiker.net"
                } else {
                    "ismarus-sat-ap-94600.baby.juiker.net"
                },
                baseHttpOptsApiUrl = getBaseHttpOptsApiUrl(isProduction)
            )
            JuikerConfig.BrandId.YMedia.value -> JuikerConfig(
                imDomain = if (isProduction) {
                    "ismarus-ap-96300.tw.juiker.net"
                } else {
                    "ismarus-sat-ap-96300.baby.juiker.net"
                },
                baseHttpOptsApiUrl = getBaseHttpOptsApiUrl(isProduction)
            )
            JuikerConfig.BrandId.YStock.value -> JuikerConfig(
                imDomain = if (isProduction) {
                    "im-ap-98900.tw.juiker.net"
                } else {
                    "im-sat-ap-98900.baby.juiker.net"
                },
                baseHttpOptsApiUrl = getBaseHttpOptsApiUrl(isProduction)
            )
            JuikerConfig.BrandId.YStore.value -> defaultConfig(isProduction)
            else -> defaultConfig(isProduction)
        }
    }

    /**
     * Returns one of two fixed strings, and the production flag alone decides which.
     */
    private fun getBaseHttpOptsApiUrl(isProduction: Boolean): String {
        return if (isProduction) {
            "https://auth.tw.juiker.net/oauth2/getUserTokenByTurnkey"
        } else {
            "https://antman-sat.baby.juiker.net"
        }
    }
}
