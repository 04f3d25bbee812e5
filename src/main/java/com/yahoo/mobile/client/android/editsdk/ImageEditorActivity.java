/*
 * Hosts the image editor and acts as its delegate. onCreate reads input and output content Uris
 * from the launching Intent, and the get and close methods open and close streams on those Uris
 * through the ContentResolver. Each options object handed out is meant to come back through the
 * matching close method so its stream gets closed. When an edit ends, the activity sets an OK
 * result only on success, shows a short toast and finishes.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageEditorActivity extends FragmentActivity implements ImageEditorFragment.EditorDelegate {
    private static final String TAG = ImageEditorActivity.class.getSimpleName();
    private Uri inputUri;
    private Uri outputUri;

    @Override
    public final ImageEditorFragment.InputOptions getInputOptions() {
        InputStream is;
        if (this.inputUri != null) {
            try {
                is = getContentResolver().openInputStream(this.inputUri);
            } catch (FileNotFoundException ex) {
                ex.toString();
                is = null;
            }
        } else {
            is = null;
        }
        if (is != null) {
            ImageEditorFragment.InputOptions options = new ImageEditorFragment.InputOptions();
            options.inputStream = is;
            return options;
        }
        return null;
    }

    @Override
    public final void closeInputOptions(ImageEditorFragment.InputOptions options) {
        if (options != null) {
            try {
                options.inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final ImageEditorFragment.OutputOptions getOutputOptions() {
        OutputStream os;
        if (this.outputUri != null) {
            try {
                os = getContentResolver().openOutputStream(this.outputUri);
            } catch (FileNotFoundException ex) {
                ex.toString();
                os = null;
            }
        } else {
            os = null;
        }
        if (os != null) {
            ImageEditorFragment.OutputOptions options = new ImageEditorFragment.OutputOptions();
            options.outputStream = os;
            return options;
        }
        return null;
    }

    @Override
    public final void closeOutputOptions(ImageEditorFragment.OutputOptions options) {
        if (options != null) {
            try {
                options.outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void showApplyingToast() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), "applying image edit to file in background.", 0).show();
    }

    @Override
    public final void onEditFinished(boolean success) {
        if (success) {
            // -1 is Activity.RESULT_OK; on failure no result is set, so the caller gets the
            // default canceled result.
            setResult(-1);
        }
        Toast.makeText(getApplicationContext(), success ? "edit succeeded." : "edit failed.", 0).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Either extra may be absent, in which case the matching stream getter returns null.
        this.inputUri = (Uri) intent.getParcelableExtra("EXTRA_INPUT_URI");
        this.outputUri = (Uri) intent.getParcelableExtra("EXTRA_OUTPUT_URI");
        setContentView(R.layout.editsdk_activity_image_editor);
    }
}
