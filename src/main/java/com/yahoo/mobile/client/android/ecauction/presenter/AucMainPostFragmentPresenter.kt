/*
 * Drives the screen for posting or editing an auction listing. It holds the listing's
 * PostDataModel, pushes it to a MainPostFragmentView and turns user edits into new model
 * snapshots. Each edit clones the current model, changes the clone and hands it to
 * onPostDataModelUpdated, which stores it in the MainPostFragmentStore and publishes it on a
 * StateFlow. startPresenting launches one coroutine per screen section that collects that flow and
 * redraws its part. A chain of FieldValidator objects decides whether the confirm button is active
 * and, after the first confirm tap, which fields are flagged and which alert text is shown;
 * submission, photo upload and error tracking go through the store and the view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECItemSubmitResult
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECProductModel
import com.yahoo.mobile.client.android.ecauction.models.MainPostFragmentStore
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpec
import com.yahoo.mobile.client.android.ecauction.models.PostItemSpecOption
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isAllZeroText
import com.yahoo.mobile.client.android.ecauction.view.MainPostFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.originalPrice
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import retrofit2.HttpException
import java.util.Locale
import com.yahoo.mobile.client.android.ecauction.core.R as CoreR

/**
 * The type argument selects the posting mode. Values 2, 3 and 4 disable category picking and read
 * category and spec state from productDetail. Values 2 and 4 also set isModifyKeep on parsed
 * specs, and onSpecClicked passes type == 2 to the spec editor. Any other value follows the plain
 * path, which only enables the spec view.
 */
