package com.yahoo.mobile.client.android.tripledots.fragment.navigation

/**
 * Leaves the current screen of the nav host: pops its top entry, or closes the host when nothing
 * is left to pop.
 */
fun NavController.navigateUp(): Boolean = popBackStack(null)

@JvmName("navigateUpOf")
fun navigateUp(navController: NavController): Boolean = navController.navigateUp()

/**
 * Goes back as the back button does, so the back callbacks of the screens run first.
 */
fun NavController.navigateBack() {
    onBackPressedDispatcher.onBackPressed()
}
