// Stand-in for the behavior-graph library (reactive state graph the video player extents run on); not served by Maven.
// Small working replacement: actions, resources, behaviors and extents with only the members the player calls.
package com.valsatec.behaviorgraph

/**
 * A group of resources and behaviors that join and leave the graph together.
 */
open class Extent<ExtentType>(val graph: Graph) {

    internal val behaviors = mutableListOf<Behavior>()

    /** Sequence of the action that added this extent, null while it is not in the graph. */
    var addedToGraphWhen: Long? = null
        internal set

    /**
     * Creates a behavior of this extent that runs when one of the demands was updated and may
     * update the supplies.
     */
    fun makeBehavior(demands: List<Resource>?, supplies: List<Resource>?, block: (ExtentType) -> Unit): Behavior {
        @Suppress("UNCHECKED_CAST")
        val behavior = Behavior(this, demands ?: emptyList(), supplies ?: emptyList()) { block(this as ExtentType) }
        for (resource in behavior.supplies) {
            resource.suppliedBy = behavior
        }
        behaviors.add(behavior)
        return behavior
    }

    /**
     * Runs the block after the behaviors of the current action have finished.
     */
    fun sideEffect(name: String, block: () -> Unit) {
        graph.sideEffect(name, block)
    }

    open fun addToGraph() {
        graph.addExtent(this)
    }

    open fun removeFromGraph() {
        graph.removeExtent(this)
    }
}
