/*
 * Keeps a set of player extents in step with two moments. When one reports an added extent, a
 * single behavior puts that extent in the graph and in the set. When the other reports a removed
 * extent, the behavior takes it out of the set and then out of the graph.
 */
package com.valsatec.mobile.client.android.behaveg

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph
import com.valsatec.behaviorgraph.Moment
import com.valsatec.behaviorgraph.State

/*
 * Tracks all the players in the global graph.
 */
class AllPlayersExtent(graph: Graph) : Extent<AllPlayersExtent>(graph) {

    val playerExtents = State(this, mutableSetOf<VDMSPlayerExtent>())
    val playerExtentJustAdded = Moment<VDMSPlayerExtent>(this)
    val playerExtentJustRemoved = Moment<VDMSPlayerExtent>(this)

    init {
        // Both moments are demands and the set is the supplied state, so this behavior may update
        // the set during the same event.
        makeBehavior(
            listOf(playerExtentJustAdded, playerExtentJustRemoved),
            listOf(playerExtents)
        ) {
            if (playerExtentJustAdded.justUpdated) {
                val addedExtent = playerExtentJustAdded.value
                addedExtent.addToGraph()

                var extents = playerExtents.value
                extents.add(addedExtent)
                playerExtents.update(extents, false)
            }

            if (playerExtentJustRemoved.justUpdated) {
                val removedExtent = playerExtentJustRemoved.value

                var extents = playerExtents.value
                extents.remove(removedExtent)
                playerExtents.update(extents, false)

                graph.removeExtent(removedExtent)
            }
        }
    }
}
