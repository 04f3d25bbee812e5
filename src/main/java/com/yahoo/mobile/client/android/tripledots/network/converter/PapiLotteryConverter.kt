/*
 * Converts a lottery response into TDSLottery. Most fields are copied directly, including the
 * paired Ts and Uts timestamps, which are not converted between each other. Rules and winners are
 * mapped through safe calls, so absent lists stay null. The status string is looked up against the
 * TDSLottery.Status values.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiLottery

internal class PapiLotteryConverter {

    /**
     * Reads scalar fields directly and calls the three private extensions for rules, status and
     * winners.
     */
    fun toLottery(papiLottery: PapiLottery): TDSLottery {
        return TDSLottery(
            appId = papiLottery.appId,
            autoDraw = papiLottery.autoDraw,
            autoSendNotification = papiLottery.autoSendNotification,
            createdTs = papiLottery.createdTs,
            createdUts = papiLottery.createdUts,
            creatorId = papiLottery.creatorId,
            channelId = papiLottery.channelId,
            cancelReason = papiLottery.cancelReason,
            linkedId = papiLottery.linkedId,
            deadlineTs = papiLottery.deadlineTs,
            deadlineUts = papiLottery.deadlineUts,
            description = papiLottery.description,
            id = papiLottery.id,
            rule = papiLottery.convertRule(),
            serviceId = papiLottery.serviceId,
            status = papiLottery.convertStatus(),
            title = papiLottery.title,
            userIds = papiLottery.userIds,
            winners = papiLottery.convertWinners()
        )
    }

    /**
     * Reads the source field rules and fills the target field rule. Each entry keeps its order,
     * quantity and rewardName, and a null list stays null.
     */
    private fun PapiLottery.convertRule(): List<TDSLottery.Rule>? {
        return rules?.map { rule ->
            TDSLottery.Rule(
                order = rule.order,
                quantity = rule.quantity,
                rewardName = rule.rewardName
            )
        }
    }

    /**
     * Linear search for the enum whose value equals the raw status; an unknown status gives null.
     */
    private fun PapiLottery.convertStatus(): TDSLottery.Status? {
        return TDSLottery.Status.values().find { type ->
            type.value == status
        }
    }

    /**
     * Each winner is copied field by field in source order. A missing winners list gives null, not
     * empty.
     */
    private fun PapiLottery.convertWinners(): List<TDSLottery.Winner>? {
        return winners?.map { winner ->
            TDSLottery.Winner(
                appId = winner.appId,
                createdUts = winner.createdUts,
                eventId = winner.eventId,
                order = winner.order,
                userId = winner.userId,
                nickName = winner.nickName
            )
        }
    }

}
