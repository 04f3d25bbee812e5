/*
 * Uploads or deletes profile avatar files through the current user's LTStorageManager and reports
 * the outcome in two styles: RxJava Observables and LTCallbackResultListener callbacks. Both
 * styles follow the same flow. They validate the input, build a list holding at most one
 * LTStorageAction, and pass it to an executeProfileStorage overload. That overload turns the first
 * LTStorageResult into an LTFileTransferResult and pairs it with a success flag. The storage
 * manager is looked up by the ID of the user held in imManager, so imManager must be set before
 * any storage call.
 */
package com.syvatix.sdk.im;

import android.net.Uri;
import android.util.Pair;

import com.google.gson.Gson;
import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.im.message.LTFileTransferResult;
import com.syvatix.sdk.im.message.LTFileType;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.storage.LTFileInfo;
import com.syvatix.sdk.storage.LTStorageAction;
import com.syvatix.sdk.storage.LTStorageManager;
import com.syvatix.sdk.storage.LTStorageResult;
import org.pribeno.util.ExtUtil;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class BaseAPI {
    private static final String TAG = BaseAPI.class.getSimpleName();
    /**
     * Null until a subclass assigns it; checkIMManger turns null into an error, while getUserID
     * dereferences it directly.
     */
    protected LTIMManager imManager = null;

    /**
     * Maps the manager's result list to a Pair of a Boolean and a one-item result list; the flag
     * is true only for UPLOAD_DONE or DELETE_DONE. Only the first result is read, and an empty
     * list makes get(0) throw, which RxJava delivers downstream as onError.
     */
    protected static Observable<Pair> executeProfileStorage(@NonNull LTStorageManager storageManager, List<LTStorageAction> actionList) {
        return storageManager.execute(actionList).map(ltStorageResults -> {
            List<LTFileTransferResult> resultList = new ArrayList<>();
            LTStorageResult result = ltStorageResults.get(0);

            // The JSON round trip copies every field whose JSON name matches into a new
            // LTFileTransferResult; Gson drops fields with no counterpart.
            String json = new Gson().toJson(result);
            LTFileTransferResult fileTransferResult = new Gson().fromJson(json, LTFileTransferResult.class);
            // Set after the copy so it replaces whatever file type came across.
            fileTransferResult.setFileType(LTFileType.TYPE_FILE);

            resultList.add(fileTransferResult);

            if (result.getStatus() == LTStorageManager.StorageStatus.UPLOAD_DONE ||
                    result.getStatus() == LTStorageManager.StorageStatus.DELETE_DONE) {
                return new Pair(true, resultList);
            }
            return new Pair(false, resultList);
        });
    }

    /**
     * Emits imManager once and completes, or fails with a plain Throwable when it is null; nothing
     * is emitted if the subscriber has already disposed.
     */
    public Observable<LTIMManager> checkIMManger() {
        return this.createWriteObservable(Observable.create(iValue -> {
            if (imManager == null) {
                iValue.onError(new Throwable("LTIMManager is null"));
            } else {
                if (!iValue.isDisposed()) {
                    iValue.onNext(imManager);
                    iValue.onComplete();
                }
            }
        }));
    }

    /**
     * Only downstream delivery moves to a new thread via observeOn; upstream work still runs on
     * the thread that subscribes.
     */
    public <T> Observable<T> createWriteObservable(@androidx.annotation.NonNull Observable<T> observable) {
        return observable.observeOn(Schedulers.newThread());
    }

    /**
     * Rejects a fileInfo whose filename is empty or does not contain id as a substring; for
     * example, id "u7" passes with "u7.png". Both rejections are DATA_ERROR with code 6 and start
     * no storage work. Otherwise it issues a single delete of that file.
     */
    public Observable<Pair> deleteAvatarFile(@NonNull String id,
                                             @NonNull LTFileInfo fileInfo) {
        if (StringsKt.isNullOrEmpty(fileInfo.getFilename())) {
            return Observable.error(new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, 6, "FileInfo is empty"));
        }
        if (!fileInfo.getFilename().contains(id)) {
            return Observable.error(new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, 6, "FileInfo not match"));
        }

        List<LTStorageAction> actionList = new ArrayList<>();
        // getUserID dereferences imManager here, so this line fails if imManager is unset.
        LTStorageManager storageManager = (LTStorageManager) LTSDK.INSTANCE.getStorageManager(getUserID());

        actionList.add(LTStorageAction.createDeleteFileAction(fileInfo, 30));

        return executeProfileStorage(storageManager, actionList);
    }

    /**
     * Callers must have imManager and its user set; there is no null guard.
     */
    protected String getUserID() {
        return imManager.getImUser().getUserID();
    }

    /**
     * With a uri, uploads the local file at the uri's path to a remote folder ending in id. If
     * that file does not exist, no action is added and an empty list is passed on. With a null
     * uri, it deletes id plus ".jpg" from the same folder.
     */
    protected Observable<Pair> sendAvatarFile(@NonNull String id, Uri uri) {
        LTStorageManager storageManager = (LTStorageManager) LTSDK.INSTANCE.getStorageManager(getUserID());
        List<LTStorageAction> actionList = new ArrayList<>();
        if (uri != null) {
            File screenShotFile = new File(uri.getPath());
            if (screenShotFile.exists()) {
                // If ExtUtil.getExtension yields "png" for "shot.png" and id is "42", fileID is
                // "42.png"; the MIME type is then derived from fileID, not from the local name.
                String fileID = id + "." + ExtUtil.getExtension(screenShotFile.getName());
                actionList.add(LTStorageAction.createUploadFileAction(LTFileInfo.builder()
                        .fileSize(screenShotFile.length())
                        .fileContentType(ExtUtil.getMimeType(fileID))
                        .remoteFilePath("/Juiker/Channel/Profile/" + id)
                        .filename(fileID)
                        .updateTime(System.currentTimeMillis())
                        .build(), screenShotFile, 30));
            }
        } else {
            // no image given: remove the stored avatar
            String fileName1 = id + ".jpg";
            actionList.add(LTStorageAction.createDeleteFileAction(LTFileInfo.builder()
                    .remoteFilePath("/Juiker/Channel/Profile/" + id)
                    .filename(fileName1)
                    .fileContentType(ExtUtil.getMimeType(fileName1))
                    .build(), 30));
        }

        return executeProfileStorage(storageManager, actionList);
    }

    /**
     * Callback twin of the Observable overload. The listener's onResult is called from inside map,
     * before the Pair moves on, and subscribe ignores the items. Any error, including a failed
     * get(0), reaches onError; a throwable that is not an LTErrorInfo is wrapped as DATA_ERROR
     * code 6 with its message, or "null" if it has none. The Disposable from subscribe is not
     * kept, so the work cannot be cancelled from here.
     */
    protected void executeProfileStorage(@NonNull LTStorageManager storageManager, List<LTStorageAction> actionList,
                                         LTCallbackResultListener<Pair> resultListener) {
        storageManager.execute(actionList).map(ltStorageResults -> {
            List<LTFileTransferResult> resultList = new ArrayList<>();
            LTStorageResult result = ltStorageResults.get(0);

            String json = new Gson().toJson(result);
            LTFileTransferResult fileTransferResult = new Gson().fromJson(json, LTFileTransferResult.class);
            fileTransferResult.setFileType(LTFileType.TYPE_FILE);

            resultList.add(fileTransferResult);

            if (result.getStatus() == LTStorageManager.StorageStatus.UPLOAD_DONE ||
                    result.getStatus() == LTStorageManager.StorageStatus.DELETE_DONE) {
                resultListener.onResult(new Pair(true, resultList));
            } else {
                resultListener.onResult(new Pair(false, resultList));
            }

            if (result.getStatus() == LTStorageManager.StorageStatus.UPLOAD_DONE ||
                    result.getStatus() == LTStorageManager.StorageStatus.DELETE_DONE) {
                return new Pair(true, resultList);
            }
            return new Pair(false, resultList);
        }).subscribe(pair -> {
        }, throwable -> resultListener.onError(throwable instanceof LTErrorInfo ? (LTErrorInfo) throwable
                : new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, 6, String.valueOf(throwable.getMessage()))));
    }

    /**
     * Applies the same filename checks as the Observable deleteAvatarFile. A failure goes to
     * onError and returns early, so no storage manager is looked up.
     */
    public void deleteAvatarFile(@NonNull String id, @NonNull LTFileInfo fileInfo,
                                 LTCallbackResultListener<Pair> resultListener) {
        if (StringsKt.isNullOrEmpty(fileInfo.getFilename())) {
            resultListener.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, 6, "FileInfo is empty"));
            return;
        }
        if (!fileInfo.getFilename().contains(id)) {
            resultListener.onError(new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, 6, "FileInfo not match"));
            return;
        }

        List<LTStorageAction> actionList = new ArrayList<>();
        LTStorageManager storageManager = (LTStorageManager) LTSDK.INSTANCE.getStorageManager(getUserID());

        actionList.add(LTStorageAction.createDeleteFileAction(fileInfo, 30));

        executeProfileStorage(storageManager, actionList, resultListener);
    }

    /**
     * Builds the same single upload or delete action as the Observable sendAvatarFile, but reports
     * through resultListener.
     */
    protected void sendAvatarFile(@NonNull String id, Uri uri,
                                  LTCallbackResultListener<Pair> resultListener) {
        LTStorageManager storageManager = (LTStorageManager) LTSDK.INSTANCE.getStorageManager(getUserID());
        List<LTStorageAction> actionList = new ArrayList<>();
        if (uri != null) {
            File screenShotFile = new File(uri.getPath());
            if (screenShotFile.exists()) {
                String fileID = id + "." + ExtUtil.getExtension(screenShotFile.getName());
                actionList.add(LTStorageAction.createUploadFileAction(LTFileInfo.builder()
                        .fileSize(screenShotFile.length())
                        .fileContentType(ExtUtil.getMimeType(fileID))
                        .remoteFilePath("/Juiker/Channel/Profile/" + id)
                        .filename(fileID)
                        .updateTime(System.currentTimeMillis())
                        .build(), screenShotFile, 30));
            }
        } else {
            // no image given: remove the stored avatar
            String fileName1 = id + ".jpg";
            actionList.add(LTStorageAction.createDeleteFileAction(LTFileInfo.builder()
                    .remoteFilePath("/Juiker/Channel/Profile/" + id)
                    .filename(fileName1)
                    .fileContentType(ExtUtil.getMimeType(fileName1))
                    .build(), 30));
        }

        executeProfileStorage(storageManager, actionList, resultListener);
    }
}
