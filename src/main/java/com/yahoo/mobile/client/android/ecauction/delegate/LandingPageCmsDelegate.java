/*
 * Shows a landing-page row of CMS banners in an endlessly scrolling view pager that advances by
 * itself. `bindBanner` puts a banner's items into the holder's `CmsAdapter` and then restarts
 * auto-scroll. `InfinitePagerAdapter` wraps `CmsAdapter`, so pager positions are mapped back to
 * item indexes by modulo. Auto-scroll is an Rx pipeline: touches on the pager push false, then
 * true, into a toggle subject, and a timer advances the page whenever the latest toggle is true.
 * All these subscriptions live in one `CompositeSubscription` per holder, and clearing it stops
 * the scrolling. Clicks on a page reach the `OnCmsItemClickListener` given at construction.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.d.a.b.f.c_2;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager.InfinitePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils;

import rx.functions.Func1;
import rx.functions.Func2;
import e.d.a.w;
import e.d.a.x;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LandingPageCmsDelegate
		implements LandingPageAdapter.LandingPageAdapterDelegate<ECCmsDiscoveryStreamBanner> {

	/**
	 * Passed to each `CmsViewHolder` this delegate creates, and from there to its adapter's page
	 * click handlers.
	 */
	public final LandingPageCmsDelegate.OnCmsItemClickListener clickListener;

	public LandingPageCmsDelegate(LandingPageCmsDelegate.OnCmsItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Expects a `CmsViewHolder`, since the cast fails on any other holder type. A null banner
	 * leaves the holder untouched and does not restart scrolling.
	 */
	public static void bindBanner(ECCmsDiscoveryStreamBanner banner, RecyclerView.ViewHolder holder) {
		CmsViewHolder cmsViewHolder = (CmsViewHolder) holder;
		if (banner != null) {
			List<ECCmsDiscoveryStreamBannerItem> items = banner.getTable();
			int oldcount = ArrayUtils.sizeOf(cmsViewHolder.cmsAdapter.items);
			int newcount = ArrayUtils.sizeOf(items);
			// Counts are taken before the item list is replaced, so a change in item count can be
			// detected.
			boolean isSizeTheSame = oldcount == newcount ;

			cmsViewHolder.cmsAdapter.items = items;
			cmsViewHolder.pagerAdapter.notifyDataSetChanged();
			// If the count changed, the current position may no longer match an item, so the pager
			// is sent back to the first page.
			if (!isSizeTheSame)
				cmsViewHolder.cmsViewPager.setCurrentItem(0);
			// Replaces any running auto-scroll with one for the new items. Fewer than two items
			// leaves scrolling stopped.
			cmsViewHolder.startAutoScroll(cmsViewHolder.cmsViewPager, banner.getTable());
		}
	}

	public static class CmsViewHolder extends LandingPageAdapter.LandingPageViewHolder {

		@BindView(R.id.ecinfviewpager_cms)
		InfiniteViewPager cmsViewPager;

		LandingPageCmsDelegate.CmsAdapter cmsAdapter;
		InfinitePagerAdapter pagerAdapter;

		/**
		 * Holds every auto-scroll subscription. `clear` unsubscribes them all but leaves the
		 * composite usable, unlike `unsubscribe`.
		 */
		private final CompositeSubscription subscriptions = new CompositeSubscription();
		private final View rootView;

		public static View getRootView(LandingPageCmsDelegate.CmsViewHolder holder) {
			return holder.rootView;
		}

		public CmsViewHolder(View itemView,
		                     final LandingPageCmsDelegate.OnCmsItemClickListener listener) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			rootView = itemView;
			List<ECCmsDiscoveryStreamBannerItem> items = new ArrayList<>();
			final int deviceWidth = DeviceUtils.INSTANCE.getDeviceSize().x;

			cmsAdapter = new LandingPageCmsDelegate.CmsAdapter(items, listener);
			cmsAdapter.notifyDataSetChanged();
			// Height follows width at a fixed ratio: a 1080-pixel-wide device gives 1080 × 0.3235…
			// ≈ 349.4, truncated to 349 pixels.
			rootView.getLayoutParams().height = (int) (deviceWidth * 0.3235294117647059);
			rootView.getLayoutParams().width = deviceWidth;
			pagerAdapter = new InfinitePagerAdapter(cmsAdapter);
			cmsViewPager.setAdapter(pagerAdapter);
			cmsViewPager.d();
			cmsViewPager.a();
			cmsViewPager.a(
					new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset,
						                           int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							if (!ArrayUtils.isEmpty(cmsAdapter.items)) {
								// Pager positions run past the item count, so modulo gives the
								// item index; with 3 items, position 7 logs item 1.
								int idx = position % cmsAdapter.items.size();
								FlurryTracker.logEvent("discover_cms_display",
										new ECEventParams()
												.putAction(cmsAdapter.items.get(idx).getAct(), null)
												.putPosition(idx));
							}
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					}
			);
		}

		/**
		 * Stops auto-scroll by unsubscribing every subscription, including the timer. The touch
		 * listener stays on the pager.
		 */
		@Override
		public final void stopAutoScroll() {
			subscriptions.clear();
		}


		@Override
		public final void restartAutoScroll() {
			subscriptions.clear();
			startAutoScroll(cmsViewPager, cmsAdapter.items);
		}

		/**
		 * Rebuilds the whole pipeline each time it is called. Clearing first keeps two timers from
		 * advancing the same pager.
		 */
		private void startAutoScroll(final InfiniteViewPager pager,
		                             List<ECCmsDiscoveryStreamBannerItem> items) {
			if (pager != null && ArrayUtils.sizeOf(items) >= 2) {
				final rx.subjects.PublishSubject<Boolean> toggleSource = rx.subjects.PublishSubject.create();
				subscriptions.clear();
				final rx.subjects.PublishSubject<Object> touchSource = rx.subjects.PublishSubject.create();
				pager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves the touch unconsumed, so the pager still handles
						// the swipe; the subject only records that a touch happened.
						touchSource.onNext(null);
						return false;
					}
				});
				final Observable<Object> touchSource2 = touchSource.a(w.a_2.a);
				// pause auto scrolling while the pager is touched
				final Subscription pauseSubscription = touchSource2.b(100L, TimeUnit.MILLISECONDS)
						.b(new rx.functions.Action1<Object>() {
							@Override
							public void call(Object o) {
								// Pushes false so the next timer tick is ignored.
								toggleSource.onNext(false);
							}
						});
				subscriptions.add(pauseSubscription);
				final Subscription resumeSubscription =
						touchSource2.a(new x<Object>(TimeUnit.MILLISECONDS, Schedulers.computation()))
						.b(new rx.functions.Action1<Object>() {
							@Override
							public void call(Object o) {
								// Pushes true so the following timer ticks advance the pager
								// again.
								toggleSource.onNext(true);
							}
						});
				subscriptions.add(resumeSubscription);
				// Pairs the 4000 ms timer with the toggle stream, and the combiner keeps only the
				// boolean toggle and drops the timer value.
				final Subscription scrollSubscription = Observable.a(
						Observable.a(4000L, TimeUnit.MILLISECONDS),
						toggleSource.a(w.a_2.a),
						new Func2<Object, Boolean, Boolean>() {
									@Override
									public Boolean call(Object o, Boolean bool) {
										return bool;
									}
								})
						.a(new Func1<Boolean, Boolean>() {
									@Override
									public Boolean call(Boolean aBoolean) {
										return aBoolean;
									}
								})
						.b(3900L, TimeUnit.MILLISECONDS)
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.a(new rx.functions.Action1<Boolean>() {
							@Override
							public void call(Boolean aBoolean) {
								// Advances one real page from the pager's current real item with
								// smooth scrolling, on the main thread because of `observeOn`.
								if (aBoolean) {
									pager.setRealCurrentItem(pager.getRealCurrentItem() + 1, true);
								}
							}
						}, new rx.functions.Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
							}
						});
				// Sent after the scroll pipeline subscribes, because a `PublishSubject` does not
				// replay. This starts the toggle in the enabled state before any touch.
				toggleSource.onNext(true);
				subscriptions.add(scrollSubscription);
			}
		}
	}


	/**
	 * Builds one image page per banner item. `bindBanner` replaces `items` directly and then
	 * notifies the wrapping adapter.
	 */
	private static class CmsAdapter extends PagerAdapter {

		List<ECCmsDiscoveryStreamBannerItem> items = new ArrayList<>();
		private final LandingPageCmsDelegate.OnCmsItemClickListener listener;

		public CmsAdapter(List<ECCmsDiscoveryStreamBannerItem> items,
		                  LandingPageCmsDelegate.OnCmsItemClickListener listener) {
			this.items = items;
			this.listener = listener;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own `UriImageView`, as `instantiateItem` returns.
			return view == object;
		}

		@Override
		public final Object instantiateItem(ViewGroup collection, final int position) {
			final UriImageView imageView = new UriImageView(collection.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
					.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Disabled until the image finishes loading, so a page cannot be clicked while it has
			// no picture yet.
			imageView.setEnabled(false);
			imageView.loadImage(items.get(position).getImg(), new c_2() {
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					imageView.setEnabled(true);
				}
			});
			imageView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// `position` was captured when the page was created. `items` may have
							// been replaced since, so the index and entry are checked again before
							// use.
							if (listener != null && position < ArrayUtils.sizeOf(items) &&
									items.get(position) != null) {
								listener.onCmsItemClick(view, items.get(position), position);
							}
						}
					}
			);
			imageView.setEnableTopCrop(true);
			// Added at child index 0; `destroyItem` removes the same view object that this method
			// returned.
			collection.addView(imageView, 0);
			return imageView;
		}

		@Override
		public final void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}
	}


	/**
	 * Gets the clicked image view, the banner item and its index within the current `items` list.
	 */
	public interface OnCmsItemClickListener {

		void onCmsItemClick(View imageView, ECCmsDiscoveryStreamBannerItem item, int index);

	}

}
