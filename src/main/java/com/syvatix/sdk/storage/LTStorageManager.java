/*
 * Runs batches of storage actions (link requests, uploads, downloads and deletes) as RxJava
 * streams for one user. execute registers each action by id in a shared map and waits in
 * checkProcess until fewer than five batches hold a slot. doAction then picks a pipeline from the
 * first action's type. Every pipeline first gets a token, then posts the actions to get links,
 * then hands each non-empty link to an upload, download or delete helper whose progress callbacks
 * are merged with the transfer itself. Each transfer reads its file and content type back from the
 * shared map by id, so actions must stay registered until their batch ends.
 */
package com.syvatix.sdk.storage;

import android.content.Context;
import android.net.NetworkInfo;

import com.syvatix.sdk.http.DownloadFileHttpClientHelper;
import com.syvatix.sdk.http.FileHttpClientHelper;
import com.syvatix.sdk.http.StorageHttpClientHelper;
import com.syvatix.sdk.http.UploadFileHttpClientHelper;
import com.syvatix.sdk.http.manager.AccessTokenManager;
import com.syvatix.sdk.http.request.StorageLinkData;
import com.syvatix.sdk.http.response.StorageLinkResponse;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.manager.AbstractManager;
import com.syvatix.sdk.manager.ManagerListener;
import com.syvatix.sdk.user.UserEntity;
import com.syvatix.sdk.utils.LTFileDirUtils;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LTStorageManager extends AbstractManager {
    private static final String TAG = "LTStorageManager";

    /**
     * Upper bound on batches running at once; checkProcess makes any further batch wait in 500 ms
     * retries until processCount drops below it.
     */
    private static final int MAX_PROCESS_COUNT = 5;

    ExecutorService pool;
    private FileHttpClientHelper deleteFileHttpClientHelper;
    private DownloadFileHttpClientHelper downloadFileHttpClientHelper;
    private UploadFileHttpClientHelper uploadFileHttpClientHelper;
    /**
     * Number of batches currently holding a slot; incremented in checkProcess and decremented by
     * the terminal callbacks in execute.
     */
    private AtomicInteger processCount = new AtomicInteger(0);
    private UserEntity user;
    private Context context;
    private AccessTokenManager accessTokenManager;
    private StorageHttpClientHelper storageHttpClientHelper;
    /**
     * Cached user domain used to fill missing owner domains; filled lazily by getStorageDomain.
     */
    private String storageDomain;
    private String storageID;
    /**
     * Only its size is read, for logging in checkProcess.
     */
    private Queue<List<LTStorageAction>> queue = new LinkedList<List<LTStorageAction>>();
    // Actions in progress, keyed by action id
    private HashMap<String, LTStorageAction> storageActionHashMap = new HashMap<>();

    /**
     * Helpers and the storage domain are created lazily on first use, so construction does no
     * network or file work.
     */
    public LTStorageManager(final @NonNull Context context, final @NonNull UserEntity user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void terminate() {

    }

    @Override
    public void setManagerListener(ManagerListener managerListener) {

    }

    /**
     * Returns false for every value.
     */
    @Override
    public boolean isSupportType(int value) {
        return false;
    }

    @Override
    public void login() {

    }

    @Override
    public void parseNotifyMessage(String type, String data) {

    }

    @Override
    public void networkChange(NetworkInfo.State state) {

    }

    /**
     * Swaps the user and refreshes dependents that are already built; ones not yet created pick up
     * the new user on their first lazy access.
     */
    @Override
    public void updateUser(final UserEntity user) {
        this.user = user;
        updateStorageHttpClientHelper();
        updateStorageDomain();
    }

    /**
     * Replaces the domain only when one is already cached; when it is empty, getStorageDomain
     * reads it from the user on next use.
     */
    private void updateStorageDomain() {
        if (!StringsKt.isNullOrEmpty(storageDomain)) {
            this.storageDomain = this.user.getStorageDomain();
        }
    }

    /**
     * Rebuilds the helper with the new user ID only if it already exists; otherwise
     * getStorageHttpClientHelper builds it later.
     */
    private void updateStorageHttpClientHelper() {
        if (storageHttpClientHelper != null) {
            storageHttpClientHelper = new StorageHttpClientHelper(this.user.getUserID());
        }
    }

    /**
     * Registers each action in the map and emits the same list once all are added, so the transfer
     * steps can find file and content type by id.
     */
    private Single<List<LTStorageAction>> addAction(final List<LTStorageAction> actionList) {
        return Observable.fromIterable(actionList)
                .map(this::addAction)
                .toList();
    }

    /**
     * Counterpart to addAction(List); execute's terminal callbacks subscribe to it and ignore the
     * result, so only the map removal matters.
     */
    private Single<List<LTStorageAction>> removeAction(final List<LTStorageAction> actionList) {
        return Observable.fromIterable(actionList)
                .map(this::removeAction)
                .toList();
    }

    private LTStorageAction addAction(final LTStorageAction storageAction) {
        // A duplicate id replaces the earlier entry, so later lookups see the newest action.
        getStorageActionHashMap().put(storageAction.getId(), storageAction);
        return storageAction;
    }

    private LTStorageAction removeAction(final LTStorageAction storageAction) {
        getStorageActionHashMap().remove(storageAction.getId());
        return storageAction;
    }

    /**
     * Emits the list once a slot is free. When all MAX_PROCESS_COUNT slots are taken it errors,
     * and retryWhen resubscribes after 500 ms, rerunning this check until it succeeds; nothing is
     * emitted meanwhile. Example: with five batches running, a sixth polls every 500 ms and
     * proceeds once one of them completes, errors or is disposed.
     */
    private Observable<List<LTStorageAction>> checkProcess(final List<LTStorageAction> actionList) {
        return Observable.create((ObservableOnSubscribe<List<LTStorageAction>>) emitter -> {
            LTLog.i(TAG, "checkProcess");

            if (this.processCount.get() < MAX_PROCESS_COUNT) {
                this.processCount.incrementAndGet();

                // Clamps the counter to one if extra decrements pushed it to zero or below, so
                // this batch is still counted.
                if (this.processCount.get() <= 0) {
                    this.processCount.set(1);
                }

                LTLog.d(TAG, String.format("checkProcess processCount = %d, queue = %d", processCount.get(), getStorageActionQueue().size()));

                emitter.onNext(actionList);
                emitter.onComplete();
            } else {
                LTLog.d(TAG, String.format("No Process"));

                emitter.onError(new Throwable("All process are doing, waiting release"));
            }
        }).retryWhen(throwableObservable -> throwableObservable.delay(500, TimeUnit.MILLISECONDS));
    }

    private HashMap<String, LTStorageAction> getStorageActionHashMap() {
        return this.storageActionHashMap;
    }

    public LTStorageResult getStorageResult(String id) {
        return null;
    }

    /**
     * Public entry point. The returned Observable emits result lists as links arrive and progress
     * changes, and nothing runs until it is subscribed. However the inner stream ends, the slot is
     * released and the batch's actions are removed from the map.
     */
    public Observable<List<LTStorageResult>> execute(final List<LTStorageAction> actionList) {
        return addAction(actionList)
                .flatMapObservable(this::checkProcess)
                .flatMap(
                        action -> doAction(action)
                                .doOnComplete(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // Read only to log the batch type.
                                        LTStorageAction data = actionList.get(0);

                                        // Exactly one of doOnComplete, doOnError and doOnDispose
                                        // runs per batch, so the slot taken in checkProcess is
                                        // given back once.
                                        processCount.decrementAndGet();
                                        LTLog.i(TAG, "doAction=" + data.getActionType() + " doOnComplete, processCount= " + processCount.get());

                                        removeAction(action).subscribe();
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LTStorageAction data = actionList.get(0);

                                        LTLog.i(TAG, "doAction=" + data.getActionType() + " doOnError, processCount= " + processCount.get());
                                        processCount.decrementAndGet();

                                        removeAction(action).subscribe();
                                    }
                                })
                                .doOnDispose(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // Disposal, for example when the subscriber cancels,
                                        // releases the slot the same way, so waiting checkProcess
                                        // retries can proceed.
                                        processCount.decrementAndGet();
                                        LTLog.i(TAG, "doAction doOnDispose, processCount= " + processCount.get());

                                        removeAction(action).subscribe();
                                    }
                                })
                );
    }

    /**
     * The first action's type decides the pipeline for the whole list: 3 upload, 4 download, 5
     * delete, and any other value returns only the link results.
     */
    private Observable<List<LTStorageResult>> doAction(List<LTStorageAction> requests) {
        LTStorageAction request = requests.get(0);
        switch (request.getActionType()) {
            case 3: // upload
                return storageUpload(requests);
            case 4: // download
                return storageDownload(requests);
            case 5: // delete
                return storageDelete(requests);
            default:
                return getStorageLink(requests);
        }
    }

    /**
     * Links for the whole list are fetched in one request, then files are uploaded one after
     * another.
     */
    private Observable<List<LTStorageResult>> storageUpload(final List<LTStorageAction> actionList) {
        return getStorageLink(actionList)
                .flatMap(this::uploadFile)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LTLog.i(TAG, "Upload OnComplete");
                    }
                });
    }

    /**
     * Unlike upload and download, each action gets its own link request and delete. flatMap runs
     * these concurrently, and each emits a one-element result list.
     */
    private Observable<List<LTStorageResult>> storageDelete(final List<LTStorageAction> actionList) {
        return Observable.fromIterable(actionList)
                .flatMap(this::getStorageLink)
                .flatMap(this::deleteFile)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LTLog.i(TAG, "Delete OnComplete");
                    }
                });
    }

    /**
     * Links for the whole list come from one request. Downloads then run concurrently, and each
     * progress update re-emits the full result list.
     */
    private Observable<List<LTStorageResult>> storageDownload(final List<LTStorageAction> actionList) {
        return getStorageLink(actionList)
                .flatMap(this::downloadFile)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LTLog.i(TAG, "downloadFile OnComplete");
                    }
                });
    }

    /**
     * Fills a missing owner id from the credentials' client ID and a missing owner domain from
     * getStorageDomain, writing the rebuilt actions back into the caller's list, so the list must
     * be mutable. The request starts only after getToken emits, and a token error fails the chain.
     * The API URL comes from the first action's type.
     */
    private Observable<List<LTStorageResult>> getStorageLink(final List<LTStorageAction> actionList) {
        final String apiUrl = LTStorageSetting.getApiUrl(actionList.get(0).getActionType());

        LTLog.d(TAG, "getStorageLink ++ " + actionList);

        return getToken()
                .map((token) -> {
                    for (int i = 0; i < actionList.size(); i++) {
                        LTStorageAction action = actionList.get(i);

                        // OwnerId
                        if (StringsKt.isNullOrEmpty(action.getOwnerId())) {
                            action = action.toBuilder()
                                    .ownerId(LTCredentialManager.INSTANCE.getCredentials().getsTuneClientID())
                                    .build();
                        }

                        // OwnerDomain
                        if (StringsKt.isNullOrEmpty(action.getOwnerDomain())) {
                            action = action.toBuilder()
                                    .ownerDomain(getStorageDomain())
                                    .build();
                        }

                        // The builder returns new instances, while the map still holds the
                        // originals; lookups by id keep working because toBuilder carries the id
                        // over.
                        actionList.set(i, action);
                    }

                    StorageLinkData storageLinkData = new StorageLinkData();
                    storageLinkData.setData(actionList);

                    return storageLinkData;
                })
                .flatMap((StorageLinkData data) ->
                        getStorageHttpClientHelper().getFileService().getLink(apiUrl, data)
                                .map((storageLinkResponse) -> {

                                    LTLog.i(TAG, "GetLink OnComplete");
                                    List<LTStorageResult> storageResults = new ArrayList<>();
                                    if (storageLinkResponse != null) {
                                        if (storageLinkResponse.getData() != null) {
                                            // Each result's index is its position in the response,
                                            // which downloadFile and uploadFile use to write
                                            // updates back into the same list. Example: three
                                            // returned links get indices 0, 1 and 2.
                                            int index = 0;

                                            List<StorageLinkResponse.StorageLinkResult> initStorageResults = storageLinkResponse.getData();
                                            for (StorageLinkResponse.StorageLinkResult result : initStorageResults) {

                                                storageResults.add(
                                                        LTStorageResult.builder()
                                                                .index(index)
                                                                .id(result.getId())
                                                                .link(result.getLink() != null ? result.getLink() : "")
                                                                .status(!StringsKt.isNullOrEmpty(result.getLink()) ? StorageStatus.GET_LINK_DONE : StorageStatus.GET_LINK_FAIL)
                                                                .build());

                                                index++;
                                            }
                                        }
                                    }

                                    // A null response or data list yields an empty list, so later
                                    // steps transfer nothing.
                                    return storageResults;
                                })

                );
    }

    /**
     * Used by storageDelete for one action. prepareStorageAction fills the owner fields and clears
     * fileSize and id in the copy that is sent, and the result carries the original id back so the
     * map lookup still works.
     */
    private Observable<LTStorageResult> getStorageLink(LTStorageAction credentialData) {

        final String apiUrl = LTStorageSetting.getApiUrl(credentialData.getActionType());

        LTLog.d(TAG, "getStorageLink ++ " + credentialData);
        return getToken()
                .map((token) -> {
                    return prepareStorageAction(credentialData, token);
                })
                .flatMap(data ->
                        getStorageHttpClientHelper().getFileService().getLink(apiUrl, data)
                                .map((linkResponse) -> {

                                    LTStorageResult storageResult = LTStorageResult.builder().build();

                                    LTLog.i(TAG, "GetLink OnComplete storageResult=" + storageResult);
                                    // An empty response returns a result built without id, link or
                                    // status set; for a non-empty link the last status call leaves
                                    // GET_LINK_DONE.
                                    return (!StringsKt.isNullOrEmpty(linkResponse)) ? LTStorageResult.builder()
                                            .id(credentialData.getId())
                                            .link(linkResponse)
                                            .status(!StringsKt.isNullOrEmpty(linkResponse) ? StorageStatus.GET_LINK_DONE : StorageStatus.GET_LINK_FAIL)
                                            .status(StorageStatus.GET_LINK_DONE)
                                            .build() : storageResult;

                                })

                );
    }

    /**
     * Entries with an empty link are skipped. Each emitted result replaces its slot by index and
     * the same list object is emitted again, so subscribers see one list whose entries change over
     * time.
     */
    private Observable<List<LTStorageResult>> downloadFile(final List<LTStorageResult> storageResults) {
        LTLog.i(TAG, "downloadFile start");
        return Observable.fromIterable(storageResults)
                .filter(data -> !StringsKt.isNullOrEmpty(data.getLink()))
                .flatMap(this::downloadFile)
                .map(data -> {
                    storageResults.set(data.index, data);
                    return storageResults;
                });
    }

    /**
     * merge subscribes to setListener first, so the progress listener is registered for the link
     * before doDownload sends the request. The merge completes only after both the listener stream
     * and the download complete.
     */
    private Observable<LTStorageResult> downloadFile(final LTStorageResult storageResult) {
        return Observable.merge(
                setListener(storageResult),
                doDownload(storageResult)
        );
    }

    private Observable<LTStorageResult> doDownload(LTStorageResult storageResult) {
        LTLog.i(TAG, "doDownload index:" + storageResult.index + " id+" + storageResult.id);
        return getDownloadFileHttpClientHelper().getFileService().downloadFile(storageResult.link)
                .flatMap((responseBody -> {
                    // The target file comes from the action registered under this id in execute.
                    File file = getStorageActionHashMap().get(storageResult.id).getFile();
                    storageResult.file = file;

                    if (file != null) {
                        // Creates the parent directory when the file is missing, so the first
                        // write of a download has a folder to go into.
                        if (!storageResult.file.exists()) {
                            LTFileDirUtils.mkDir(storageResult.file.getParent());
                        }

                        // The whole body is read into memory and written in one call, replacing
                        // any existing content.
                        FileOutputStream fos = new FileOutputStream(storageResult.file);
                        fos.write(responseBody.bytes());
                        fos.close();
                        storageResult.setStatus(StorageStatus.DOWNLOAD_DONE);
                    } else {
                        storageResult.setStatus(StorageStatus.DOWNLOAD_FAIL);
                    }

                    return Observable.just(storageResult);
                }));
    }

    /**
     * Registers a content type and a progress callback keyed by the link in the download helper.
     * Each callback updates the shared result in place and emits it, and the stream completes when
     * count equals length. Example: callbacks at 512/2048 and 2048/2048 emit twice, then complete.
     */
    private Observable<LTStorageResult> setListener(final LTStorageResult storageResult) {
        LTLog.i(TAG, "setDownloadListener index:" + storageResult.index + " id+" + storageResult.id);
        return Observable.create((emitter) -> {
            getDownloadFileHttpClientHelper().setContentType(storageResult.link,
                    getStorageActionHashMap().get(storageResult.id).getContentType()
            );

            getDownloadFileHttpClientHelper().setProgressListenerMap(
                    storageResult.link,
                    (count, length, done) -> {
                        storageResult.setLoadingBytes(count);
                        storageResult.setTotalLength(length);

                        storageResult.setStatus(StorageStatus.DOWNLOAD_LOADING);
                        // publish progress
                        emitter.onNext(storageResult);
                        if (count == length) {
                            emitter.onComplete();
                        }
                    });
        });
    }

    /**
     * An empty link produces no emission, so a failed link lookup ends without a delete request.
     */
    private Observable<List<LTStorageResult>> deleteFile(final LTStorageResult deleteResult) {
        LTLog.i(TAG, "deleteFile start");
        return Observable.just(deleteResult)
                .filter(data -> !StringsKt.isNullOrEmpty(data.getLink()))
                .flatMap(this::doDelete)
                .map(data -> {
                    List<LTStorageResult> deleteResults = new ArrayList<>();
                    deleteResults.add(data);
                    return deleteResults;
                });
    }

    private Observable<LTStorageResult> doDelete(LTStorageResult deleteResult) {
        LTLog.i(TAG, "doDelete index:" + deleteResult.index + " id+" + deleteResult.id);
        return getDeleteFileHttpClientHelper().getFileService().deleteFile(deleteResult.link).
                flatMap((responseBody -> {
                    // Status becomes DELETE_DONE whenever the service emits a response body.
                    deleteResult.setStatus(StorageStatus.DELETE_DONE);
                    return Observable.just(deleteResult);
                }));
    }

    /**
     * This and the helper getters below create their helper on first use and then reuse it for the
     * lifetime of the manager.
     */
    private FileHttpClientHelper getDeleteFileHttpClientHelper() {
        if (deleteFileHttpClientHelper == null) {
            deleteFileHttpClientHelper = new FileHttpClientHelper();
        }

        return deleteFileHttpClientHelper;
    }

    private UploadFileHttpClientHelper getUploadFileHttpClientHelper() {
        if (uploadFileHttpClientHelper == null) {
            uploadFileHttpClientHelper = new UploadFileHttpClientHelper();
        }

        return uploadFileHttpClientHelper;
    }

    private DownloadFileHttpClientHelper getDownloadFileHttpClientHelper() {
        if (downloadFileHttpClientHelper == null) {
            downloadFileHttpClientHelper = new DownloadFileHttpClientHelper();
        }

        return downloadFileHttpClientHelper;
    }

    /**
     * Reads the domain from the current user only when nothing is cached.
     */
    private String getStorageDomain() {
        if (StringsKt.isNullOrEmpty(storageDomain)) {
            storageDomain = user.getStorageDomain();
        }

        return storageDomain;
    }

    private Queue<List<LTStorageAction>> getStorageActionQueue() {
        if (queue == null) {
            queue = new LinkedList<>();
        }

        return queue;
    }

    /**
     * concatMap runs uploads strictly one at a time in link order, unlike the concurrent
     * downloads. Each update is written back by index, and the whole list is emitted.
     */
    private Observable<List<LTStorageResult>> uploadFile(final List<LTStorageResult> storageResults) {
        LTLog.i(TAG, "uploadFile start");
        return Observable.fromIterable(storageResults)
                .filter(data -> !StringsKt.isNullOrEmpty(data.getLink()))
                .concatMap(this::uploadFile)
                .map(data -> {
                    storageResults.set(data.index, data);
                    return storageResults;
                });
    }

    /**
     * As with downloads, the listener is subscribed before the upload request so that progress is
     * captured from the start.
     */
    private Observable<LTStorageResult> uploadFile(final LTStorageResult storageResult) {
        return Observable.merge(
                setUploadListener(storageResult),
                doUpload(storageResult)
        );
    }

    private Observable<LTStorageResult> setUploadListener(final LTStorageResult storageResult) {
        LTLog.i(TAG, "setUploadListener index:" + storageResult.index + " id+" + storageResult.id);

        return Observable.create((emitter) -> {
            getUploadFileHttpClientHelper().setContentType(storageResult.link,
                    getStorageActionHashMap().get(storageResult.id).getContentType()
            );

            getUploadFileHttpClientHelper().setProgressListenerMap(
                    storageResult.link,
                    (count, length, done) -> {
                        storageResult.setLoadingBytes(count);
                        storageResult.setTotalLength(length);

                        storageResult.setStatus(StorageStatus.UPLOAD_LOADING);
                        // publish progress
                        emitter.onNext(storageResult);
                        if (count == length) {
                            emitter.onComplete();
                        }
                    });
        });
    }

    /**
     * The file and request body are built when this method is called, not when the request is
     * subscribed. The file and content type come from the action registered under the result's id.
     */
    private Observable<LTStorageResult> doUpload(final LTStorageResult storageResult) {
        LTLog.i(TAG, "doUpload index:" + storageResult.index + " id+" + storageResult.id);

        File file = getStorageActionHashMap().get(storageResult.id).getFile();
        storageResult.file = file;

        // OkHttp reads the file when the body is written to the connection, not at this point.
        RequestBody requestBody = RequestBody.create(file,
                MediaType.parse(getStorageActionHashMap().get(storageResult.id).getContentType())
        );

        return getUploadFileHttpClientHelper().getFileService().uploadFile(storageResult.link, requestBody).
                flatMap(responseBody -> {
                    storageResult.setStatus(StorageStatus.UPLOAD_DONE);
                    return Observable.just(storageResult);
                });
    }

    /**
     * Owner fields are filled as in the list version of getStorageLink. fileSize and id are then
     * cleared so they are not sent with the link request.
     */
    private LTStorageAction prepareStorageAction(final LTStorageAction action, String token) throws Exception {
        LTStorageAction request = action;

        // OwnerId
        if (StringsKt.isNullOrEmpty(request.getOwnerId())) {
            request = request.toBuilder()
                    .ownerId(LTCredentialManager.INSTANCE.getCredentials().getsTuneClientID())
                    .build();
        }

        // OwnerDomain
        if (StringsKt.isNullOrEmpty(request.getOwnerDomain())) {
            request = request.toBuilder()
                    .ownerDomain(getStorageDomain())
                    .build();
        }

        request = request.toBuilder()
                .fileSize(null)
                .id(null)
                .build();

        return request;
    }

    /**
     * Built with the current user's ID; updateUser rebuilds it only once it exists.
     */
    private StorageHttpClientHelper getStorageHttpClientHelper() {
        if (storageHttpClientHelper == null) {
            storageHttpClientHelper = new StorageHttpClientHelper(user.getUserID());
        }
        return storageHttpClientHelper;
    }

    /**
     * Emits one token and completes, or fails with the LTErrorInfo. Callers use this emission to
     * start the link request.
     */
    private Observable<String> getToken() {
        // Accounts with source other than "33" need an access token
        if (!user.getAccountSrc().equals("33")) {
            return Observable.create((emitter) -> {
                AccessTokenManager.INSTANCE.getToken(user.getUserID(), new LTCallbackResultListener<String>() {

                    @Override
                    public void onError(LTErrorInfo error) {
                        emitter.onError(error);
                    }

                    @Override
                    public void onResult(String token) {
                        emitter.onNext(token);
                        emitter.onComplete();
                    }
                });
            });

        } else {
            return Observable.just("");
        }
    }


    /**
     * Callback shape for a transfer's outcome, including progress in bytes.
     */
    public interface IStorageActionListener {
        void onCanceled();
        void onSuccess();
        void onProgress(long total, long bytesLoaded);
        void onFailed(int code);
    }

    /**
     * Callback shape for the outcome of a link request.
     */
    public interface IStorageLinkListener {
        void onCanceled();
        void onSuccess(String link);
        void onFailed(Throwable throwable);
    }

    /**
     * Per-result states: GET_LINK_DONE and GET_LINK_FAIL come from the link step, the LOADING
     * states from progress callbacks, DOWNLOAD_DONE or DOWNLOAD_FAIL from doDownload, and
     * UPLOAD_DONE and DELETE_DONE once the service emits.
     */
    public enum StorageStatus {
        GET_LINK_DONE,
        DOWNLOAD_LOADING, DOWNLOAD_DONE,
        UPLOAD_LOADING, UPLOAD_DONE,
        DELETE_DONE,

        GET_LINK_FAIL,
        DOWNLOAD_FAIL,
        UPLOAD_FAIL,
        DELETE_FAIL
    }
}
