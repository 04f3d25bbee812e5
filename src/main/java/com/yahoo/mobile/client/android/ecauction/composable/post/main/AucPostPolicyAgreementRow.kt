/*
 * Draws a row of policy agreement text with a checkbox at its end. The text is built from string
 * resources: the linked phrase and everything after it gets the primary color and a "url"
 * annotation that carries the policy and rules address. A tap inside that annotated range passes
 * the address to onPolicyAndRulesClick, and taps elsewhere on the text do nothing. The checkbox
 * keeps its own state, seeded from checked, and reports each toggle to onCheckedChange.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

@Composable
fun AucPostPolicyAgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onPolicyAndRulesClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keying remember on checked resets the local state whenever the caller passes a new value,
    // while between such changes the box can still toggle from taps alone.
    var checkedStateHolder by remember(checked) { mutableStateOf(checked) }
    val annotatedString = buildAnnotatedString {
        // Get String Resources.
        val policyLinkedText: String =
            stringResource(R.string.auc_mainpost_policy_linked_text)
        // The linked phrase is inserted into the pattern, and indexOf then finds where it landed,
        // so the span starts there whatever the sentence order. For example, with the phrase at
        // index 12 of a 40-character string, the style and annotation cover 12 to 40.
        val policyText: String = stringResource(
            R.string.auc_mainpost_policy_desc_pattern,
            policyLinkedText
        )
        // Find Index of @auc_mainpost_policy_linked_text.
        val index: Int = policyText.indexOf(policyLinkedText)
        // Update String.
        append(policyText)

        // Apply SpanStyle: primary color from the linked text to the end.
        addStyle(
            style = SpanStyle(color = MaterialTheme.colorScheme.primary),
            start = index,
            end = this.length
        )

        // Set String Annotation with tag = "url".
        addStringAnnotation(
            tag = "url",
            annotation = AucEndpointManager.getAuctionPolicyAndRulesUrl(),
            start = index,
            end = this.length
        )
    }

    Surface(
        modifier = modifier,
        content = {
            Row(
                modifier = Modifier.padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text take the width the checkbox leaves, so the checkbox
                // stays at the row's end; a zero-width query at the tapped offset returns only
                // annotations whose range covers it.
                ClickableText(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    text = annotatedString,
                    onClick = { offset ->
                        // We check if there is an *URL* annotation attached to the text
                        // at the clicked position
                        annotatedString.getStringAnnotations(
                            tag = "url",
                            start = offset,
                            end = offset
                        ).firstOrNull()?.let { annotation ->
                            // If yes, we pass its value to the callback
                            onPolicyAndRulesClick.invoke(annotation.item)
                        }
                    }
                )
                // Local state is set before the callback, so the tick shows at once even if the
                // caller never passes a new checked value.
                Checkbox(
                    modifier = Modifier.padding(end = 4.dp),
                    checked = checkedStateHolder,
                    onCheckedChange = {
                        check ->
                        checkedStateHolder = check
                        onCheckedChange(check)
                    }
                )
            }
        }
    )
}

//region PREVIEW
@Preview
@Composable
fun AucPostPolicyAgreementRowPreview() {
    AuctionTheme {
        // The preview shows the row unchecked, with callbacks that ignore their input.
        AucPostPolicyAgreementRow(
            checked = false,
            modifier = Modifier,
            onCheckedChange = {},
            onPolicyAndRulesClick = {}
        )
    }
}
//endregion
