/*
 * Draws one order row inside a ConstraintLayout: a 96dp listing image on the left, and to its
 * right the status, the peer name with the price, an optional tracking number, an optional
 * purchase time and one trailing action button, with an optional escrow alert. The class is itself
 * a composable lambda, so it must be invoked from within the ConstraintLayoutScope passed to its
 * constructor. All content is read from one AucOrderInformationState at composition, and each
 * optional element appears only when its state fields allow it. Taps are not handled here; they go
 * out through the constructor callbacks, most of them carrying the status description.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecauction.composable.AucSmallCapsuleButton
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_gray_light

import org.threeten.bp.format.DateTimeFormatter

internal class AucOrderInformationItemLayout(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val state: AucOrderInformationState,
    private val modifier: Modifier,
    private val onLongClickTrackingNumber: (String) -> Unit,
    private val onClickTrackingNumber: (String, String) -> Unit,
    private val onClickCompleteOrderButton: (String) -> Unit,
    private val onClickChatButton: (String, String) -> Unit,
    private val onClickEscrowAction: (String) -> Unit
) : @Composable () -> Unit {

    /**
     * Creates the references and guidelines first, then emits each child with constrainAs, linking
     * it to guidelines or to sibling references.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(): Unit = with(scope) {
        // The enclosing ConstraintLayout resets the scope before this runs and requests another
        // layout pass itself when guidelines or barriers change.
        val (listing, status, listingTo, trackingNo, trackingNoValue, purchaseAt, purchaseAtValue, chatButton, completeOrder, alert) = scope.createRefs()
        // The text column starts at 124dp because that is the 16dp margin plus the 96dp image plus
        // a 12dp gap (16 + 96 + 12 = 124).
        val start16 = scope.createGuidelineFromStart(16.dp)
        val start124 = scope.createGuidelineFromStart(124.dp)
        val end16 = scope.createGuidelineFromEnd(16.dp)
        val topGuideline = scope.createGuidelineFromTop(16.dp)
        AsyncImage(
            model = state.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(96.dp)
                .constrainAs(listing) {
                    // The size is fixed and both top and bottom are linked, so the image is
                    // centred vertically between the top guideline and the alert's bottom edge.
                    top.linkTo(topGuideline)
                    start.linkTo(start16)
                    bottom.linkTo(alert.bottom)
                },
            placeholder = painterResource(id = R.drawable.auc_icon_nopic)
        )
        Text(
            text = state.statusDescription,
            modifier = Modifier.constrainAs(status) {
                top.linkTo(topGuideline)
                start.linkTo(start124)
                // Ends at the 16dp end guideline, where the convenience-store icon (drawn only for
                // some orders) ends.
                end.linkTo(end16)
                // fillToConstraints stretches the width across the span from start124 to end16, so
                // the two allowed lines wrap within that span.
                width = Dimension.fillToConstraints
            },
            color = colorResource(id = R.color.auc_palette_tangerine),
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Only states with a drawable id show the 20dp icon, which sits at the top-right corner
        // against the end guideline.
        if (state.cvsDrawableId != null) {
            Image(
                painter = painterResource(id = state.cvsDrawableId),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .constrainAs(purchaseAtValue) {
                        top.linkTo(topGuideline)
                        end.linkTo(end16)
                    },
            )
        }
        // The name and price row sits directly under the status text, within the same 124dp-to-end
        // span.
        Row(
            modifier = Modifier.constrainAs(listingTo) {
                top.linkTo(status.bottom)
                start.linkTo(start124)
                end.linkTo(end16)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = state.peerName.toString(),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            // Puts a fixed 12dp gap between the peer name and the price.
            Spacer(modifier = modifier.width(12.dp))
            Text(
                text = state.price,
                style = MaterialTheme.typography.bodyMedium
                    .copy(
                        fontSize = 12.sp,
                    ),
                maxLines = 1
            )
        }
        // The tracking label and value appear only when a tracking number exists and the order is
        // not archived; both conditions must hold.
        if (state.trackingNumber != null && !state.isArchived) {
            Text(
                text = stringResource(id = R.string.auc_my_order_detail_listing_shipping_no),
                modifier = Modifier.constrainAs(trackingNo) {
                    top.linkTo(listingTo.bottom)
                    start.linkTo(start124)
                    bottom.linkTo(purchaseAt.top)
                },
                color = ecsuper_text_gray_light,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
                    .copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
            )
            // Gray means no tracking link is available (trackingUrl null or empty), and spirulina
            // means one exists. The click handlers are attached in both cases.
            val textColor =
                if (state.trackingUrl.isNullOrEmpty())
                    ecsuper_text_gray_light
                else ecsuper_auc_spirulina
            Text(
                text = state.trackingNumber,
                modifier = Modifier
                    .constrainAs(trackingNoValue) {
                        // The value shares the label's top edge and begins right where the label
                        // ends, so together they read as one line.
                        top.linkTo(trackingNo.top)
                        start.linkTo(trackingNo.end)
                    }
                    .combinedClickable(
                        onLongClick = {
                            onLongClickTrackingNumber(
                                state.trackingNumber.orEmpty()
                            )
                        }
                    ) {
                        // A tap reports both the number and the URL, while a long press reports
                        // only the number.
                        onClickTrackingNumber(
                            state.trackingNumber.orEmpty(),
                            state.trackingUrl.toString()
                        )
                    },
                color = textColor,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
                    .copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
            )
        }
        if (state.timestamp != null) {
            // The timestamp goes through localDateTime() and is then formatted as a four-digit
            // year, two-digit month and day, and 24-hour hours and minutes, separated by slashes
            // and a colon.
            val timestamp = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
                .format(state.timestamp.localDateTime())
            Text(
                text = buildString {
                    // Only one piece is appended, so the text is simply the timestamp resource
                    // string with the formatted time filled in.
                    append(
                        stringResource(
                            id = R.string.auc_my_order_timestamp,
                            timestamp
                        )
                    )
                },
                modifier = Modifier.constrainAs(purchaseAt) {
                    // The purchase time's top edge is linked to the top of the listing image.
                    top.linkTo(listing.top)
                    start.linkTo(start124)
                    end.linkTo(end16)
                },
                color = ecsuper_text_gray_light,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
                    .copy(
                        fontSize = 12.sp,
                    ),
            )
        }
        // Completing the order takes priority. The chat button shows only when no completion is
        // needed and a peer id exists, and both buttons occupy the same top-right position.
        if (state.needToCompleteOrder) {
            AucSmallCapsuleButton(
                text = stringResource(id = R.string.auc_order_action_escrow_complete_order),
                onClick = {
                    onClickCompleteOrderButton(state.statusDescription)
                },
                modifier = Modifier.constrainAs(completeOrder) {
                    top.linkTo(listing.top)
                    end.linkTo(end16)
                },
            )
        } else if (state.peerId != null) {
            AucChatIconButton(
                modifier = Modifier.constrainAs(chatButton) {
                    top.linkTo(listing.top)
                    end.linkTo(end16)
                },
                onClick = {
                    onClickChatButton(
                        state.statusDescription, state.peerId.orEmpty()
                    )
                }
            )
        }
        // The escrow alert is centred horizontally between the two 16dp guidelines, and a tap
        // reports the status description.
        if (state.needToShowEscrowAlert) {
            EscrowAlert(
                modifier = modifier.constrainAs(alert) {
                    linkTo(start = start16, end = end16)
                },
                onEscrowClick = { onClickEscrowAction(state.statusDescription) }
            )
        }
    }
}
