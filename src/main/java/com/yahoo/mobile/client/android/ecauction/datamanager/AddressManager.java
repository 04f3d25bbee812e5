/*
 * Loads a country list and a county-and-town zip code list from two JSON assets into static lists,
 * then answers index lookups on them. getInstance parses and sorts both lists once before it
 * publishes the instance: countries by value and counties by their position field. The lookup
 * methods rely on that order, since getCountryIndexByValue does a binary search over values.
 * getIndexByZipCode turns a zip code into a county index and a town index. The newXSpinnerTitle
 * helpers supply placeholder title entries for spinners built from these lists.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ECFileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressManager {

    public static final String TAIWAN_COUNTRY_VALUE = "tw";
    public static final String CHIAYI_CITY_ZIPCODE = "600";
    public static final String HSINCHU_CITY_ZIPCODE = "300";

    /**
     * Unknown JSON keys are skipped and null fields are left out when written, so the asset needs
     * only name and value per entry.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(Include.NON_NULL)
    public static class Country implements Comparable<Country>{

        private String name;

        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Builds a placeholder entry whose name is the country prompt string and whose value stays
         * null; without a context or resources the name stays null too.
         */
        public static Country newCountrySpinnerTitle(Context context) {
            final Country model = new Country();
            if (context != null && context.getResources() != null) {
                model.name = context.getResources().getString(R.string.register_form_address_country);
            }
            return model;
        }

        /**
         * Orders by value, the order the binary search in getCountryIndexByValue depends on.
         */
        @Override
        public int compareTo(Country another) {
            return value.compareTo(another.value);
        }
    }

    /**
     * Uses the same JSON handling as Country. area holds the county's towns and starts as an empty
     * list when the key is absent from the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(Include.NON_NULL)
    public static class County implements Comparable<County>{

        private String name;
        private List<Town> area = new ArrayList<Town>();
        private String code;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Town> getArea() {
            return area;
        }

        public void setArea(List<Town> area) {
            this.area = area;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public static County newCountySpinnerTitle(Context context) {
            final County model = new County();
            if (context != null && context.getResources() != null) {
                model.name = context.getResources().getString(R.string.register_form_address_county);
            }
            return model;
        }

        /**
         * Sorts ascending by the position read from JSON, not by name or code; for example,
         * positions 2 and 5 give -3, so position 2 comes first.
         */
        @Override
        public int compareTo(County another) {
            return position - another.position;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(Include.NON_NULL)
    public static class Town {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Like the other title helpers, this gives a prompt-only entry with a null code, which the
         * zip lookup skips because it checks for empty codes.
         */
        public static Town newTownSpinnerTitle(Context context) {
            final Town model = new Town();
            if (context != null && context.getResources() != null) {
                model.name = context.getResources().getString(R.string.register_form_address_zone);
            }
            return model;
        }
    }

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AddressManager sInstance = null;

    /**
     * These are static because getInstance fills them before the instance exists, and every caller
     * shares them.
     */
    private static List<Country> countries;
    private static List<County> counties;

    /**
     * Get the shared instance, loading the country and zip code lists on first use.
     *
     * @return the shared instance
     */
    public static AddressManager getInstance() {
        if (sInstance == null) {
            synchronized (AddressManager.class) {
                if (sInstance == null) {
                    // Both assets are read and parsed on the thread that makes the first call.
                    String countryFile = ECFileUtils.INSTANCE.readStringFromAssetFolder(ECAuctionApplication.getAppContext().getAssets(), "country.json");
                    String twZipCodeFile = ECFileUtils.INSTANCE.readStringFromAssetFolder(ECAuctionApplication.getAppContext().getAssets(), "twZipCode.json");
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        countries = mapper.readValue(countryFile, new TypeReference<List<Country>>() {
                        });
                        counties = mapper.readValue(twZipCodeFile, new TypeReference<List<County>>() {
                        });
                    } catch (IOException e) {
                        // A parse error is only logged. Any list not yet parsed stays null, and
                        // the instance is still created.
                        e.printStackTrace();
                    }

                    if (countries != null) {
                        Collections.sort(countries);
                    }

                    if (counties != null) {
                        Collections.sort(counties);
                    }

                    // Published only after the lists are filled and sorted, so another thread never
                    // sees the instance with countries and counties still null or unsorted.
                    sInstance = new AddressManager();
                }
            }
        }
        return sInstance;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<County> getCounties() {
        return counties;
    }

    public int getCountryIndexOfTaiwan() {
        return getCountryIndexByValue(TAIWAN_COUNTRY_VALUE);
    }

    /**
     * An empty or null value falls back to Taiwan. The method binary-searches the list sorted by
     * value and returns the match index or -1. Example with values [a, b, c] and input c: mid 1
     * holds b, which is less than c, so low becomes 2; mid 2 then matches and 2 is returned.
     */
    public int getCountryIndexByValue(String countryValue) {
        if (TextUtils.isEmpty(countryValue)){
            countryValue = TAIWAN_COUNTRY_VALUE;
        }
        int low = 0;
        int high = countries.size() - 1;
        int mid = -1;
        while(high >= low) {
            mid = (low + high) / 2;
            if (countries.get(mid).getValue().equals(countryValue)) {
                return mid;
            } else if (countries.get(mid).getValue().compareTo(countryValue) > 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * Get list of integer which include County and area index of zipCode.
     *
     * @return List<Integer>, first element is the index of county, while the second element is the index of area.
     *
     */
    public List<Integer> getIndexByZipCode(String zipCode) {

        if (TextUtils.isEmpty(zipCode)) return null;

        // Only counties whose first town code starts with this same digit have their towns
        // scanned, so most counties are skipped without a full scan.
        char firstChar = zipCode.charAt(0);

        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < counties.size(); i++) {
            County county = counties.get(i);
            // Only zip codes 300 and 600 can match a county code directly. They return a town
            // index of -1; for example, 300 matching the county at index 4 gives [4, -1]. Any
            // other zip code equal to a county code falls through to the town scan.
            if (zipCode.equals(county.getCode()) && (zipCode.equals(HSINCHU_CITY_ZIPCODE) || zipCode.equals(CHIAYI_CITY_ZIPCODE))) {
                list.add(i);
                list.add(-1);
                return list;
            } else {
                // The first town's code decides the county's leading digit. For example, zip 104
                // scans only counties whose first town code begins with 1, and an exact town match
                // returns [county index, town index].
                if (county.getArea() != null && county.getArea().size() > 0 && !TextUtils.isEmpty(county.getArea().get(0).getCode()) && county.getArea().get(0).getCode().charAt(0) == firstChar) {
                    for (int j = 0; j < county.getArea().size(); j++) {
                        Town t = county.getArea().get(j);
                        if (t != null && !TextUtils.isEmpty(t.getCode()) && t.getCode().equals(zipCode)) {
                            list.add(i);
                            list.add(j);
                            return list;
                        }
                    }
                }
            }
        }
        // No match yields [-1, -1], while an empty zip code yields null instead.
        list.add(-1);
        list.add(-1);

        return list;
    }
}
