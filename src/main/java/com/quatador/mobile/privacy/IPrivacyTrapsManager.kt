package com.quatador.mobile.privacy

import android.net.Uri
import android.os.Handler
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import java.lang.ref.WeakReference

/**
 * This interface defines the contract of privacy trap manager
 */
interface IPrivacyTrapsManager {

    /**
     * Checks whether current user session is GDPR.
     *
     * @param account : account to check
     * @param callback : callback to notify the status of GDPR check
     * @return true if GDPR user
     */
    fun isGDPR(account: IPrivacyAccount?, callback: GDPRStatusCallback?): Boolean

    /**
     * Checks whether current user session is GDPR.
     *
     * @return true if GDPR user
     */
    @Deprecated("This method has been deprecated", ReplaceWith("isGDPR()", "com.quatador.mobile.privacy.ConsentRecord"))
    fun isGDPR(): Boolean

    /**
     * Gets consent record for account [account] if account exists, or for current logged in account.
     * The record is returned from cache if the record is cached and haven't been expired, or from
     * network if there is no cache, or cache is expired.  [callback] is needed when
     * cache is not available, where we need to make network call to fetch consent record.
     *
     *
     * @param account           the account to get consent record, if null, will use current account
     * @param callback the callback to notify result
     */
    fun getConsentRecord(account: IPrivacyAccount?, callback: ConsentRecordCallback)

    /**
     * This method sets [account] as the active logged in account. This method also triggers
     * fetching consent record for [account] if it's not null.
     *
     * @param account the account to set as the active account
     */
    fun setCurrentAccount(account: IPrivacyAccount?)

    /**
     * Fetches consent record synchronously from current data store
     *
     * @return the consent record of the current active account
     */
    fun getCurrentConsentRecord(): ConsentRecord

    /**
     * Register consent listener.
     *
     * @param consentListener Implementation of consent listener
     * @param handlerWeakReference handler weak reference
     */
    @Deprecated(
        "This method has been deprecated",
        ReplaceWith("registerConsentListener(accountConsentListener)")
    )
    /**
     * Both overloads of registerConsentListener are told apart only by parameter type. This one
     * also accepts a null WeakReference or one holding a null Handler.
     */
    fun registerConsentListener(
        consentListener: IConsentListener,
        handlerWeakReference: WeakReference<Handler?>?
    )

    /**
     * Registers [AccountConsentListener]. The registered listener will receive callbacks
     * when the consent records for have changed.
     *
     * @param accountConsentListener
     */
    fun registerConsentListener(accountConsentListener: AccountConsentListener)

    /**
     * Unregisters [AccountConsentListener].
     *
     * If you use IPrivacyTrapStorage to store listeners, the listener will be released
     * when trap is not needed. For singleton, it's possible that the listener object
     * is released accidentally, it's important that you use [unregisterConsentListener] to
     * release explicitly
     *
     * @param accountConsentListener Implementation of AccountConsentListener
     */
    fun unregisterConsentListener(accountConsentListener: AccountConsentListener)

    /**
     * Unregister consent listener.
     *
     * If you use IPrivacyTrapStorage to store listeners, the listener will be released
     * when trap is not needed. For singleton, it's possible that the listener object
     * is released accidentally, it's important that you use [unregisterConsentListener] to
     * release explicitly.
     *
     * @param consentListener Implementation of consent listener
     */
    @Deprecated(
        "This method has been deprecated",
        ReplaceWith("unregisterConsentListener(accountConsentListener)")
    )
    /**
     * An argument that implements both IConsentListener and AccountConsentListener would make an
     * unqualified call to unregisterConsentListener ambiguous, so it needs a cast to pick an
     * overload.
     */
    fun unregisterConsentListener(consentListener: IConsentListener)

    /**
     * Fetch a new consent record. The new record will be stored if network request succeeds.&nbsp;
     *
     * @param account         the account to fetch consent record for.
     */
    fun fetchConsentRecord(account: IPrivacyAccount?, forceFetch: Boolean)

