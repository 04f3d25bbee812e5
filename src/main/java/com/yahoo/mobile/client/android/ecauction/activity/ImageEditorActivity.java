/*
 * Walks the user through editing a list of photos passed in the intent, one ImageEditorFragment
 * per photo on the back stack, each tagged and named "Image" plus its index. For each photo,
 * setCurrentPhoto picks the input URI (the original, or an earlier output) and the output URI. The
 * fragment then gets its streams through the delegate callbacks. Done asks the top editor to
 * generate its image; onEditFinished then posts FINISH_PHOTO_EDITING and finishes, or otherwise
 * moves on to the next photo. Back pops editors and deletes the output of the photo left. From the
 * first photo it posts CANCEL_PHOTO_EDITING and finishes after 500 ms.
 */
package com.yahoo.mobile.client.android.ecauction.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.editsdk.ImageEditorFragment;
import com.yahoo.uda.yi13n.PageParams;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The Image editor activity.
 */
public class ImageEditorActivity extends FragmentActivity
        implements PreventLeakHandler.OnHandleMessageListener,
        ImageEditorFragment.EditorDelegate {

    /**
     * Used to post the delayed finish() calls; onDestroy clears its pending callbacks and drops
     * it.
     */
    private PreventLeakHandler handler;

    /**
     * Index of the next photo advancePhoto will show, since it increments after showing one. While
     * photo k is on screen this holds k+1; the first call shows photo 0 and leaves 1.
     */
    private int currentIndex = 0;
    /**
     * Integer.MIN_VALUE marks a missing "photoPosition" extra; when a position was given, the
     * finish events report it instead of currentIndex.
     */
    private int startPosition = Integer.MIN_VALUE;

    private boolean wasEdited = false;
    /**
     * Set whenever setCurrentPhoto tries to create a new output file, even if creation fails;
     * back-press cleanup uses it.
     */
    private boolean outputCreated = false;
    private ArrayList<ECEditPhoto> photos;
    private Uri inputUri;
    private Uri outputUri;
    private TextView indicator;

    /**
     * Set when Done triggers generateImage. It makes onEditFinished post the finish event instead
     * of advancing, and it guards the output deletion on back press.
     */
    boolean imageGenerated = false;
    ProgressDialog progressDialog = null;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs the system-bar-background flag, available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(),
                    R.color.dark));
        }
        handler = new PreventLeakHandler(this);

        FlurryTracker.logPageView(FlurryTracker.PHOTO_EDITOR_SCREEN, new PageParams());

        setContentView(R.layout.fragment_photo_editor);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        photos = getIntent().getParcelableArrayListExtra("choosePhotos");
        startPosition = getIntent().getIntExtra("photoPosition", Integer.MIN_VALUE);
        wasEdited = getIntent().getBooleanExtra(("isEdited"), false);

        // Initialize progress dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.welcome_getting_interest_sellers));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        ((Button) findViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog.show();

                FlurryTracker.logEvent("photoedit_done_click", new ECEventParams[]{});
                Fragment activeFragment = null;

                // advancePhoto uses the same string as back stack name and fragment tag, so the
                // last entry's name finds the editor currently shown.
                if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(
                            getSupportFragmentManager().getBackStackEntryCount() - 1);

                    if (entry != null) {
                        String tag = entry.getName();
                        activeFragment = getSupportFragmentManager().findFragmentByTag(tag);
                    }
                }

                //sanity check
                activeFragment = (activeFragment == null ||
                        !(activeFragment instanceof ImageEditorFragment)) ?
                        null : activeFragment;

                if (activeFragment != null) {
                    imageGenerated = true;
                    ((ImageEditorFragment) activeFragment).generateImage();
                }


            }
        });
        indicator = (TextView) findViewById(R.id.editor_indicator);

        // With zero or one photo a "1/1" style counter adds nothing, so it is hidden.
        if (ArrayUtils.sizeOf(photos) <=1 ){
            indicator.setVisibility(View.GONE);
        }


        advancePhoto();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already popped the top editor, so zero entries means the first
        // photo's editor was just removed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.CANCEL_PHOTO_EDITING));
            // No previous fragments
            if (!wasEdited || (!imageGenerated && outputCreated)) {
                // Photo 0's output is deleted if the photos were not edited before, or if an
                // output file was created here and no image was generated.
                MediaUtils.Companion.deleteFile(photos.get(0).getOutputPath());
            }
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        } else {

            // Example with 3 photos and editors for photos 0 and 1 shown: currentIndex was 2 and
            // becomes 1. Photo 1's output is deleted, the counter reads "1/3", and the URIs are
            // rebound to photo 0, whose editor is now on top.
            currentIndex--;
            if (currentIndex - 1 >= 0 && photos.size() > currentIndex - 1) {
                MediaUtils.Companion.deleteFile(photos.get(currentIndex).getOutputPath());
                String progressIndicator = currentIndex + "/" + photos.size();

                indicator.setText(progressIndicator);
                setCurrentPhoto(currentIndex - 1);
            }
        }
    }

    /**
     * Without an output file yet, the edit reads the original path and an empty output file is
     * created. outputUri is updated only if creation succeeds, otherwise it keeps its earlier
     * value. With an existing output, input and output both point to it, so re-editing overwrites
     * the earlier result.
     */
    private void setCurrentPhoto(int i) {
        File outputPhoto = new File(photos.get(i).getOutputPath());
        if (!outputPhoto.exists()) {
            inputUri = Uri.parse("file://" + photos.get(i).getPath());
            try {
                outputCreated = true;
                if (outputPhoto.createNewFile()) {
                    outputUri = Uri.fromFile(outputPhoto);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            inputUri = Uri.fromFile(outputPhoto);
            outputUri = Uri.fromFile(outputPhoto);
        }
    }

    /**
     * Shows the photo at currentIndex, or once every photo has been shown, reports completion and
     * finishes; currentIndex is incremented in both cases.
     */
    private void advancePhoto() {
        if (currentIndex != 0) {
            FlurryTracker.logEvent("photoedit_next_click", new ECEventParams[]{});
        }

        if (photos.size() > currentIndex) {
            setCurrentPhoto(currentIndex);
            ImageEditorFragment fragment = ImageEditorFragment.newInstance(false, 1, 5);
            fragment.setSquareCropOnly(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.image_editor_container, fragment, "Image" + currentIndex);
            transaction.addToBackStack("Image" + currentIndex);
            transaction.commit();
            String progressIndicator = (currentIndex + 1) + "/" + photos.size();

            indicator.setText(progressIndicator);
        } else {
            // Without a start position the event carries currentIndex, which here equals
            // photos.size(); for example, 3 photos report 3.
            if (startPosition == Integer.MIN_VALUE) {
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_PHOTO_EDITING, currentIndex));

            } else {
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_PHOTO_EDITING, startPosition));
            }
            finish();

        }
        currentIndex++;
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a delayed finish() from running after destruction, and
        // dismissing the dialog keeps it from outliving the activity window.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onHandleMessage(Message msg) {
        // No op
    }

    /**
     * Opens a stream on the current input URI for the editor and returns null when there is no URI
     * or the file can't be opened; closeInputOptions closes the stream later.
     */
    @Override
    public final ImageEditorFragment.InputOptions getInputOptions() {
        InputStream inputStream = null;
        if (inputUri != null) {
            try {
                inputStream = getContentResolver().openInputStream(inputUri);
            } catch (FileNotFoundException e) {
                e.toString();
            }
        }
        if (inputStream != null) {
            ImageEditorFragment.InputOptions options = new ImageEditorFragment.InputOptions();
            options.inputStream = inputStream;
            return options;
        } else {
            return null;
        }
    }

    @Override
    public final void closeInputOptions(ImageEditorFragment.InputOptions inputs) {
        if (inputs != null) {
            try {
                inputs.inputStream.close();
            } catch (IOException e) {
                // No op
            }
        }
    }

    /**
     * Shows the progress dialog while the output is written, then opens the current output URI. It
     * returns null if there is no output URI or opening fails.
     */
    @Override
    public final ImageEditorFragment.OutputOptions getOutputOptions() {
        OutputStream stream = null;


        if (progressDialog != null) {
            progressDialog.show();
        }
        if (outputUri != null) {
            try {
                stream = getContentResolver().openOutputStream(outputUri);
            } catch (FileNotFoundException e) {
                e.toString();
            }
        }
        if (stream != null) {
            ImageEditorFragment.OutputOptions options = new ImageEditorFragment.OutputOptions();
            options.outputStream = stream;
            return options;
        } else {
            return null;
        }
    }

    @Override
    public final void closeOutputOptions(ImageEditorFragment.OutputOptions outputs) {
        if (outputs != null) {
            try {
                outputs.outputStream.close();
            } catch (IOException e) {
                // No op
            }
        }
    }

    @Override
    public final void onEditCanceled() {
        // No op
    }

    /**
     * The progress dialog shown on Done already tells the user the edit is being applied.
     */
    @Override
    public final void showApplyingToast() {
    }

    /**
     * A false status does nothing. After Done, the event carries startPosition if given, else
     * currentIndex; for example, finishing the edit of photo 1 reports 2. Without Done, the next
     * photo's editor is pushed and the dialog hidden.
     */
    @Override
    public final void onEditFinished(boolean status) {
        if (status) {
            if (imageGenerated) {

                if (startPosition == Integer.MIN_VALUE) {
                    EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_PHOTO_EDITING, currentIndex));
                } else {
                    EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_PHOTO_EDITING, startPosition));
                }

                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            } else {
                advancePhoto();
                if (progressDialog != null) {
                    progressDialog.hide();
                }
            }
        }
    }

}
