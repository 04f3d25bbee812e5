/*
 * Plain holder for a questionnaire's id, start and end times, link, title and subtitle.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

data class MNCQuestionnaireConfig(
    var id: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var url: String? = null,
    var title: String? = null,
    var subTitle: String? = null
) {
    /**
     * True only when all six fields are non-null and non-empty; a single blank one, such as an
     * empty subTitle, makes it invalid.
     */
    fun isValid(): Boolean {
        return !id.isNullOrEmpty() && !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty() && !url.isNullOrEmpty() && title.isNullOrEmpty().not() && subTitle.isNullOrEmpty().not()
    }
}
