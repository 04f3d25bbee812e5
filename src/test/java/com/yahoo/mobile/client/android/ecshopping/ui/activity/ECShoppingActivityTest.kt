package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.os.Looper
import androidx.work.Configuration
import com.facebook.FacebookSdk
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.init.ShpSdkInitializer
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.DefaultImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.MNCImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.glide.imageloader.ShpImageLoaderImpl
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultSwitchPropertyDeeplinkHandler
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job S01: the Shopping shell starts and shows its tab bar. */
@RunWith(RobolectricTestRunner::class)
class ECShoppingActivityTest {

    @Test
    fun shellStartsWithItsTabBar() {
        val app = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(app))
        ECSuperEnvironment.setup(ECSuperConfig().apply {
            hostProperty = ECSuperProperty.Shopping
            buildType = ECSuperBuildType.Release
            imageLoader = DefaultImageLoader()
        })
        // The part's required environment, as the application's setup builds it (no cross-property hooks).
        ShpEnvironment.setup(ShpEnvironment.Config(
            imageLoader = ShpImageLoaderImpl(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_placeholder, R.attr.shpBackgroundLevel5),
            mncImageLoader = MNCImageLoaderImpl(R.attr.shpBackgroundLevel5),
            switchPropertyDeepLinkHandler = DefaultSwitchPropertyDeeplinkHandler(ECSuperProperty.Shopping),
        ))
        ShpSdkInitializer().initTheme(app)
        // What the merged manifest's startup provider does for the app.
        // WorkManager is one per test process; another test may have started it.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // What the Facebook SDK's own init provider does from the manifest's app id and client token (placeholders here).
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN")
        // Its background work (settings fetches from its outside host) is not run in tests.
        FacebookSdk.setExecutor { }
        FacebookSdk.sdkInitialize(app)

        val activity = Robolectric.buildActivity(ECShoppingActivity::class.java).setup().get()

        shadowOf(Looper.getMainLooper()).idle()

        // The tab bar holds the five main tabs and opens on the first, the discovery stream.
        val tabBar = activity.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!
        assertEquals(ShpMainTab.entries.map { it.menuItemId }, (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).itemId })
        assertEquals(ShpMainTab.DiscoveryStream.menuItemId, tabBar.selectedItemId)
        assertTrue(activity.navigationController.topFragment is ShpDiscoveryStreamFragment)
    }
}
