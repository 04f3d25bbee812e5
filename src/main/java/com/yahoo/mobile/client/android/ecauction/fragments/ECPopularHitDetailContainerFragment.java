package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import java.util.ArrayList;

/**
 * The hot hits of the popular list, one ECPopularHitDetailFragment page each, opened at the hit
 * that was picked; swiping moves to the neighbouring hits. The pages call showTutorial once their
 * ranking has first loaded.
 */
public class ECPopularHitDetailContainerFragment extends ECBaseFragment {

    private static final String ARG_HOT_HITS = "hot_hits";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SOURCE = "source";

    private ArrayList<ECHotHit> mHits;
    private ViewPager mPager;
    private boolean mIsTutorialShown = false;

    /**
     * @param source where the hits were opened from, kept with the arguments
     */
    public static ECPopularHitDetailContainerFragment newInstance(ArrayList<ECHotHit> hits, int position, String source) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_HOT_HITS, hits);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_SOURCE, source);

        ECPopularHitDetailContainerFragment fragment = new ECPopularHitDetailContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHits = getArguments().getParcelableArrayList(ARG_HOT_HITS);
        if (mHits == null) {
            mHits = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPager = new ViewPager(inflater.getContext());
        // The child fragment manager finds the pages by the pager's id.
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ECPopularHitDetailFragment.newInstance(mHits.get(position));
            }

            @Override
            public int getCount() {
                return ArrayUtils.sizeOf(mHits);
            }
        });
        if (savedInstanceState == null) {
            mPager.setCurrentItem(getArguments().getInt(ARG_POSITION), false);
        }
        return mPager;
    }

    @Override
    public void onDestroyView() {
        mPager = null;
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.landing_page_popular_all_hits_title);
    }

    /**
     * Tells once, while there are other hits to swipe to, that the pages can be swiped.
     */
    public void showTutorial() {
        if (!mIsTutorialShown && isFragmentValid() && ArrayUtils.sizeOf(mHits) > 1) {
            mIsTutorialShown = true;
            ToastUtils.showToast(R.string.popular_hit_detail_swipe_tutorial);
        }
    }
}
