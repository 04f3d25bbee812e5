/*
 * Keeps a resource holding a set of player extents in step with two trigger resources. When an
 * extent arrives through the added trigger, the behavior joins it to this extent's graph and puts
 * it in the set. When one arrives through the removed trigger, it leaves the set and is removed
 * from the graph.
 */
package com.valsatec.mobile.client.android.behaveg

import com.valsatec.behaveg.Behavior
import com.valsatec.behaveg.Extent
import com.valsatec.behaveg.Resource
import com.valsatec.behaveg.ValuePersistence

class AllPlayerExtents : Extent() {

    val playerExtents = Resource<MutableSet<VDMSPlayerExtent>>().also {
        it.value = mutableSetOf()
    }

    val playerExtentJustAdded =
        Resource<VDMSPlayerExtent>().apply { valuePersistence = ValuePersistence.Transient }
    val playerExtentJustRemoved =
        Resource<VDMSPlayerExtent>().apply { valuePersistence = ValuePersistence.Transient }

    val allPlayerExtentBehavior = Behavior(
        triggers = listOf(playerExtentJustAdded, playerExtentJustRemoved),
        targets = listOf(playerExtents),
        action = {
            if (playerExtentJustAdded.justHappened()) {
                // Both triggers are tested separately, so when both fire in one run the addition
                // is handled before the removal.
                val playerExtent = playerExtentJustAdded.value!!
                playerExtent.addToGraph(graph!!)
                // updateValue receives the same mutated set after every add, even when add returns
                // false for a duplicate.
                playerExtents.value!!.add(playerExtent).also { playerExtents.updateValue(playerExtents.value!!) }
            }
            if (playerExtentJustRemoved.justHappened()) {
                val playerExtent = playerExtentJustRemoved.value!!
                playerExtents.value!!.remove(playerExtent).also { playerExtents.updateValue(playerExtents.value!!) }
                graph!!.removeExtent(playerExtent)
            }
        }
    )

    init {
        addResource(
            playerExtents,
            "allPlayers"
        )
        addResource(
            playerExtentJustAdded,
            "playerJustAdded-AllPlayersExtent"
        )
        addResource(
            playerExtentJustRemoved,
            "playerJustRemoved-AllPlayersExtent"
        )
        addBehavior(allPlayerExtentBehavior, "allPlayersBehavior")
    }
}
