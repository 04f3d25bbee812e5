/*
 * Validates a post's auto-closing date against a window derived from its publishing instant.
 * Validation first skips shelved bid items when postActionType is 2. Next, a missing date is
 * handled by listing type: required for BID, optional for BASIC. Otherwise the date is compared
 * with the min/max range and a formatted error is built for whichever bound is crossed. mockNow,
 * when set, replaces the current time in the range calculation.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PublishInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.AutoClosingInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import org.jetbrains.annotations.VisibleForTesting
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

class AutoClosingDateTimeValidator(
    private val postActionType: Int,
    private val shouldIndicateFieldName: Boolean = false,
) : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG = "AutoClosingDateTimeValidator"
        /**
         * 12-hour clock with an AM/PM marker, so the displayed time needs the "a" field to be
         * unambiguous.
         */
        private val dateTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd a hh:mm")
    }

    /**
     * When non-null, passed as the base instant for computing the publishing time, which makes the
     * valid range deterministic.
     */
    @VisibleForTesting
    var mockNow: Instant? = null

    // 依刊登時間計算自動下架日期的有效範圍
    private fun getAutoClosingInstantValidRange(postDataUiModel: AucPostDataUiModel): Pair<Instant, Instant> {
        val now = mockNow?.let { PublishInstantUtil.calculateInstantForPublishing(postDataUiModel, it) }
            ?: PublishInstantUtil.calculateInstantForPublishing(postDataUiModel)
        return AutoClosingInstantUtil.getAutoClosingInstantValidRange(postDataUiModel.type, now)
    }

    private fun getGreaterThanMaxDateErrorMessage(maxInstant: Instant): String {
        val message = string(
            R.string.auc_greater_than_max_date_error,
            maxInstant.localDateTime().format(dateTimeFormat)
        )
        // Prefixes the field name only when several fields' errors are shown together.
        return if (shouldIndicateFieldName) "自動下架日期${message}" else message
    }

    private fun getLessThanMinDateErrorMessage(minInstant: Instant): String {
        val message = string(
            R.string.auc_less_than_min_date_error,
            minInstant.localDateTime().format(dateTimeFormat)
        )
        return if (shouldIndicateFieldName) "自動下架日期${message}" else message
    }

    /**
     * The when is exhaustive over both listing types, so adding a new type forces a new branch
     * here.
     */
    private fun getValidationResultWhenNullCase(listingType: AucListingType): ValidationResult {
        return when (listingType) {
            // 入札商品: 必填自動下架日期
            AucListingType.BID -> ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_alert_miss_field_auto_closing_date)
            )

            // 一般商品: 可無自動下架日期
            AucListingType.BASIC -> ValidationResult.Success(TAG)
        }
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        // 入札商品為下架狀態時略過檢查
        if (postActionType == 2 && input.type == AucListingType.BID && input.status == AucListingItemStatus.SHELVE) {
            return ValidationResult.Success(TAG)
        }

        // Both a missing value and one AucInstantUtil cannot turn into an Instant reach the null
        // branch.
        val dateInstant = AucInstantUtil.getInstantOrNull(input.listing?.autoOffDateTime)
        if (dateInstant == null) {
            // 無自動下架日期時依商品類型判斷是否必填
            return getValidationResultWhenNullCase(input.type)
        }

        // The range is computed only after a date exists, so a missing date never triggers the
        // publishing-time calculation.
        val (minInstant, maxInstant) = getAutoClosingInstantValidRange(input)

        return when {
            // Strict comparisons make both bounds inclusive; a date exactly equal to minInstant or
            // maxInstant passes.
            dateInstant.isBefore(minInstant) -> {
                ValidationResult.Failure(TAG, getLessThanMinDateErrorMessage(minInstant))
            }

            dateInstant.isAfter(maxInstant) -> {
                ValidationResult.Failure(TAG, getGreaterThanMaxDateErrorMessage(maxInstant))
            }

            else -> ValidationResult.Success(TAG)
        }
    }

}
