/*
 * Receives each prereq group as it is formed and as it is dropped.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

/*
 * Listener interface for DependencyAggregator
 */
interface DependencyAggregatorListener {
    fun created(prereqGroup: PrereqGroup)
    fun deleted(prereqGroup: PrereqGroup)
}
