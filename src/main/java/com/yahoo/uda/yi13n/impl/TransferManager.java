/*
 * Schedules uploads of logging files. It keeps a map from file name to YI13NFileState, seeded from
 * the VNode provider's file listing on the first forceRefresh and extended by later VNode
 * notifications of new .YI13N files. processFiles visits files oldest first, hands Waiting files
 * to observers while upload slots are free and the network is reachable, deletes Done files, and
 * trims files when the count exceeds mMaxFileCount. Uploader results come back through onReceived,
 * which updates state and retry counters. forceRefresh must run first, because the map and
 * comparator only exist after init.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.FileToBeUploadedData;
import com.yahoo.uda.yi13n.internal.FileUploadStatusData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;
import com.yahoo.uda.yi13n.internal.VNodeData;
import com.yahoo.uda.yi13n.internal.YI13NFileState;

import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

/**
 * Transfer manager is a basic scheduler that looks at a list of files that need to be uploaded and orchestrates
 * the upload process
 */
public class TransferManager extends ProviderBase implements Observer.OnDataChangeObserver {

    public static final String TAG = "TransferManager";
    protected HashMap<String, YI13NFileState> mFileUploadStatusDictionary;
    /**
     * Limit on files handed out for upload at once. processFiles compares mCurrentUploadCount
     * against it, and setMaxUploadCount can change it.
     */
    protected int mMaxUploadCount = 10;
    /**
     * File count above which processFiles starts deleting. It is read from the
     * YI13NConfigOptionMaxFileCount property and falls back to DEFAULT_MAX_FILE_COUNT when the
     * property is absent, unparsable, zero or negative.
     */
    protected int mMaxFileCount;
    // Default max of how many files allowed, will be overwritten by the params
    protected static final int DEFAULT_MAX_FILE_COUNT = 1500;
    protected Comparator mComparator;

    // this is modified only on actor thread. no need to be atomic.
    protected int mCurrentUploadCount = 0;
    // number of files found on disk at initialization, reported to the refresh callback
    protected int mNumOfLegacyFiles;
    /**
     * Guards init, so repeated forceRefresh calls don't rebuild the map and discard the in-memory
     * file states.
     */
    private boolean initialized = false;

    protected VNodeDataProvider mVNodeDataProvider;
    protected ReachabilityDataProvider mReachabilityDataProvider;
    /**
     * Last snapshot fetched in processFiles. It is refreshed only on a pass that reaches a Waiting
     * file while a slot is free.
     */
    protected ReachabilityData mReachabilityData;

    public TransferManager(String name, QueueBase queue, Properties props, Context context, VNodeDataProvider vgd, ReachabilityDataProvider rdp) {
        super(name, queue, props, context);
        this.mVNodeDataProvider = vgd;
        this.mReachabilityDataProvider = rdp;

        // A parse failure is logged and leaves mMaxFileCount at 0, which the check below replaces
        // with the default; for example, "abc" and "-5" both end up as 1500.
        try {
            if (props.containsKey("YI13NConfigOptionMaxFileCount")) {
                mMaxFileCount = Integer.parseInt(mProperties.get("YI13NConfigOptionMaxFileCount").toString());
            }
        } catch (Exception e) {
            Logger.e(TAG, "Max file count value not passed in correctly");
        }
        if (mMaxFileCount <= 0) {
            mMaxFileCount = DEFAULT_MAX_FILE_COUNT;
        }
    }

    static void initManager(TransferManager obj) {
        obj.init();
    }

    /**
     * Deletes the file through the VNode provider and drops it from the map on success. Each
     * failure raises the remove counter, and after three failures the next call sets Error
     * instead, so the file stays tracked but is no longer retried.
     */
    private void handleRemoval(YI13NFileState filestate) {
        if (filestate.getRemoveRetryCounter() < 3) {
            if (mVNodeDataProvider.removeFile(filestate.getFileName())) {
                mFileUploadStatusDictionary.remove(filestate.getFileName());
            } else {
                filestate.increaseRemoveCounter();
            }
        } else {
            filestate.setState(YI13NFileState.State.Error);
        }
    }

