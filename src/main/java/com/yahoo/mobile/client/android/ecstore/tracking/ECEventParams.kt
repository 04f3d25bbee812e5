/*
 * Builds the parameter set for one store tracking event. Each property is delegated to an argument
 * helper from ECSuperEventParams and stored under a short key such as "m_name" or "itmId". The
 * init block passes every constructor value through those delegates, so constructor values are
 * stored the same way as later assignments. The module, link and target fields use the
 * PutOrNotAvailable strategy, and the remaining fields use PutIfNotEmpty.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams

class ECEventParams @JvmOverloads constructor(
    moduleName: String? = null,
    linkName: String? = null,
    targetType: String? = null,
    targetId: String? = null,
    targetName: String? = null,
    vPos: Int = 0,
    hPos: Int = 0,
    targetState: String? = null,
    pt: String? = null,
    pkt: String? = null,
    sec: String? = null
) : ECSuperEventParams() {

    /**
     * The key and the write strategy are fixed per property, so changing either one changes what
     * is recorded for every event built by this class.
     */
    var moduleName: String? by StringArg("m_name", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    override var linkName: String? by StringArg("l_name", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    var targetType: String? by StringArg("t_type", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    var targetId: String? by StringArg("t_id", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    var targetName: String? by StringArg("t_name", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    /**
     * vPos and hPos are declared nullable here, but the constructor always assigns them an Int, 0
     * when the caller passes nothing.
     */
    var vPos: Int? by IntArg("v_pos", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var hPos: Int? by IntArg("h_pos", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var targetState: String? by StringArg("t_state", ECSuperEventParams.WriteArgStrategy.PutOrNotAvailable)
    // Login state is written as "login" / "no_login"; any other value reads back as null
    var currentStatus: Boolean? by Arg("c_status", { b: Boolean? -> if (b == true) "login" else "no_login" }, { b: Any? ->
        when (b as? String) {
            "login" -> true
            "no_login" -> false
            else -> null
        }
    }, ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var query: String? by StringArg("query", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var adType: String? by StringArg("adType", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var itemId: String? by StringArg("itmId", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var sellerId: String? by StringArg("seller", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var categoryIds: String? by StringArg("cat", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    /**
     * pos holds one position under "_p", while posList below holds a list of positions as a single
     * string under "_pLst".
     */
    var pos: Int? by IntArg("_p", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var itemIdList: String? by StringArg("itmLst", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var sellerIdList: String? by StringArg("slLst", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var categoryIdsList: String? by StringArg("catLst", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var posList: String? by StringArg("_pLst", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var pt: String? by StringArg("pt", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var pkt: String? by StringArg("pkt", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)
    var sec: String? by StringArg("sec", ECSuperEventParams.WriteArgStrategy.PutIfNotEmpty)

    init {
        // Every instance is tagged with the Store property before any argument is assigned.
        hostProperty = ECSuperProperty.Store
        this.moduleName = moduleName
        this.linkName = linkName
        this.targetType = targetType
        this.targetId = targetId
        this.targetName = targetName
        this.vPos = vPos
        this.hPos = hPos
        this.targetState = targetState
        this.pt = pt
        this.pkt = pkt
        this.sec = sec
        // The login status is read once, at construction. A later login or logout is not reflected
        // unless currentStatus is assigned again.
        this.currentStatus = StoAccountManager.getInstance().isLogin()
    }
}
