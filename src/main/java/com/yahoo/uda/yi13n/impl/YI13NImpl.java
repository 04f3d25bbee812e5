/*
 * Analytics actor that wires data providers, the cookie provider, a memory buffer, uploader and
 * transfer manager together on one queue. It caches their latest data through observer callbacks
 * and turns each logging call into a buffered Event or a direct log. Public calls mostly hop onto
 * the actor queue with runAsync or runSync, where batchParams and the cached data are updated.
 * Tracking events go through a deferred queue that is resumed only once app, device, reachability
 * and cookie data have all arrived; a SharedPreferences marker records sessions that logged before
 * that. A fixed-rate scheduler and lifecycle changes trigger flushes.
 */
package com.yahoo.uda.yi13n.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.Telemetry;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NCookieData;
import com.yahoo.uda.yi13n.YI13NFactory;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.LifeCycleData;
import com.yahoo.uda.yi13n.internal.LocationData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class YI13NImpl extends Actor implements Observer.OnDataChangeObserver, BCookieProvider.OnCookieChangeObserver,
		YI13N {
	/**
	 * Default space id parsed from the "appspid" property. Every logging overload without a
	 * spaceid argument uses it.
	 */
	private long appSpid;
	protected Actor.DeferredQueue mDeferredQueue;
	/**
	 * Callers waiting on the running force refresh. It is null or empty when none is running;
	 * ForceRefreshTask adds to it, and the completion runnable in forceRefreshAsync notifies it
	 * and resets it to null.
	 */
	private ArrayList<CompletionCallback> callbacks;
	private MemoryBuffer memoryBuffer;
	private TransferManager transferManager;
	private Uploader uploader;
	private LogDirect logDirect;
	private BCookieProvider bCookieProvider;
	private DeviceDataProvider deviceDataProvider;
	private AppDataProvider appDataProvider;
	private LocationDataProvider locationDataProvider;
	private ReachabilityDataProvider reachabilityDataProvider;
	private VNodeDataProvider vNodeDataProvider;
	private LifeCycleDataProvider lifeCycleDataProvider;
	private NetworkSerializer networkSerializer;
	private I13NJSBridge jsBridge;
	private AppData appData;
	private DeviceData deviceData;
	private LocationData locationData;
	private ReachabilityData reachabilityData;
	private LifeCycleData lifeCycleData;
	private JSONObject batchParams;
	/**
	 * Sequence number for the next Event. It starts at 1 and is incremented on the deferred queue
	 * after each event is built, so numbers follow the order in which events are built.
	 */
	private long eventCount = 1;
	protected int mFlushInterval;
	private boolean loggingEnabled=false;
	/**
	 * True until resumeDeferredQueue has resumed the deferred queue; it keeps the resume and
	 * marker cleanup from running twice.
	 */
	private boolean deferQueueActive=true;
	private ScheduledExecutorService flushExecutor;
	/**
	 * Static preferences file name, derived from the package name in the constructor and shared by
	 * the init counter and defer markers.
	 */
	private static String prefsName = "";
	private  SharedPreferences.Editor prefsEditor = null;
	private boolean appResumeLogged=false;
	private static String packageName;
	private Date startDate=null;
	private Context context;
	/**
	 * Set once addToDeferQueue has run for this instance, so this session's marker is written at
	 * most once even across many logging calls.
	 */
	private boolean deferQueueSaved=false;
	private CookieData cookieData;
	/**
	 * Construction time in milliseconds. It is sent as the _yinit batch param and, as a string,
	 * identifies this session in the defer marker set.
	 */
	private final long sessionStartMillis;
	/**
	 * Last response code reported by TransferCallback during a force refresh.
	 */
	private int lastTransferCode=0;
    /**
     * Set to true for verbose console logging.
     */
	public static boolean sEnableConsoleLogging = false;
	
	private Properties properties;

	public static final String TAG = "YI13NImpl";

	/**
	 * Non-null provider arguments are used as given. Each null one is replaced by a default built
	 * on currentQueue inside the async block below, so provider fields stay null until that block
	 * runs. properties must hold a numeric "appspid", or Long.parseLong throws and construction
	 * fails.
	 */
	public YI13NImpl(QueueBase currentQueue, final AppDataProvider appDataProvider, final DeviceDataProvider deviceDataProvider, final LocationDataProvider locationDataProvider, 
					 final ReachabilityDataProvider reachabilityDataProvider, final VNodeDataProvider vNodeDataProvider, final BCookieProvider bCookieProvider, 
					 final LifeCycleDataProvider lifeCycleDataProvider, final Properties properties, final Application application) {
		super("YI13N", currentQueue);

		final QueueBase queue = currentQueue;

		context = application.getApplicationContext();

		packageName = Utils.getPackageName(context);

		prefsName = packageName + "I13NINIT";

		// If the preferences cannot be opened, prefsEditor stays null and later saves fail inside
		// their own catch blocks.
		try {
			prefsEditor  = context.getApplicationContext().getSharedPreferences(prefsName,  Context.MODE_PRIVATE).edit();
		}
		catch (Exception e) {
		}

		// Launch counter: the stored value (1 if none) is reported in the init event and the next
		// value is saved. For example, a stored 3 reports _yinitcnt=3 and saves 4.
		long initnum = loadInitNum();
		saveInitNum(initnum + 1);

		this.sessionStartMillis = System.currentTimeMillis();

		if (this.batchParams == null) {
			this.batchParams = new JSONObject();
		}

		// setBatchParam posts to the actor, so this value lands in batchParams only when that
		// runnable runs, ahead of the wiring block queued below.
		this.setBatchParam("_yinit", (new Long(this.sessionStartMillis)).toString());
		this.properties = properties;
		// The queue must exist before any logging call, because every event path posts to
		// mDeferredQueue.
		createDeferredQueue();
		appSpid = Long.parseLong(this.properties.getProperty("appspid"));
		final YI13NImpl self = this;

		// All component wiring runs here on the actor queue. Until it finishes, methods that touch
		// providers, jsBridge or memoryBuffer can see null fields. The order matters because later
		// components take earlier ones as constructor arguments.
		runAsync(new Runnable() {
			@Override
			public void run() {

				try {
					// The version code is added only when the package lookup succeeds; any failure
					// only logs an error.
					setBatchParam("gps_version", context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
				}
				catch (Exception e) {
					Logger.e(TAG, "Can not retrieve gp version");
				}

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, 2018);
				cal.set(Calendar.MONTH, Calendar.APRIL);
				cal.set(Calendar.DAY_OF_MONTH, 20);
				startDate = cal.getTime();

				final String devmode = self.properties.getProperty("devmode");
				// Internal events are logged only when devmode is absent, empty or equals PROD.
				loggingEnabled = (Utils.isEmpty(devmode) || devmode.equals(DevMode.PROD.toString()));
				final String enableConsoleLogging = self.properties.getProperty("enable_console_logging");
				if (!Utils.isEmpty(enableConsoleLogging) && enableConsoleLogging.equalsIgnoreCase("true")) {
					// The console flag is static, so it affects every instance, and this code
					// never turns it back off.
					sEnableConsoleLogging = true;
				}

				if (appDataProvider != null) {
					self.appDataProvider = appDataProvider;
				} else {
					self.appDataProvider = new AppDataProvider("AppDataProvider", queue, properties, context);
				}
				self.appDataProvider.addObserver(self);
				if (deviceDataProvider != null) {
					self.deviceDataProvider = deviceDataProvider;
				} else {
					self.deviceDataProvider = new DeviceDataProvider("DeviceDataProvider", queue, properties, context);
				}
				self.deviceDataProvider.addObserver(self);

				if (locationDataProvider != null) {
					self.locationDataProvider = locationDataProvider;
				} else {
					self.locationDataProvider = new LocationDataProvider("LocationDataProvider", queue, properties, context);
				}
				self.locationDataProvider.addObserver(self);

				if (reachabilityDataProvider != null) {
					self.reachabilityDataProvider = reachabilityDataProvider;
				} else {
					self.reachabilityDataProvider = new ReachabilityDataProvider("ReachabilityDataProvider", queue, properties, context);
				}
				self.reachabilityDataProvider.addObserver(self);

				if (vNodeDataProvider != null) {
					self.vNodeDataProvider = vNodeDataProvider;
				} else {
					self.vNodeDataProvider = new VNodeDataProvider("VNodeDataProvider", queue, properties, context, null); 
				}

				if (vNodeDataProvider != null) {
					self.vNodeDataProvider = vNodeDataProvider;
				} else {
					self.vNodeDataProvider = new VNodeDataProvider("VNodeDataProvider", queue, properties, context, null); 
				}

				if (lifeCycleDataProvider != null) {
					self.lifeCycleDataProvider = lifeCycleDataProvider; 
				} else {
					self.lifeCycleDataProvider = new LifeCycleDataProvider("LifeCycleDataProvider", queue, properties, application); 
				}
				// Besides this actor, the location provider also observes lifecycle changes.
				self.lifeCycleDataProvider.addObserver(self);
				//Register location provider to observe lifecycle data changes
				self.lifeCycleDataProvider.addObserver(self.locationDataProvider);
				if (bCookieProvider != null) {
					self.bCookieProvider = bCookieProvider;
				} else {
					self.bCookieProvider = BCookieProviderFactory.getDefault(context);
				}
				// The JS bridge, this actor, the serializer, uploader and direct logger are all
				// registered as cookie-change observers, so each gets new cookie data from the
				// provider.
				self.jsBridge = new I13NJSBridge(queue, "I13NJSBridge", self.bCookieProvider);

				self.bCookieProvider.addCookieChangeObserver(self.jsBridge);
				self.bCookieProvider.addCookieChangeObserver(self);

				self.networkSerializer = new NetworkSerializer(queue, properties, "", context, self.vNodeDataProvider, self.bCookieProvider);
				self.bCookieProvider.addCookieChangeObserver(self.networkSerializer);
				self.memoryBuffer = new MemoryBuffer(queue, self.networkSerializer, properties, context);

				self.transferManager = new TransferManager("TransferManager", queue, properties, context, self.vNodeDataProvider, self.reachabilityDataProvider);

				self.uploader = new Uploader(queue, properties, context, self.vNodeDataProvider, self.bCookieProvider);
				self.bCookieProvider.addCookieChangeObserver(self.uploader);
				// Uploader and transfer manager observe each other, and the vnode provider feeds
				// the transfer manager.
				self.uploader.addObserver(self.transferManager);
				self.transferManager.addObserver(self.uploader);
				self.vNodeDataProvider.addObserver(self.transferManager);
				self.logDirect = new LogDirect(queue, self.reachabilityDataProvider, self.bCookieProvider, self.appDataProvider, self.deviceDataProvider, self.vNodeDataProvider, self.properties, context);
				self.bCookieProvider.addCookieChangeObserver(self.logDirect);


				PageParams params = new PageParams();
				params.addPair("_yinitcnt", initnum);

				// A marker from an earlier session means that session logged before its deferred
				// queue was resumed. The init event flags this with _deferred, and the earlier
				// markers are then dropped.
				if (hasDeferQueueEntries()) {
					params.addPair("_deferred", 1);
					pruneDeferQueue();
				}

				// Audit keys, if any, are reported once in the init event, and the audit store is
				// then cleared.
				if (!Utils.isEmpty(getEventAuditSummary())) {
					params.addPair("_memev", getEventAuditSummary());
					clearEventAuditStore();
				}

				logDiagnosticEvent("init", params);

				// Started last, after memoryBuffer exists, because each tick's flush posts work
				// that calls memoryBuffer.
				startFlushScheduler();
			}
		});
	}

	/**
	 * Returns null instead of throwing when the factory fails or its default instance is not a
	 * YI13NImpl.
	 */
	protected static YI13NImpl getInstance() {
		try {
			return (YI13NImpl) YI13NFactory.getDefault();
		}
		catch (Exception e) {
			Logger.e(TAG, "Not able to get YI13N instance");
			return null;
		}
	}

	/**
	 * Persistence errors, including a null editor when the preferences could not be opened, are
	 * swallowed without a retry.
	 */
	private void saveInitNum(long initnum) {
		try {
			prefsEditor.putLong("I13NINITNUM",initnum);
			prefsEditor.apply();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns 1 when nothing was stored or the read fails.
	 */
	private long loadInitNum() {
		long number=1;
		try {
			Context ctx = context.getApplicationContext();
			SharedPreferences prefs = ctx.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
			number = prefs.getLong("I13NINITNUM", 1);
		}
		catch (Exception e) {
		}

		return number;
	}

	/**
	 * Logs only when seed is non-null and strictly after the current time; a seed equal to now or
	 * earlier is ignored.
	 */
	protected void logInternalEvent(String eventName, PageParams params, Date seed) {
		if (seed == null) {
			return;
		}

		Date now = new Date();

		if (!seed.after(now)) {
			return;
		}

		this.logInternalEvent(eventName, params);
	}

	/**
	 * Tags the event as SDK-generated data-quality logging. A non-null params object gains the
	 * three pairs in place. The event then follows the normal logEvent path, using appSpid and the
	 * deferred queue.
	 */
	protected void logDiagnosticEvent(String eventName, PageParams params) {
		if (params == null) {
			PageParams paramsImpl = new PageParams();
			paramsImpl.addPair("etrg", "dataquality");
			paramsImpl.addPair("usergenf", Boolean.FALSE);
			paramsImpl.addPair("sdk_name", "yi13n");
			this.logEvent(eventName, paramsImpl);
		}
		else {
			params.addPair("etrg", "dataquality");
			params.addPair("usergenf", Boolean.FALSE);
			params.addPair("sdk_name", "yi13n");
			this.logEvent(eventName, params);
		}
	}

	/**
	 * Adds this session's start time to the stored marker set, merged with markers from earlier
	 * sessions. The set stays until resumeDeferredQueue removes it. deferQueueSaved is set even
	 * when the write fails, so there is no retry.
	 */
	private void addToDeferQueue() {
		if (!deferQueueSaved) {
			try {
				Context ctx = context.getApplicationContext();
				SharedPreferences settings = ctx.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
				Set<String> set = settings.getStringSet("I13NDEFERQUEUE", null);
				if (set == null || set.size() == 0) {
					Set<String> freshSet = new HashSet<>();
					freshSet.add(String.valueOf(sessionStartMillis));
					prefsEditor.putStringSet("I13NDEFERQUEUE", freshSet);
				}
				else {
					Set<String> newSet = new HashSet<>();
					newSet.add(String.valueOf(sessionStartMillis));
					newSet.addAll(set);
					prefsEditor.putStringSet("I13NDEFERQUEUE", newSet);
				}
				prefsEditor.apply();
			}
			catch (Exception e) {
			}
			deferQueueSaved= true;
		}
	}

	/**
	 * Returns the keys of the audit preferences file as one string, in map iteration order. For
	 * example, keys a and b give "[a, b]". Returns null when the file is empty or unreadable.
	 */
	private String getEventAuditSummary() {
		String eventAuditName = packageName + "I13NEVENTAUDIT";
		try {
			Context ctx = context.getApplicationContext();
			SharedPreferences settings = ctx.getSharedPreferences(eventAuditName, Context.MODE_PRIVATE);
			Map<String, ?> allEntries= settings.getAll();
			Set<String> keys = allEntries.keySet();
			if (keys == null || keys.size() == 0) {
				return null;
			}
			else {
				return Arrays.toString(keys.toArray());
			}
		}
		catch (Exception e) {
		}

		return null;
	}

	private void clearEventAuditStore() {
		String eventAuditName = packageName + "I13NEVENTAUDIT";
		try {
			Context ctx = context.getApplicationContext();
			SharedPreferences settings = ctx.getSharedPreferences(eventAuditName, Context.MODE_PRIVATE);
			settings.edit().clear().apply();
		}
		catch (Exception e) {
		}
	}

	/**
	 * True only if the marker set holds some entry other than this session's own: {this session}
	 * gives false, {this, other} or {other} give true. Read errors give false.
	 */
	private boolean hasDeferQueueEntries() {
		Set<String> set;
		try {
			Context ctx = context.getApplicationContext();
			SharedPreferences settings = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			set = settings.getStringSet("I13NDEFERQUEUE", null);
			if (set == null || set.isEmpty()) {
				return false;
			}
			else {
				if (set.size() == 1) {
					if (set.contains((new Long(sessionStartMillis)).toString())) {
						return false;
					}
					else {
						return true;
					}
				}
				else {
					return true;
				}
			}
		}
		catch (Exception e) {
			return false;
		}

	}

	/**
	 * Removes the whole marker set, including any entries from earlier sessions.
	 */
	private void removeDeferQueue() {
		try {
			prefsEditor.remove("I13NDEFERQUEUE");
			prefsEditor.apply();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Keeps only this session's marker if it is present; otherwise deletes the set. Earlier
	 * sessions' markers are dropped once the init event has reported them.
	 */
	private void pruneDeferQueue() {
		Set<String> set;
		try {
			Context ctx = context.getApplicationContext();
			SharedPreferences settings = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			set = settings.getStringSet("I13NDEFERQUEUE", null);
			if (set != null && set.size() != 0) {
				if (set.contains((String.valueOf(sessionStartMillis)))) {
					Set<String> freshSet = new HashSet<>();
					freshSet.add(String.valueOf(sessionStartMillis));
					prefsEditor.putStringSet("I13NDEFERQUEUE", freshSet);
				}
				else {
					prefsEditor.remove("I13NDEFERQUEUE");
				}
				prefsEditor.apply();
			}
		}
		catch (Exception e) {
		}

	}

	/**
	 * Resumes at most once, and only after app, device, reachability and cookie data are all
	 * non-null; location and lifecycle data are not needed. It then clears every defer marker.
	 */
	private void resumeDeferredQueue() {
		if (deferQueueActive && appData != null && deviceData != null && reachabilityData != null && cookieData != null) {
			Logger.d(TAG, "Deferred queue has been resumed");
			deferQueueActive = false;
			mDeferredQueue.resume();
			removeDeferQueue();
		}
	}

	@Override
	public void logDirectEvent(final String eventName, final PageParams params, final int eventId) {
		addToDeferQueue();
		if (mDeferredQueue == null) {
			Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
		}

		long now = System.currentTimeMillis();
		final int eventTimeSec = (int)(now/1000);
		final int eventTimeMs = (int)(now%1000);

		mDeferredQueue.runAsync(new Runnable() {
			@Override
			public void run() {
				logDirect.logDirectEvent(eventName, params, batchParams, eventId, eventTimeSec, eventTimeMs);
			}
		});
	}

	@Override
	public void logDirectEvent(final String eventName, final PageParams params, final int eventId, final String headerDataStr) {
		addToDeferQueue();
		if (mDeferredQueue == null) {
			Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
		}

		long now = System.currentTimeMillis();
		final int eventTimeSec = (int)(now/1000);
		final int eventTimeMs = (int)(now%1000);

		mDeferredQueue.runAsync(new Runnable() {
			@Override
			public void run() {
				logDirect.logDirectEvent(eventName, params, batchParams, eventId, eventTimeSec, eventTimeMs, headerDataStr);
			}
		});
	}

	/**
	 * Observers are held by the JS bridge, which itself observes the cookie provider. Null
	 * observers are ignored.
	 */
	public void addCookieChangeObserver(final YI13N.OnCookieChangeObserver ro) {
		if (ro == null) {
			return;
		}

		jsBridge.addCookieChangeObserver(ro);
	}

	public void removeCookieChangeObserver(final YI13N.OnCookieChangeObserver ro) {
		if (ro == null) {
			return;
		}

		jsBridge.removeCookieChangeObserver(ro);
	}

	/**
	 * Dropped entirely unless loggingEnabled; otherwise it goes to LogDirect with the fixed id 100
	 * and the call-time timestamp.
	 */
	protected void logInternal(final String event, final PageParams params) {
		if (loggingEnabled) {
			if (mDeferredQueue == null) {
				Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
			}

			long now = System.currentTimeMillis();
			final int eventTimeSec = (int)(now/1000);
			final int eventTimeMs = (int)(now%1000);
			mDeferredQueue.runAsync(new Runnable() {
				@Override
				public void run() {
					logDirect.logInternal(event, params, batchParams, 100, eventTimeSec, eventTimeMs);
				}
			});
		}
	}

	/**
	 * Same gating, id and timing as logInternal, routed to LogDirect.logInternalEvent.
	 */
	protected void logInternalEvent(final String event, final PageParams params) {
		if (loggingEnabled) {
			if (mDeferredQueue == null) {
				Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
			}

			long now = System.currentTimeMillis();
			final int eventTimeSec = (int)(now/1000);
			final int eventTimeMs = (int)(now%1000);
			mDeferredQueue.runAsync(new Runnable() {
				@Override
				public void run() {
					logDirect.logInternalEvent(event, params, batchParams, 100, eventTimeSec, eventTimeMs);
				}
			});
		}
	}

	/**
	 * Package-level static accessors that let ForceRefreshTask and its callbacks reach this
	 * instance's private fields.
	 */
	static ArrayList<CompletionCallback> getCallbacks(YI13NImpl impl) {
		return impl.callbacks;
	}

	static void setCallbacks(YI13NImpl impl, ArrayList<CompletionCallback> cb) {
		impl.callbacks = cb;
	}

	static LifeCycleDataProvider getLifeCycleDataProvider(YI13NImpl impl) {
		return impl.lifeCycleDataProvider;
	}

	static DeviceDataProvider getDeviceDataProvider(YI13NImpl impl) {
		return impl.deviceDataProvider;
	}

	static AppDataProvider getAppDataProvider(YI13NImpl impl) {
		return impl.appDataProvider;
	}

	static ReachabilityDataProvider getReachabilityDataProvider(YI13NImpl impl) {
		return impl.reachabilityDataProvider;
	}

	static VNodeDataProvider getVNodeDataProvider(YI13NImpl impl) {
		return impl.vNodeDataProvider;
	}

	static Uploader getUploader(YI13NImpl impl) {
		return impl.uploader;
	}

	static TransferManager getTransferManager(YI13NImpl impl) {
		return impl.transferManager;
	}

	static LocationDataProvider getLocationDataProvider(YI13NImpl impl) {
		return impl.locationDataProvider;
	}

	static BCookieProvider getBCookieProvider(YI13NImpl impl) {
		return impl.bCookieProvider;
	}

	static LogDirect getLogDirect(YI13NImpl impl) {
		return impl.logDirect;
	}

	static void setLastTransferCode(YI13NImpl impl, int code) {
		impl.lastTransferCode = code;
	}

	/**
	 * Reads "flushfreq" in seconds. A missing or non-numeric value (including the null from
	 * properties.get) gives 27, and the result is clamped to 20..45: 10 becomes 20, 60 becomes 45,
	 * 30 stays 30. The first flush fires one interval after start.
	 */
	private void startFlushScheduler() {
		ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

		flushExecutor = scheduler;
		
		Runnable task = new Runnable() {
			public void run() {
				flush();
			}
		};

		try {
			String batchValue = properties.get("flushfreq").toString();
			mFlushInterval = Integer.parseInt(batchValue);
		}
		catch (Exception e) {
			mFlushInterval = 27;
		}
      
		if (mFlushInterval < 20) {
			mFlushInterval = 20;
		}
		else if (mFlushInterval > 45) {
			mFlushInterval = 45;
		}
		flushExecutor.scheduleAtFixedRate(task,mFlushInterval,mFlushInterval,TimeUnit.SECONDS);
	}

	@Override
	public int getFirstVisitTimestamp() {
		Context threadContext = context;
		if (threadContext == null) {
			return -1;
		}
		SharedPreferences ywaPref = threadContext.getSharedPreferences("yi13n_ywa_session_data", Context.MODE_PRIVATE);
		return ywaPref != null ? ywaPref.getInt("fv", -1) : -1; 
	}

	/**
	 * Creates the queue only once; deferQueueActive is set with it so the first successful
	 * resumeDeferredQueue call resumes it.
	 */
	private void createDeferredQueue() {
		if (mDeferredQueue == null) {
			mDeferredQueue = createDeferredQueue("Deferred queue for YI13N actor created");
			deferQueueActive = true;
		}
	}

	/**
	 * Shared path for screenviews, events, clicks, telemetry and location. It marks the session in
	 * the defer set, stamps the time at call time, and builds the Event on the deferred queue from
	 * the cached data and batchParams current at that moment. It returns early when the deferred
	 * queue is missing.
	 */
	private void enqueueEvent(final String pageName, final Event.EventType eventType, final long spaceid, final String domain, final PageParams params
			, final LinkViews views, final ClickInfo clickInfo, final Telemetry telemetry, final boolean logLocation) {
	
			addToDeferQueue();
			if (mDeferredQueue == null) {
				Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
				return;
			}
			long now = System.currentTimeMillis();
			final int eventTimeSec = (int)(now/1000);
			final int eventTimeMs = (int)(now%1000);

			mDeferredQueue.runAsync(new Runnable() {
				@Override
				public void run() {
					final Event event;

					// Location data is attached when the caller forces it, or when location
					// logging is enabled and the domain equals APP_START or APP_ACTIVE ignoring
					// case. Otherwise null is passed in its place.
					if (logLocation) {
						event = new Event(eventType, spaceid, pageName, domain, params, views
								, clickInfo, batchParams, eventTimeSec, eventTimeMs, locationData, reachabilityData, deviceData, cookieData, appData, telemetry, properties, eventCount);
					}
					else if (locationDataProvider.isLocationLoggingEnabled() && (YI13N.LifeCycleEventType.APP_START.toString().equalsIgnoreCase(domain) || YI13N.LifeCycleEventType.APP_ACTIVE.toString().equalsIgnoreCase(domain))) {
						event = new Event(eventType, spaceid, pageName, domain, params, views
								, clickInfo, batchParams, eventTimeSec, eventTimeMs, locationData, reachabilityData, deviceData, cookieData, appData, telemetry, properties, eventCount);	
					}
					else {
						event = new Event(eventType, spaceid, pageName, domain, params, views
								, clickInfo, batchParams, eventTimeSec, eventTimeMs, null, reachabilityData, deviceData, cookieData, appData, telemetry, properties, eventCount);
					}
					eventCount++;
					memoryBuffer.addEvent(event);
				}
			});
	}


	/**
	 * Deferred to the actor queue because locationDataProvider is assigned in the constructor's
	 * async block; a call that runs before then only logs an error.
	 */
	public void enableLocationTracking(final boolean byUser) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				if (locationDataProvider != null) {
					locationDataProvider.enableLocationTracking(byUser);
				}
				else {
					Logger.e(TAG, "YI13N is not initialized yet, please try again later");
				}
			}
		});
	}

	/**
	 * Copy-on-write: builds a new JSONObject, copies every existing pair through optString, adds
	 * or overwrites key, then swaps the reference. Copying through optString turns earlier
	 * non-string values into strings, so 5 becomes "5". This class never modifies the old object
	 * after the swap.
	 */
	public void setBatchParam(final String key, final String value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put(key, value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	/**
	 * Only posts a flush to the deferred queue; the memory buffer writes to disk when that queue
	 * runs it. It is called from the scheduler thread, from lifecycle events and from provider
	 * lifecycle updates.
	 */
	@Override
	public void flush() {
		if (mDeferredQueue == null) {
			Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
			return;
		}

		mDeferredQueue.runAsync(new Runnable() {
			@Override
			public void run() {
				memoryBuffer.flushToDisk(null);
			}
		});
	}

	/**
	 * Hands the location to the provider. The completion then hops back onto the actor queue, so
	 * locationData is updated there before a location event with domain "locationData" and
	 * location forced on is queued.
	 */
	@Override
	public void logLocation(final Location loc, final PageParams params) {
		addToDeferQueue();
		final YI13NImpl self = this;
		runAsync(new Runnable() {
			@Override
			public void run() {
				locationDataProvider.forceOverride(loc, params, new Callback.LocationDataForceOverrideCallback() {
					@Override
					public void onCompleted(int code, LocationData data) {
						self.runAsync(new Runnable() {
							@Override
							public void run() {
								locationData = data;
								enqueueEvent(null, Event.EventType.EVENT, appSpid, "locationData", null, null, null, null, true);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void logLocation(Location loc, Map<String, String> params) {
		addToDeferQueue();
		PageParams paramsImpl = new PageParams();
		if (params != null) {
			for (String s: params.keySet()) {
				paramsImpl.addPair(s, params.get(s));
			}
		}
		logLocation(loc, paramsImpl);
	}

	@Override
	public void setDownloadReferrer(final String value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put("_pnr", value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public void removeBatchParam(final String key) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();

				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						if (curKey.equals(key)) {
							continue;
						}
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public void setCookieValue(final String name, final String value) {
		if (Utils.isEmpty(name) || Utils.isEmpty(value)) {
			Logger.e(TAG, "Cookie name and value cannot be empty");
			return;
		}

		runAsync(new Runnable() {
			@Override
			public void run() {
				List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
				HttpCookie cookie = com.yahoo.data.bcookieprovider.util.Utils.generateHTTPCookieObject(name, value, Constants.ONE_YR_SECONDS);
				cookieList.add(cookie);
				bCookieProvider.setCookies(cookieList, new BCookieProvider.CompletionCallback() {
					@Override
					public void onCompleted(int result, BCookieProvider data) {
						if (result != 0) {
							Logger.e(TAG, "Failed to set cookies in BCookieProvider");
						}
					}
				});

			}
		});

	}

	@Override
	public CookieStore getCookies() {
		final CookieStore[] cookieStore = new CookieStore[1];
		runSync(new Runnable() {
			@Override
			public void run() {
				if (bCookieProvider.getCookieData() != null) {
					cookieStore[0] = bCookieProvider.getCookieData().cookieStore;
				}
			}
		});

		return cookieStore[0];
	}

	@Override
	public void setDownloadPartner(final String value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put("tsrc", value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public void setBatchParam(final String key, final Integer value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put(key, value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public void setDownloadDistributor(final String value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put("_dtr", value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public void setOneTrackProperty(final int value) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				JSONObject batchParamsNew =  new JSONObject();
				if (batchParams != null) {
					for (Iterator<String> iter = batchParams.keys(); iter.hasNext(); ) {
						String curKey = iter.next();
						String curVal = batchParams.optString(curKey);
						try {
							batchParamsNew.put(curKey, curVal);
						}
						catch (JSONException e) {
							Logger.e(TAG, "Error happened when iterating the old bp", e);
						}
					}
				}

				try {
					batchParamsNew.put("prop", value);
				}
				catch (JSONException e) {
					Logger.e(TAG, "Error happened when setting the new bp", e);
				}

				batchParams = batchParamsNew;
			}
		});
	}

	@Override
	public YI13NCookieData getCookieData() {
		if (jsBridge == null) {
			Logger.e(TAG, "YI13N is not initialized. Please wait till YI13N has been initialized");
			return null;
		}

		return jsBridge.getCookieData();
	}

	@Override
	public boolean setCustomUID(String customUID, String advertiserUID) {
		if ((Utils.isEmpty(customUID))) {
			removeBatchParam("user_id");
			removeBatchParam("user_id_type");
			return true;
		}

		if (!Utils.isEmpty(advertiserUID)) {
			setBatchParam("user_id_type", advertiserUID);
			setBatchParam("user_id", customUID);
			return true;
		}

		return false;
	}

	@Override
	public String getBatchParamValue(final String key) {
		final String[] value = new String[1];
		runSync(new Runnable() {
			@Override
			public void run() {
				value[0] = batchParams.optString(key);
			}
		});
		return value[0];
	}

	@Override
	public void onCookieChanged(BCookieProvider provider, final CookieData cookieData) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				YI13NImpl.this.cookieData = cookieData;
				Logger.d(TAG, "Cookie data has been refreshed");
				if (YI13NImpl.this.cookieData.hashedAdvertiserId != null) {
					Logger.d(TAG, "Hashed AdvertiserId" + YI13NImpl.this.cookieData.hashedAdvertiserId);
				}

				if (YI13NImpl.this.cookieData.deviceId != null) {
					Logger.d(TAG, "Device id " + YI13NImpl.this.cookieData.deviceId);
				}

				if (YI13NImpl.this.cookieData.androidId != null) {
					Logger.d(TAG, "Android Id" + YI13NImpl.this.cookieData.androidId);
				}

				if (YI13NImpl.this.cookieData.bCookie != null) {
					Logger.d(TAG, "BCookie is not null");
				}

				if (YI13NImpl.this.cookieData.aoCookie != null) {
					Logger.d(TAG, "AO Cookie is not null");
				}

				removeBatchParam("_eLSID");
				removeBatchParam("_eSID");
				removeBatchParam("_GUID");
				removeBatchParam("_lGUID");

				String networkUserId = cookieData.guid;
				String userId;
				userId = cookieData.elsid;
				if (!Utils.isEmpty(userId)) {
					setBatchParam("_eLSID", userId);

					if (!Utils.isEmpty(networkUserId)) {
						setBatchParam("_lGUID", networkUserId);
					}
				}
				else {
					userId = cookieData.eSID;
					if (!Utils.isEmpty(userId)) {
						setBatchParam("_eSID", userId);
						if (!Utils.isEmpty(networkUserId)) {
							setBatchParam("_GUID", networkUserId);
						}
					}
				}

				// Cookie data is one of the four inputs the deferred queue waits for, so its
				// arrival may resume the queue.
				resumeDeferredQueue();
			}
		});
	}


	@Override
	public void logTelemetry(YI13N.TelemetryEventType type, String telemetryData) {
		try {
			new JSONObject(telemetryData);
		}
		catch (JSONException e) {
			Logger.e(TAG, "Telemetry data is not valid");
			return;
		}

		enqueueEvent(null, Event.EventType.TELEMETRY, appSpid,null, null, null, null, new Telemetry(type, telemetryData), false);
	}

	@Override
	public void logScreenview(final String pageName, final long spaceid, final PageParams params, final LinkViews views) {
		enqueueEvent(pageName, Event.EventType.PAGEVIEW, spaceid,null, params, views, null, null, false);
	}

	@Override
	public void logScreenview(final String pageName, final long spaceid, final PageParams params) {
		enqueueEvent(pageName, Event.EventType.PAGEVIEW, spaceid, null, params, null, null, null, false);
	}


	@Override
	public void logScreenview(final String pageName, final PageParams params) {
			enqueueEvent(pageName, Event.EventType.PAGEVIEW, appSpid, null, params, null, null, null, false);
	}


	@Override
	public void logEvent(final long spaceid, final String domain, final PageParams params, final LinkViews views) {
			enqueueEvent(null, Event.EventType.EVENT, spaceid, domain, params, views, null, null, false);
	}

	@Override
	public void logEvent(final long spaceid, final String domain, final PageParams params) {
			enqueueEvent(null, Event.EventType.EVENT, spaceid,  domain, params, null, null, null, false);
	}

	@Override
	public void logEvent(final String domain, final PageParams params) {
		enqueueEvent(null, Event.EventType.EVENT, appSpid, domain, params, null, null, null, false);
	}

	@Override
	public void logClick(final long spaceid, final PageParams params, final ClickInfo clickInfo) {
			enqueueEvent(null, Event.EventType.CLICK, spaceid, null, params, null, clickInfo, null, false);
	}

	@Override
	public void logLifeCycleEvent(final LifeCycleEventType eventType, final PageParams params) {
		logEvent(eventType.toString(), params);

		if (YI13N.LifeCycleEventType.APP_START.toString().equals(eventType.toString()) || YI13N.LifeCycleEventType.APP_ACTIVE.toString().equals(eventType.toString())) {
			flush();
		}

		runAsync(new Runnable() {
			@Override
			public void run() {
				if (!appResumeLogged && (YI13N.LifeCycleEventType.APP_ACTIVE.toString().equals(eventType.toString()))) {
					final String appres = "I13NAPPRES";
					logInternalEvent(appres, (PageParams) null);
					appResumeLogged = true;
				}
			}
		});
	}

	@Override
	public void trackWebView(final WebView view, final CompletionCallback callback) {
		if (jsBridge == null) {
			Logger.e(TAG, "YI13N is not initialized. Please wait till YI13N has been initialized");
			if (callback != null) {
				callback.onCompleted(-1);
			}
			return;
		}

		if (view == null) {
			Logger.e(TAG, "WebView cannot be null. Please setup WebView");
			if (callback != null) {
				callback.onCompleted(-1);
			}
			return;
		}

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.getSettings().setJavaScriptEnabled(true);
				String originalUserAgent = view.getSettings().getUserAgentString();
				String userAgentSubstr = "[vmgApp]";

				// Appends the marker once: "abc" becomes "abc [vmgApp]", an agent already ending
				// in "[vmgApp]" is left unchanged, and an empty one becomes " [vmgApp]".
				if (Utils.isEmpty(originalUserAgent) || !originalUserAgent.endsWith(userAgentSubstr)) {
					String updatedUserAgent =  Utils.isEmpty(originalUserAgent) ? " [vmgApp]" : originalUserAgent + " [vmgApp]";
					view.getSettings().setUserAgentString(updatedUserAgent);
				}

			
				CookieManager cM = null;

				try {
					cM = CookieManager.getInstance();
				}
				catch (Exception e) {
					Logger.d(TAG, "Failed to get an instance of CookieManager");
				}

				// Cookie acceptance, including third-party cookies for this view, is skipped if
				// CookieManager could not be obtained.
				if (cM != null) {
					cM.setAcceptCookie(true);
					cM.setAcceptThirdPartyCookies(view, true);
				}

				jsBridge.trackWebView(callback);

			}
		});
	}

	/**
	 * Creates a fresh counter for each request and queues a ForceRefreshTask, with this instance
	 * as both impl and owner. After all ten component callbacks have counted, the runnable calls
	 * onCompleted(0) on every waiting caller. It then sets callbacks to null, so the next request
	 * starts a new refresh.
	 */
	public void forceRefreshAsync(CompletionCallback callback) {
		final int[] counter = new int[1];
		final ForceRefreshTask task = new ForceRefreshTask(this, callback, counter, this, new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "All callbacks for YI13N forcerefresh async will be triggered");
				if (callbacks != null) {
					for (CompletionCallback c: callbacks) {
						c.onCompleted(0);
						callbacks = null;
					}
				}
			}
		});

		runAsync(task);
	}

	@Override
	public void onReceived(ProviderBase origin, DataCapsuleBase data) {
		final ProviderBase d0 = origin;
		final DataCapsuleBase d1 = data;
		runAsync(new Runnable() {
			@Override
			public void run() {
				if (d0 instanceof AppDataProvider) {
					appData = (AppData)d1;
					// App data also gives the JS bridge the package name, app version and appSpid.
					if (appData != null) 
						jsBridge.setAppInfo(packageName, appData.mAppVersion, appSpid);
					Logger.d(TAG, "App data has been refreshed ");
				}
				else if (d0 instanceof DeviceDataProvider) {
					deviceData = (DeviceData)d1;
					Logger.d(TAG, "Device data has been refreshed ");
				}
				else if (d0 instanceof LocationDataProvider) {
					locationData = (LocationData)d1;
					Logger.d(TAG, "Location data has been refreshed");
					if (locationData != null) {
						Logger.d(TAG, "Refreshed location data : " + locationData.mLatitude);
					}
				}
				else if (d0 instanceof ReachabilityDataProvider) {
					reachabilityData = (ReachabilityData)d1;
					Logger.d(TAG, "Reachability data has been refreshed ");
				}
				else if (d0 instanceof LifeCycleDataProvider) {
					lifeCycleData = (LifeCycleData) d1;
					Logger.d(TAG, "Lifecycle data has been refreshed ");
					// Stopped flushes. Paused and both trim-memory states flush and reset the
					// buffer's flush counter. Resumed logs I13NAPPRES once, sharing
					// appResumeLogged with logLifeCycleEvent.
					if(lifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_STOPPED) {
						flush();
						Logger.d(TAG, "Triggered flush to disk");
					}
					if(lifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_RESUMED && !appResumeLogged) {
						final String appres = "I13NAPPRES";
						logInternalEvent(appres, (PageParams) null);
						appResumeLogged = true;
					}
					if(lifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_PAUSED) {
						flush();
						memoryBuffer.resetFlushCounter();
					}
					if (lifeCycleData.mState == LifeCycleData.ActivityState.TRIM_MEMORY_MODERATE) {
						flush();
						memoryBuffer.resetFlushCounter();
					}
					if (lifeCycleData.mState == LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_MODERATE) {
						flush();
						memoryBuffer.resetFlushCounter();
					}
				}
				else {
					Logger.e(TAG, "Unknown data has been refreshed " + String.valueOf(d0));
				}
				resumeDeferredQueue();
			}
		});
	}

	public static void wipe() {

	}
}
