package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent
import com.valsatec.behaviorgraph.Graph

/*
 * A trivial / boilerplate implementation of the DependentExtent class; to override
 * default behavior of removeFromGraph() and removedFromGraph().
 *
 * IMPORTANT: in your constructor, depend on all your prerequisites. you
 * must do this in order to fully support removedFromGraph().
 */
abstract class AbstractDependentExtent<SubclassType>(graph: Graph, prereqs: Set<Extent<*>>): Extent<SubclassType>(graph),
    DependentExtent<SubclassType>, DependentExtentLifecycleListener<SubclassType> {

    private val subs: MutableSet<DependentExtentLifecycleListener<SubclassType>> = mutableSetOf()

    /*
     * When any prereq disconnects from the graph, we must also disconnect too.
     */
    init {
        // Each prereq must implement DependentExtent; otherwise this cast throws
        // ClassCastException.
        for (extent: Extent<*> in prereqs) {
            (extent as DependentExtent<SubclassType>).addSub(this)
        }
    }

    /*
     * Inform all dependencies that we are going down
     */
    override fun removeFromGraph() {
        // Leave the graph first, so a sub that calls back into removedFromGraph sees
        // isConnectedToGraph() false and returns.
        super.removeFromGraph()

        // unhook all dependencies
        for(dependency in subs) {
            dependency.removedFromGraph(this)
        }

        // Cleared after notifying so that the teardown runs once per listener.
        subs.clear()
    }

    /*
     * When any of our prereqs deregister, we must deregister too
     *
     * IMPORTANT: This always causes a full teardown. You may need to implement a more nuanced teardown
     * if you want to be resilient to "gaps".
     */
    override fun removedFromGraph(extent: AbstractDependentExtent<SubclassType>)  {
        // Snake biting tail.
        if (!isConnectedToGraph()) {
            // Already disconnected, so a cycle of dependents stops here instead of recursing
            // forever.
            return
        }

        removeFromGraph()
    }

    /*
     * Satisfy the interface of DependentExtent
     */
    override fun addSub(sub: DependentExtentLifecycleListener<SubclassType>) {
        subs.add(sub)
    }

    fun getDependentExtentLifecycleListeners(): Set<DependentExtentLifecycleListener<SubclassType>> {
        // Returns the live set, not a copy; changes through addSub or removeSub show up in it.
        return subs
    }

    override fun removeSub(sub: DependentExtentLifecycleListener<SubclassType>) {
        subs.remove(sub)
    }

    /*
     * True while this extent is added to the graph
     */
    fun isConnectedToGraph(): Boolean {
        // addedToGraphWhen is non-null exactly while the extent is in the graph.
        return addedToGraphWhen != null
    }
}
