/*
 * Runs a bound Android service through which another app can opt a device into or out of
 * experiment buckets, or clear the stored opt-in files, but only if a package sharing the calling
 * UID carries a signature matching the embedded string. Each binder transaction first resolves the
 * caller through findTrustedCaller. Only then does OptInBinder read a Bundle, dispatch on its
 * command string, and hand opt-in and opt-out writes to a single-thread executor. onBind can also
 * capture a Messenger from the intent extras, which sendMessage uses to push key-value Bundles
 * back to the binding app.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class OptInService extends Service {

    /**
     * Created once in the constructor and returned from every onBind with a non-null intent, so
     * all clients share one OptInBinder.
     */
    final Binder binder;
    /**
     * One worker thread, so opt-in and opt-out tasks run one at a time in the order onTransact
     * submits them.
     */
    private ExecutorService executor;
    private static String tag = "OptInService";
    /**
     * Set in onBind only when the binding intent has extras and the caller check passes; while
     * null, sendMessage delivers nothing.
     */
    private Messenger messenger;
    public OptInService() {
        binder = new OptInBinder();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Package-level accessors through which OptInBinder reaches the executor, the file cleanup and
     * the caller check of its outer instance.
     */
    static ExecutorService getExecutor(OptInService optInService) {
        return optInService.executor;
    }

    static void resetOptInState(OptInService optInService) {
        optInService.clearOptInFiles();
    }

    static String getTrustedCaller(OptInService optInService) {
        return optInService.findTrustedCaller();
    }

    static String getTag() {
        return tag;
    }
    /**
     * Backs the cleanup command by deleting the file stored under the "optin" etag and the bucket
     * selection file.
     */
    private void clearOptInFiles() {
        IOUtils.deleteFileByEtag("optin");
        IOUtils.deleteBucketSelectionFile();
    }


    /**
     * Returns the first package for the calling UID that has a signature whose character form
     * equals the embedded string. It returns null when there is no access control context, no
     * package manager, no package for the UID, or no match. Example: for a UID shared by two
     * packages where only the second matches, the second package's name is returned.
     */
    private String findTrustedCaller() {
        // Get the UID of the calling process.
        int callingUID = Binder.getCallingUid();
        // The names of the packages that share this UID.
        String callingPackages[];

        // Try to obtain the access control context of the current thread.
        AccessControlContext context = AccessController.getContext();

        // If the context is not obtained, simply don't assume it.
        if (context == null) {
            return null;
        }

        // Let's try to obtain a package manager.
        PackageManager pm = getBaseContext().getPackageManager();
        if (pm == null) {
            return null;
        }

        // Obtain the package(s) that has the calling UID we found previously.
        callingPackages = pm.getPackagesForUid(callingUID);
        // Several packages can share one UID, so each is checked in order until one matches.
        if (callingPackages != null && callingPackages.length > 0) {
            for (int i = 0; i < callingPackages.length; i++) {
                // Let's see if they contain signatures.
                PackageInfo packageInfo = null;
                // If a package cannot be found by name, NameNotFoundException leaves packageInfo
                // null and the loop moves to the next package.
                try {
                    packageInfo = pm.getPackageInfo(callingPackages[i], PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException e)
                {
                }
                if (packageInfo == null)
                {
                    continue;
                }
                if (packageInfo.signatures == null || packageInfo.signatures.length <= 0) {
                    continue;
                }
                // If so, see if any of the signatures matches the trusted signature.
                for (int k = 0; k < packageInfo.signatures.length; k++) {

                    // toCharsString gives the certificate as hex text, so this is an exact string
                    // comparison with no certificate parsing.
                    String packageSignature = packageInfo.signatures[k].toCharsString();
                    String trustedSignature = "30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b";

                    if (trustedSignature.equals(packageSignature)) {
                        return callingPackages[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles every incoming transaction whatever its code. The caller check runs first, then the
     * Bundle's command picks the action, and the call ends in Binder.onTransact unless the check
     * fails.
     */
    class OptInBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String callingPackage = getTrustedCaller(OptInService.this);
            // Returning false without calling super rejects the transaction before the parcel is
            // read.
            if (Utils.isEmpty(callingPackage)) {
                return false;
            }
            Bundle bundle = data.readBundle();
            String command = bundle.getString("_yconfigoptincommand");
            // A missing or empty command is treated exactly like optin and reads the same
            // experiment and bucket keys.
            if (Utils.isEmpty(command)) {
                //If the command is empty or has not been received, assuming OPT IN.
                final String expKey = bundle.getString("_yconfigoptinexp");
                final String bucketKey = bundle.getString("_yconfigoptinbucket");

                //Optin to this bucket on the service's single-threaded executor.
                try {
                    // The write runs off the binder thread; if the executor refuses the task, the
                    // exception is swallowed, the selection is not stored and the caller is not
                    // told.
                    getExecutor(OptInService.this).execute(new Runnable() {
                        @Override
                        public void run() {
                            ConfigManagerImpl cm = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                            IOUtils.persistBucketSelection(expKey, bucketKey);
                        }
                    });
                } catch (RejectedExecutionException ree) {
                }
            } else {
                switch (command) {
                    case "optin":
                        final String expKey = bundle.getString("_yconfigoptinexp");
                        final String bucketKey = bundle.getString("_yconfigoptinbucket");
                        //Optin to this bucket on the service's single-threaded executor.
                        try {
                            getExecutor(OptInService.this).execute(new Runnable() {
                            @Override
                            public void run() {
                                ConfigManagerImpl cm = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                                IOUtils.persistBucketSelection(expKey, bucketKey);
                            }
                            });
                        } catch (RejectedExecutionException ree) {
                        }
                        break;

                    // Removes the stored selection for the given experiment and bucket, queued
                    // behind any earlier opt-in on the same executor.
                    case "optout":
                        final String expKeyOut = bundle.getString("_yconfigoptinexp");
                        final String bucketKeyOut = bundle.getString("_yconfigoptinbucket");
                        //Optout of this bucket on the service's single-threaded executor.
                        try {
                            getExecutor(OptInService.this).execute(new Runnable() {
                            @Override
                            public void run() {
                                ConfigManagerImpl cm = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                                IOUtils.deleteBucketSelection(expKeyOut, bucketKeyOut);
                            }
                            });
                        } catch (RejectedExecutionException ree) {
                        }
                        break;

                    // Unlike opt-in and opt-out, cleanup deletes the files directly on the binder
                    // thread, so it can run before tasks still queued on the executor.
                    case "cleanup":
                        resetOptInState(OptInService.this);
                        break;
                }
            }
            // Unrecognized commands fall through the switch and reach this call with no action
            // taken.
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent yields a null binder. Any other intent gets the shared binder even if the
        // caller check fails, because onTransact repeats that check on every call.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && !Utils.isEmpty(findTrustedCaller()))
                messenger = (Messenger) extras.get("MESSENGER");

            return binder;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Copies each map entry into a String-valued Bundle carried as Message.obj; a null map or an
     * unset messenger sends nothing.
     */
    public void sendMessage(Map<String, String> nameValuePair) {
        if (nameValuePair == null)
            return;

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : nameValuePair.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        msg.obj = bundle;
        try {
            if (messenger != null)
                messenger.send(msg);
        } catch (RemoteException e) {
            // ignored: the message is simply not delivered.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is never read.
        return START_STICKY;
    }
}
