/*
 * Holds a process-wide graph and its all-players extent. The init block installs Android platform
 * support before any graph is built. reinit replaces both with fresh instances and adds the extent
 * to the graph inside an action.
 */
package com.valsatec.mobile.client.android.behaveg

import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.platform.PlatformSupport

/*
 * Global graph. Contains all players left and right.
 */
object Globals {

    var graph: Graph
    var allPlayersExtent: AllPlayersExtent

    init {
        PlatformSupport.platformSupport = AndroidPlatformSupport()

        graph = Graph()
        allPlayersExtent = AllPlayersExtent(graph)

        reinit()
    }

    @JvmStatic
    fun reinit() {
        graph = Graph()
        allPlayersExtent = AllPlayersExtent(graph)

        graph.action("init") {
            allPlayersExtent.addToGraph()
        }
    }

    @JvmStatic
    fun action(impulse: String, action: () -> Unit) {
        graph.action(impulse, action)
    }
}
