/*
 * Shows a modal dialog with a QR code for a booth link and a row of share buttons for that link.
 * newInstance stores the ECID and booth name in the arguments, and both lifecycle callbacks and
 * onClick read them from there. onCreateView binds the views and routes every button to onClick.
 * onViewCreated draws the corner markers and renders the QR image. onClick builds the share text,
 * dispatches on the clicked view id, and logs a tracking event whenever a share channel was
 * chosen.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECBoothShareDialogFragment extends ECModalDialogFragment implements View.OnClickListener {

    public static final String TAG = ECBoothShareDialogFragment.class.getSimpleName();

    /**
     * Base of the booth link. The ECID argument is appended to it both for the QR code content and
     * for the shared text.
     */
    private static final String BOOTH_PREFIX = "https://tw.bid.yahoo.com/tw/booth/";

    /**
     * Bundle keys written only by newInstance and read back in onViewCreated and onClick.
     */
    private static final String ARG_BOOTH_NAME = "ARG_BOOTH_NAME";
    private static final String ARG_ECID = "ARG_ECID";

    /**
     * Three corner marker views. onViewCreated fills each with the same drawable, rotated by 90,
     * 180 or 270 degrees.
     */
    private ImageView mQRIv;
    private ImageView mFocusBorderLeftBottomIv;
    private ImageView mFocusBorderRightBottomIv;
    private ImageView mFocusBorderRightTopIv;

    /**
     * Build the dialog through this factory. onViewCreated and onClick call getArguments() without
     * a null check, so an instance made with the bare constructor would fail there.
     */
    public static ECBoothShareDialogFragment newInstance(String ecId, String boothName) {
        ECBoothShareDialogFragment fragment = new ECBoothShareDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ECID, ecId);
        args.putString(ARG_BOOTH_NAME, boothName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_booth_share, container, false);

        // The cancel button and all five share buttons use this fragment as their listener, and
        // onClick tells them apart by view id.
        ViewUtils.findViewById(rootView, R.id.iv_booth_share_cancel).setOnClickListener(this);
        mQRIv = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_booth_share_qr);

        mFocusBorderRightTopIv = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_booth_share_arrow_right_top);
        mFocusBorderLeftBottomIv = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_booth_share_arrow_left_bottom);
        mFocusBorderRightBottomIv = (ImageView) ViewUtils.findViewById(rootView, R.id.iv_booth_share_arrow_right_bottom);

        ViewUtils.findViewById(rootView, R.id.iv_booth_share_fb).setOnClickListener(this);
        ViewUtils.findViewById(rootView, R.id.iv_booth_share_line).setOnClickListener(this);
        ViewUtils.findViewById(rootView, R.id.iv_booth_share_tumblr).setOnClickListener(this);
        ViewUtils.findViewById(rootView, R.id.iv_booth_share_copy).setOnClickListener(this);
        ViewUtils.findViewById(rootView, R.id.iv_booth_share_more).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Resources resources = getResources();
        // The rotation angles turn one marker image into the right-top, right-bottom and
        // left-bottom corners.
        mFocusBorderRightTopIv.setImageBitmap(BitmapUtils.rotateBitmap(resources, R.drawable.icon_qm, 90));
        mFocusBorderRightBottomIv.setImageBitmap(BitmapUtils.rotateBitmap(resources, R.drawable.icon_qm, 180));
        mFocusBorderLeftBottomIv.setImageBitmap(BitmapUtils.rotateBitmap(resources, R.drawable.icon_qm, 270));

        QRCodeWriter writer = new QRCodeWriter();

        try {
            // The value is in dp here and is converted to pixels before it is used as the crop
            // margin.
            int reduceMargin = 24;
            // The square side is the screen width divided by 1.8 and rounded. For example, a 1080
            // px wide screen gives a 600 x 600 matrix, which includes the writer's blank border.
            BitMatrix matrix = writer.encode(BOOTH_PREFIX + getArguments().getString(ARG_ECID), BarcodeFormat.QR_CODE, Math.round(ViewUtils.getScreenWidth() / 1.8f), Math.round(ViewUtils.getScreenWidth() / 1.8f));
            Bitmap tempBitmap = BitmapUtils.matrixToBitmap(matrix, Bitmap.Config.RGB_565);

            reduceMargin = ViewUtils.dpToPx(getContext(), reduceMargin);
            // Trims reduceMargin pixels from every edge. The width is used for the height because
            // the matrix is square. For example, 24 dp at density 3 is 72 px, so a 600 px image
            // becomes 456 x 456 starting at (72, 72).
            Bitmap bitmap = Bitmap.createBitmap(tempBitmap, reduceMargin, reduceMargin, tempBitmap.getWidth() - reduceMargin * 2, tempBitmap.getWidth() - reduceMargin * 2);

            mQRIv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive after the fragment is no longer valid are ignored.
        if (!isFragmentValid()) {
            return;
        }

        int clickId = view.getId();
        Bundle bundle = getArguments();

        // shareChannel stays empty for cancel and for any unmatched id, and an empty value
        // suppresses the tracking event at the end.
        String shareLink = "";
        String shareChannel = "";

        // The share text is the localized prefix, a space, the booth name, a full-width comma, and
        // then the booth link.
        String shareUrl = getString(R.string.booth_share_content_prefix) + " " + bundle.get(ARG_BOOTH_NAME) + "，" + BOOTH_PREFIX + bundle.getString(ARG_ECID);

        switch (clickId) {
            case R.id.iv_booth_share_cancel:
                dismiss();
                break;
            case R.id.iv_booth_share_fb:
                // Each app-specific branch first checks that the target package is installed. If
                // it is missing, it shows a toast and returns early, so no event is logged.
                if (!isAppInstalled("com.facebook.katana")) {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_fb));
                    return;
                }

                shareChannel = "facebook";
                // shareLink carries the target package name that is passed to IntentUtils.
                shareLink = "com.facebook.katana";
                IntentUtils.shareTextToApp(getActivity(), shareLink, shareUrl);
                break;
            case R.id.iv_booth_share_line:
                if (!isAppInstalled("jp.naver.line.android")) {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_line));
                    return;
                }

                shareChannel = "line";
                shareLink = "jp.naver.line.android";
                IntentUtils.shareTextToApp(getActivity(), shareLink, shareUrl);
                break;
            case R.id.iv_booth_share_tumblr:
                if (!isAppInstalled("com.tumblr")) {
                    ToastUtils.showToast(getString(R.string.booth_share_not_install_tumblr));
                    return;
                }

                shareChannel = "tumblr";
                shareLink = "com.tumblr";
                IntentUtils.shareTextToApp(getActivity(), shareLink, shareUrl);
                break;
            case R.id.iv_booth_share_copy:
                // Puts the share text on the clipboard as a plain-text clip with an empty label,
                // then confirms with a toast.
                ClipboardManager manager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(ClipData.newPlainText("", shareUrl));

                ToastUtils.showToast(getString(R.string.product_item_sharing_copylink));
                shareChannel = "copy";
                break;
            case R.id.iv_booth_share_more:
                shareChannel = "other";

                // The "more" button hands the text to any activity that handles ACTION_SEND for
                // text/plain, with no target package set.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;

        }

        // At most one event is logged per click, tagged with the chosen channel.
        if (!TextUtils.isEmpty(shareChannel)) {
            FlurryTracker.logEvent("booth_share_click", new ECEventParams().setChannel(shareChannel));
        }
    }

    /**
     * Returns true only when the package manager finds the package. It returns false when the
     * lookup throws NameNotFoundException or when the fragment has no activity.
     */
    private boolean isAppInstalled(String appName) {
        boolean result = false;
        PackageManager pm;

        if (getActivity() != null) {
            pm = getActivity().getPackageManager();

            try {
                pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }

        return result;
    }
}
