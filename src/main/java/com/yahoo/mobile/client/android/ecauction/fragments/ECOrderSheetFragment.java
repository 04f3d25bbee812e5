/*
 * Shows up to two shipping-sheet images for an order (a postage sheet and a delivery sheet) and
 * lets the user save them to the pictures directory or mail them as attachments. newInstance
 * stores only non-empty arguments; onCreate turns each URL into a PostCodShipSheetImage holding an
 * ImageRequest with request headers and the ids of its image and label views. onViewCreated shows
 * those views and loads each image, caching the drawable on its entry and refreshing the buttons.
 * onClick writes cached drawables to storage and, for mail, attaches the saved files' URIs. The
 * list mPostCodeShipSheetImages is the shared state: it is filled in onCreate, read by the view
 * and click code, and set to null in onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.account.AccountRepository;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.ImageRequest;
import com.yahoo.mobile.client.android.ecauction.base.imageloader.SimpleImageLoadingStatusListener;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.PostCodShipSheetImage;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Instant;

public class ECOrderSheetFragment extends ECBaseFragment implements
        View.OnClickListener {

    /**
     * Bundle keys for the three arguments; a key is absent when newInstance got an empty value.
     */
    private static final String ARG_POSTAGE_IMAGE_URL = "arg_postage_image_url";
    private static final String ARG_DELIVER_IMAGE_URL = "arg_deliver_image_url";
    private static final String ARG_ORDER_NUMBER = "arg_order_number";

    /**
     * At most two entries, postage first and then delivery, in the order onCreate adds them; each
     * entry later gains a drawable when loaded and a file path when saved.
     */
    private List<PostCodShipSheetImage> mPostCodeShipSheetImages = new ArrayList<>();
    /**
     * Stays empty unless a non-empty order number argument was given; it is formatted into the
     * mail subject.
     */
    private String mOrderNumber = "";

    private Button mSaveImgBtn;
    private Button mSendMailBtn;

    private MessageAlertUtils mMessageAlertUtils;
    private boolean mIsAlertShowing = false;

    private AccountRepository mAccountRepository = ECAccountManager.Companion.getInstance();

    // Create the headers for the image requests
    @NonNull
    private Map<String, String> createImageRequestHeader() {
        // Cookies are read when each header map is built, so every request carries the cookies
        // current in onCreate.
        String cookies = mAccountRepository.getCookies();
        Map<String, String> mRequestHeader = new HashMap<>();
        mRequestHeader.put("Cookie", cookies);
        // Session id is the current epoch second in lowercase hex, e.g. 1000 seconds gives "3e8".
        mRequestHeader.put("X-Session-id", Long.toHexString(Instant.now()
                .getEpochSecond()));
        mRequestHeader.put("X-Yahoo-Unique-Device-Id", DeviceUtils.getDeviceUUID());
        mRequestHeader.put("User-Agent", PackageInfoUtils.getUserAgent());
        return mRequestHeader;
    }

    /**
     * Only entries with a non-empty saved path become URIs, so an image that failed to save or
     * never loaded is left out of the mail.
     */
    private ArrayList<Uri> getUriOfImages() {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        for (PostCodShipSheetImage shipSheetImage: mPostCodeShipSheetImages) {
            String path = shipSheetImage.getImagePath();
            if (!TextUtils.isEmpty(path)) {
                String intenPath = " intent" + path;
                uriArrayList.add(Uri.parse(path));
            }
        }
        return uriArrayList;
    }

    /**
     * Empty strings are not stored, so onCreate reads null for them and skips that sheet;
     * deliverUrl may also be null.
     */
    public static ECOrderSheetFragment newInstance(@NonNull String orderNumber,
                                                   @NonNull String postageUrl,
                                                   @Nullable String deliverUrl) {
        final ECOrderSheetFragment fragment = new ECOrderSheetFragment();
        final Bundle args = new Bundle();
        if (!orderNumber.isEmpty()) {
            args.putString(ARG_ORDER_NUMBER, orderNumber);
        }
        if (!postageUrl.isEmpty()) {
            args.putString(ARG_POSTAGE_IMAGE_URL, postageUrl);
        }
        if (!TextUtils.isEmpty(deliverUrl)) {
            args.putString(ARG_DELIVER_IMAGE_URL, deliverUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entries that already have a path are skipped, so repeated clicks do not write the same image
     * again; entries with no drawable yet (still loading or failed) are skipped too.
     */
    private void saveImageToStorage(boolean shouldShowToast) { //TODO: error handling

        for (PostCodShipSheetImage shipSheetImage: mPostCodeShipSheetImages) {
            if (!TextUtils.isEmpty(shipSheetImage.getImagePath())) {
                continue;  //image is already saved in storage
            }
            if (shipSheetImage.getImageDrawable() != null) {
                String path = null;
                try {
                    Bitmap bitmap = BitmapUtils
                            .drawableToBitmap(shipSheetImage.getImageDrawable());
                    // Any exception from converting or saving leaves path null.
                    path = BitmapUtils.saveBitmap(
                            getActivity(), bitmap, Environment.DIRECTORY_PICTURES, "");
                } catch (Exception e) {
                    // there should be the case that the drawable cannot be
                    // converted to bitmap (e.g invalid image due to error).
                }
                // A null path stays empty, so a later call tries this image again.
                shipSheetImage.setImagePath(path);
            }
        }
        // The toast is shown whenever asked for, whatever the save results were.
        if (shouldShowToast) {
            ToastUtils.showToast(R.string.auc_sheets_are_saved_to_album);
        }
    }

    private void setUpListener() {
        mSaveImgBtn.setOnClickListener(this);
        mSendMailBtn.setOnClickListener(this);
    }

    /**
     * enabled stays true only if every entry's path is empty, and it also stays true for an empty
     * list; e.g. with two entries where only the first has a path, true & false & true gives false
     * and both buttons are disabled.
     */
    private void updateBtnStyle() {
        boolean enabled = true;

        for (int i = 0; i < mPostCodeShipSheetImages.size(); i++) {
            enabled &= TextUtils.isEmpty(
                    mPostCodeShipSheetImages.get(i).getImagePath());  //if no image in storage, return true
        }
        mSendMailBtn.setEnabled(enabled);
        mSaveImgBtn.setEnabled(enabled);

        // Text color follows the same flag as the enabled state.
        mSendMailBtn.setTextColor(getResources().getColor(enabled ? R.color.auc_powder_blue
                : R.color.auc_button_text_disabled));
        mSaveImgBtn.setTextColor(getResources().getColor(enabled ? R.color.auc_powder_blue
                : R.color.auc_button_text_disabled));
    }

    @Override
    public void onClick(View view) {
        if (!isFragmentValid()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_save_img) {
            saveImageToStorage(true);
        } else if (id == R.id.btn_send_mail) {
            // Saves without a toast first so getUriOfImages finds paths for the attachments.
            saveImageToStorage(false);
            // ACTION_SEND_MULTIPLE with the rfc822 type asks for mail apps that accept several
            // streams, offered through a chooser.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.auc_sheet_mail_title), mOrderNumber));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriOfImages());
            try {
                // If no activity can handle the chooser, the exception is caught and a toast is
                // shown.
                startActivity(Intent.createChooser(intent, getString(R.string.auc_mail_intent_chooser)));
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showToast("no mail client");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments, the list stays empty and the order number stays empty.
        if (args == null) {
            return;
        }
        String postageUrl = args.getString(ARG_POSTAGE_IMAGE_URL);
        if (!TextUtils.isEmpty(postageUrl)) {
            // Each request gets its own header map built at this moment.
            ImageRequest imageRequest = new ImageRequest(postageUrl, createImageRequestHeader());
            mPostCodeShipSheetImages.add(new PostCodShipSheetImage(imageRequest, R.id.iv_sheet_postage,
                    R.id.tv_sheet_postage));
        }
        String deliverUrl = args.getString(ARG_DELIVER_IMAGE_URL);
        if (!TextUtils.isEmpty(deliverUrl)) {
            ImageRequest imageRequest = new ImageRequest(deliverUrl, createImageRequestHeader());
            mPostCodeShipSheetImages.add(new PostCodShipSheetImage(imageRequest, R.id.iv_sheet_deliver,
                    R.id.tv_sheet_deliver));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_ORDER_NUMBER))) {
            mOrderNumber = args.getString(ARG_ORDER_NUMBER);
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View retView = inflater.inflate(R.layout.auc_fragment_order_sheet,
                container, false);
        mSaveImgBtn = retView.findViewById(R.id.btn_save_img);
        mSendMailBtn = retView.findViewById(R.id.btn_send_mail);
        // Load errors are shown as an error-type alert attached to the content layout.
        mMessageAlertUtils = new MessageAlertUtils();
        mMessageAlertUtils.attachToView(retView
                .findViewById(R.id.layout_content), 0);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);
        return retView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment's reference to the image list and the drawables its entries hold.
        mPostCodeShipSheetImages = null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpListener();

        // Only sheets that had a URL get their image and label views made visible.
        for (final PostCodShipSheetImage shipSheetImage : mPostCodeShipSheetImages) {
            final UriImageView imageView = view.findViewById(shipSheetImage.getImageViewId());
            imageView.setVisibility(View.VISIBLE);
            view.findViewById(shipSheetImage.getTextViewId()).setVisibility(View.VISIBLE);
            // A drawable already cached on the entry is reused, so recreating the view while the
            // fragment lives does not load it again.
            if (shipSheetImage.getImageDrawable() != null) {
                imageView.setImageDrawable(shipSheetImage.getImageDrawable());
            } else {
                AucEnvironment.INSTANCE.getConfig().getImageLoader().load(shipSheetImage.getImageRequest(),
                        imageView,
                        null,
                        new SimpleImageLoadingStatusListener<Drawable>() {
                            @Override
                            public void onLoadComplete(@Nullable ImageView destination,
                                                       @Nullable Drawable result) {
                                // Callbacks may arrive after the view is gone, so they stop unless
                                // the fragment is still valid.
                                if (!isFragmentValid()) {
                                    return;
                                }
                                // Caching the drawable lets the save and mail actions and later
                                // view creation use it.
                                shipSheetImage.setImageDrawable(result);

                                // Button state is recomputed after each image completes.
                                updateBtnStyle();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Exception e) {
                                if (!isFragmentValid()) {
                                    return;
                                }
                                // Makes the image view square by copying its layout width into its
                                // height.
                                imageView.getLayoutParams().height = imageView.getLayoutParams().width;
                                // The error alert is shown only while mIsAlertShowing is false.
                                if (!mIsAlertShowing) {
                                    mMessageAlertUtils.show(getString(R.string.auc_sheet_error_message));
                                }
                            }
                        });
            }
        }
    }
}
