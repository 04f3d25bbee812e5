/*
 * Adds synthetic rows to a list of search suggestions. Each extension copies the receiver with
 * toMutableList and adds one item: a More action or a DeleteAll action at the end, or a history
 * section header at the front. The receiver is left unchanged. The added items carry an empty
 * primary text and are told apart by their type and actionData.
 */
@file:JvmName("MNCSearchViewKt")

package com.yahoo.mobile.client.android.monocle.view

import com.yahoo.mobile.client.android.monocle.model.AssistActionType
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderData
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderHistoryData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

/**
 * Returns a new list ending with a More action row; on an empty list the result holds only that
 * row.
 */
internal fun List<MNCSuggestionItemData>.appendFooter(): List<MNCSuggestionItemData> =
    toMutableList().apply {
        add(
            MNCSuggestionItemData(
                type = MNCSuggestionType.Action,
                displayPrimaryText = "", // Does not matter
                displaySecondaryText = null,
                actionData = AssistActionType.More,
                tag = null
            )
        )
    }

/**
 * Returns a new list ending with a DeleteAll action row.
 */
internal fun List<MNCSuggestionItemData>.appendDeleteAllSection(): List<MNCSuggestionItemData> =
    toMutableList().apply {
        add(
            MNCSuggestionItemData(
                MNCSuggestionType.Action,
                displayPrimaryText = "", // Does not matter
                displaySecondaryText = null,
                actionData = AssistActionType.DeleteAll,
                tag = null
            )
        )
    }

/**
 * Inserts the History section header first; isHistoryEditingMode is carried in its
 * SectionHeaderHistoryData.
 */
internal fun List<MNCSuggestionItemData>.appendSectionHeader(isHistoryEditingMode: Boolean = false): List<MNCSuggestionItemData> =
    toMutableList().apply {
        // Index 0 shifts all existing suggestions down by one, so the header always comes first,
        // even in an empty list.
        add(element = MNCSuggestionItemData(
            MNCSuggestionType.SectionHeader,
            displayPrimaryText = "", // Does not matter
            displaySecondaryText = null,
            actionData = SectionHeaderData(
                MNCSuggestionType.History,
                data = SectionHeaderHistoryData(
                    isEditing = isHistoryEditingMode
                )
            ),
            tag = null
        ), index = 0)
    }
