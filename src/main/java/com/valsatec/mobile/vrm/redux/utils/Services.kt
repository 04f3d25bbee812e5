/*
 * Groups the services that the redux code depends on: a required Android Handler, plus HTTP, time,
 * async and cache-buster services and two parsers, each a new default instance unless one is
 * passed in.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.os.Handler
import com.valsatec.mobile.vrm.redux.http.HttpService
import com.valsatec.mobile.vrm.redux.parsers.VastParser
import com.valsatec.mobile.vrm.redux.parsers.VrmResponseParser
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class Services(
    val handler: Handler,
    val httpService: HttpService = HttpService(),
    val timeService: TimeService = TimeService(),
    val asyncService: AsyncService = AsyncService(),
    val cacheBuster: CacheBuster = CacheBuster(),
    val parseVrmResponse: (String) -> VrmResponse = VrmResponseParser(),
    val parseVrmItem: (String) -> VrmItemsContainer = VastParser()
)
