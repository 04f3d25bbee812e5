// Stand-in for the behavior-graph library (reactive state graph the video player extents run on); not served by Maven.
// Small working replacement: actions, resources, behaviors and extents with only the members the player calls.
package com.valsatec.behaviorgraph

import com.valsatec.behaviorgraph.exception.BehaviorGraphException

/**
 * Runs actions: an action's block updates resources, then every behavior of an added extent
 * whose demands were updated runs once (suppliers before their dependents), then the side
 * effects run in the order they were made. Actions started while one runs wait their turn.
 */
class Graph {
    private val extents = mutableListOf<Extent<*>>()
    private val pendingActions = ArrayDeque<Pair<String, () -> Unit>>()
    private val sideEffects = mutableListOf<Pair<String, () -> Unit>>()
    private var running = false

    /** Sequence number of the current (or last) action. */
    var currentSequence: Long = 0
        private set

    internal var inAction = false
        private set

    internal var currentBehavior: Behavior? = null
        private set

    /** Name of the action that runs now, for debugging. */
    var currentActionName: String? = null
        private set

    fun action(name: String, block: () -> Unit) {
        pendingActions.addLast(name to block)
        if (running) {
            return
        }
        running = true
        try {
            while (pendingActions.isNotEmpty()) {
                val (actionName, actionBlock) = pendingActions.removeFirst()
                runAction(actionName, actionBlock)
            }
        } finally {
            running = false
        }
    }

    private fun runAction(name: String, block: () -> Unit) {
        currentSequence++
        currentActionName = name
        inAction = true
        try {
            block()
            runBehaviors()
        } finally {
            inAction = false
            currentBehavior = null
        }
        val effects = sideEffects.toList()
        sideEffects.clear()
        for ((_, effect) in effects) {
            effect()
        }
        currentActionName = null
    }

    private fun runBehaviors() {
        while (true) {
            val next = extents.toList()
                .flatMap { it.behaviors }
                .filter { b -> b.lastRunSequence != currentSequence && b.demands.any { it.justUpdated } }
                .minByOrNull { it.order } ?: return
            next.lastRunSequence = currentSequence
            currentBehavior = next
            try {
                next.block()
            } finally {
                currentBehavior = null
            }
        }
    }

    internal fun sideEffect(name: String, block: () -> Unit) {
        if (!inAction) {
            throw BehaviorGraphException("Side effect $name must be made inside an action")
        }
        sideEffects.add(name to block)
    }

    fun addExtent(extent: Extent<*>) {
        if (!inAction) {
            throw BehaviorGraphException("Extents must be added inside an action")
        }
        if (extent.addedToGraphWhen != null) {
            return
        }
        extents.add(extent)
        extent.addedToGraphWhen = currentSequence
    }

    fun removeExtent(extent: Extent<*>) {
        extents.remove(extent)
        extent.addedToGraphWhen = null
    }
}
