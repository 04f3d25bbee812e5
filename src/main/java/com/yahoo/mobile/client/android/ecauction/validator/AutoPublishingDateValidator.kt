/*
 * Validates the optional scheduled publishing date of a post. An empty or unparseable date passes.
 * Otherwise it is compared with the range from PublishInstantUtil, and getErrorMessage returns a
 * message only when a bound is crossed, which validate turns into Failure.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PublishInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

class AutoPublishingDateValidator(
    private val shouldIndicateFieldName: Boolean = false
) : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG = "AutoPublishingDateValidator"
    }

    /**
     * The range is fetched on each call, so the bounds move with the current time. A null result
     * means the instant lies within the inclusive range.
     */
    private fun getErrorMessage(instant: Instant): String? {
        val (minInstant, maxInstant) = PublishInstantUtil.getAutoPublishingInstantValidRange()
        return when {
            instant.isBefore(minInstant) -> {
                // 訊息中顯示的下限時間多加 1 毫秒
                getLessThanMinErrorMessage(minInstant.plusMillis(1))
            }

            instant.isAfter(maxInstant) -> {
                getGreaterThanMaxErrorMessage(maxInstant)
            }

            else -> null
        }
    }

    private fun getGreaterThanMaxErrorMessage(maxInstant: Instant): String {
        val message = string(
            R.string.auc_greater_than_max_date_error,
            maxInstant.localDateTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd a hh:mm"))
        )
        // Adds the field label only when shouldIndicateFieldName is set; the lower-bound message
        // below follows the same rule.
        return if (shouldIndicateFieldName) "預約刊登${message}" else message
    }

    private fun getLessThanMinErrorMessage(minInstant: Instant): String {
        val message = string(
            R.string.auc_less_than_min_date_error,
            minInstant.localDateTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd a hh:mm"))
        )
        return if (shouldIndicateFieldName) "預約刊登${message}" else message
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        val dateInstant = AucInstantUtil.getInstantOrNull(input.listing?.autoOnDateTime)
        if (dateInstant == null) {
            // 可為空值
            return ValidationResult.Success(TAG)
        }

        val errorMessage = getErrorMessage(dateInstant)

        return if (errorMessage == null) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(TAG, errorMessage)
        }
    }
}
