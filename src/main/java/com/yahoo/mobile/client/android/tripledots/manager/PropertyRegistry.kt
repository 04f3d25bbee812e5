/*
 * Holds the process-wide ConfigProvider and broadcasts each replacement through LiveData.
 * updateConfigProvider stores the provider and then pushes it to observers registered through
 * observeProperty. Until the first update, currentConfigProvider returns null and
 * requireConfigProvider throws. Property matching compares the country and property pair from
 * TDSEnvironment by reference.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

object PropertyRegistry
{
    var propertySwitching = false

    fun isPropertySwitching(): Boolean = propertySwitching

    fun isMatchCurrentProperty(property: Pair<TDSEnvironment.Country, TDSEnvironment.Property>): Boolean =
        (property.first === TDSEnvironment.requireProperty().first) &&
            (property.second === TDSEnvironment.requireProperty().second)

    val currentConfigProvider: ConfigProvider?
        get() = configProvider

    fun requireConfigProvider() = configProvider ?: throw IllegalStateException("ConfigProvider is null")

    fun updateConfigProvider(configProvider: ConfigProvider) {
        this.configProvider = configProvider
        notifyObserversForProperty()
    }

    private var configProvider: ConfigProvider? = null

    private val propertyWatcher: MutableLiveData<ConfigProvider> = MutableLiveData()

    private fun notifyObserversForProperty() {
        // LiveData requires setting value on the main thread, so updateConfigProvider must be
        // called there. Observers receive only the latest provider once their owner is active.
        propertyWatcher.value = configProvider
    }

    fun observeProperty(lifecycleOwner: LifecycleOwner, observer: Observer<ConfigProvider>){
        // Removing first lets the same observer be registered again, even with a new owner,
        // without LiveData rejecting it or adding it twice.
        propertyWatcher.removeObserver(observer)
        propertyWatcher.observe(lifecycleOwner, observer)
    }

    fun isMatchCurrentProperty(): Boolean {
        val property = TDSEnvironment.requireProperty()
        return (property.first === TDSEnvironment.requireProperty().first) &&
            (property.second === TDSEnvironment.requireProperty().second)
    }
}
