package defaults

import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate

/**
 * Builds the discover page's empty view for a delegate that supplies none of its own.
 */
object TDSEmptyViewConfigFactory {

    /**
     * A new default empty view config on every call.
     */
    fun create(delegate: TDSDiscoverDelegate): TDSEmptyViewConfig = TDSEmptyViewConfig()
}
