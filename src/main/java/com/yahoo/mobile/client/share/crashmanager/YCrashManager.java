package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.app.Application;

import com.yahoo.mobile.client.crashmanager.collectors.InstallationCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash reporting manager.
 */
public class YCrashManager {

    public static final String SDK_VERSION_NUMBER = "4.8.0";

    /**
     * Set once when the class loads and shared by every start attempt, so it marks process start
     * rather than init time.
     */
    private static final long startTimeMillis = System.currentTimeMillis();

    private Application application = null;

    private YCrashBreadcrumbs breadcrumbs = null;

    private YCrashContext context = null;

    private YCrashManagerCallback callback = null;

    private YCrashManagerConfig.FrozenConfig config = null;

    private YCrashReportSender reportSender = null;

    private boolean started = false;

    private boolean embraceWrapper = false;

    /**
     * Each piece is built only if still null, so a retry after a failed start reuses what an
     * earlier attempt managed to create. The breadcrumbs and context must exist before the report
     * builder and the native manager, since both take them or their buffers.
     */
    private synchronized void startReporting() {
        if (breadcrumbs == null) breadcrumbs = new YCrashBreadcrumbs();
        if (context == null) context = new YCrashContext(application, config, startTimeMillis, YCrashReportUtil.getVersionCode(application));
        if (reportSender == null) reportSender = new YCrashReportSender(application, config, new YCrashReportBuilder(application, config, breadcrumbs, context));
        // The Java handler is installed before native setup and the upload thread. An exception
        // from a later step still leaves Java crash reporting in place.
        YCrashExceptionHandler.install(reportSender);
        Log.info("Crash reporting enabled");
        // A false result from native init only skips the log line, and Java reporting stays
        // enabled.
        if (config.enableNative) {
            if (YNativeCrashManager.init(application, config, breadcrumbs.getBuffer(), context.getBuffer())) {
                Log.info("Native crash reporting enabled");
            }
        }
        // Started last, once the sender and crash handlers are in place.
        reportSender.startUploadThread();
    }

    // Public API

    /**
     * Initialize {@code YCrashManager} with an {@link YCrashManagerConfig}.
     *
     * @param app Application
     * @param appId Application identifier
     * @param config Crash reporting config
     */
    public void init(Application app, String appId, YCrashManagerConfig config) {
        this.initWithConfigImpl(app, appId, config);
    }

    /**
     * Initialize {@code YCrashManager} with a {@code nativeCrashReportingEnabled} flag.
     *
     * @param app Application
     * @param appId Application identifier
     * @param nativeCrashReportingEnabled Indicates whether native crash reporting should be enabled
     */
    public void init(Application app, String appId, boolean nativeCrashReportingEnabled) {
        this.initWithNativeFlagImpl(app, appId, nativeCrashReportingEnabled);
    }

    /**
     * Initialize {@code YCrashManager}.
     *
     * @param app Application
     * @param appId Application identifier
     */
    public void init(Application app, String appId) {
        this.initImpl(app, appId);
    }

    /**
     * Check if {@code YCrashManager} has been initialized.
     *
     * @return Whether {@code YCrashManager} has been successfully initialized.
     */
    public boolean isCrashManagerStarted() {
        return this.isStartedImpl();
    }

    /**
     * Record an {@link Exception} which did not crash the application with severity {@link YCrashSeverity#INFO}.
     *
     * @note This method should only be used when an exception was handled by application code.
     *
     * @param exception Exception
     */
    public void handleSilentException(Throwable exception) {
        this.logExceptionImpl(exception, YCrashSeverity.INFO);
    }

    /**
     * Save a breadcrumb in the crashreport.
     *
     * @param crumb Breadcrumb
     */
    public void trackBreadcrumb(String crumb) {
        trackBreadcrumbImpl(crumb);
    }