    private void init() {
        if (this.initialized) {
            return;
        }

        mFileUploadStatusDictionary = new HashMap<>();
        // Orders names by the numeric timestamp before ".YI13N", so the priority queue yields the
        // oldest file first; for example, "1000.YI13N" comes before "2000.YI13N".
        mComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                long ts1 = Long.parseLong(lhs.substring(0, lhs.indexOf(".YI13N")));
                long ts2 = Long.parseLong(rhs.substring(0, rhs.indexOf(".YI13N")));
                
                return (ts1 - ts2 > 0) ? 1 : -1;
            }
        };

        // The map is seeded before it is counted, so mNumOfLegacyFiles equals the number of files
        // found on disk at startup.
        syncFilesFromDisk();

        mNumOfLegacyFiles = mFileUploadStatusDictionary.size();

        this.initialized = true;
    }

    private void syncFilesFromDisk() {
        // sync to local
        Logger.d(TAG, "Syncing from disk to in-memory dictionary");

        for (String f : mVNodeDataProvider.lsLoggingFiles()) {
            // Every file found on disk starts as Waiting with both retry counters at zero.
            mFileUploadStatusDictionary.put(f, new YI13NFileState(f, "TEST!!!!!", YI13NFileState.State.Waiting, 0, 0));
            Logger.d(TAG, "File added to the dictionary " + f);
        }
    }

    protected void fireUpload(String file) {
        Logger.d(TAG, "File will be uploaded" + file);
        YI13NFileState fileState = mFileUploadStatusDictionary.get(file);
        // Carries the file's upload retry count along with its name to each observer.
        FileToBeUploadedData data = new FileToBeUploadedData(file, fileState.getUploadRetryCounter());

        // Unlike notifyObservers, this calls each observer directly on the current thread, with
        // this manager as the source.
        for (Observer.OnDataChangeObserver obs : mObservers) {
            obs.onReceived(this, data);
        }
    }

    protected void forceRefresh(final Callback.TMForceRefreshCallback cb) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // init runs on every refresh but does work only the first time. The callback gets
                // status 0 and the legacy file count before the first processing pass starts.
                TransferManager.initManager(TransferManager.this);
                if (null != cb) {
                    cb.onCompleted(0, mNumOfLegacyFiles);
                }
                processFiles();
            }
        });
    }

    @Override
    public void onReceived(final ProviderBase source, final DataCapsuleBase dataCapsule) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // The source type decides the cast: Uploader sends FileUploadStatusData and
                    // VNodeDataProvider sends VNodeData. A cast that doesn't match throws, and the
                    // catch below logs it.
                    if (source instanceof Uploader) {
                        Logger.d(TAG, "Received notification from uploader");
                        FileUploadStatusData data = (FileUploadStatusData) dataCapsule;

                        YI13NFileState filestate = mFileUploadStatusDictionary.get(data.mFileName);
                        // Only status 200 counts as success. Freeing the slot lets this
                        // processFiles pass hand out another Waiting file and delete the now-Done
                        // one.
                        if (data.mStatusCode == 200) {
                            filestate.setState(YI13NFileState.State.Done);
                            mCurrentUploadCount--;

                            processFiles();
                        } else {
                            // A failure returns the file to Waiting with its counter raised until
                            // the counter reaches six, after which it becomes Error and is logged.
                            // For example, at counter 5 a failure gives Waiting with 6, and the
                            // next failure gives Error.
                            if (filestate.getUploadRetryCounter() < 6) {
                                filestate.setState(YI13NFileState.State.Waiting);
                                filestate.increaseUploadCounter();
                            } else {
                                filestate.setState(YI13NFileState.State.Error);

                                PageParams params = new PageParams();
                                params.addPair("fileName", Utils.isEmpty(filestate.getFileName()) ? "" : filestate.getFileName());
                                YI13NImpl.getInstance().logInternal("6 times of uploading all failed", params);
                            }

                            // Status -1 also gets an age check. If the timestamp in the name is
                            // older than twice Constants.ONE_DAY_MILLISECONDS, the file is marked
                            // Remove, overriding Waiting or Error. A name without a parseable
                            // timestamp counts as current.
                            if (data.mStatusCode == -1 ) {
                                long currentMillis = System.currentTimeMillis();

                                long timeStamp = currentMillis;
                                try {
                                    timeStamp = Long.parseLong(filestate.getFileName().substring(0, filestate.getFileName().indexOf(".YI13N")));
                                } catch (Exception e) {
                                    // file name carries no timestamp; treat the file as current
                                }

                                if (currentMillis - timeStamp > Constants.ONE_DAY_MILLISECONDS * 2) {
                                    filestate.setState(YI13NFileState.State.Remove);

                                    PageParams params = new PageParams();
                                    params.addPair("fileName", Utils.isEmpty(filestate.getFileName()) ? "" : filestate.getFileName());
                                    YI13NImpl.getInstance().logInternal("old and bad", params);
                                }
                            }
                            // This branch frees the slot but doesn't call processFiles, so the
                            // retry waits for a pass started elsewhere, such as a VNode
                            // notification or a refresh.
                            mCurrentUploadCount--;
                        }
                    } else if (source instanceof VNodeDataProvider) {
                        Logger.d(TAG, "Received notification from vnode data provider");
                        VNodeData data = (VNodeData) dataCapsule;
                        String fileName = data.mFileName;
                        // Only names ending in .YI13N are tracked, and put replaces any existing
                        // state for the same name. Every VNode notification still triggers a
                        // processing pass.
                        if (fileName.endsWith(".YI13N")) {
                            mFileUploadStatusDictionary.put(fileName, new YI13NFileState(fileName, "TEST!!!!!", YI13NFileState.State.Waiting, 0, 0));
                            Logger.d(TAG, "File has been added to the dictionary with waiting state : " + ((VNodeData)dataCapsule).mFileName);
                        }

                        processFiles();
                    } else {
                        Logger.e(TAG, "Unknown notification received");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception happened when handling callback", e);
                }

            }
        });
    }

    /**
     * Reads and writes the map and mCurrentUploadCount without locking, so it relies on running on
     * the actor thread after init.
     */
    protected void processFiles() {
        try {
            Logger.d(TAG, "Process files has been called");
            if (mFileUploadStatusDictionary.isEmpty()) {
                return;
            }

            Set<String> orderedFiles = mFileUploadStatusDictionary.keySet();

            // Copies the keys into a separate priority queue, so files are visited oldest first
            // and handleRemoval can remove map entries during the loop without disturbing it.
            PriorityQueue<String> pq = new PriorityQueue<String>(mFileUploadStatusDictionary.size(), mComparator);
            for (String file: orderedFiles) {
                pq.offer(file);
            }

            boolean isReachabilityFetched = false;

            // when disk is full, we need to remove files.
            int fileToDelete = 0;
            // Over the limit, the target is the excess plus a quarter of the limit. For example,
            // 1600 files with a limit of 1500 gives 100 + 375 = 475.
            if (mFileUploadStatusDictionary.size() - mMaxFileCount > 0) {
                fileToDelete = mFileUploadStatusDictionary.size() - mMaxFileCount + mMaxFileCount / 4;
            }

            if (fileToDelete > 0) {
                Logger.d(TAG, "GOING TO DELETE FILES. POTENTIAL NUM :" + fileToDelete);
            }

            while (!pq.isEmpty()) {
                String fileKey = pq.poll();
                YI13NFileState filestate = mFileUploadStatusDictionary.get(fileKey);
                Logger.d(TAG, "In the Loop file :" + filestate.getFileName() + filestate.getState());
                switch (filestate.getState()) {
                    // Done falls through to Remove, so a finished file is deleted in the same
                    // pass.
                    case Done:
                        filestate.setState(YI13NFileState.State.Remove);
                    case Remove:
                        handleRemoval(filestate);
                        break;
                    case Waiting:
                        // If no slot is free, the file skips the upload and goes to the deletion
                        // check below.
                        if (mCurrentUploadCount < mMaxUploadCount) {
                            // check connectivity only once per processing pass
                            if (!isReachabilityFetched) {
                                mReachabilityDataProvider.forceRefreshSync();
                                mReachabilityData = (ReachabilityData) mReachabilityDataProvider.getData();
                                isReachabilityFetched = true;
                            }

                            // Each upload started also lowers fileToDelete, and continue skips the
                            // deletion check for that file.
                            if (mReachabilityData.mIsNetworkReachable) {
                                fireUpload(fileKey);
                                mCurrentUploadCount++;
                                filestate.setState(YI13NFileState.State.InProgress);
                                fileToDelete--;
                                continue;
                            } else {
                                Logger.d(TAG, "No connection at this time, we would just skip the upload");
                            }
                        }

                        // Waiting files that were not sent, for lack of a slot or of network, are
                        // deleted oldest first while the target lasts. Done and Remove files don't
                        // count toward fileToDelete.
                        if (fileToDelete > 0) {
                            filestate.setState(YI13NFileState.State.Remove);
                            Logger.d(TAG, "DISK FULL. Need to delete file " + filestate.getFileName());
                            handleRemoval(filestate);
                            --fileToDelete;
                            PageParams params = new PageParams();
                            params.addPair("fileName", filestate.getFileName());
                            YI13NImpl.getInstance().logInternal("DISK FULL. Need to delete file", params);
                        }

                        break;
                    // Error files stay in the map and are only logged, on every pass.
                    case Error:
                        Logger.e(TAG, "Encountered a file with error state : " + filestate.getFileName());
                        PageParams params = new PageParams();
                        params.addPair("fileName", filestate.getFileName());
                        break;
                    // Other states, such as InProgress, are left unchanged until the uploader
                    // reports back.
                    default :
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,"Process files encountered some issues", e);
        }
    }

    /**
     * The next processFiles pass compares mCurrentUploadCount against the new value.
     */
    protected void setMaxUploadCount(int num) {
        mMaxUploadCount = num;
    }
}
