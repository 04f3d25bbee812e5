/*
 * Holds a tab host's configuration (user info, space id settings, tab configs and a UI spec) as a
 * parcelable value built through a chained builder. build() throws IllegalStateException without
 * user info or space id config, accepts an empty tab list, and falls back to a default UI spec.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MboxTabHostConfig(
    val userInfo: MboxUserInfo,
    val spaceIdConfig: MboxSpaceIdConfig,
    val tabs: List<MboxTabConfig>,
    val uiSpec: MboxTabHostUiSpec = MboxTabHostUiSpec(),
) : Parcelable {

    class Builder {
        private var userInfo: MboxUserInfo? = null
        private var spaceIdConfig: MboxSpaceIdConfig? = null
        private val tabs: MutableList<MboxTabConfig> = mutableListOf()
        /**
         * Nullable so build() can tell an unset spec apart and substitute a default instance.
         */
        private var uiSpec: MboxTabHostUiSpec? = null

        fun setUserInfo(userInfo: MboxUserInfo) = apply {
            this.userInfo = userInfo
        }

        fun setSpaceIdConfig(spaceIdConfig: MboxSpaceIdConfig) = apply {
            this.spaceIdConfig = spaceIdConfig
        }

        fun addTab(tab: MboxTabConfig) = apply {
            this.tabs.add(tab)
        }

        fun setUiSpec(uiSpec: MboxTabHostUiSpec) = apply {
            this.uiSpec = uiSpec
        }

        fun build(): MboxTabHostConfig {
            check(userInfo != null) { "missing userInfo" }
            check(spaceIdConfig != null) { "missing spaceIdConfig" }
            return MboxTabHostConfig(
                userInfo = userInfo!!,
                spaceIdConfig = spaceIdConfig!!,
                tabs = tabs,
                uiSpec = uiSpec ?: MboxTabHostUiSpec(),
            )
        }
    }
}
