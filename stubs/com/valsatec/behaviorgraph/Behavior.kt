// Stand-in for the behavior-graph library (reactive state graph the video player extents run on); not served by Maven.
// Small working replacement: actions, resources, behaviors and extents with only the members the player calls.
package com.valsatec.behaviorgraph

/**
 * A block of an extent that runs in an action whenever one of its demands was updated in that
 * action. It may update only the resources it supplies.
 */
class Behavior internal constructor(
    val extent: Extent<*>,
    val demands: List<Resource>,
    val supplies: List<Resource>,
    internal val block: () -> Unit
) {
    /** Sequence of the last action in which this behavior ran. */
    internal var lastRunSequence: Long = -1

    /** Behaviors that supply a demand of this one run first: one more than their highest order. */
    internal val order: Int
        get() = 1 + (demands.mapNotNull { it.suppliedBy?.takeIf { s -> s !== this }?.order }.maxOrNull() ?: 0)
}
