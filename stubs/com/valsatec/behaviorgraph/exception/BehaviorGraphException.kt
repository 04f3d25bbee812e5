// Stand-in for the behavior-graph library (reactive state graph the video player extents run on); not served by Maven.
// Small working replacement: actions, resources, behaviors and extents with only the members the player calls.
package com.valsatec.behaviorgraph.exception

/**
 * Thrown when the graph is used against its rules: a resource updated outside an action, or by a
 * behavior that does not list it among its supplies.
 */
open class BehaviorGraphException(message: String) : RuntimeException(message)
