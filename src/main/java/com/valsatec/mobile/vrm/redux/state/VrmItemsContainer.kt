/*
 * Holds either a list of item results or a single error; each constructor sets one and leaves the
 * other empty or null.
 */
package com.valsatec.mobile.vrm.redux.state

import java.util.Collections

class VrmItemsContainer {
    val items: List<VrmItemResult>
    val error: VrmItemResult.Error?

    constructor(items: List<VrmItemResult>) {
        // Read-only view of the caller's list, so later changes to that list still show here.
        this.items = Collections.unmodifiableList(items)
        error = null
    }

    constructor(error: VrmItemResult.Error) {
        items = Collections.unmodifiableList(emptyList())
        this.error = error
    }
}
