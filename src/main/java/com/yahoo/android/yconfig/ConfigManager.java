package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.net.CookieStore;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/* Config Manager class
 *
 * Singleton used to maintain global config stores and retreive
 * domain specific config instances.
 *
 */
public abstract class ConfigManager {

	/**
	 * Exposed for callers; nothing in this class reads it.
	 */
	public static final String KEY_DELAY_WINDOW = "delayWindow";
	
	///////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////

	/**
	 * Get an instance of the ConfigManager.
	 * The ConfigManager is a singleton which maintains 
	 * global config stores and retrieves domain
	 * specific config instances.
	 *
	 *
	 * @param   context  	An Android/application context
	 * 
	 * @return	ConfigManager instance
	 */
	public static ConfigManager getInstance(Context context) {
		// Every getInstance overload returns whatever ConfigManagerImpl.getInstance gives for the
		// context. The registering overloads register on that same instance and return the result
		// of registerSdkIntoYconfig.
		return ConfigManagerImpl.getInstance(context);
	}

	/**
	 * Get an instance of the ConfigManager and register your SDK
	 * into YConfig analytics.
	 * The ConfigManager is a singleton which maintains 
	 * global config stores and retrieves domain
	 * specific config instances.
	 *
	 *
	 * @param   context  	An Android/application context
	 * @param   sdkId  	An ID to identify your SDK
	 * @param   sdkVersion  The current version
	 * 
	 * @return	ConfigManager instance
	 */
	public static ConfigManager getInstance(Context context, int sdkId, int sdkVersion) {
		// Registration runs on every call of this overload, not only the first one.
		return ConfigManagerImpl.getInstance(context).registerSdkIntoYconfig(sdkId, sdkVersion);
	}

	/**
	 * Get an instance of the ConfigManager and register your SDK
	 * into YConfig analytics.
	 * The ConfigManager is a singleton which maintains 
	 * global config stores and retrieves domain
	 * specific config instances.
	 *
	 *
	 * @param   context  	An Android/application context
	 * @param   sdkId  	An ID to identify your SDK
	 * @param   sdkVersion  The current version
	 * 
	 * @return	ConfigManager instance
	 */
	public static ConfigManager getInstance(Context context, String sdkId, String sdkVersion) {
		// String-typed twin of the int overload; both register on the same instance that the plain
		// getInstance returns.
		return ConfigManagerImpl.getInstance(context).registerSdkIntoYconfig(sdkId, sdkVersion);
	}

	/**
	 * Register your SDK into YConfig
	 *
	 *
	 * @param   sdkId  	An ID to identify your SDK
	 * @param   sdkVersion  The current version
	 * 
	 * @return	ConfigManager instance
	 */
	public abstract ConfigManager registerSdkIntoYconfig(int sdkId, int sdkVersion);

	/**
	 * Register your SDK into YConfig
	 *
	 *
	 * @param   sdkId  	An ID to identify your SDK
	 * @param   sdkVersion  The current version
	 * 
	 * @return	ConfigManager instance
	 */	
	public abstract ConfigManager registerSdkIntoYconfig(String sdkId, String sdkVersion);


	// Insure we've got a Config Manager ready to do work.
	/**
	 * Inits the Config Manager.
	 *
	 */
	public abstract void setup();

	/**
	 * Resets the Config Manager.
	 *
	 */
	public abstract void reset(boolean eraseCaches);

	/**
	 * sets whether we are running in debug mode or not.
	 *
	 */
	public abstract void setIsDebug(boolean isDebug);

	// Set Environment
	/**
	 * Sets the environment.
	 * Possible values include:
     * Environment.PRODUCTION,
     * Environment.STAGING,
     * Environment.DEV,
     * Environment.BLOCKING
	 *
	 * @param   environment  environment
	 * 
	 */
	public abstract void setEnvironment(Environment environment);

	/**
	* Forces a Config Refresh.
	* Listener is passed in which gets called if force refresh successfully
	* retrieves data over the wire.
	*
	* @param 	fetchCallback	A Config Manager Fetch State Listener, called if refresh
	* 							successfully occurs.
	*/
	public abstract void forceRefresh(final ConfigManagerForceFetchListener fetchCallback);

   /**
    * Takes the same listener type as forceRefresh. When a fetch is actually issued is decided by
    * the implementation.
    */
   public abstract void cautiouslyForceFetchNewConfig(final ConfigManagerForceFetchListener fetchCallback);

	/**
	* Set a minimum number of seconds allocated between refresh calls,
	* limiting any refreshes to occur no more frequently than the set maximum.
	*
	* @param 	minimumFetchIntervalInSeconds	value in seconds the minimum
	* 											number of seconds between calls
	*
	*/
	public abstract void setMinimumFetchInterval(long minimumFetchIntervalInSeconds);

