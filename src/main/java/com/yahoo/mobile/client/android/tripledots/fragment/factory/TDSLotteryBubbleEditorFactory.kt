package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.config.LotteryEditorConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSLotteryEditFragmentConfig
import com.yahoo.mobile.client.android.tripledots.fragment.LotteryEditFragment
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

/**
 * A new lottery is edited in the built-in lottery editor with the given time thresholds; a
 * subclass supplies the editor of an existing lottery.
 */
abstract class TDSLotteryBubbleEditorFactory(
    private val config: TDSLotteryEditFragmentConfig
) : TDSBubbleEditorFactory {
    override fun create(): TDSBubbleEditorFragment {
        val args = LotteryEditFragment.FragmentArgs().apply {
            editorConfig = LotteryEditorConfig.create(config)
        }
        return LotteryEditFragment().apply {
            arguments = args.bundle
        }
    }

    abstract fun create(lottery: TDSLottery): TDSBubbleEditorFragment
}
