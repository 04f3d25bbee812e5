/*
 * Draws a bordered card holding a single-line text input and an action button side by side, with a
 * light and a night preview. The caller owns the text: edits go out through onTextChanged, and the
 * new value comes back in as text. The button click, the hardware Enter key and the keyboard Done
 * action all call onActionButtonClicked and clear focus. Colours come from
 * ShpEditTextWithButtonColors, and the placeholder and button label are drawn by
 * ShpEditTextDecoration and ShpEditTextButtonContent.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Preview(group = "Light", name = "EditText with Button", showBackground = true)
@Preview(
    group = "Night",
    name = "EditText with Button",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
/**
 * Previews the field in both themes, once for each value from InputTextPreviewParameterProvider.
 */
@Composable
private fun RedeemCouponEditTextPreview(
    @PreviewParameter(InputTextPreviewParameterProvider::class) userInput: String
) {
    ShpTheme {
        // Local state stands in for the caller's state, so typing in an interactive preview
        // updates the field.
        var text by remember { mutableStateOf(userInput) }
        // The button lambda reads text, so the button enables only while the input is non-empty.
        // For example, "" gives a disabled button, and "A1" gives an enabled one.
        ShpEditTextWithButton(
            text = text,
            onTextChanged = { text = it },
            onActionButtonClicked = {},
            placeholderTitle = "輸入優惠碼，兌換折價券",
            buttonTitle = "兌換",
            enableButtonInteraction = { text.isNotEmpty() }
        )
    }
}

/**
 * Stateless: text is shown as given, so onTextChanged must feed the new value back or typing has
 * no effect. enableButtonInteraction is read once per recomposition, and the result sets only the
 * button's enabled flag. The Enter and Done paths do not read it, so onActionButtonClicked must
 * cope with being called while the button is disabled.
 */
@Composable
fun ShpEditTextWithButton(
    text: String,
    onTextChanged: (String) -> Unit,
    onActionButtonClicked: () -> Unit,
    placeholderTitle: String,
    buttonTitle: String,
    enableButtonInteraction: () -> Boolean,
    modifier: Modifier = Modifier,
    enableTextField: Boolean = true,
    editTextColor: ShpEditTextWithButtonColors = ShpEditTextWithButtonColors.defaultColors()
) {
    val shape = RoundedCornerShape(4.dp)
    // The border uses the same 4dp corner radius as the card shape, so the outline follows the
    // card's rounded edges.
    Card(
        modifier = modifier.border(
            1.dp,
            editTextColor.borderColor,
            RoundedCornerShape(4.dp)
        ),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = editTextColor.backgroundColor)
    ) {
        // Remembered so the same requester stays attached to the text field across recompositions.
        val focusRequester = remember { FocusRequester() }
        val focusManager = LocalFocusManager.current
        // IntrinsicSize.Min gives the row the height of its tallest child, so the button's
        // fillMaxHeight matches the text field's height.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Remembered so the decoration box keeps one interaction source across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            // The text field gets 0.8 of the row width. enabled and readOnly both follow
            // enableTextField, so a disabled field can be neither edited nor focused.
            BasicTextField(
                value = text,
                onValueChange = onTextChanged,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .weight(0.8f)
                    .onKeyEvent {
                        // Enter submits the input like the action button
                        if (it.key == Key.Enter && it.type == KeyEventType.KeyDown) {
                            // Submits before clearing focus, which is the reverse of the button's
                            // order below.
                            onActionButtonClicked()
                            focusManager.clearFocus()
                            // Returning true consumes the Enter key-down, so the event is not
                            // passed on.
                            true
                        } else {
                            // Any other key, and the Enter key-up, is passed on to normal text
                            // handling.
                            false
                        }
                    },
                enabled = enableTextField,
                readOnly = !enableTextField,
                textStyle = LocalTextStyle.current.copy(color = editTextColor.inputTextColor),
                keyboardActions = KeyboardActions(
                    onDone = {
                        onActionButtonClicked()
                        focusManager.clearFocus()
                    }
                ),
                singleLine = true,
                maxLines = 1,
                decorationBox = @Composable { innerTextField ->
                    ShpEditTextDecoration(
                        colors = editTextColor,
                        text = text,
                        enableTextField = enableTextField,
                        interactionSource = interactionSource,
                        placeholderTitle = placeholderTitle,
                        innerTextField = innerTextField
                    )
                }
            )
            // The button clears focus before calling the action, so the keyboard is dismissed
            // first. Its content padding is zero so the label has the whole of the button's narrow
            // share of the row.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    onActionButtonClicked()
                },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.2f)
                    .width(60.dp),
                enabled = enableButtonInteraction(),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = editTextColor.buttonBackgroundColor,
                    contentColor = editTextColor.buttonTextColor,
                    disabledContentColor = editTextColor.disabledButtonTextColor,
                    disabledContainerColor = editTextColor.disabledButtonBackgroundColor,
                ),
                contentPadding = PaddingValues(
                    start = 0.dp,
                    end = 0.dp,
                    top = 0.dp,
                    bottom = 0.dp
                ),
                content = {
                    ShpEditTextButtonContent(
                        buttonTitle = buttonTitle
                    )
                }
            )
        }
    }
}
