package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewChallengeFloatingButtonBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.RewardType

/**
 * The daily check-in button floating over a broadcast channel: the icon of the reward, and, when
 * expanded, a label telling whether today's check-in is done.
 */
class ChallengeFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class CheckInState(val i13nValue: String) {
        CheckedIn("checked_in"),
        NotCheckedIn("not_checked_in")
    }

    private val binding = TdsViewChallengeFloatingButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Not checked in until told otherwise.
     */
    var checkInState: CheckInState = CheckInState.NotCheckedIn
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        updateLabel()
        collapse()
    }

    /**
     * Shows the label next to the icon.
     */
    fun expand() {
        binding.tdsTvChallengeLabel.isVisible = true
    }

    /**
     * Leaves only the icon.
     */
    fun collapse() {
        binding.tdsTvChallengeLabel.isVisible = false
    }

    fun setCheckInState(state: CheckInState) {
        checkInState = state
        updateLabel()
    }

    fun setRewardType(type: RewardType) {
        binding.tdsIvChallengeReward.setImageResource(type.iconResId)
    }

    private fun updateLabel() {
        binding.tdsTvChallengeLabel.text = when (checkInState) {
            CheckInState.CheckedIn -> string(R.string.tds_challenge_checked_in)
            CheckInState.NotCheckedIn -> string(R.string.tds_challenge_check_in)
        }
    }
}
