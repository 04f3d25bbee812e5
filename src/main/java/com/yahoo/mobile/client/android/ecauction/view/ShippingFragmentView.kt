/*
 * Declares what a shipping settings screen exposes for choosing which deliveries a seller offers.
 * Most delivery kinds get the same set of calls. An init step builds the row or its descriptions,
 * setters push its checked state, price text and emphasis, and a display call shows it. The screen
 * also gates the confirm button, shows or hides an alert and a delivery announcement, and sizes
 * its setting containers.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingSettingType

interface ShippingFragmentView {

    fun setSingleTimeShippingOnly()

    /** Shows the row of one delivery the seller may offer; called once per allowed delivery. */
    fun showAllowableShipping(shipment: AucShipment)

    fun initLowTempDelivery()
    /**
     * The only query in this interface; every other delivery state is pushed into the view and
     * never read back through it.
     */
    fun isLowTempDeliveryChecked(): Boolean
    fun setLowTempDeliveryChecked(checked: Boolean)
    /**
     * Prices arrive as ready text, so any number formatting must happen before these setters are
     * called.
     */
    fun setLowTempDeliveryPrice(price: String)
    fun setLowTempDeliveryEmphasized(emphasized: Boolean)

    fun initHeavyDelivery()
    fun setHeavyDeliveryChecked(checked: Boolean)
    fun setHeavyDeliveryPrice(price: String)
    fun setHeavyDeliveryEmphasized(emphasized: Boolean)

    fun initHomeDelivery()
    fun setHomeDeliveryChecked(checked: Boolean)
    fun setHomeDeliveryPrice(price: String)
    fun setHomeDeliveryEmphasized(emphasized: Boolean)

    /**
     * Several store pickup kinds split their init into a description, a spec description and a
     * spec detail step instead of one init call.
     */
    fun initHiLifeDeliveryDesc()
    fun initHiLifeDeliverySpecDesc()
    fun initHiLifeDeliverySpecDetail()
    /**
     * The two AllStore calls have no matching checked, price or emphasized setters of their own.
     */
    fun initAllStoreRowDetail()
    fun initAllStoreSettingsHint()
    fun setHiLifeDeliveryChecked(checked: Boolean)
    fun setHiLifeDeliveryPrice(price: String)
    fun setHiLifeDeliveryEmphasized(emphasized: Boolean)

    fun initFamilyMartDeliveryDesc()
    fun initFamilyMartDeliverySpecDesc()
    fun initFamilyMartDeliverySpecDetail()
    fun setFamilyMartDeliveryChecked(checked: Boolean)
    fun setFamilyMartDeliveryPrice(price: String)
    fun setFamilyMartDeliveryEmphasized(emphasized: Boolean)

    fun initPostCodDeliveryDesc()
    fun initPostCodDeliverySpecDesc()
    fun initPostCodDeliverySpecDetail()
    fun setPostCodDeliveryChecked(checked: Boolean)
    fun setPostCodDeliveryPrice(price: String)
    fun setPostCodDeliveryEmphasized(emphasized: Boolean)

    fun initIslandDelivery()
    fun setIslandDeliveryChecked(checked: Boolean)
    fun setIslandDeliveryPrice(price: String)
    fun setIslandDeliveryEmphasized(emphasized: Boolean)

    fun initPostDelivery()
    fun setPostDeliveryChecked(checked: Boolean)
    fun setPostDeliveryPrice(price: String)
    fun setPostDeliveryEmphasized(emphasized: Boolean)

    fun initInPersonDelivery()
    fun setInPersonDeliveryChecked(checked: Boolean)
    fun setInPersonDeliveryPrice(price: String)
    fun setInPersonDeliveryEmphasized(emphasized: Boolean)

    /**
     * Here the setters are declared before the init call; declaration order in an interface
     * implies no call order.
     */
    fun setOverseasDeliveryChecked(checked: Boolean)
    fun setOverseasDeliveryPrice(price: String)
    fun setOverseasDeliveryEmphasized(emphasized: Boolean)
    fun initOverseasDelivery()

    fun initSevenElevenPickupDeliveryDesc()
    fun initSevenElevenPickupDeliverySpecDesc()
    fun initSevenElevenPickupDeliverySpecDetail()
    fun setSevenElevenPickupDeliveryChecked(checked: Boolean)
    fun setSevenElevenPickupDeliveryPrice(price: String)
    fun setSevenElevenPickupDeliveryEmphasized(emphasized: Boolean)

    fun initSevenElevenDeliveryDesc()
    fun initSevenElevenDeliverySpecDesc()
    fun initSevenElevenDeliverySpecDetail()
    fun setSevenElevenDeliveryChecked(checked: Boolean)
    fun setSevenElevenDeliveryPrice(price: String)
    fun setSevenElevenDeliveryEmphasized(emphasized: Boolean)

    fun setConfirmButtonEnabled(enable: Boolean)

    fun showAlertMessage(msg: String)
    fun hideAlertMessage()

    fun displaySevenElevenDelivery()

    fun displayHomeDelivery()

    fun displayHeavyDelivery()

    fun displayLowTempDelivery()

    fun displayFamilyMartDelivery()

    fun displayHiLifeDelivery()

    fun displayIslandDelivery()

    fun displayPostCodDelivery()

    fun displayPostDelivery()

    fun displayOverseasDelivery()

    fun displayInPersonDelivery()

    fun displaySevenElevenPickupDelivery()

    fun requestFocusOnWrapperView()

    /**
     * Takes the setting type whose container should start expanded.
     */
    fun measureSettingContainers(defaultExpand: AucShippingSettingType)

    fun showDeliveryAnnouncement(badgeText: String)

    fun hideDeliveryAnnouncement()
}
