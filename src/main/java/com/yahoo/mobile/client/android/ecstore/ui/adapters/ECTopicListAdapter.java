/*
 * Loads a module's topics once through ECStoreClientAdapter in the background. It sorts them,
 * appends them to the inner data adapter, and reports the topic count to a weakly held listener.
 * The only state linking the background fetch to the append is mCachedTopics; once it is non-null,
 * hasMoreData reports no more data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.Topic;
import com.yahoo.mobile.client.android.ecstore.models.Topics;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ECTopicListAdapter extends EndlessAdapter {

    private final TopicListDataAdapter mInnerAdapter;

    private String mModuleId;
    private Topics mCachedTopics;
    private WeakReference<TopicListAdapterListener> mTopicListAdapterListenerRef;

    public ECTopicListAdapter(String moduleId) {
        super(new TopicListDataAdapter());
        mInnerAdapter = (TopicListDataAdapter) getDataAdapter();
        mModuleId = moduleId;
    }

    @Override
    protected void appendCachedData() {
        // A null result or empty list appends nothing, but the listener below is still told.
        if (mCachedTopics != null && ArrayUtils.isNotEmpty(mCachedTopics.topics)) {
            // Sorted before appending so rows show in the order Topics.sort gives.
            mCachedTopics.sort();
            mInnerAdapter.addAll(mCachedTopics.topics);
            mInnerAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
        if (mTopicListAdapterListenerRef != null) {
            TopicListAdapterListener listener = mTopicListAdapterListenerRef.get();
            // Stays 0 when the result or its topic list is null.
            int topicCount = 0;
            if (mCachedTopics != null) {
                List<Topic> topics = mCachedTopics.topics;
                if (topics != null) {
                    topicCount = topics.size();
                }
            }
            if (listener != null) {
                listener.onDataReady(topicCount);
            }
        }
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {

        mCachedTopics = new ECStoreClientAdapter().getTopicList(mModuleId);
        // Returns true whatever the fetch result.
        return true;
    }

    @Override
    protected boolean hasMoreData() {
        // A null fetch result keeps this true.
        return (mCachedTopics == null);
    }

    public void setTopicListListener(TopicListAdapterListener listener){
        mTopicListAdapterListenerRef = new WeakReference<>(listener);
    }

    public interface TopicListAdapterListener {
        void onDataReady(int count);
    }
}
