/*
 * Abstract base that keeps an ordered list of keys beside a list and a map of fetched data, plus a
 * total key count and a fetch offset that subclasses maintain. Subclasses edit keys through the
 * protected add, remove and clear methods, then call notifyKeyListChanged to push a copy of the
 * keys through a replaying subject. notifyDataChanged sends a bare signal on a non-replaying
 * subject. isAllDataFetched compares the offset with the number of keys held.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.content.Context;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.rxjava.Irrelevant;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CachedListManager<T, U> {
    private static final String TAG = "CachedListManager";

    protected Context mContext;

    protected List<T> mKeyList = new ArrayList<>();

    protected List<U> mDataList = new ArrayList<>();

    protected Map<T, U> mDataMap = new HashMap<>();

    protected int mTotalKeys = 0;

    protected int mNextDataFetchOffset = 0;

    /**
     * A BehaviorSubject replays the latest key list, so a late subscriber still receives the
     * current keys.
     */
    protected BehaviorSubject<List<T>> mKeyListRefreshedSubject = BehaviorSubject.create();

    /**
     * A PublishSubject reaches only subscribers present at emission; the value sent carries no
     * data.
     */
    protected PublishSubject<Object> mDataChangedSubject = PublishSubject.create();

    protected void addKey(T key) {
        mKeyList.add(key);
    }

    protected void addKey(T key, int position) {
        mKeyList.add(position, key);
    }

    protected void appendKeys(List<? extends T> keys) {
        mKeyList.addAll(keys);
    }

    /**
     * Keys, offset and total count are left untouched.
     */
    public void clearData() {
        mDataList.clear();
        mDataMap.clear();
    }

    protected void clearKeys() {
        mKeyList.clear();
    }

    public Observable<Object> getDataChangedObservable() {
        return mDataChangedSubject.hide();
    }

    /**
     * Returns the live list, unlike getKeyList, which copies.
     */
    public List<U> getDataList() {
        return mDataList;
    }

    public int getFetchedKeysCount() {
        return ArrayUtils.getLengthSafe(mKeyList);
    }

    public List<T> getKeyList() {
        return new ArrayList<>(mKeyList);
    }

    public Observable<List<T>> getKeyListRefreshedObservable() {
        return mKeyListRefreshedSubject.hide();
    }

    public boolean hasKey(T key) {
        return mKeyList.contains(key);
    }

    protected int indexOf(T key) {
        return mKeyList.indexOf(key);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * With 20 keys and offset 20 this is true; with no keys and offset 0 it is also true.
     */
    public boolean isAllDataFetched() {
        return mNextDataFetchOffset >= getFetchedKeysCount();
    }

    public void notifyDataChanged() {
        mDataChangedSubject.onNext(Irrelevant.INSTANCE);
    }

    protected void notifyKeyListChanged() {
        mKeyListRefreshedSubject.onNext(getKeyList());
    }

    /**
     * Removes only the first equal key.
     */
    protected void removeKey(T key) {
        mKeyList.remove(key);
    }
}
