package com.yahoo.mobile.client.android.ecauction.search

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Action data for monocle search suggestions that wraps the condition data of a booth search.
 */

class MonocleSearchBoothConditionWrapper(val searchConditionData: MNCSearchConditionData?)