class AucMainPostFragmentPresenter(
    internal val viewModel: AucMainPostFragmentViewModel,
    private val type: Int,
    postDataModel: PostDataModel
) : AucPresenter<MainPostFragmentView> {

    /**
     * Coroutines run in the view model's scope, so they can outlive an attachView/detachView pair;
     * every collector therefore reaches the view through a null check.
     */
    private val viewModelScope = viewModel.viewModelScope

    /**
     * Gathers every launched job, and stopPresenting hands them all to clear(). Each
     * startPresenting call adds a fresh set of collectors, so two calls without a stop in between
     * would run each collector twice.
     */
    @get:VisibleForTesting
    val compositeJob = CompositeJob()

    /**
     * Set by attachView and nulled by detachView. Every UI call goes through it, so updates that
     * arrive while detached are skipped without error.
     */
    internal var view: MainPostFragmentView? = null
    /**
     * Single source for all collectors. StateFlow does not re-emit a value equal to the current
     * one, so reassigning the same mutated object would redraw nothing; that is why edits work on
     * clonePostDataModel copies instead of mutating the stored model.
     */
    private val postDataModelStateFlow: MutableStateFlow<PostDataModel> = MutableStateFlow(postDataModel)
    /**
     * Switches from false to true on the first confirm tap and is never reset here;
     * getFieldValidateJob flags invalid fields only once it is true.
     */
    private val needShowInvalidFieldStyle = MutableStateFlow(false)
    /**
     * Filled and reversed by initialValidators during construction. The order matters both for the
     * short-circuit in isPostDataModelValid and for which alert text wins in
     * onConfirmButtonClicked.
     */
    internal val validators = mutableListOf<FieldValidator>()

    /**
     * Gate for onQuantityChange. specCollector clears it before writing a quantity into the view,
     * so the resulting text callback is not published back as a user edit. Only an event without a
     * spec sets it back to true.
     */
    private var isSetQuantityByUser = true

    /**
     * Must stay declared after postDataModelStateFlow: Kotlin runs initializers in source order,
     * and getPostTypeEventFlow reads that flow.
     */
    private val postTypeEventFlow = getPostTypeEventFlow(type)

    /**
     * Filled from outside this class. onCategoryPickerClicked suspends on it until it completes,
     * and a null deferred means the picker opens with null suggestions.
     */
    internal var suggestionCategoriesCompletableDeferred: CompletableDeferred<List<ECCategories>?>? = null
    internal var suggestedNevecCategoriesCompletableDeferred: CompletableDeferred<List<List<NevecCategory>>?>? = null

    /**
     * Starts from the constructor model and is replaced by setDraftDataModel. modifyItem takes the
     * product id from it, and fetchCategoryInformation reads its catId.
     */
    private var productDetail: ECProductDetail? = postDataModel.productDetail

    /**
     * Runs before store is built below, so the spec parsed from the product is already on
     * postDataModel when the store receives it. It runs only when productDetail says hasSpec and
     * carries a product, and a null parse result still overwrites postItemSpec.
     */
    init {
        val product = productDetail?.product
        if (productDetail?.hasSpec == true && product != null) {
            postDataModel.postItemSpec = parseECProductSpecToPostItemSpec(product)
        }
    }

    internal var store = MainPostFragmentStore(postDataModel)

    /**
     * Runs after the validators property declared above, so the list already exists when it is
     * filled.
     */
    init {
        initialValidators()
    }

    override fun attachView(view: MainPostFragmentView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Each section gets its own coroutine, so a failure in one collector is caught and reported
     * without stopping the others. Because postTypeEventFlow is built on a StateFlow, every
     * collector first receives the current model and then each later one.
     */
    override fun startPresenting() {
        compositeJob += viewModelScope.launch {
            try {
                view?.updatePhotosLimit(store.photosLimit)
                // combine waits for the seller info before the first title update, and then passes
                // on every later title event with the latest seller-info value. Errors here are
                // turned into a string and dropped.
                postTypeEventFlow.combine(store.sellerInfoFromApi) { type, _ ->
                    type
                }.collect { titleCollector(it) }
            } catch (exception: Throwable) {
                exception.toString()
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { introCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { paymentCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { deliveryCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { shippingDateCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { categoryCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { locationCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { specCollector(it) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        // Re-runs the whole validator chain on every model change, so the confirm button follows
        // the current data.
        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow.collect { event ->
                    view?.activateConfirmButton(isPostDataModelValid(event.data))
                }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        // Reacts to product details that carry a non-empty catId. distinctUntilChanged skips
        // repeats of an equal productDetail, so the category lookup and the spec enable/disable
        // run once per distinct product. The names getter ignores its argument and returns just
        // the catId, so the category text shown is the raw id: catId "123" is shown as "123".
        // Every such product also disables category picking.
        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow
                    .mapNotNull { event -> event.data.productDetail }
                    .filterNot { productDetail -> productDetail.catId.isNullOrEmpty() }
                    .distinctUntilChanged()
                    .onEach { productDetail ->
                        getCategoryInfo(productDetail, productDetail.catId, ECProductHelper::isSecondLevelSpec) { _ ->
                            listOfNotNull(productDetail.catId)
                        }
                    }
                    .map { productDetail -> productDetail.catId }
                    .collect { view?.enableCategoryClick(false) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        // Runs for each picked category that has breadcrumb text and skips repeats of an equal
        // category. It refreshes the spec summary from the store before setting the category text.
        // categoryCollector also writes that text on every event, so two paths set the same field.
        compositeJob += viewModelScope.launch {
            try {
                postTypeEventFlow
                    .mapNotNull { event -> event.data.categoryPickerItem?.category }
                    .filterNot { category -> category.categoryBreadCrumbDescription.isNullOrEmpty() }
                    .distinctUntilChanged()
                    .onEach {
                        store.getSpec()?.let { spec ->
                            view?.setSpecDesc(spec.parseSpecDesc())
                        }
                    }
                    .map { category -> category.categoryBreadCrumbDescription }
                    .collect { categoryDesc -> view?.setCategoryDesc(categoryDesc) }
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }

        // Started after the section collectors and stays idle until confirm has been tapped once.
        compositeJob += getFieldValidateJob()
    }

    override fun stopPresenting() {
        compositeJob.clear()
    }

    /**
     * Seeds the fields that the view also reports back through the on...Change callbacks, then
     * sets the confirm state and the category area. It returns at once when no view is attached,
     * so it only has an effect after attachView.
     */
    fun initial() {
        val view = this.view ?: return

        view.setTitle(getPostDataModel().productName)
        view.setQuantityNumber(getPostDataModel().productQuantity)
        view.setPriceNumber(getPostDataModel().currentPrice)
        view.setPolicyCheckBoxState(getPostDataModel().policyAgreement)
        view.activateConfirmButton(isPostDataModelValid(getPostDataModel()))

        fetchCategoryInformation(view)
    }

    /**
     * For types 2, 3 and 4, category picking is disabled. When productDetail exists, the category
     * text comes from its catId and the spec view is locked for second-level specs. With no
     * productDetail in these modes the spec view is left as it is, and every other type just
     * enables it.
     */
    private fun fetchCategoryInformation(view: MainPostFragmentView) {
        when (type) {
            2, 3, 4 -> {
                view.enableCategoryClick(false)

                productDetail?.let {
                    fetchCategoryInfo(it.catId) { _ -> listOfNotNull(it.catId) }
                    if (ECProductHelper.isSecondLevelSpec(it)) {
                        disableSpecView()
                    } else {
                        enableSpecView()
                    }
                }
            }
            else -> {
                enableSpecView()
            }
        }
    }

    /**
     * Suspends until the matching suggestion deferred completes, so the picker opens only once
     * suggestions are ready. The feature flag chooses between the compose picker, which takes
     * nested category lists, and the older picker, which takes flat ones. The picker receives a
     * clone, so it cannot change the stored model directly, and a null clone ends the call.
     */
    suspend fun onCategoryPickerClicked() {
        val postDataModel = clonePostDataModel() ?: return
        if (FeatureControlUtils.isEnableRevampPostCategoryPicker()) {
            val suggestedNevecCategories = suggestedNevecCategoriesCompletableDeferred?.await()
            view?.pushComposeCategoryPickerFragment(postDataModel, suggestedNevecCategories)
        } else {
            val suggestedCategories = suggestionCategoriesCompletableDeferred?.await()
            view?.pushCategoryPickerFragment(postDataModel, suggestedCategories)
        }
    }

    fun onDeliveryPickerClicked() {
        view?.showDeliveryPickerFragment(getPostDataModel())
    }

    fun onLocationClicked() {
        view?.showLocationFragment(getPostDataModel())
    }

    fun onDeliveryDateClicked() {
        view?.showDeliveryDateFragment(getPostDataModel())
    }

    fun onPaymentPickerClicked() {
        view?.showPostPaymentFragment(getPostDataModel())
    }

    /**
     * Only type 2 opens the spec editor with the flag set.
     */
    fun onSpecClicked() {
        view?.showItemSpecFragment(getPostDataModel(), type == 2)
    }

    /**
     * The intro, condition, hashtag and video taps open the same intro screen; the group id
     * chooses which section it shows.
     */
    fun onIntroClicked() {
        view?.showIntroFragment(getPostDataModel(), CoreR.id.group_description)
    }

    fun onConditionClicked() {
        view?.showIntroFragment(getPostDataModel(), CoreR.id.group_condition)
    }

    fun onHashtagClicked() {
        view?.showIntroFragment(getPostDataModel(), CoreR.id.group_hashtag)
    }

    fun onVideoClicked() {
        view?.showIntroFragment(getPostDataModel(), CoreR.id.group_video)
    }

    /**
     * Enables the spec row and, when the store already holds a spec, refills its summary text.
     */
    private fun enableSpecView() {
        view?.apply {
            enableSpecView()
            store.getSpec()?.let {
                setSpecDesc(it.parseSpecDesc())
            }
        }
    }

    /**
     * Accepts location ids 1 through 28 inclusive. A missing location or id counts as -1 and
     * fails, as do 0 and 29.
     */
    private fun isValidLocation(postDataModel: PostDataModel?): Boolean =
        1 <= (postDataModel?.location?.locationId ?: -1) && (postDataModel?.location?.locationId ?: -1) < 29

    /**
     * Combining with a single-value flowOf keeps the type fixed and emits a new PostTypeEvent for
     * each model value the StateFlow emits.
     */
    private fun getPostTypeEventFlow(type: Int): Flow<PostTypeEvent<PostDataModel>> =
        combine(flowOf(type), postDataModelStateFlow) { postType, postDataModel ->
            PostTypeEvent(postType, postDataModel)
        }

    /**
     * The counter reads "length / 80", for example "85 / 80". It turns red only past 80
     * characters, the same limit TitleValidator uses, and a null title counts as empty.
     */
    internal val titleCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val title = event.data.productName ?: ""
        view?.apply {
            setTitleCounterDesc("${title.length}$TITLE_COUNTER_SEPARATOR$MAX_TITLE_LENGTH")
            setTitleCounterColor(
                if (title.length <= MAX_TITLE_LENGTH) {
                    color(CoreR.color.auc_text_gray)
                } else {
                    color(CoreR.color.auc_red)
                }
            )
        }
    }

    /**
     * Pushes description, condition, hashtags and video path as they are; only a null description
     * is turned into an empty string.
     */
    internal val introCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val data = event.data
        val intro = data.productDesc
        val condition = data.condition
        val hashtag = data.hashTags
        val video = data.videoPath
        view?.setDescription(intro ?: "")
        view?.setCondition(condition)
        view?.setHashtags(hashtag)
        view?.setVideoUrl(video)
    }

    /**
     * Icons are shown only when at least one payment is chosen. In that case the choice is also
     * saved to payment history, so each model event that carries payments saves it again.
     */
    internal val paymentCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val paymentPickerItem = event.data.paymentPickerItem
        if (paymentPickerItem != null && !paymentPickerItem.availablePayment.isNullOrEmpty()) {
            view?.setPaymentIcons(paymentPickerItem.availablePayment ?: setOf())
            PreferenceUtils.pushPostPaymentHistory(paymentPickerItem)
        } else {
            view?.hidePaymentIcons()
        }
    }

    /**
     * A null delivery item clears the text. Otherwise the item is first saved to delivery history
     * and then shown either as the all-store wording or as a list of fees per option.
     */
    internal val deliveryCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = deliveryCollector@{ event ->
        val deliveryPickerItem = event.data.deliveryPickerItem

        if (deliveryPickerItem == null) {
            view?.setDeliveryDesc("")
            return@deliveryCollector
        }

        deliveryPickerItem.also {
            PreferenceUtils.pushPostDeliveryHistory(it)
        }

        if (deliveryPickerItem.isAllStoreSetting == true) {
            val deliveryDesc = string(CoreR.string.auc_delivery_set_as) + string(CoreR.string.auc_delivery_all_store_setting)
            view?.setDeliveryDesc(deliveryDesc)
            return@deliveryCollector
        }
        val singleTimeSettingText = deliveryPickerItem.singleTimeSettingText ?: mapOf()
        val dollar = string(CoreR.string.auc_delivery_dollar)
        val lineBreakSymbol = System.lineSeparator()
        val deliveryOptions = stringArray(CoreR.array.auc_delivery_options)

        // Each key of singleTimeSettingText is read as an index into the delivery option names; a
        // key that is not a number, or is out of range, is shown as written. For {"0": "60"} the
        // line is the first option name, a space, "60" and the dollar text. The text is set from a
        // coroutine kept in compositeJob.
        compositeJob += viewModelScope.launch {
            // One line per delivery option with its single-time fee
            val deliveryDesc = singleTimeSettingText.entries.joinToString(lineBreakSymbol) { (option, fee) ->
                val optionName = option.toIntOrNull()?.let { deliveryOptions.getOrNull(it) } ?: option
                "$optionName $fee$dollar"
            }
            view?.setDeliveryDesc(deliveryDesc)
        }
    }

    /**
     * When isPreSaleShipping is false, the in-stock text is shown. A pre-order without
     * presaleShipping, or with a pre-order type that matches neither case, shows an empty string.
     */
    internal val shippingDateCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val data = event.data
        if (data.isPreSaleShipping) {
            val presaleShipping = data.presaleShipping
            if (presaleShipping == null) {
                view?.setShippingDateDesc("")
            } else {
                val preOrderType = ShippingDateUtils.PreOrderType.fromValue(presaleShipping.type)
                val shippingDate = when (preOrderType) {
                    ShippingDateUtils.PreOrderType.ESTIMATED_DATE -> {
                        // A null ondate is passed on as epoch second 0.
                        ShippingDateUtils.getDateStringFromEpochSecond(
                            presaleShipping.ondate ?: 0L
                        )
                    }
                    ShippingDateUtils.PreOrderType.AFTER_DAYS -> {
                        // Counts from midnight today in the device time zone. With afterDays 3,
                        // the shown date is the start of the day three days from now; a null
                        // afterDays shows today.
                        val todayAnchor = LocalDate.now().atStartOfDay(ZoneId.systemDefault())
                        val shippingDateTimePlus = todayAnchor.plusDays(presaleShipping.afterDays?.toLong() ?: 0L)
                        ShippingDateUtils.getDateStringFromEpochSecond(
                            shippingDateTimePlus.toEpochSecond()
                        )
                    }
                    else -> {
                        null
                    }
                }

                view?.setShippingDateDesc(
                    shippingDate ?: ""
                )
            }
        } else {
            view?.setShippingDateDesc(
                string(CoreR.string.auc_shipping_date_in_stock)
            )
        }
    }

    /**
     * Returns null when any link from the model down to the breadcrumb text is missing.
     */
    internal fun getCategoryString(postDataModel: PostDataModel?): String? =
        postDataModel?.categoryPickerItem?.category?.categoryBreadCrumbDescription

    /**
     * Once confirm has been tapped, every model change flags the fields that are still missing or
     * wrong, mirroring the rules of the location, category, payment, shipping date and delivery
     * validators. It only calls the show...FieldName methods with false, so a flag is cleared only
     * by validator updateView calls on a later confirm tap. It reads getPostDataModel() rather
     * than the emitted event.
     */
    private fun getFieldValidateJob(): Job = viewModelScope.launch {
        try {
            // Combining with needShowInvalidFieldStyle means the first confirm tap triggers a pass
            // even without a model change.
            postTypeEventFlow
                .combine(needShowInvalidFieldStyle) { dataFlow, needShowFieldStyle ->
                    Pair(dataFlow, needShowFieldStyle)
                }.collect { (_, needShowFieldStyle) ->
                    if (!needShowFieldStyle) {
                        return@collect
                    }

                    // isValidLocation is always false for a null location, so this branch always
                    // flags the field.
                    if (getPostDataModel().location == null) {
                        view?.showLocationFieldName(isValidLocation(getPostDataModel()))
                    }
                    if (getPostDataModel().categoryPickerItem == null) {
                        view?.showCategoryFieldName(false)
                    }
                    // Follows the same rule as PaymentValidator: at least one chosen payment must
                    // equal the value of an entry in ECConstants.EASY_PAY_PAYMENTS. A null payment
                    // list also flags the field.
                    if (getPostDataModel().paymentPickerItem?.availablePayment?.any { payment ->
                        ECConstants.EASY_PAY_PAYMENTS.any { easyPayPayment ->
                            easyPayPayment.mapiValue.value == payment
                        }
                    } != true
                    ) {
                        view?.showPaymentFieldName(false)
                    }

                    // Mirrors ShippingDateValidator. In stock passes; a pre-order needs an
                    // estimated date above 0 or a day count above 0; any other availability is
                    // flagged.
                    when (ShippingDateUtils.ShippingDateType.fromValue(getPostDataModel().availability)) {
                        ShippingDateUtils.ShippingDateType.IN_STOCK -> {}
                        ShippingDateUtils.ShippingDateType.PRE_ORDER -> {
                            val presaleShipping = getPostDataModel().presaleShipping
                            val preOrderType = ShippingDateUtils.PreOrderType.fromValue(presaleShipping?.type)
                            val ondate = presaleShipping?.ondate ?: 0L
                            val afterDays = presaleShipping?.afterDays ?: 0
                            val isDateShipping =
                                preOrderType == ShippingDateUtils.PreOrderType.ESTIMATED_DATE &&
                                    ondate > 0L
                            val isAfterDaysShipping =
                                preOrderType == ShippingDateUtils.PreOrderType.AFTER_DAYS &&
                                    afterDays > 0

                            if (presaleShipping == null || (!isDateShipping && !isAfterDaysShipping)) {
                                view?.showShippingDateFieldName(false)
                            }
                        }
                        else -> {
                            view?.showShippingDateFieldName(false)
                        }
                    }

                    val deliveryPickerItem = getPostDataModel().deliveryPickerItem
                    if (deliveryPickerItem == null || deliveryPickerItem.isAvailable != true) {
                        view?.showDeliveryFieldName(false)
                    }
                }
        } catch (exception: Throwable) {
            ErrorHandleUtils.handleFailureWithSplunk(exception)
        }
    }

    /**
     * Saves the category to history only when it has breadcrumb text. A category without that text
     * is shown as null or empty and is not recorded.
     */
    internal val categoryCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val data = event.data
        val category = getCategoryString(data)
        view?.setCategoryDesc(category)
        if (!category.isNullOrEmpty()) {
            data.categoryPickerItem?.category?.let {
                PreferenceUtils.pushPostCategoryHistory(it)
            }
        }
    }

    /**
     * A location id outside 1 to 28 shows empty text and is not saved to history.
     */
    internal val locationCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = { event ->
        val data = event.data
        view?.apply {
            data.location?.let { locationType ->
                if (isValidLocation(data)) {
                    setLocationDesc(string(locationType.resourceId))
                    PreferenceUtils.pushPostLocationHistory(locationType)
                } else {
                    setLocationDesc("")
                }
            } ?: setLocationDesc("")
        }
    }

    /**
     * Chooses how the spec and quantity areas are drawn. With no spec, the store spec is cleared
     * and the plain quantity is shown. For second-level spec products, the store spec is cleared
     * and the model quantity is shown as the spec quantity. Otherwise the store keeps the spec,
     * its summary is shown and its total quantity is shown. When a spec is present,
     * isSetQuantityByUser stays false afterwards, and with no view attached nothing changes.
     */
    internal val specCollector: suspend (PostTypeEvent<PostDataModel>) -> Unit = specCollector@{ event ->
        val data = event.data
        val spec = data.postItemSpec
        val isSecondLevelSpec = data.productDetail?.let {
            ECProductHelper.isSecondLevelSpec(it)
        } ?: false
        val view = this.view ?: return@specCollector

        isSetQuantityByUser = false

        if (spec == null) {
            store.setSpec(null)
            view.clearSpecDesc()
            view.setQuantityNumber(data.productQuantity)
            isSetQuantityByUser = true
            return@specCollector
        }

        if (isSecondLevelSpec) {
            // Second-level specs keep only the spec quantity
            store.setSpec(null)
            view.setSpecQuantity(data.productQuantity)
        } else {
            store.setSpec(spec)
            view.setSpecDesc(spec.parseSpecDesc())
            view.setSpecQuantity(spec.totalQuantity)
        }
    }

    /**
     * Turns the product's first spec and its models into a PostItemSpec. It returns null when
     * models, specs or the first spec's options are missing or empty. It returns an empty
     * PostItemSpec when the product has more than one spec.
     */
    private fun parseECProductSpecToPostItemSpec(product: ECProduct): PostItemSpec? {
        val models = product.model?.takeIf { it.isNotEmpty() } ?: return null
        val specs = product.spec?.takeIf { it.isNotEmpty() } ?: return null
        val specClone = specs.firstOrNull() ?: return null
        val optionsClone = specClone.options?.takeIf { it.isNotEmpty() } ?: return null
        val postItemSpec = PostItemSpec()

        // Only a single spec is filled in
        return if (specs.size > 1) {
            postItemSpec
        } else {
            postItemSpec.apply {
                id = specClone.id
                title = specClone.title
                if (this@AucMainPostFragmentPresenter.type == 2 ||
                    this@AucMainPostFragmentPresenter.type == 4
                ) {
                    isModifyKeep = true
                }
                options = mutableListOf<PostItemSpecOption>().apply {
                    // Keys each model by the option id of its first combination. Models with no
                    // combination or no id are skipped, a null option id becomes "", and a later
                    // model with the same key replaces an earlier one.
                    val optionModelMap = mutableMapOf<String, ECProductModel>()
                    models.forEach { model ->
                        val combinations = model.combination
                        if (combinations.isNullOrEmpty() || model.id.isNullOrEmpty()) return@forEach

                        val optionId = combinations[0].optionId ?: ""
                        optionModelMap[optionId] = model
                    }

                    // Each option of the spec becomes one PostItemSpecOption, in the same order.
                    // An option with no matching model gets no model id, quantity or item numbers
                    // from here.
                    optionsClone.forEach { option ->
                        PostItemSpecOption().apply {
                            optionId = option.id
                            title = option.title

                            val correspondingOptionModel = optionModelMap[option.id]
                            correspondingOptionModel?.also { model ->
                                modelId = model.id
                                // A missing model quantity becomes 0.
                                quantity = model.quantity ?: 0
                                itemNumber = model.itemNumber
                                itemSecondNumber = model.itemSecondNumber
                                isbn = model.isbn
                                barcode = model.barcode
                            }

                            // Only an explicit true enables the option; null counts as disabled.
                            isEnable = option.isEnabled == true

                            if (this@AucMainPostFragmentPresenter.type == 2 ||
                                this@AucMainPostFragmentPresenter.type == 4
                            ) {
                                isModifyKeep = true
                            }

                            // Only the first icon url and the first image url are kept.
                            option.icon?.takeIf { it.isNotEmpty() }?.let {
                                iconUrl = it.first().url
                            }

                            option.images?.takeIf { it.isNotEmpty() }?.let {
                                imageUrl = it.first().url
                            }

                            add(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "title : " followed by the titles of the enabled options, joined by "、". With Red
     * enabled, Blue disabled and Green enabled, the result is "title : Red、Green". With no enabled
     * options it is just the prefix, and with null options it is an empty string. %s formats a
     * null title as "null".
     */
    private fun PostItemSpec.parseSpecDesc(): String {
        val builder = StringBuilder(String.format(Locale.getDefault(), "%s : ", title))
        val options = options ?: return ""
        val enableOptions = mutableListOf<PostItemSpecOption>().apply {
            options.forEach { option ->
                if (option.isEnable) add(option)
            }
        }
        // The last-index check uses the filtered list, so disabled options never leave a trailing
        // separator.
        val lastIndex = enableOptions.lastIndex

        enableOptions.forEachIndexed { index, specOption ->
            if (specOption.isEnable) {
                if (index == lastIndex) {
                    builder.append(enableOptions[index].title)
                } else {
                    builder.append(String.format(Locale.getDefault(), "%s、", enableOptions[index].title))
                }
            }
        }

        return builder.toString()
    }

    /**
     * Reorders photos on the stored model in place. Nothing is published, so the collectors do not
     * run again.
     */
    fun swapPhotos(fromPosition: Int, toPosition: Int) {
        getPostDataModel().swapPhotos(fromPosition, toPosition)
    }

    /**
     * originalPrice converts the typed text before it is stored. A null text reaches it as the
     * string "null", because toString() on a null CharSequence? returns that.
     */
    fun onPriceChange(priceText: CharSequence?) {
        clonePostDataModel()?.let { postDataModel ->
            postDataModel.currentPrice = priceText.toString().originalPrice()
            onPostDataModelUpdated(postDataModel)
        }
    }

    /**
     * Empty or null text becomes quantity 0. Any other text must be plain digits within Int range,
     * or toInt throws NumberFormatException. The change is published only while
     * isSetQuantityByUser is true.
     */
    fun onQuantityChange(quantityText: CharSequence?) {
        clonePostDataModel()?.let { postDataModel ->
            postDataModel.productQuantity = if (quantityText.isNullOrEmpty()) {
                0
            } else {
                quantityText.toString().toInt()
            }
            if (isSetQuantityByUser) {
                onPostDataModelUpdated(postDataModel)
            }
        }
    }

    /**
     * A null text is stored as the string "null", because toString() on a null CharSequence?
     * returns that.
     */
    fun onTitleChange(titleText: CharSequence?) {
        clonePostDataModel()?.let { postDataModel ->
            postDataModel.productName = titleText.toString()
            onPostDataModelUpdated(postDataModel)
        }
    }

    fun onPolicyCheckBoxClick(isChecked: Boolean) {
        clonePostDataModel()?.let { postDataModel ->
            postDataModel.policyAgreement = isChecked
            onPostDataModelUpdated(postDataModel)
        }
    }

    /**
     * Keeps the store and the flow pointing at the same object. Collectors read one and validators
     * often read the other, so both are set together.
     */
    fun onPostDataModelUpdated(postDataModel: PostDataModel) {
        store.postDataModel = postDataModel
        postDataModelStateFlow.value = postDataModel
    }

    private fun getPostDataModel(): PostDataModel = store.postDataModel

    /**
     * The first tap turns on field flagging for getFieldValidateJob. With valid data, it starts
     * uploads for waiting and failed photos and hands the model to the view for posting. Otherwise
     * each validator marks its field, and the alert text is built in list order: the first failing
     * validator gives its single-field text, and later failures replace it with the
     * multiple-fields text. Photo runs last and ignores the previous text, so missing photos
     * always end with the photo alert.
     */
    fun onConfirmButtonClicked() {
        needShowInvalidFieldStyle.value = true
        val view = this.view ?: return
        if (isPostDataModelValid(getPostDataModel())) {
            uploadWaitToUploadImages()
            uploadNeedToResendImages()
            view.startPosting(getPostDataModel())
        } else {
            var errorMsg: String? = null
            for (validator in validators) {
                val isValid = validator.isValid(getPostDataModel())
                if (!isValid) {
                    errorMsg = validator.getErrorMsg(getPostDataModel(), errorMsg)
                }
                validator.updateView(view, isValid)
            }
            if (!errorMsg.isNullOrEmpty()) {
                view.showAlertMsg(errorMsg)
            }
        }
    }

    fun isAnyPhotoCurrentlyUploading() = store.isAnyPhotoCurrentlyUploading()

    fun isPhotoDataReadyForPost() = store.isPhotoDataReadyForPost()

    fun getPhotosUrls(): List<String> = store.photosUrls

    fun getPhotoIndex(editPhoto: ECEditPhoto): Int = store.chosenPhotos.indexOf(editPhoto)

    fun getChosenPhotos(): List<ECEditPhoto> = store.chosenPhotos

    fun isPhotoDataContainsStates(@ECEditPhoto.UploadingState vararg uploadingStates: Int) =
        store.isPhotoDataContainsStates(*uploadingStates)

    fun setPhotoUrlByEditPhoto(editPhoto: ECEditPhoto, response: AucImageUploadResult?) {
        store.setPhotoUrlByEditPhoto(editPhoto, response)
    }

    /**
     * Copies the store's current photo list and urls onto the live model and returns that same
     * object, not a copy.
     */
    fun preparePostDataModelForPost(): PostDataModel {
        getPostDataModel().chosenPhotos = getChosenPhotos().toMutableList()
        getPostDataModel().photoUrls = getPhotosUrls().toMutableList()

        return getPostDataModel()
    }

    /**
     * Returns whatever PostDataModel.clone gives, so every caller handles null.
     */
    fun clonePostDataModel(): PostDataModel? = getPostDataModel().clone()

    /**
     * For example, three chosen photos give photoUrls ["", "", ""]. Uploaded urls are left out of
     * the draft, while the list still lines up with the photos.
     */
    fun getDraftDataModel(): PostDataModel? {
        val postDataModel = clonePostDataModel()
        val photoCount = postDataModel?.chosenPhotos?.size ?: 0
        // Drafts keep one empty url per chosen photo
        val emptyPhotoUrls = ArrayList<String>(photoCount)
        for (index in 0 until photoCount) {
            emptyPhotoUrls.add("")
        }
        postDataModel?.photoUrls = emptyPhotoUrls
        return postDataModel
    }

    /**
     * Replaces the stored model and productDetail but does not publish to postDataModelStateFlow,
     * so the collectors keep the last published model until another update.
     */
    fun setDraftDataModel(draftPostDataModel: PostDataModel) {
        store.postDataModel = draftPostDataModel
        productDetail = draftPostDataModel.productDetail
    }

    @VisibleForTesting
    fun setStore(store: MainPostFragmentStore) {
        this.store = store
    }

    /**
     * Validators are added in form order and then reversed, so evaluation runs Policy, Location,
     * ShippingDate, Delivery, Payment, Category, Quantity, Price, Intro, Title, Photo.
     */
    private fun initialValidators() {
        validators.add(PhotoValidator())
        validators.add(TitleValidator())
        validators.add(IntroValidator())
        validators.add(PriceValidator())
        validators.add(QuantityValidator())
        validators.add(CategoryValidator())
        validators.add(PaymentValidator())
        validators.add(DeliveryValidator())
        validators.add(ShippingDateValidator())
        validators.add(LocationValidator())
        validators.add(PolicyValidator())
        validators.reverse()
    }

    /**
     * Stops at the first failure, so later validators do not run isValid. PriceValidator's stored
     * reason is refreshed only when the chain reaches it.
     */
    internal fun isPostDataModelValid(postDataModel: PostDataModel): Boolean {
        for (validator in validators) {
            if (!validator.isValid(postDataModel)) {
                return false
            }
        }

        return true
    }

    private fun disableSpecView() {
        view?.disableSpecView()
    }

    /**
     * Photo data is copied onto the model before the launch, so the store submits the current
     * photos. runCatching sends every thrown error, HTTP or not, to handleSubmitItemErrors.
     */
    fun submitItem() {
        getPostDataModel().chosenPhotos = getChosenPhotos().toMutableList()
        getPostDataModel().photoUrls = getPhotosUrls().toMutableList()

        compositeJob += viewModelScope.launch {
            runCatching {
                store.submitItem(getPostDataModel())
            }.onSuccess { result ->
                handleSubmitResult(result, getPostDataModel(), "newPosting")
            }.onFailure { throwable ->
                handleSubmitItemErrors(throwable)
            }
        }
    }

    /**
     * Follows the same flow as submitItem, but passes productDetail's id, or "" when there is
     * none, to the store's modify call.
     */
    fun modifyItem() {
        getPostDataModel().chosenPhotos = getChosenPhotos().toMutableList()
        getPostDataModel().photoUrls = getPhotosUrls().toMutableList()

        compositeJob += viewModelScope.launch {
            runCatching {
                val productId = productDetail?.id ?: ""
                store.modifyItem(getPostDataModel(), productId)
            }.onSuccess { result ->
                handleSubmitResult(result, getPostDataModel(), "modifiedPosting")
            }.onFailure { throwable ->
                handleSubmitItemErrors(throwable)
            }
        }
    }

    /**
     * Nothing happens without a view or a result. A returned id counts as success and is tracked
     * with the page label. Otherwise the result's errors are shown; only when it carries none does
     * the generic error appear, tracked with empty code and message.
     */
    private fun handleSubmitResult(result: ECItemSubmitResult?, postDataModel: PostDataModel, pageLabel: String) {
        val view = this.view ?: return
        result ?: return
        val productId = result.id
        if (productId != null) {
            view.handleSubmitItemSuccess(buildPostListingResult(productId, postDataModel))
            store.trackItemPosting(postDataModel, productId, pageLabel)
            trackPostedItemCategoryType()
        } else if (!handleSubmitApiResponseErrors(result.errors)) {
            view.handleSubmitItemCommonError()
            store.trackListingPostError("", "")
        }
    }

    /**
     * Reports the quantity and the number of non-empty photo urls, each with fees of "0.00", and
     * stamps the listing with the current instant as text.
     */
    private fun buildPostListingResult(productId: String, postDataModel: PostDataModel): AucPostListingResult {
        val productQuantity = postDataModel.productQuantity
        val photoQuantity = postDataModel.photoUrls.filter { it.isNotEmpty() }.size
        return AucPostListingResult(
            productId,
            AucListingType.BASIC,
            AucPostListingResult.Listing(
                Instant.now().toString()
            ),
            listOf(
                AucPostListingResult.Fee(
                    null,
                    string(CoreR.string.auc_mainpost_bill_product_posting_fee),
                    productQuantity,
                    "0.00",
                    "0.00"
                ),
                AucPostListingResult.Fee(
                    null,
                    string(CoreR.string.auc_mainpost_bill_photos_adding_fee),
                    photoQuantity,
                    "0.00",
                    "0.00"
                )
            )
        )
    }

    /**
     * An HttpException whose response yields errors is handled as an API error and stops here. Any
     * other failure, including an HTTP error with no parsed errors, is reported as a network error
     * or a common error depending on connectivity.
     */
    private fun handleSubmitItemErrors(throwable: Throwable) {
        val view = this.view ?: return
        if (throwable is HttpException) {
            val errors = throwable.response()?.let { ApiClient.getErrors(it) }
            if (handleSubmitApiResponseErrors(errors)) {
                return
            }
        }
        if (!ECSuperNetworkUtils.isNetworkAvailable()) {
            view.handleSubmitItemNetworkError()
            store.trackListingPostError("", "")
        } else {
            view.handleSubmitItemCommonError()
            store.trackListingPostError("", "")
        }
    }

    /**
     * Returns false only for a null or empty list; any non-empty list is shown and tracked. If the
     * first error message contains "wssid", it goes to the wssid handler together with the first
     * error code. Otherwise the last error is shown; with three errors, that is the one at index
     * 2.
     */
    private fun handleSubmitApiResponseErrors(errors: List<ECError>?): Boolean {
        if (errors.isNullOrEmpty()) return false

        val userFrontEndMessage: String = ErrorHandleUtils.getFirstErrorMsg(errors)

        if (userFrontEndMessage.contains("wssid")) {
            view?.handleSubmitItemWssidError(userFrontEndMessage)
            store.trackListingPostError(ErrorHandleUtils.getFirstErrorCode(errors), userFrontEndMessage)
            return true
        }
        val lastErrorPosition = errors.size - 1
        val lastError = ErrorHandleUtils.getErrorWithPosition(errors, lastErrorPosition)
        view?.handleSubmitItemError(lastError)
        store.trackListingPostError(lastError.code ?: "", ErrorHandleUtils.getErrorMsgWithPosition(errors, lastErrorPosition))
        return true
    }

    /**
     * Starting an upload is left to the view; these helpers only choose which photos from the
     * store to hand over.
     */
    fun uploadWaitToUploadImages() {
        val list = store.getPhotosWaitsToUpload()

        for (editPhoto in list) {
            uploadSpecifiedImage(editPhoto)
        }
    }

    fun resetPreviousUploadingState(clickPhotoPosition: Int) {
        store.resetPreviousUploadingState(clickPhotoPosition)
    }

    fun uploadNeedToResendImages() {
        val list = store.getPhotosNeedToResend()

        for (editPhoto in list) {
            uploadSpecifiedImage(editPhoto)
        }
    }

    /**
     * The photo comes from the clicked view's tag, and nothing happens without an ECEditPhoto tag
     * or a file path. The upload is cancelled before the file is deleted. The clone becomes the
     * store's model before the store removes the photo. That same clone is published last, after
     * the header is notified and the waiting photos are handed to the view for upload.
     */
    fun onDeletePhotoButtonClicked(view: View) {
        val editPhoto = view.tag as? ECEditPhoto ?: return
        val filePath = editPhoto.outputPath
        if (filePath.isNullOrEmpty()) return

        cancelUploadJob(editPhoto)
        MediaUtils.deleteFile(filePath)
        clonePostDataModel()?.let { clonePostDataModel ->
            store.postDataModel = clonePostDataModel
            store.removeSelectedPhotoData(editPhoto)
            viewModel.notifyHeaderPhotoChanged(store.chosenPhotos)
            uploadWaitToUploadImages()
            postDataModelStateFlow.value = clonePostDataModel
        }
    }

    fun onRetryImageUploadingClicked(view: View) {
        this.view?.onRetryUploadingViewClicked(view)
    }

    fun uploadSpecifiedImage(editPhoto: ECEditPhoto) {
        this.view?.uploadImage(editPhoto)
    }

    private fun cancelUploadJob(editPhoto: ECEditPhoto) {
        this.view?.cancelUploadJob(editPhoto)
    }

    /**
     * Uses the same order as deletion: the clone is stored first, the store adds the photo, and
     * then the clone is published.
     */
    fun addPhotoData(editPhoto: ECEditPhoto) {
        val clonePostDataModel = clonePostDataModel() ?: return
        store.postDataModel = clonePostDataModel
        store.addPhotoData(editPhoto)
        postDataModelStateFlow.value = clonePostDataModel
    }

    /**
     * A null or empty price reads as "0".
     */
    fun getCurrentPrice(): String = getPostDataModel().currentPrice?.ifEmpty { "0" } ?: "0"

    fun trackPostedItemCategoryType() {
        store.trackPostedItemCategoryType(type)
    }

    /**
     * Replaces the chosen photos on a clone and publishes it like any other edit.
     */
    fun onChosenPhotoDownloaded(editPhotoList: List<ECEditPhoto>) {
        clonePostDataModel()?.let { postDataModel ->
            postDataModel.chosenPhotos = editPhotoList.toMutableList()
            onPostDataModelUpdated(postDataModel)
        }
    }

    /**
     * Used by the product-detail flow in startPresenting. checkSpecState decides whether the spec
     * view is locked for the given item.
     */
    private fun <T> getCategoryInfo(
        item: T,
        catId: String?,
        checkSpecState: (T) -> Boolean,
        categoryNamesGetter: (String) -> List<String>
    ) {
        fetchCategoryInfo(catId, categoryNamesGetter)
        if (checkSpecState(item)) {
            disableSpecView()
        } else {
            enableSpecView()
        }
    }

    /**
     * Runs the name lookup in a coroutine kept in compositeJob and shows the names joined by " >
     * ", so ["A", "B"] becomes "A > B". A null catId is passed as "". Errors are reported, not
     * rethrown.
     */
    private fun fetchCategoryInfo(
        catId: String?,
        categoryNamesGetter: (String) -> List<String>
    ) {
        compositeJob += viewModelScope.launch {
            try {
                val categoryNames = categoryNamesGetter.invoke(catId ?: "")
                view?.setCategoryDesc(categoryNames.joinToString(" > "))
            } catch (exception: Throwable) {
                ErrorHandleUtils.handleFailureWithSplunk(exception)
            }
        }
    }

    /**
     * getErrorMsg receives the text built so far and returns the text to keep; it is called only
     * after isValid returned false for the same model. updateView marks the field on the form from
     * the isValid result.
     */
    interface FieldValidator {
        fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String?

        fun isValid(postDataModel: PostDataModel): Boolean

        fun updateView(view: MainPostFragmentView, isValid: Boolean)
    }

    /**
     * Its message ignores the text built so far, so as the last validator it decides the final
     * alert whenever there are no photos. It never marks a field.
     */
    open class PhotoValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String? =
            string(CoreR.string.auc_mainpost_alert_miss_field_img)

        override fun isValid(postDataModel: PostDataModel): Boolean = postDataModel.chosenPhotos.size > 0

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
        }
    }

    class TitleValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String {
            return if (errorMsg.isNullOrEmpty()) {
                val productName = postDataModel.productName
                if (productName.isNullOrEmpty()) {
                    string(CoreR.string.auc_mainpost_alert_miss_field_title)
                } else {
                    // Reached only after isValid failed with a non-empty name, which means the
                    // name is longer than 80 characters; check throws IllegalStateException if
                    // that does not hold.
                    check(productName.length > MAX_TITLE_LENGTH) { "unexpected state of product title: $productName" }
                    string(CoreR.string.auc_mainpost_alert_title_length_exceed)
                }
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }
        }

        override fun isValid(postDataModel: PostDataModel): Boolean {
            val productName = postDataModel.productName
            return !productName.isNullOrEmpty() && productName.length <= MAX_TITLE_LENGTH
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showTitleFieldName(isValid)
        }
    }

    class IntroValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(CoreR.string.auc_mainpost_alert_miss_field_intro)
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * Requires a non-empty description and a condition other than 0.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean =
            !postDataModel.productDesc.isNullOrEmpty() && postDataModel.condition != 0

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showIntroFieldName(isValid)
        }
    }

    class PriceValidator : FieldValidator {
        /**
         * Written by isValid and read by getErrorMsg, so getErrorMsg gives the right reason only
         * right after isValid ran on the same model.
         */
        private var fieldInvalidReason: FieldInvalidReason? = null

        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String {
            if (errorMsg.isNullOrEmpty()) {
                when (fieldInvalidReason) {
                    FieldInvalidReason.PRICE_IS_ZERO ->
                        return string(CoreR.string.auc_mainpost_alert_price_is_zero)
                    FieldInvalidReason.FIELD_NOT_FILLED ->
                        return string(
                            CoreR.string.auc_mainpost_alert_miss_field_single,
                            string(CoreR.string.auc_mainpost_product_pricing)
                        )
                    // With no stored reason, the code falls through to the multiple-fields text.
                    null -> {}
                }
            }
            return string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
        }

        /**
         * Empty text means the field is not filled, and text that isAllZeroText accepts means a
         * zero price. Anything else passes and clears the reason.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean {
            val currentPrice = postDataModel.currentPrice
            if (currentPrice.isNullOrEmpty()) {
                fieldInvalidReason = FieldInvalidReason.FIELD_NOT_FILLED
                return false
            }
            if (currentPrice.isAllZeroText()) {
                fieldInvalidReason = FieldInvalidReason.PRICE_IS_ZERO
                return false
            }
            fieldInvalidReason = null
            return true
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showPriceFieldName(isValid)
        }

        private enum class FieldInvalidReason {
            PRICE_IS_ZERO,
            FIELD_NOT_FILLED
        }
    }

    class QuantityValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_quantity)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * For example, quantity 0 fails for new listings but passes with edit type 2, and 1000
         * fails in both cases.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean {
            // Editing (edit type 2) allows a zero quantity
            val minQuantity = if (postDataModel.editType == 2) 0 else 1
            val productQuantity = postDataModel.productQuantity
            return productQuantity >= minQuantity && productQuantity <= 999
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showQuantityFieldName(isValid)
        }
    }

    class CategoryValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_category)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * Any picked category item passes, even one without breadcrumb text.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean = postDataModel.categoryPickerItem != null

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showCategoryFieldName(isValid)
        }
    }

    class PaymentValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_payment)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * A null payment list fails. Otherwise at least one chosen payment must equal the value of
         * an EASY_PAY_PAYMENTS entry.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean {
            val availablePayment = postDataModel.paymentPickerItem?.availablePayment ?: return false
            return availablePayment.any { payment ->
                ECConstants.EASY_PAY_PAYMENTS.any { easyPayPayment ->
                    easyPayPayment.mapiValue.value == payment
                }
            }
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showPaymentFieldName(isValid)
        }
    }

    class DeliveryValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_delivery)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * isAvailable must be exactly true; null fails.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean {
            val deliveryPickerItem = postDataModel.deliveryPickerItem
            return deliveryPickerItem != null && deliveryPickerItem.isAvailable == true
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showDeliveryFieldName(isValid)
        }
    }

    class ShippingDateValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_shipping_date)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * In stock passes. A pre-order needs presaleShipping with an estimated date above 0 or a
         * day count above 0, so ESTIMATED_DATE with ondate 0 fails. Any other availability fails.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean {
            val shippingDateType = ShippingDateUtils.ShippingDateType.fromValue(postDataModel.availability)
            if (shippingDateType == ShippingDateUtils.ShippingDateType.IN_STOCK) {
                return true
            }
            val presaleShipping = postDataModel.presaleShipping
            if (shippingDateType == ShippingDateUtils.ShippingDateType.PRE_ORDER && presaleShipping != null) {
                val preOrderType = ShippingDateUtils.PreOrderType.fromValue(presaleShipping.type)
                val ondate = presaleShipping.ondate ?: 0L
                val afterDays = presaleShipping.afterDays ?: 0
                return (preOrderType == ShippingDateUtils.PreOrderType.ESTIMATED_DATE && ondate > 0L) ||
                    (preOrderType == ShippingDateUtils.PreOrderType.AFTER_DAYS && afterDays > 0)
            }
            return false
        }

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showShippingDateFieldName(isValid)
        }
    }

    class LocationValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(
                    CoreR.string.auc_mainpost_alert_miss_field_single,
                    string(CoreR.string.auc_mainpost_product_location)
                )
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        /**
         * Checks only that a location is present; the 1 to 28 id range from isValidLocation is not
         * checked here.
         */
        override fun isValid(postDataModel: PostDataModel): Boolean = postDataModel.location != null

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
            view.showLocationFieldName(isValid)
        }
    }

    /**
     * Passes only when the policy box is checked, and no field mark is drawn.
     */
    class PolicyValidator : FieldValidator {
        override fun getErrorMsg(postDataModel: PostDataModel, errorMsg: String?): String =
            if (errorMsg.isNullOrEmpty()) {
                string(CoreR.string.auc_mainpost_alert_miss_field_policy)
            } else {
                string(CoreR.string.auc_mainpost_alert_miss_field_multiple)
            }

        override fun isValid(postDataModel: PostDataModel): Boolean = postDataModel.policyAgreement

        override fun updateView(view: MainPostFragmentView, isValid: Boolean) {
        }
    }

    companion object {
        /**
         * Shared by the title counter and TitleValidator.
         */
        private const val MAX_TITLE_LENGTH = 80
        private const val TITLE_COUNTER_SEPARATOR = " / "
        private const val TAG = "MainPostFragmentPresenter"
    }
}