    /**
     * Unlike getConsentRecord(account, callback), no account can be passed here. The function
     * returns Unit, so the record reaches the caller only through callback.
     */
    fun getConsentRecordForCurrentAccount(callback: ConsentRecordCallback)

    /**
     * This method fetches all GDPR trap types at once instead of having to manually fetch each individually.
     *
     * @param account : account to check trap for
     * @param params : param map used as part of check trap query
     * @param callback : callback notifying whether GDPR user or not
     */
    fun fetchTrap(account: IPrivacyAccount?, params: Map<String, String>?, callback: TrapsCallback)

    /**
     * This method returns stored cached trap URI for provided [account].
     * Clients should call this method in `getView()` to provide DONOTSELL, CA Trap, UT Privacy Notice, WA My Health My Data,
     * ACR trap, UT Privacy Policy, and Privacy Policy settings.
     *
     * @param account : account to get the cached trap for
     * @return a cached URI if cached else null
     */
    fun getCachedTrap(account: IPrivacyAccount?): Uri?

    /**
     * Clear all privacy related data for GUID. This includes consent records
     * and cached traps.
     *
     * @param guid  GUID to clear data for
     */
    fun clearPrivacyDataForGuid(guid: String)

    /**
     * Runs network operations to invalidate an account's traps on the backend, including updating
     * the dismissal timestamp associated with the trap. Following a successful network operation,
     * local trap storage will be cleared as well.
     *
     * For clients that must support debug builds - clients must ensure that this method is never included
     * in their public release versions.
     *
     * @param account IPrivacyAccount representing the account whose traps will be dismissed.
     * @param queryParams string key-value pairs storing load query parameters
     */
    fun onDismissTrap(account: IPrivacyAccount?, queryParams: Map<String, String>)

    /**
     * Runs network operations to invalidate an account's traps on the backend, including updating
     * the dismissal timestamp associated with the trap. Following a successful network operation,
     * local trap storage will be cleared as well.
     *
     * Deprecated: Use onDismissTrap(account name, query params) instead
     *
     * @param account IPrivacyAccount representing the account whose traps will be dismissed.
     */
    @Deprecated(
        "This method has been deprecated", ReplaceWith("onDismissTrap(account, queryParams)")
    )
    /**
     * This overload has no queryParams. Callers moving to the ReplaceWith target must supply that
     * map themselves.
     */
    fun onDismissTrap(account: IPrivacyAccount?)

    /**
     * Clears locally cached traps.
     *
     * @param uri URI representing the trap url to remove (will be the exact same string that was returned from a get trap call).
     */
    @Deprecated(
        "This method has been deprecated", ReplaceWith("onDismissTrap(account, queryParams)")
    )
    /**
     * The replacement is keyed by account rather than by trap URI, so a caller migrating from
     * clearTrap needs the account instead of the cached URI.
     */
    fun clearTrap(uri: Uri)

    /**
     * Get persisted consent record by GUID
     *
     * @param guid to get consent record for
     * @return consent record
     */
    fun getConsentRecordByGuid(guid: String?): ConsentRecord

    /**
     * returns the persisted consent record when onboarding Is completed
     *
     * @return persisted consent record for legacy users when onboarding is completed
     */
    @Deprecated(
        "This method has been deprecated", ReplaceWith("getCurrentConsentRecord()")
    )
    /**
     * This shares its name with the callback-based getConsentRecord and differs only in arity. It
     * returns a flat string map rather than a ConsentRecord.
     */
    fun getConsentRecord(): Map<String, String>

    /**
     * Return persisted GppObject for legacy users when onboarding is completed.
     *
     * @param guid to get the GppObject for
     * @return persisted GPP object for legacy users if onboarding completed
     */
    fun getGppObjectFromConsentRecord(guid: String?): GppObject

