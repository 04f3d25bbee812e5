/*
 * Shows the user's live events in a vertical list with dividers and lets each one be deleted after
 * a confirmation dialog. The presenter and adapter are created once in onCreate and outlive the
 * view. onViewCreated hands the presenter this fragment as its view, and onStart reads the live
 * rooms from the presenter's source and pushes them back through that view into the adapter.
 * onStop clears the presenter's subscriptions, and onDestroyView detaches the fragment from the
 * presenter before the view bindings are released.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.MyLiveEventsAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.presenter.MyLiveEventsFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.view.MyLiveEventsFragmentView;

import java.util.ArrayList;

public class ECMyLiveEventsFragment extends ECBaseFragment
    implements View.OnClickListener,
        MyLiveEventsFragmentView {

  /**
   * Created in onCreate; its view field points at this fragment only between onViewCreated and
   * onDestroyView.
   */
  private MyLiveEventsFragmentPresenter mPresenter;

  private MyLiveEventsAdapter mAdapter;

  @BindDrawable(R.drawable.divider)
  Drawable mDividerDrawable;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.empty_view)
  View mEmptyView;

  @BindView(R.id.btn_empty_content_action)
  Button mEmptyContentActionButton;

  private Unbinder mUnbinder;

  public static ECMyLiveEventsFragment newInstance() {
    Bundle args = new Bundle();
    ECMyLiveEventsFragment fragment = new ECMyLiveEventsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPresenter = new MyLiveEventsFragmentPresenter();
    // Built before any view exists, so onCreateView attaches the same adapter each time the view
    // is recreated.
    mAdapter = new MyLiveEventsAdapter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_live_my_wait_to_live_items, container, false);
    // Binding must come before the RecyclerView setup below, which uses the bound fields,
    // including the divider drawable.
    mUnbinder = ButterKnife.bind(this, view);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mAdapter);
    setRecyclerViewDivider();

    return view;
  }

  private void setRecyclerViewDivider() {
    DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(),
        DividerItemDecoration.VERTICAL);
    dividerDecoration.setDrawable(mDividerDrawable);
    mRecyclerView.addItemDecoration(dividerDecoration);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPresenter.view = this;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Relies on onViewCreated having set mPresenter.view, which the fragment lifecycle runs before
    // onStart; the list is refreshed every time the fragment starts.
    mPresenter.view.updateMyLiveEventItems(mPresenter.liveRoomSource.getLiveRooms());
  }

  @Override
  public void onStop() {
    mPresenter.subscriptions.clear();
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    mPresenter.view = null;
    // Unbinding is posted instead of done inline, so the bound view fields stay set until the
    // posted task runs after this callback.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mUnbinder.unbind();
      }
    });
    super.onDestroyView();
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_delete: {
        // The delete button's tag must hold its adapter position as an Integer; that position is
        // passed on to the confirmation dialog.
        onDeleteSelectedEventItemClick((Integer) v.getTag());
        break;
      }
    }
  }

  @Override
  public void updateMyLiveEventItems(ArrayList<ECLiveRoom> myLiveEvents) {
    // The adapter keeps the given list itself, so the removals in the delete dialog change that
    // same list.
    mAdapter.rooms = myLiveEvents;
    mAdapter.notifyDataSetChanged();
  }

  public void showEmptyContentHint() {
      mEmptyView.setVisibility(View.VISIBLE);
  }

  public void hideEmptyContentHint() {
      mEmptyView.setVisibility(View.GONE);
  }

  public void onDeleteSelectedEventItemClick(final int position) {
    new ECDialogBuilder(getContext())
            .setMessage(R.string.live_video_item_delete_alert_message)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                MyLiveEventsAdapter adapter = mAdapter;
                // Only positions inside the adapter's current count are removed; for example, with
                // a count of 4 and position 3, rooms index 2 is removed, item 0 is redrawn and
                // item 3 is animated out.
                if (adapter.getItemCount() != 0 && position < adapter.getItemCount()) {
                  // adapter position 0 is the header, so the data index is one less
                  adapter.rooms.remove(position - 1);
                  adapter.notifyItemChanged(0);
                  adapter.notifyItemRemoved(position);
                }
                // Checked after the removal, so deleting the last item shows the empty view.
                if (mAdapter.getItemCount() == 0) {
                  showEmptyContentHint();
                }
                dialog.cancel();
              }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            })
            .show();
  }
}
