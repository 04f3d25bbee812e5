// Stand-in for the behavior-graph library (reactive state graph the video player extents run on); not served by Maven.
// Small working replacement: actions, resources, behaviors and extents with only the members the player calls.
package com.valsatec.behaviorgraph

import com.valsatec.behaviorgraph.exception.BehaviorGraphException

/**
 * A value of an extent that behaviors demand and supply.
 */
open class Resource(val extent: Extent<*>, var debugName: String? = null) {

    /** The behavior that lists this resource among its supplies, if any. */
    internal var suppliedBy: Behavior? = null

    /** Sequence of the action in which this resource was last updated. */
    internal var updatedSequence: Long = -1

    val graph: Graph
        get() = extent.graph

    /** True while the action that updated this resource runs. */
    val justUpdated: Boolean
        get() = updatedSequence == graph.currentSequence

    internal fun markUpdated() {
        val g = graph
        if (!g.inAction) {
            throw BehaviorGraphException("Resource ${debugName ?: this} must be updated inside an action")
        }
        val running = g.currentBehavior
        if (running != null && !running.supplies.contains(this)) {
            throw BehaviorGraphException("Resource ${debugName ?: this} is not supplied by the running behavior")
        }
        updatedSequence = g.currentSequence
    }

    override fun toString(): String = debugName ?: super.toString()
}

/**
 * A resource that holds a value only for the action in which it happened.
 */
class Moment<T>(extent: Extent<*>, debugName: String? = null) : Resource(extent, debugName) {
    private var happenedValue: T? = null

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = happenedValue as T

    fun update(value: T) {
        markUpdated()
        happenedValue = value
    }
}

/**
 * A resource that keeps its value across actions.
 */
class State<T>(extent: Extent<*>, initialValue: T, debugName: String? = null) : Resource(extent, debugName) {
    var value: T = initialValue
        private set

    private var previousValue: T = initialValue

    /** The value this state had when the current action began. */
    val traceValue: T
        get() = if (justUpdated) previousValue else value

    /**
     * Sets the value; with changesOnly an equal value is not counted as an update.
     */
    fun update(newValue: T, changesOnly: Boolean = true) {
        if (changesOnly && newValue == value) {
            return
        }
        markUpdated()
        if (updatedSequence != traceSequence) {
            previousValue = value
            traceSequence = updatedSequence
        }
        value = newValue
    }

    private var traceSequence: Long = -1
}