	/**
	* This method will attempt to start the application with freshly received config settings.
	* This is only useful if the client has not been installed and never run before
	*
	* @param 	waitInterval 	value in seconds window in which to attempt the first
	* 							app load
	* @return 	boolean 		whether or not it was possible to attempt the first
	* 							load.
	* 							false = setIsFirstLaunch already run
	* 							true = this is first install. do setup and attempt config load
	*
	*/
	public abstract boolean setupFirstLaunch(long waitInterval);

	/**
	* This method will return the Get Filter data that will be return to the
	* backend with a key and a value.
	*
	* @param 	filterDataKey  The key for the filter data you want to receive
	* @return 	String of data attached to the filterDataKey
	*/
	public abstract String getFilterData(String filterDataKey);

	/**
	* This method will attach extra get filter data to our call.
	* This data will be swapped back on your behalf at the server
	* to apply the right filters.
	*
	* @param 	filterKey  		The filter key you want to set
	* @param 	dataString	The data you want attached to the filterKey
	*/
	public abstract void setFilterData(String filterKey, String dataString);

	/**
	* This method will remove previously added get filter data tied to a
	* unique key you set.
	*
	* @param 	filterDataKey  		The filter data key you want to remove
	* @return 	Boolean whether or not successfully removed data
	*/
	public abstract boolean removeFilterData(String filterDataKey);

	/**
	* This method will return a global config domain.
	*
	* @return 	Config for domain passed in
	*/
	public abstract Config getAppConfig();

	/**
	* @deprecated 	you should use getAppConfig()
	* This method will return a global config domain.
	* @param 		cachepolicy CachePolicy for our global store
	* @return 		Config for domain passed in
	*/
	@Deprecated
	public abstract Config getAppConfig(Config.CachePolicy cachepolicy);

	/**
	 * Determines whether or not setup ran
	 * If setup returns false then you must
	 * run setup(); to start up the ConfigManager
	 *
	 * @return	isSetupFinished
	 */
	public abstract boolean isSetupFinished();

	
	/**
	 * Sets YConfig properties .
	 * Next time YConfig calls a server, it will send properties specified
	 * through this call.
	 * @param properties The YConfig properties will be added to YConfig calls.
	 */
	public abstract void setYConfigProperties(Properties properties);


	///////////////////////////////////////////////////////////
	// Deprecated
	///////////////////////////////////////////////////////////

	/**
	* @deprecated 	you should use getDomainConfig(String domain)
	*
	* This method will return a domain specific config domain.
	*
	* @param 		domain      The domain to fetch configuration data for
	* @param 		cachepolicy CachePolicy for our domain config store
	* @return 		Config for domain requested
	*/
	@Deprecated
	public abstract Config getDomainConfig(String domain, Config.CachePolicy cachepolicy);

	/**
	*
	* This method will return a domain specific config domain.
	*
	* @param 	domain 	The domain to fetch configuration data for
	* @return 	Config for domain passed in
	*/
	public abstract Config getDomainConfig(String domain);

	/**
	* Retrieves a list of all known selected bucket names that the user is in.
	*
	*
	* @return 	List<String>	Returns a list consist of all selected bucket names
	*/
	public abstract List<String> getSelectedVariants();

	/**
	* Retrieves all known selected bucket names that the user is in
	* and refreshes the Config.
	*
	* @param 	cookieStore 	Cookie stores to use when refreshing
	* @return 	HashMap<String, List<String>>	A Map consisting of a key of Experiment ID
	* 												and the list of selected bucket names
	* 												for that experiment.
	*/
	public abstract HashMap<String, List<String>> mailGetVariantsAndRefresh(@NotNull HashMap<String, CookieStore> cookieStore);

	/**
	* Tell the configManager we're now running on this activity
	*/
	public abstract void activityStart();

	/**
	* Tell the Config Manager we're now finished running the activity.
	*/
	public abstract void activityStop();

	/**
	* Set whether or not experimentation analytics can fire.
	*/
	public abstract void setExperimentationEnabled(boolean experimentationEnabled);

	/**
	* Register a listener to config manager in order to get analytics.
	* If the listener has already been registered, the call will be ignored.
	*/
	public abstract void registerListener(ConfigManagerEventListener listener);

	/**
	 * Stop a listener to config manager.
	 * @param listener Config manager will not send the analytics data listener
	 *                 with new coming data. However, listener may still receive a few events
	 *                 after the call returning due to multithreaded.
	 */
	public void unregisterListener(ConfigManagerEventListener listener){
		// Not abstract, so a subclass that does not override it throws
		// UnsupportedOperationException. Callers cannot rely on unregistering unless the
		// implementation overrides this.
		throw new UnsupportedOperationException();
	};

	/**
	 * Set proxy cookies, which are added when fetching config
	 */
	public abstract void setCookies(CookieStore cookieStore);

	/**
	 * Sets the build environment.
	 */
	public abstract void setBuildEnvironment(Environment e);
}
