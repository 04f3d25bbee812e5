package com.valsatec.behaviorgraph.exception

/**
 * Thrown when the graph is used against its rules: a resource updated outside an action, or by a
 * behavior that does not list it among its supplies.
 */
open class BehaviorGraphException(message: String) : RuntimeException(message)