    /**
     * Enable/Disable use of PrivacyTrapsManager staging server. This method should be used only for
     * testing purpose
     */
    fun setUseStagingServerForTraps(useStagingServer: Boolean)

    /**
     * Checks if it's a Amazon Android Devices and if Amazon ADS Id is different from the stored Id.
     *
     * @return true if a new id is found
     */
    fun isAmazonAdsIdChanged(): Boolean

    /**
     * To be called if isGpAdsIdChanged() call returns true and a new ADS Id is found;
     * It notifies and fetches Traps from backend;
     *
     * @param account needed to be able to fetch traps.
     */
    @WorkerThread
    fun onGpAdsIdChanged(account: IPrivacyAccount?)

    /**
     * Checks if it's a GP devices and if ADS Id is different from the stored Id.
     *
     * @return true if a new id is found
     */
    fun isGpAdsIdChanged(): Boolean

    /**
     * Checks if either it's a Amazone Android Devices and if Amazon ADS Id is different
     * or it's a GP devices and if ADS Id is different from the stored Id.
     * And it always saves the Ads ID to backend for analysis purpose.
     *
     * @param account needed to be able to fetch traps.
     */
    @WorkerThread
    fun onAdsIdChanged(account: IPrivacyAccount?)

    /**
     * Use this API to determine if Your Privacy Choices row should be displayed
     *
     * Returns true if it should be displayed
     */
    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead, refer to its KDoc for more details.",
    )
    /**
     * The deprecation has no ReplaceWith and uses the default WARNING level, so existing callers
     * still compile and get no automatic rewrite.
     */
    fun shouldShowYourPrivacyChoicesLink(account: IPrivacyAccount?): Boolean

    /**
     * Use this API to determine if California Privacy choices should be displayed
     *
     * Returns true if user is not GDPR and if user is in California state
     */
    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead."
    )
    /**
     * Deprecated at WARNING level with no ReplaceWith, so calls keep compiling.
     */
    fun shouldShowCAPrivacyNoticeLink(account: IPrivacyAccount?): Boolean

    /**
     * Use this API to determine if DO NOT SELL privacy choices should be displayed
     *
     * If GDPR user then don't show DoNotSell, else returns the result of this api: mCurrentConsentRecord.getUserCCPA()
     * which is set by API when calling getStateJurisdictionInfo
     */
    @Deprecated(
        message = ""
    )
    /**
     * Deprecated at WARNING level with no ReplaceWith, so calls keep compiling.
     */
    fun shouldShowDoNotSellLink(account: IPrivacyAccount?): Boolean

    /**
     * Use this API to determine if UT Privacy Notice should be displayed
     *
     * Returns true if user is not GDPR and if user is in Utah state
     */
    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead."
    )
    /**
     * Deprecated at WARNING level with no ReplaceWith, so calls keep compiling.
     */
    fun shouldShowUTPrivacyNoticeLink(account: IPrivacyAccount?): Boolean

    /**
     * Use this API to determine if WA Privacy and Cookies should be displayed
     *
     * Returns true if user is not GDPR and if user is in Washington state
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead."
    )
    /**
     * RestrictTo makes lint flag calls from outside the library group. That applies on top of the
     * deprecation and the interface being internal to the module.
     */
    fun shouldShowWALinks(account: IPrivacyAccount?): Boolean

    /**
     * Use this API to determine if the state links for the given brand should be displayed
     *
     * Returns true if they should be displayed
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Deprecated(
        message = "This API may be made internal in the future. Use privacy settings view instead."
    )
    /**
     * brand is nullable, so implementations must handle a call with no brand. Lint flags callers
     * outside the library group.
     */
    fun shouldShowATTLinks(account: IPrivacyAccount?, brand: String?): Boolean

    /**
     * Unlike the link checks above, this carries no deprecation or RestrictTo.
     */
    fun onDismissPrivacyLink(account: IPrivacyAccount?)
}
