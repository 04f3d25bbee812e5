package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * The live tutorial pages under the name the older live-posting code uses.
 */
typealias LiveTutorialPagersFragment = AucLiveTutorialPagersFragment
