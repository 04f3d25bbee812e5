/*
 * Holds the form state of a product listing that is being posted or edited, and fills it either
 * from saved post choices or from an existing product detail. The three-argument constructor picks
 * the source. With no product, it restores payment, delivery and location history. With a product,
 * it copies the title, price, photos, payment and shipping into picker items. Photos are kept in
 * two parallel lists, ECEditPhoto entries and their URLs, which the swap methods reorder together
 * by index. clone copies field references, and the Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data model for storing data on product post
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECPostDataModel extends ECDataModel implements Parcelable {

    /**
     * Condition: unspecified
     */
    public static final int CONDITION_UNSPECIFIED = 0;

    /**
     * Condition: new
     */
    public static final int CONDITION_NEW = 1;

    /**
     * Condition: second hand
     */
    public static final int CONDITION_SECOND_HAND = 2;

    /**
     * Bargain: yes
     */
    public static final int IS_BARGAIN = 1;

    /**
     * Bargain: no
     */
    public static final int NOT_BARGAIN = 0;

    private static final String TAG = ECPostDataModel.class.getSimpleName();

    /**
     * JSON key "bargain". It stays NOT_BARGAIN (0) until it is set from an edited product or from
     * the form.
     */
    @JsonProperty("bargain")
    private int mBargain = NOT_BARGAIN;
    @JsonProperty("bargainAutoPrice")
    private ECBargainAutoPrice mBargainAutoPrice;

    private ECCategoryPickerItem mCategoryPickerItem;
    private ECPaymentPickerItem mPaymentPickerItem;
    private ECDeliveryPickerItem mDeliveryPickerItem;
    private String mProductName;
    private String mProductDesc;
    private String mProductPrice;
    /**
     * Holds a view resource ID such as R.id.product_status_new, not a condition code. 0 means no
     * button is selected. The edit constructor derives it from the product's condition.
     */
    private int mProductStatusId = 0; // The resources ID
    private int mCondition = CONDITION_UNSPECIFIED;
    /**
     * Defaults to 1 and is overwritten from the product when editing.
     */
    private int mAvailability = 1;

    /**
     * Parallel to mPhotoUrls: index i in both lists describes the same photo. The edit constructor
     * builds them that way and swapPhotos keeps them aligned.
     */
    private ArrayList<ECEditPhoto> mChosenPhotos = new ArrayList<>();
    private ArrayList<String> mPhotoUrls = new ArrayList<>();
    /**
     * Stays 1 unless the model is built for editing with edit type 2 and the product has a
     * positive total quantity.
     */
    private int mProductQuantity = 1;
    /**
     * The constructor tests only for the value 2. That value keeps image lists that exceed
     * maxImages and copies the total quantity.
     */
    private int mEditType;
    private boolean mAgreePolicy;
    private int mLastImageId;
    private ECProductDetail mProductDetail;

    private LocationType mProductLocation;

    private List<String> mHashtags;

    private String mVideoPath;

    /**
     * Written to and read from the parcel like the other fields, so the bitmap travels with the
     * model.
     */
    private Bitmap mCoverBitmap;

    public int getBargain() {
        return mBargain;
    }

    public void setBargain(int bargain) {
        this.mBargain = bargain;
    }

    public ECBargainAutoPrice getBargainAutoPrice() {
        return mBargainAutoPrice;
    }

    public void setBargainAutoPrice(ECBargainAutoPrice bargainAutoPrice) {
        this.mBargainAutoPrice = bargainAutoPrice;
    }

    public ECCategoryPickerItem getCategoryPickerItem() {
        return mCategoryPickerItem;
    }

    /**
     * @param catItem Category Picker Item
     */
    public void setCategoryPickerItem(ECCategoryPickerItem catItem) {
        mCategoryPickerItem = catItem;
    }


    /**
     * @return Delivery Information
     */
    public ECDeliveryPickerItem getDeliveryPickerItem() {
        return mDeliveryPickerItem;
    }

    /**
     * @param deliveryPickerItem Delivery Information
     */
    public void setDeliveryPickerItem(ECDeliveryPickerItem deliveryPickerItem) {
        mDeliveryPickerItem = deliveryPickerItem;
    }

    /**
     * Product condition.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Condition {
    }

    /**
     * Constructor
     */
    public ECPostDataModel() {

    }

    /**
     * Constructor
     *
     * @param editProduct product detail. Pass null if post new product instead of Edit
     * @param maxImages   maximum number of images taken over from the product
     * @param editType    edit type
     */
    public ECPostDataModel(ECProductDetail editProduct, int maxImages, int editType) {
        // New posts and edited posts both start with the policy already agreed.
        setAgreePolicy(true);
        setEditType(editType);
        if (editProduct == null) {
            // New post: the pickers are prefilled from the last post's saved choices. Payment
            // history is used only if isPaymentHistoryCorrect accepts every saved payment.
            ECPaymentPickerItem history = PreferenceUtils.getPostPaymentHistory();
            if ((history != null) && isPaymentHistoryCorrect(history)) {
                setPaymentPickerItem(history);
            }

            ECDeliveryPickerItem history2 = PreferenceUtils.getPostDeliveryHistory();
            if (history2 != null) {
                setDeliveryPickerItem(history2);
                // A restored delivery history is always marked available, whatever flag was stored
                // with it.
                getDeliveryPickerItem().setAvailable(true);
            }

            LocationType history3 = PreferenceUtils.getPostLocationHistory();
            if (history3 != null) {
                setLocation(history3);
            }
        } else {
            // Photos are copied only when the first image group has a first image with a non-null
            // URL. Later groups are not checked: the loop reads get(0) from each, so they are
            // expected to hold at least one image.
            if (editProduct.getImages().size() > 0 &&
                    editProduct.getImages().get(0) != null &&
                    editProduct.getImages().get(0).getImages().size() > 0 &&
                    editProduct.getImages().get(0).getImages().get(0).getUrl() != null) {
                // If there are more image groups than maxImages and the edit type is not 2, the
                // product's own image list is replaced with an empty one and the model keeps its
                // empty photo lists. Example: 12 images with maxImages 10 gives no photos for
                // editType 1, while editType 2 keeps all 12.
                if (editProduct.getImages().size() > maxImages
                        && editType != 2) {
                    // too many images: drop them unless reposting
                    editProduct.setImages(new ArrayList<ECAuctionImages>());
                } else {
                    ArrayList<ECEditPhoto> chosenPhotos = new ArrayList<>();
                    ArrayList<String> photoUrls = new ArrayList<>();
                    // Counting is 1-based: the counter is incremented before use, so the first
                    // photo's output file is built with index 1.
                    int counter = 0;
                    for (ECAuctionImages images : editProduct.getImages()) {
                        ++counter;
                        String[] split = images.getImages().get(0).getUrl().split("http://");
                        String cutImageURL = "http://" + split[split.length - 1];

                        // create ECEditPhoto
                        ECEditPhoto ecEditPhoto = new ECEditPhoto();
                        // Each photo gets a local output file path from MediaUtils, while its path
                        // points at the remote URL.
                        ecEditPhoto.setOutputPath(MediaUtils.Companion.getOutputFileString(
                                ECAuctionApplication.getAppContext(), counter, MediaItem.Type.IMAGE).getPath());
                        ecEditPhoto.setPath(cutImageURL);
                        // Each copied photo starts out loading with uploading state 2. The same
                        // URL goes into photoUrls at the same index.
                        ecEditPhoto.setLoading(true);
                        ecEditPhoto.setUploadingState(2);

                        // add
                        chosenPhotos.add(ecEditPhoto);
                        photoUrls.add(cutImageURL);
                    }
                    setChosenPhotos(chosenPhotos);
                    setPhotoUrls(photoUrls);
                }
            }
            setProductName(editProduct.getTitle());
            setHashtags(editProduct.getHashtags());
            setProductDesc(editProduct.getDescription());
            // The current price is stored as text through String.valueOf.
            setProductPrice(String.valueOf(editProduct.getCurrentPrice()));
            setCondition(editProduct.getCondition());
            setAvailability(editProduct.getAvailability());
            // Any condition other than CONDITION_NEW, including CONDITION_UNSPECIFIED, selects the
            // second-hand status button.
            setProductStatusId((editProduct.getCondition() == ECPostDataModel.CONDITION_NEW)
                    ? R.id.product_status_new
                    : R.id.product_status_secondhand);
            setLocation(LocationType.Companion.byLocationId(editProduct.getLocationId()));
            // In every other case the quantity keeps its default of 1.
            if (editType == 2
                    && editProduct.getTotalQuantity() > 0) {
                setProductQuantity(editProduct.getTotalQuantity());
            }
            // The payment item is set whenever the product lists any payments, even if none of
            // them is allowed; it then holds no payments. Entries that are null, not allowed or
            // have no type are skipped.
            if (editProduct.getPayment() != null && editProduct.getPayment().size() > 0) {
                ECPaymentPickerItem paymentPickerItem = new ECPaymentPickerItem();
                for (int i = 0; i < editProduct.getPayment().size(); ++i) {
                    if (editProduct.getPayment().get(i) != null && editProduct.getPayment().get(i).isAllowed()) {
                        ECType type = editProduct.getPayment().get(i).getType();
                        if (type != null) {
                            paymentPickerItem.addPayment(type.getId());
                        }
                    }

                }
                setPaymentPickerItem(paymentPickerItem);
            }
            // The delivery item is set whenever the shipping list is non-null. It is marked
            // available only if the store-wide rule applies or at least one entry was added.
            if (editProduct.getShipping() != null) {
                ECDeliveryPickerItem deliveryPickerItem = new ECDeliveryPickerItem();
                boolean isAvailable = false;
                // Boolean.TRUE.equals treats a null flag as false, so a missing flag falls through
                // to the per-entry shipping list.
                if (Boolean.TRUE.equals(editProduct.isPreferenceShippingRuleApplied())) {
                    deliveryPickerItem.setAllStoreSetting(true);
                    isAvailable = true;
                } else {
                    deliveryPickerItem.setAllStoreSetting(false);
                    for (int i = 0; i < editProduct.getShipping().size(); ++i) {
                        if (editProduct.getShipping().get(i) != null
                                && editProduct.getShipping().get(i).isAllowed()) {
                            ECType shippingType = editProduct.getShipping().get(i).getType();
                            ECShippingRule shippingRule = editProduct.getShipping().get(i).getRule();
                            // An entry needs a type, a rule and a known shipment for the type's
                            // code, whose name is the delivery name.
                            AucShipment shipment = shippingType == null ? null
                                    : AucShipmentLookup.shipmentOfMapiValue(shippingType.getId() == null ? "" : shippingType.getId());
                            // An entry is skipped when its type code has no known shipment or it
                            // has no rule. Otherwise its rule's basic value is passed on as a
                            // string.
                            if (shipment != null && shippingRule != null) {
                                // Generate shipping information
                                deliveryPickerItem.addDelivery(
                                        shipment.getNameOfDelivery(),
                                        shipment,
                                        String.valueOf(shippingRule.getBasic()));
                                isAvailable = true;
                            }
                        }
                    }
                }
                deliveryPickerItem.setAvailable(isAvailable);
                setDeliveryPickerItem(deliveryPickerItem);
            }

            // Bargain settings are copied as they are, and the edited product itself is kept by
            // reference.
            setBargain(editProduct.getBargain());
            setBargainAutoPrice(editProduct.getBargainAutoPrice());
            setProductDetail(editProduct);
        }
    }

    /**
     * @param history Payment History
     * @return whether every stored payment is still valid; clears the history otherwise
     */
    private boolean isPaymentHistoryCorrect(ECPaymentPickerItem history) {
        // A null or empty history is rejected without clearing the stored copy. Only a payment
        // missing from ALL_PAYMENTS clears it. Example: stored payments A and B where B is
        // unknown, so the history is cleared, false is returned and the constructor leaves the
        // payment picker unset.
        if (history.getAvailablePayment() == null || history.getAvailablePayment().size() == 0) {
            return false;
        } else {
            for (String pay : history.getAvailablePayment()) {
                if (!ECConstants.INSTANCE.getALL_PAYMENTS().contains(pay)) {
                    // incorrect
                    PreferenceUtils.clearPostPaymentHistory();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ECPostDataModel clone() {
        // A shallow copy: each instance field is assigned by reference, so the clone shares the
        // photo lists, pickers, hashtags, product detail and bitmap with this object. Adding to a
        // shared list through one object shows in the other. super.clone is not called.
        ECPostDataModel instance = new ECPostDataModel();

        // Apply properties
        instance.mCategoryPickerItem = mCategoryPickerItem;
        instance.mProductLocation = mProductLocation;
        instance.mPaymentPickerItem = mPaymentPickerItem;
        instance.mDeliveryPickerItem = mDeliveryPickerItem;
        instance.mProductName = mProductName;
        instance.mHashtags = mHashtags;
        instance.mProductDesc = mProductDesc;
        instance.mProductPrice = mProductPrice;
        instance.mProductStatusId = mProductStatusId;
        instance.mProductQuantity = mProductQuantity;
        instance.mCondition = mCondition;
        instance.mChosenPhotos = mChosenPhotos;
        instance.mPhotoUrls = mPhotoUrls;
        instance.mEditType = mEditType;
        instance.mAgreePolicy = mAgreePolicy;
        instance.mLastImageId = mLastImageId;
        instance.mProductDetail = mProductDetail;
        instance.mBargain = mBargain;
        instance.mBargainAutoPrice = mBargainAutoPrice;
        instance.mVideoPath = mVideoPath;
        instance.mCoverBitmap = mCoverBitmap;
        instance.mAvailability = mAvailability;

        return instance;
    }

    public LocationType getLocation() {
        return mProductLocation;
    }

    public void setLocation(LocationType location) {
        mProductLocation = location;
    }

    /**
     * Reset mProductLocation to null.
     */
    public void resetLocation() {
        mProductLocation = null;
    }

    public ECPaymentPickerItem getPaymentPickerItem() {
        return mPaymentPickerItem;
    }

    public void setPaymentPickerItem(ECPaymentPickerItem paymentPickerItem) {
        mPaymentPickerItem = paymentPickerItem;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public List<String> getHashtags() {
        return mHashtags;
    }

    public void setHashtags(List<String> tags) {
        this.mHashtags = tags;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String productPrice) {
        mProductPrice = productPrice;
    }

    /**
     * @return condition
     */
    @Condition
    public int getCondition() {
        return mCondition;
    }

    /**
     * @param condition condition
     */
    public void setCondition(int condition) {
        mCondition = condition;
    }

    /**
     * @return availability
     */
    public int getAvailability() {
        return mAvailability;
    }

    /**
     * @param availability availability
     */
    public void setAvailability(int availability) {
        this.mAvailability = availability;
    }

    public int getProductQuantity() {
        return mProductQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        mProductQuantity = productQuantity;
    }

    public int getProductStatusId() {
        return mProductStatusId;
    }

    public void setProductStatusId(int productStatusId) {
        mProductStatusId = productStatusId;
    }

    public ArrayList<ECEditPhoto> getChosenPhotos() {
        return mChosenPhotos;
    }

    /**
     * @param path photo path
     * @return index of the chosen photo with this path, or -1
     */
    public int getIndexForChosenPhotoByPath(String path) {
        // The first photo with an equal path wins; -1 is returned when none matches. The
        // comparison calls getPath().equals, so each chosen photo is expected to have a non-null
        // path.
        if (ArrayUtils.sizeOf(mChosenPhotos) > 0) {
            for (int i = 0; i < mChosenPhotos.size(); ++i) {
                if (mChosenPhotos.get(i).getPath().equals(path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setChosenPhotos(ArrayList<ECEditPhoto> chosenPhotos) {
        this.mChosenPhotos = chosenPhotos;
    }

    /**
     * @return mPhotoUrls
     */
    public ArrayList<String> getPhotoUrls() {
        return mPhotoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.mPhotoUrls = photoUrls;
    }

    public void swapPhotos(String path1, String path2) {
        // Both paths must be present. A -1 from the lookup makes Collections.swap throw
        // IndexOutOfBoundsException.
        swapPhotos(getIndexForChosenPhotoByPath(path1), getIndexForChosenPhotoByPath(path2));
    }

    /**
     * @param index1 index
     * @param index2 index
     */
    public void swapPhotos(int index1, int index2) {
        // Swaps both parallel lists so that each photo stays paired with its URL. Both lists must
        // contain index1 and index2.
        Collections.swap(mChosenPhotos, index1, index2);
        Collections.swap(mPhotoUrls, index1, index2);
    }

    public int getEditType() {
        return mEditType;
    }

    public void setEditType(int editType) {
        this.mEditType = editType;
    }

    public boolean isAgreePolicy() {
        return mAgreePolicy;
    }

    public void setAgreePolicy(boolean agreePolicy) {
        this.mAgreePolicy = agreePolicy;
    }

    public ECProductDetail getProductDetail() {
        return mProductDetail;
    }

    public void setProductDetail(ECProductDetail productDetail) {
        this.mProductDetail = productDetail;
    }

    public int getLastImageId() {
        return mLastImageId;
    }

    public void setLastImageId(int lastImageId) {
        this.mLastImageId = lastImageId;
    }

    /**
     * @return mVideoPath
     */
    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String path) {
        this.mVideoPath = path;
    }


    /**
     * @return mCoverBitmap
     */
    public Bitmap getVideoCoverBitmap() {
        return mCoverBitmap;
    }

    public void setVideoCoverBitmap(Bitmap bmp) {
        this.mCoverBitmap = bmp;
    }

    /**
     * Rebuilds the model through the protected Parcel constructor.
     */
    public static final Creator<ECPostDataModel> CREATOR = new Creator<ECPostDataModel>() {
        @Override
        public ECPostDataModel createFromParcel(Parcel source) {
            return new ECPostDataModel(source);
        }

        @Override
        public ECPostDataModel[] newArray(int size) {
            return new ECPostDataModel[size];
        }
    };

    protected ECPostDataModel(Parcel in) {
        // Reads must mirror writeToParcel field for field. Adding or reordering a field in only
        // one of the two methods shifts every later read.
        this.mCategoryPickerItem = in.readParcelable(ECCategoryPickerItem.class.getClassLoader());
        int tmpMProductLocation = in.readInt();
        // -1 stands for no location; any other value is an ordinal into LocationType.values().
        this.mProductLocation = tmpMProductLocation == -1 ? null : LocationType.values()[tmpMProductLocation];
        this.mPaymentPickerItem = in.readParcelable(ECPaymentPickerItem.class.getClassLoader());
        this.mDeliveryPickerItem = in.readParcelable(ECDeliveryPickerItem.class.getClassLoader());
        this.mProductName = in.readString();
        this.mHashtags = in.createStringArrayList();
        this.mProductDesc = in.readString();
        this.mProductPrice = in.readString();
        this.mProductStatusId = in.readInt();
        this.mCondition = in.readInt();
        this.mAvailability = in.readInt();
        this.mChosenPhotos = in.createTypedArrayList(ECEditPhoto.CREATOR);
        this.mPhotoUrls = in.createStringArrayList();
        this.mProductQuantity = in.readInt();
        this.mEditType = in.readInt();
        // The boolean is carried as a single byte, where any non-zero value means true.
        this.mAgreePolicy = in.readByte() != 0;
        this.mLastImageId = in.readInt();
        this.mProductDetail = in.readParcelable(ECProductDetail.class.getClassLoader());
        this.mVideoPath = in.readString();
        this.mCoverBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mBargain = in.readInt();
        this.mBargainAutoPrice = in.readParcelable(ECBargainAutoPrice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are declared.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mCategoryPickerItem, 0);
        // A null location is encoded as -1, which no ordinal can equal, and the Parcel constructor
        // decodes it back to null.
        dest.writeInt(this.mProductLocation == null ? -1 : this.mProductLocation.ordinal());
        dest.writeParcelable(this.mPaymentPickerItem, 0);
        dest.writeParcelable(this.mDeliveryPickerItem, 0);
        dest.writeString(this.mProductName);
        dest.writeStringList(this.mHashtags);
        dest.writeString(this.mProductDesc);
        dest.writeString(this.mProductPrice);
        dest.writeInt(this.mProductStatusId);
        dest.writeInt(this.mCondition);
        dest.writeInt(this.mAvailability);
        dest.writeTypedList(this.mChosenPhotos);
        dest.writeStringList(this.mPhotoUrls);
        dest.writeInt(this.mProductQuantity);
        dest.writeInt(this.mEditType);
        dest.writeByte(this.mAgreePolicy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mLastImageId);
        dest.writeParcelable(this.mProductDetail, 0);
        dest.writeString(this.mVideoPath);
        dest.writeParcelable(this.mCoverBitmap, 0);
        dest.writeInt(this.mBargain);
        dest.writeParcelable(this.mBargainAutoPrice, 0);
    }
}