    /**
     * The singleton keeps the Application passed to init for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static class YCrashManagerHolder {
        /**
         * Created on the first getInstance call, by the class-loading rules for the nested holder.
         */
        private static final YCrashManager instance = new YCrashManager();
    }

    /**
     * Returns a singleton instance of {@link YCrashManager}.
     *
     * @return YCrashManager singleton
     */
    public static YCrashManager getInstance() {
        return YCrashManagerHolder.instance;
    }

    private synchronized boolean isStartedImpl() {
        return started;
    }

    /**
     * In wrapper mode, started is true but application, context, breadcrumbs and reportSender are
     * never built. Every method must therefore check this flag before using those fields.
     */
    private synchronized boolean isStartedAsEmbraceWrapperImpl() {
        return embraceWrapper;
    }

    private synchronized String getInstallationIdImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            // In wrapper mode the ID comes from Embrace, even though this manager holds no
            // Application.
            return YCrashEmbraceWrapper.getInstance().getInstallationId();
        }
        if (!isStartedImpl()) {
            Log.warn("getInstallationId: YCrashManager not started");
            return null;
        }
        try {
            return InstallationCollector.installationId(application);
        } catch (RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.getInstallationIdImpl");
            return null;
        }
    }

    private synchronized boolean deleteInstallationIdImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            // Wrapper mode has no local installation ID to delete, so this reports failure.
            return false;
        }
        if (!isStartedImpl()) {
            Log.warn("deleteInstallationId: YCrashManager not started");
            return false;
        }
        try {
            return InstallationCollector.deleteInstallationId(application);
        } catch (RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.deleteInstallationIdImpl");
            return false;
        }
    }

    private synchronized String getBreadcrumbsImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            return null;
        }
        if (!isStartedImpl()) {
            Log.warn("getInstallationId: YCrashManager not started");
            return null;
        }
        try {
            return breadcrumbs.toString();
        } catch (RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.getBreadcrumbsImpl");
            return null;
        }
    }

    private void initImpl(Application app, String appId) {
        initWithConfigImpl(app, appId, new YCrashManagerConfig());
    }

    private void initWithNativeFlagImpl(Application app, String appId, boolean nativeReportingEnabled) {
        initWithConfigImpl(app, appId, new YCrashManagerConfig().setNativeReportingEnabled(nativeReportingEnabled));
    }

    /**
     * The checks run in this order: wrapper mode, null app, empty appId, then repeat init. Any
     * failure returns with nothing changed.
     */
    private synchronized void initWithConfigImpl(Application app, String appId, YCrashManagerConfig config) {
        if (isStartedAsEmbraceWrapperImpl()) {
            Log.warn("YCrashManager already initialized as Embrace wrapper");
            return;
        }
        if (app == null && !"INIT_AS_EMBRACE_WRAPPER".equals(appId)) {
            Log.error("init: app is null");
            return;
        }
        if (Util.isEmpty(appId)) {
            Log.error("init: appId is null or empty");
            return;
        }
        if (config == null) {
            // A null config falls back to the defaults rather than rejecting the call.
            config = YCrashManagerConfig.defaultConfig();
        }
        // A repeat init never replaces the first config. Differences in appId or settings are only
        // logged.
        if (isStartedImpl()) {
            Log.warn("init: called more than once (YCrashManager already started)");
            if (!this.config.appId.equals(appId)) {
                Log.warn("init: with different appId: %s != %s", this.config.appId, appId);
            }
            if (!this.config.isSameConfig(config)) {
                Log.warn("init: with different YCrashManagerConfig: %s != %s", this.config.toString(), config.toString());
            }
            return;
        }
        // To wrap Embrace SDK, "INIT_AS_EMBRACE_WRAPPER" must be passed in as an appId
        boolean useEmbraceWrapper = appId == "INIT_AS_EMBRACE_WRAPPER";
        // If Embrace is already running, any init call enters wrapper mode, whatever appId is
        // given.
        boolean wrapEmbrace = YCrashEmbraceWrapper.getInstance().isEmbraceStarted();
        if (useEmbraceWrapper || wrapEmbrace) {
            if (wrapEmbrace) {
                // Wrapper mode counts as started, so later init calls return at the first check.
                started = true;
                embraceWrapper = true;
                Log.info("YCrashManager initialized as Embrace wrapper");
                return;
            } else {
                Log.error("init: Embrace SDK must be started before initializing YCrashManager as Embrace wrapper");
                return;
            }
        }
        this.application = app;
        // The config is frozen with the appId and the app's files directory, and this frozen copy
        // is the one all later calls read.
        this.config = config.freeze(appId, app.getFilesDir());
        try {
            startReporting();
        } catch(RuntimeException ex) {
            Log.exception(ex, "in initImpl");
            return;
        }
        // Set only after startReporting returns normally, so code guarded by isStartedImpl can
        // rely on the built fields.
        started = true;
    }

    private synchronized String getUsernameImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            return null;
        }
        if (!isStartedImpl()) {
            Log.warn("getUsername: YCrashManager not started");
            return null;
        }
        try {
            return context.getUsername();
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.getUsernameImpl");
            return null;
        }
    }

    private synchronized YCrashManagerConfig.FrozenConfig getConfigImpl() {
        return config;
    }

    private synchronized YCrashManagerCallback getCallbackImpl() {
        return callback;
    }

    private synchronized void setCallbackImpl(YCrashManagerCallback callback) {
        this.callback = callback;
        Log.debug("Callback set to %s", callback);
    }

    private synchronized void setReleaseNameImpl(String releaseName) {
        if (isStartedAsEmbraceWrapperImpl()) {
            return;
        }
        if (!isStartedImpl()) {
            Log.warn("setReleaseName: YCrashManager not started");
            return;
        }
        try {
            context.updateReleaseName(releaseName);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.setReleaseNameImpl");
        }
    }

    private synchronized void setUsernameImpl(String username) {
        if (isStartedAsEmbraceWrapperImpl()) {
            // Both null and empty clear the Embrace username, matching the null-to-clear rule in
            // the public setter.
            if (Util.isEmpty(username)) {
                YCrashEmbraceWrapper.getInstance().clearUsername();
            } else {
                YCrashEmbraceWrapper.getInstance().setUsername(username);
            }
            return;
        }
        if (!isStartedImpl()) {
            Log.warn("setUsername: YCrashManager not started");
            return;
        }
        try {
            context.updateUsername(username);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.setUsernameImpl");
        }
    }

    private synchronized Map<String, String> getTagsImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            return YCrashEmbraceWrapper.getInstance().getTags();
        }
        if (!isStartedImpl()) {
            Log.warn("getTags: YCrashManager not started");
            return null;
        }
        try {
            return context.getTags();
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.getTagsImpl");
            return null;
        }
    }

    private void setTagsImpl(Map<String, String> tags) {
        updateTags(tags, true);
    }

    /**
     * setExclusive true replaces the whole tag set; false merges into the current tags, with new
     * values winning on the same key. A null map with setExclusive true clears every tag.
     */
    private synchronized void updateTags(Map<String, String> additionalTags, boolean setExclusive) {
        if (isStartedAsEmbraceWrapperImpl()) {
            if (setExclusive) {
                // In wrapper mode, an exclusive update first removes every existing Embrace tag
                // one key at a time.
                for (String tagKey : YCrashEmbraceWrapper.getInstance().getTags().keySet()) {
                    YCrashEmbraceWrapper.getInstance().removeTag(tagKey);
                }
            }
            if (additionalTags == null) {
                return;
            }
            for (Map.Entry<String, String> tag : additionalTags.entrySet()) {
                String key = tag.getKey();
                String val = tag.getValue();
                // Entries with an empty key are skipped.
                if (!Util.isEmpty(key)) {
                    if (!Util.isEmpty(val)) {
                        YCrashEmbraceWrapper.getInstance().addTag(key, val, true);
                    } else if (!setExclusive){
                        YCrashEmbraceWrapper.getInstance().removeTag(key);
                    }
                }
            }
            return;
        }
        if (!isStartedImpl()) {
            Log.warn("setTags: YCrashManager not started");
            return;
        }
        try {
            Map<String, String> tagsToUpload = additionalTags;
            if (!setExclusive) {
                // In a merge, the current context tags are the base and the new entries overwrite
                // matching keys. If there are no current tags, the new map is used as is.
                tagsToUpload = context.getTags();
                if (tagsToUpload != null) {
                    tagsToUpload.putAll(additionalTags);
                } else {
                    tagsToUpload = additionalTags;
                }
            }
            context.updateTags(tagsToUpload);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.setTagsImpl");
        }
    }

    private void setTagImpl(String key, String value) {
        // A single tag is sent through the merge path, so the other tags stay in place.
        Map<String, String> map = new HashMap<>(1);
        map.put(key, value);
        updateTags(map, false);
    }

    private void addTagsImpl(Map<String, String> tags) {
        updateTags(tags, false);
    }

    private void clearTagsImpl() {
        updateTags(null, true);
    }

    private synchronized void logExceptionImpl(Throwable exception, YCrashSeverity severity) {
        if (isStartedAsEmbraceWrapperImpl()) {
            // Embrace has no severity of its own in this call, so the severity name travels in a
            // custom property.
            Map<String, Object> customProps = new HashMap<String, Object>(1);
            customProps.put("ycm_severity", severity.levelName());
            // When Embrace cannot log a handled exception, the exception is sent through logError
            // instead.
            if (YCrashEmbraceWrapper.getInstance().canLogHandledException()) {
                YCrashEmbraceWrapper.getInstance().logHandledException(exception, severity, customProps);
            } else {
                Log.info("Logging handled exception to Embrace via logError");
                YCrashEmbraceWrapper.getInstance().logError(exception, customProps, false);
            }
            return;
        }
        if (!isStartedImpl()) {
            Log.warn("logException(%s): YCrashManager not started", severity);
            return;
        }
        // Reports below the configured minimum severity are dropped before reaching the sender.
        if (severity.level() < this.config.minimumReportingSeverity.level()) {
            Log.info("logException(%s): ignoring due to minimumReportingSeverity=%s", severity, this.config.minimumReportingSeverity);
            return;
        }
        try {
            reportSender.reportException(exception, severity);
        } catch (RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.logExceptionImpl");
        }
    }

    private void trackBreadcrumbImpl(String breadcrumb) {
        recordBreadcrumb(breadcrumb, false);
    }

    /**
     * priority picks which breadcrumb buffer is written. leaveBreadcrumb2 uses the second, and the
     * plain calls use the first.
     */
    private synchronized void recordBreadcrumb(String breadcrumb, boolean priority) {
        if (isStartedAsEmbraceWrapperImpl()) {
            // Breadcrumbs are forwarded to Embrace before the empty check, so empty ones are still
            // passed on in wrapper mode.
            YCrashEmbraceWrapper.getInstance().addBreadcrumb(breadcrumb);
            return;
        }
        if (!isStartedImpl()) {
            Log.warn("leaveBreadcrumb: YCrashManager not started");
            return;
        }
        if (Util.isEmpty(breadcrumb)) {
            Log.info("leaveBreadcrumb: ignoring empty breadcrumb");
            return;
        }
        try {
            if (priority) {
                breadcrumbs.writeSecond(breadcrumb);
            } else {
                breadcrumbs.writeFirst(breadcrumb);
            }
        } catch (RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.leaveBreadcrumbImpl");
        }
    }

    /**
     * Every failure path returns an empty array rather than null, so callers can iterate the
     * result directly.
     */
    private String[] unapprovedReportNamesImpl() {
        if (isStartedAsEmbraceWrapperImpl()) {
            return new String[]{};
        }
        if (!isStartedImpl()) {
            Log.warn("unapprovedReportNames: YCrashManager not started");
            return new String[]{};
        }
        try {
            return reportSender.listReports();
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.unapprovedReportNamesImpl");
            return new String[]{};
        }
    }

    private String prettyPrintedReportWithNameImpl(String name) {
        if (isStartedAsEmbraceWrapperImpl()) {
            return null;
        }
        if (!isStartedImpl()) {
            Log.warn("prettyPrintedReportWithName: YCrashManager not started");
            return null;
        }
        try {
            return reportSender.prettyReport(name);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.prettyPrintedReportWithNameImpl");
            return null;
        }
    }

    private YCrashSeverity severityForReportWithNameImpl(String name) {
        if (isStartedAsEmbraceWrapperImpl()) {
            return null;
        }
        if (!isStartedImpl()) {
            Log.warn("prettyPrintedReportWithName: YCrashManager not started");
            return null;
        }
        try {
            return YCrashReportUtil.reportSeverity(name);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.severityForReportWithNameImpl");
            return null;
        }
    }

    private boolean approveReportWithNameImpl(String name) {
        if (isStartedAsEmbraceWrapperImpl()) {
            return false;
        }
        if (!isStartedImpl()) {
            Log.warn("approveReportWithName: YCrashManager not started");
            return false;
        }
        try {
            return reportSender.approveReport(name);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.approveReportWithNameImpl");
            return false;
        }
    }

    private boolean deleteReportWithNameImpl(String name) {
        if (isStartedAsEmbraceWrapperImpl()) {
            return false;
        }
        if (!isStartedImpl()) {
            Log.warn("deleteReportWithName: YCrashManager not started");
            return false;
        }
        try {
            return reportSender.deleteReport(name);
        } catch(RuntimeException ex) {
            Log.exception(ex, "in YCrashManager.deleteReportWithNameImpl");
            return false;
        }
    }

    /**
     * This is not synchronized, so a blocked wait does not hold the manager lock against other
     * calls.
     */
    private boolean didCrashOnLastLoadImpl() throws InterruptedException {
        if (!isStartedImpl()) {
            Log.warn("didCrashOnLastLoad: YCrashManager not started");
            return false;
        }
        // In wrapper mode reportSender stays null, so this returns false without waiting.
        return reportSender != null && reportSender.waitUntilReady();
    }

    // Class API

    /**
     * Initialize {@code YCrashManager} with an {@link YCrashManagerConfig}.
     *
     * @param app Application
     * @param appId Application identifier
     * @param config Crash reporting config
     */
    public static void initialize(Application app, String appId, YCrashManagerConfig config) {
        getInstance().initWithConfigImpl(app, appId, config);
    }

    /**
     * Initialize {@code YCrashManager} with a {@code nativeCrashReportingEnabled} flag.
     *
     * @param app Application
     * @param appId Application identifier
     * @param nativeCrashReportingEnabled Indicates whether native crash reporting should be enabled
     */
    public static void initialize(Application app, String appId, boolean nativeCrashReportingEnabled) {
        getInstance().initWithNativeFlagImpl(app, appId, nativeCrashReportingEnabled);
    }

    /**
     * Initialize {@code YCrashManager}.
     *
     * @param app Application
     * @param appId Application identifier
     */
    public static void initialize(Application app, String appId) {
        getInstance().initImpl(app, appId);
    }

    /**
     * Initialize {@code YCrashManager} as an Embrace SDK wrapper. Embrace SDK must be started before
     * initializing YCrashManager as an Embrace wrapper.
     *
     * When initialized as an Embrace wrapper, supported calls are forwarded to the Embrace SDK and
     * the remaining ones return without effect.
     */
    public static void initializeAsEmbraceWrapper() {
        getInstance().initImpl(null, "INIT_AS_EMBRACE_WRAPPER");
    }

    /**
     * Check if {@code YCrashManager} has been initialized.
     *
     * @return Whether {@code YCrashManager} has been successfully initialized.
     */
    public static boolean isStarted() {
        return getInstance().isStartedImpl();
    }

    /**
     * Check if {@code YCrashManager} has been initialized as an Embrace SDK wrapper.
     *
     * @return Whether {@code YCrashManager} has been successfully initialized as an Embrace SDK wrapper.
     */
    public static boolean isStartedAsEmbraceWrapper() {
        return getInstance().isStartedAsEmbraceWrapperImpl();
    }

    /**
     * Get install ID that uniquely identifies the application installation.
     *
     * @return Install ID or {@code null} on error
     */
    public static String getInstallationId() {
        return getInstance().getInstallationIdImpl();
    }

    /**
     * Delete the current install ID that uniquely identifies the application installation.
     *
     * @return Whether the operation was successful
     */
    public static boolean deleteInstallationId() {
        return getInstance().deleteInstallationIdImpl();
    }

    /**
     * Get recorded breadcrumbs.
     *
     * @return Breadcrumbs or {@code null} on error
     */
    public static String getBreadcrumbs() {
        return getInstance().getBreadcrumbsImpl();
    }

    /**
     * Get {@link YCrashManagerConfig.FrozenConfig}.
     *
     * @return {@link YCrashManagerConfig.FrozenConfig}.
     */
    public static YCrashManagerConfig.FrozenConfig getConfig() {
        return getInstance().getConfigImpl();
    }

    /**
     * Get {@link YCrashManagerCallback}.
     *
     * @return {@link YCrashManagerCallback}.
     */
    public static YCrashManagerCallback getCallback() {
        return getInstance().getCallbackImpl();
    }

    /**
     * Set {@link YCrashManagerCallback}
     *
     * @param callback Callback
     */
    public static void setCallback(YCrashManagerCallback callback) {
        getInstance().setCallbackImpl(callback);
    }

    /**
     * Set release name.
     *
     * @param releaseName Release name
     */
    public static void setReleaseName(String releaseName) {
        getInstance().setReleaseNameImpl(releaseName);
    }

    /**
     * Get username.
     *
     * @return Username, or {@code null} if username has not been set
     */
    public static String getUsername() {
        return getInstance().getUsernameImpl();
    }

    /**
     * Set username.
     *
     * @param username Username, or {@code null} to clear username
     */
    public static void setUsername(String username) {
        getInstance().setUsernameImpl(username);
    }

    /**
     * Get tags.
     *
     * @return Tags, or {@code null} on error
     */
    public static Map<String, String> getTags() {
        return getInstance().getTagsImpl();
    }

    /**
     * Set tags.
     *
     * Replaces any existing tags with the new set.
     *
     * @param tags Tags, or {@code null} to clear all tags
     */
    public static void setTags(Map<String, String> tags) {
        getInstance().setTagsImpl(tags);
    }

    /**
     * Set tag.
     *
     * @param key Tag name
     * @param value Tag value
     */
    public static void setTag(String  key, String value) {
        getInstance().setTagImpl(key, value);
    }

    /**
     * Add tags to the existing set of tags.
     *
     * @param tags Tags to add
     */
    public static void addTags(Map<String, String> tags) {
        getInstance().addTagsImpl(tags);
    }

    /**
     * Clear tags.
     */
    public static void clearTags() {
        getInstance().clearTagsImpl();
    }

    /**
     * Log handled {@link Exception}.
     *
     * Explicitly log a handled exception with a severity.
     *
     * @param exception Handled {@link Exception}
     * @param severity {@link YCrashSeverity}
     */
    public static void logException(Throwable exception, YCrashSeverity severity) {
        getInstance().logExceptionImpl(exception, severity);
    }

    /**
     * Log handled {@link Exception} with severity {@link YCrashSeverity#INFO}.
     *
     * @param exception Handled {@link Exception}
     */
    public static void logHandledException(Throwable exception) {
        getInstance().logExceptionImpl(exception, YCrashSeverity.INFO);
    }

    /**
     * Log handled {@link Exception} with severity {@link YCrashSeverity#FATAL}.
     *
     * @param exception Handled {@link Exception}
     */
    public static void logFatalException(Throwable exception) {
        getInstance().logExceptionImpl(exception, YCrashSeverity.FATAL);
    }

    /**
     * Save a breadcrumb in the crashreport.
     *
     * @param crumb Breadcrumb
     */
    public static void leaveBreadcrumb(String crumb) {
        getInstance().trackBreadcrumbImpl(crumb);
    }

    /**
     * Save a breadcrumb in the crashreport.
     *
     * Breadcrumbs left through this interface are recorded separately from those left through the plain
     * {@link #leaveBreadcrumb(String)} interface.
     *
     * @param crumb Breadcrumb
     */
    public static void leaveBreadcrumb2(String crumb) {
        getInstance().recordBreadcrumb(crumb, true);
    }

    /**
     * Get names of crash reports that have not yet been approved for upload.
     *
     * @return Crash report names
     */
    public static String[] unapprovedReportNames() {
        return getInstance().unapprovedReportNamesImpl();
    }

    /**
     * Returns a pretty-printed version of a crash report.
     *
     * @param reportName Crash report name
     * @return Pretty-printed crash report, or {@code null} on error.
     */
    public static String prettyPrintedReportWithName(String reportName) {
        // A null name returns before the singleton is touched, whether or not the manager is
        // started.
        if (reportName == null) {
            return null;
        }
        return getInstance().prettyPrintedReportWithNameImpl(reportName);
    }

    /**
     * Returns the severity of a crash report.
     *
     * @param reportName Crash report name
     * @return Severity, or {@code null} on error
     */
    public static YCrashSeverity severityForReportWithName(String reportName) {
        if (reportName == null) {
            return null;
        }
        return getInstance().severityForReportWithNameImpl(reportName);
    }

    /**
     * Allow a crash report to be uploaded.
     *
     * @param reportName Crash report name
     * @return Whether the operation was successful
     */
    public static boolean approveReportWithName(String reportName) {
        if (reportName == null) {
            return false;
        }
        return getInstance().approveReportWithNameImpl(reportName);
    }

    /**
     * Delete a crash report.
     *
     * @param reportName Crash report name
     * @return Whether the operation was successful
     */
    public static boolean deleteReportWithName(String reportName) {
        if (reportName == null) {
            return false;
        }
        return getInstance().deleteReportWithNameImpl(reportName);
    }

    /**
     * Check if the application crashed on the last load. This call blocks until the crash check is complete.
     *
     * @return Whether the application crashed on the last load.
     * @throws InterruptedException if interrupted while waiting
     */
    public static boolean didCrashOnLastLoad() throws InterruptedException {
        return getInstance().didCrashOnLastLoadImpl();
    }

    /**
     * (Testing only) Attempt to crash intentionally with a native error signal.
     */
    public static void induceNativeCrashForTesting() {
        YNativeCrashManager.induceNativeCrashForTesting();
    }

    /**
     * Only the holder creates the instance, so the static and instance APIs always act on the same
     * state.
     */
    private YCrashManager() {
        /* Empty private constructor */
    }
}
