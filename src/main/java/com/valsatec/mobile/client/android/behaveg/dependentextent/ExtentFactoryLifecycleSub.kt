/*
 * Receives an extent that a factory created, along with the factory that created it.
 */
package com.valsatec.mobile.client.android.behaveg.dependentextent

import com.valsatec.behaviorgraph.Extent

/*
 * Sub for any ExtentFactory
 */
interface ExtentFactoryLifecycleSub {
    fun createdExtent(extent: Extent<*>, pub: ExtentFactoryLifecyclePub)
}
