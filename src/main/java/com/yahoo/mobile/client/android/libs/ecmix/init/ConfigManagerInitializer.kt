/*
 * Prepares the shared ConfigManager at app start. Privacy and platform configs are initialized
 * first. The manager then gets whichever optional environment, build environment and fetch
 * interval were passed, plus the debug flag and a listener, before setup runs. Callers can hook in
 * twice: doBeforeSetup receives the manager just before setup, and doOnSetupFinished runs when the
 * manager reports that setup has finished.
 */
package com.yahoo.mobile.client.android.libs.ecmix.init

import android.app.Application

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.android.yconfig.Environment
import com.yahoo.android.yconfig.analytics.PlatformsConfig
import com.yahoo.android.yconfig.privacy.PrivacyConfig
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * A null constructor value skips that setter, leaving the manager's own setting in place;
 * isDebugMode defaults to whether ECSuperEnvironment reports a debug build.
 */
class ConfigManagerInitializer(
    private val environment: Environment? = null,
    private val buildEnvironment: Environment? = null,
    private val minimumFetchInterval: Long? = null,
    private val isDebugMode: Boolean = ECSuperEnvironment.buildType.isDebug(),
    private val doBeforeSetup: (ConfigManager) -> Unit = {},
    private val doOnSetupFinished: () -> Unit = {},
) : ECSuperInitializer {

    override fun init(application: Application) {
        PrivacyConfig.getInstance().initialize(application)
        PlatformsConfig.getInstance(application).initialize(application)

        ConfigManager.getInstance(application).apply {
            environment?.let {
                setEnvironment(it)
            }
            buildEnvironment?.let {
                setBuildEnvironment(it)
            }
            minimumFetchInterval?.let {
                setMinimumFetchInterval(it)
            }
            setIsDebug(isDebugMode)
            registerListener(
                object : ConfigManagerEventListener {
                    // Experiment loads and errors are ignored; only setup completion is passed on
                    // to the caller.
                    override fun onLoadExperiments() {}
                    override fun onError(error: ConfigManagerError?) {}
                    override fun onSetupFinished() {
                        doOnSetupFinished()
                    }
                },
            )
            // invoke custom logic before setup if needed
            doBeforeSetup(this)
            // Runs last, so every setting, the listener and any doBeforeSetup changes are in place
            // before setup starts.
            setup()
        }
    }
}
