/*
 * Base for CMS list models parsed from JSON. It walks nested response objects down to a "grids"
 * object, parses each grid's "fields" into the caller's subclass, and can restore source order by
 * sorting on each model's recorded text position. The shopping path goes through results,
 * module_source, module_status and module_setting to a named section. The auction path goes
 * through query, results, result and module_setting to a module's section. Both paths return null
 * rather than a list when a level is missing. Nested enums map CMS numeric codes to link targets,
 * show flags and weekdays, with the codes also bound through SerializedName for Gson.
 */
package com.yahoo.mobile.client.android.ecshopping.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CMSBaseDataModel extends GsonDataModel {
    private static final String TAG = CMSBaseDataModel.class.getSimpleName();

    /**
     * Each constant carries its CMS code, which toString returns and SerializedName also binds for
     * Gson, so toType and toString round-trip: toType("3") gives ItemPage, and ItemPage.toString()
     * gives "3".
     */
    public enum CmsLinkType {
        @SerializedName("0") Deals("0"),
        @SerializedName("1") MIP("1"),
        @SerializedName("2") NSM("2"),
        @SerializedName("3") ItemPage("3"),
        @SerializedName("4") Category("4"),
        @SerializedName("5") Keyword("5"),
        @SerializedName("6") Flagship("6"),
        @SerializedName("7") WebPage("7"),
        @SerializedName("8") OrderStatus("8"),
        @SerializedName("9") Cart("9"),
        @SerializedName("10") Track("10");

        private final String name;

        private CmsLinkType(final String s) {
            name = s;
        }

        /**
         * Compares this constant's code with each constant's code in turn and returns a short
         * lowercase label; for MIP, the code "1" matches MIP.toString() and yields "mip". The
         * empty string is reached only if the code matches none of the listed constants.
         */
        public String getReadableName() {
            if (Deals.toString().equals(name)) {
                return "deals";
            } else if (MIP.toString().equals(name)) {
                return "mip";
            } else if (NSM.toString().equals(name)) {
                return "nsm";
            } else if (ItemPage.toString().equals(name)) {
                return "item";
            } else if (Category.toString().equals(name)) {
                return "category";
            } else if (Keyword.toString().equals(name)) {
                return "keyword";
            } else if (Flagship.toString().equals(name)) {
                return "flagship";
            } else if (WebPage.toString().equals(name)) {
                return "web";
            } else if (OrderStatus.toString().equals(name)) {
                return "order_status";
            } else if (Cart.toString().equals(name)) {
                return "cart";
            } else if (Track.toString().equals(name)) {
                return "track";
            } else {
                return "";
            }
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }

        /**
         * Returns null for a null type, for Deals, and for any type except Track when linkId is
         * empty, so every later branch sees a non-empty linkId unless the type is Track.
         */
        public static String getTargetUrl(final CmsLinkType type, final String linkId) {

            if (type == null || type == Deals || (isLinkIdRequired(type) && TextUtils.isEmpty(linkId))) {
                return null;
            }

            // A linkId that starts with the HTTP scheme is returned as is for any remaining type,
            // ahead of the switch, so it overrides the type-specific URL building.
            if (!TextUtils.isEmpty(linkId) && linkId.startsWith(WebConstants.SCHEME_HTTP)) {
                return linkId;
            }

            // The other types fill linkId into a format or append it as a query value; for
            // example, Flagship with "123" gives the shopping base, the category path, "?", the
            // sub key and "=123". Because linkId is non-empty here, each guarded case returns
            // before falling into the next case. Category has no case, so it reaches default and
            // then null.
            switch (type) {
                case MIP:
                    if (!TextUtils.isEmpty(linkId)) {
                        return String.format(WebConstants.URL_FORMAT_SHOPPING_MIP,
                                linkId);
                    }
                case NSM:
                    if (!TextUtils.isEmpty(linkId)) {
                        return String.format(WebConstants.URL_FORMAT_SHOPPING_NSM,
                                linkId);
                    }
                case ItemPage:
                    if (!TextUtils.isEmpty(linkId)) {
                        return String.format(WebConstants.URL_FORMAT_SHOPPING_PRODUCT,
                                linkId);
                    }
                case Keyword:
                    if (!TextUtils.isEmpty(linkId)) {
                        return String.format(WebConstants.URL_FORMAT_SEARCH_KEYWORD,
                                linkId);
                    }
                case Flagship:
                    if (!TextUtils.isEmpty(linkId)) {
                        return WebConstants.URL_SHOPPING_BASE
                                + WebConstants.PATH_CATEGORY
                                + "?"
                                + WebConstants.QUERY_KEY_CATEGORY_SUB
                                + "=" + linkId;
                    }
                case WebPage:
                    return linkId;
                case OrderStatus:
                    if (!TextUtils.isEmpty(linkId)) {
                        return String.format(WebConstants.URL_FORMAT_ORDER_DETAIL_SHOPPING_WITH_ID,
                                linkId);
                    }
                case Cart:
                    if (!TextUtils.isEmpty(linkId)) {
                        return WebConstants.URL_SHOPPING_PAY
                                + WebConstants.PATH_SHOPPING_CART_NEW
                                + "?"
                                + WebConstants.QUERY_KEY_CART_NEW_TYPE
                                + "=" + linkId;
                    }
                // When reached, Track ignores linkId and builds the wish-list URL with the home
                // cart-type query value.
                case Track:
                    return WebConstants.URL_SHOPPING_BASE
                            + WebConstants.PATH_WISH_LIST_2
                            + "?"
                            + WebConstants.QUERY_KEY_CART_TYPE
                            + "=" + WebConstants.QUERY_VALUE_CART_TYPE_HOME;
                default:
                    break;
            }
            return null;
        }

        /**
         * Track is the only type that can produce a URL without a linkId.
         */
        private static boolean isLinkIdRequired(final CmsLinkType type) {
            return type != Track;
        }

        /**
         * Null or empty input and any unknown code both give Deals; "0" also ends in the final
         * branch, since Deals is not tested by name.
         */
        public static CmsLinkType toType(String s) {
            if (TextUtils.isEmpty(s)) {
                return Deals;
            }

            if (MIP.toString().equals(s)) {
                return MIP;
            } else if (NSM.toString().equals(s)) {
                return NSM;
            } else if (ItemPage.toString().equals(s)) {
                return ItemPage;
            } else if (Category.toString().equals(s)) {
                return Category;
            } else if (Keyword.toString().equals(s)) {
                return Keyword;
            } else if (Flagship.toString().equals(s)) {
                return Flagship;
            } else if (WebPage.toString().equals(s)) {
                return WebPage;
            } else if (OrderStatus.toString().equals(s)) {
                return OrderStatus;
            } else if (Cart.toString().equals(s)) {
                return Cart;
            } else if (Track.toString().equals(s)) {
                return Track;
            } else {
                return Deals;
            }
        }
    }

    /**
     * <ul>
     * <li>0 : Show</li>
     * <li>1 : Not Show</li>
     * </ul>
     */
    public enum CmsShowFlag {
        @SerializedName("0") Show("0"),
        @SerializedName("1") NotShow("1");
        private final String name;

        private CmsShowFlag(final String s) {
            name = s;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }

        /**
         * Only the exact code "0" gives Show; null, empty and any other string give NotShow.
         */
        public static CmsShowFlag toType(String s) {
            if (Show.toString().equals(s)) {
                return Show;
            } else {
                return NotShow;
            }
        }
    }

    /**
     * Codes number the week from Monday as 1 to Sunday as 7, with "-1" for anything not
     * recognised.
     */
    public enum CmsWeekDay {
        @SerializedName("1") MON("1"),
        @SerializedName("2") TUE("2"),
        @SerializedName("3") WED("3"),
        @SerializedName("4") THU("4"),
        @SerializedName("5") FRI("5"),
        @SerializedName("6") SAT("6"),
        @SerializedName("7") SUN("7"),
        @SerializedName("-1")NON_DEFINED("-1");

        private String value;

        private CmsWeekDay (final  String v)
        {
            this.value = v;
        }

        /**
         * s must not be null, since a switch on a null String throws NullPointerException; any
         * other unmatched string gives NON_DEFINED.
         */
        public static CmsWeekDay toType(final String s) {
            switch (s)
            {
                case "1":
                    return MON;
                case "2":
                    return TUE;
                case "3":
                    return WED;
                case "4":
                    return THU;
                case "5":
                    return FRI;
                case "6":
                    return SAT;
                case "7":
                    return SUN;
                default:
                    return NON_DEFINED;
            }
        }

        /**
         * Translates java.util.Calendar day constants, which run from SUNDAY = 1 to SATURDAY = 7,
         * into this Monday-first numbering; for example, Calendar.SUNDAY (1) gives SUN, whose code
         * is "7". Values outside 1 to 7 give NON_DEFINED.
         */
        public static CmsWeekDay CalendarWeekDayToType(final int weekDay) {
            switch (weekDay)
            {
                case Calendar.MONDAY:
                    return MON;
                case Calendar.TUESDAY:
                    return TUE;
                case Calendar.WEDNESDAY:
                    return WED;
                case Calendar.THURSDAY:
                    return THU;
                case Calendar.FRIDAY:
                    return FRI;
                case Calendar.SATURDAY:
                    return SAT;
                case Calendar.SUNDAY:
                    return SUN;
                default:
                    return NON_DEFINED;
            }
        }
    }

    ;

    /**
     * Position in the grids JSON text where this model's grid name first appears;
     * parseListFromGrid sets it and sorts on it, and it stays 0 for models built any other way.
     */
    int indexOfThisObject = 0;

    /**
     * Removes, in place through the iterator, every null element and every element whose isValid
     * returns false, so the list must support removal. Nothing is done unless
     * ArrayUtils.isNotEmpty accepts the list.
     */
    public static <T extends CMSBaseDataModel> void filterOutInvalidData(List<T> list) {
        if (ArrayUtils.isNotEmpty(list)) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T model = it.next();
                if (model == null || !model.isValid()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The base accepts every instance, so filterOutInvalidData removes only nulls unless a
     * subclass overrides this.
     */
    public boolean isValid() {
        // Sub class override this
        return true;
    }

    /**
     * Descends results, module_source, module_setting, sections and then the named section,
     * returning null as soon as a checked level is missing or of the wrong type. module_setting is
     * entered only when module_status is the primitive "1"; any other status, such as "0", yields
     * null.
     */
    public static JsonElement getDataInSectionForShoppingCMSTable(String data, String section) {
        if (data == null || data.length() == 0) {
            return null;
        }

        JsonObject resultInResult = getResultsInResult(data);
        if (resultInResult == null) {
            return null;
        }

        if (resultInResult.has("module_source") && resultInResult.get("module_source").isJsonObject()) {
            resultInResult = resultInResult.get("module_source").getAsJsonObject();
        } else {
            return null;
        }

        if (resultInResult.has("module_status") && resultInResult.get("module_status").isJsonPrimitive()) {
            if ("1".equals(resultInResult.get("module_status").getAsString())) {
                resultInResult = resultInResult.get("module_setting").getAsJsonObject();
            } else {
                return null;
            }
        } else {
            return null;
        }

        if (resultInResult.has("sections") && resultInResult.get("sections").isJsonObject()) {
            resultInResult = resultInResult.get("sections").getAsJsonObject();
        } else {
            return null;
        }

        if (resultInResult.has(section) && resultInResult.get(section).isJsonObject()) {
            resultInResult = resultInResult.get(section).getAsJsonObject();
        } else {
            return null;
        }
        return resultInResult;
    }

    /**
     * Parses the text into a root object and descends query and then results, returning null
     * whenever a level is absent or not an object. Diagnostics under query are read on the way but
     * do not affect the result.
     */
    private static JsonObject getJsonObjectResults(String data) {
        //first layer : response root
        JsonObject responseResults = toJsonObject(data);
        if (responseResults == null) {
            return null;
        }

        //second layer : query layer
        if (responseResults.has("query") &&
                responseResults.get("query").isJsonObject()) {
            JsonObject queryResults = responseResults.getAsJsonObject("query");
            if (checkNull(queryResults, "query")) {
                return null;
            }

            //parse Diagnostics
            parseDiagnostics(queryResults);

            //third layer : target layer
            if (queryResults.has("results") &&
                    queryResults.get("results").isJsonObject()) {
                JsonObject guts = queryResults.getAsJsonObject("results");
                if (checkNull(guts, "results")) {
                    return null;
                }

                return guts;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Reads user-time, service-time and url from the diagnostics object; a missing primitive or
     * absent url throws inside the try and is swallowed, so diagnostics never stop the caller's
     * parsing.
     */
    private static void parseDiagnostics(final JsonObject header) {
        if (header == null) {
            return;
        }
        try {
            if (header.has("diagnostics")
               && header.get("diagnostics").isJsonObject()) {
                JsonObject diagObj = header.getAsJsonObject("diagnostics");

                if (diagObj != null) {
                    String userTimeToken = "diagnostics user-time:";
                    userTimeToken += diagObj.getAsJsonPrimitive("user-time").getAsString();

                    String serviceTimeToken = "diagnostics service-time:";
                    serviceTimeToken += diagObj.getAsJsonPrimitive("service-time").getAsString();

                    JsonElement urlElement = diagObj.get("url");
                    // url may be either a single object holding content or an array, so both
                    // shapes are handled separately.
                    if (urlElement.isJsonObject()) {
                        String token = "url content:";
                        token += urlElement.getAsJsonObject().getAsJsonPrimitive("content").getAsString();
                    } else if (urlElement.isJsonArray()) {
                        final JsonArray jArray = diagObj.getAsJsonArray("url");
                        if (jArray != null) {
                            String token = "urls length:";
                            token += jArray.size();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Diagnostics are optional, ignore failures
        }
    }

    /**
     * Finds the section through getDataInSectionForShoppingCMSTable, then re-serialises its grids
     * object with the shared gson instance and passes it to parseListFromGrid. Null is returned
     * when the section is missing or grids is not an object.
     */
    public static <T extends CMSBaseDataModel> List<T> parseListForShoppingCMSTable(String data, Class<T> t, boolean sortList, String section) {

        JsonElement dataElement = getDataInSectionForShoppingCMSTable(data, section);
        if (dataElement != null && dataElement.isJsonObject()) {
            JsonObject resultInResult = dataElement.getAsJsonObject();

            if (resultInResult.has("grids") && resultInResult.get("grids").isJsonObject()) {
                return parseListFromGrid(gson.toJson(resultInResult.get("grids")), t, sortList);
            }
        }

        return null;
    }

    /**
     * Each key of the grids object names one grid whose fields object is parsed into one T. Grids
     * or fields that ArrayUtils.isEmpty rejects are skipped, and so are fields that fail to parse,
     * whose failure only prints a stack trace.
     */
    public static <T extends CMSBaseDataModel> List<T> parseListFromGrid(String data, Class<T> t, boolean sortList) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JsonObject mGrids = toJsonObject(data);
        List<T> result = new ArrayList<T>();
        Set<String> names = mGrids.keySet();
        Iterator<String> namesIt = names.iterator();
        while (namesIt.hasNext()) {
            String gName = namesIt.next();
            JsonObject grid = mGrids.getAsJsonObject(gName);
            if (ArrayUtils.isEmpty(grid)) {
                continue;
            }
            JsonObject field = grid.getAsJsonObject("fields");

            if (ArrayUtils.isEmpty(field)) {
                continue;
            }

            T model = null;
            try {
                model = parse(field.toString(), t);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For data {"g2":{...},"g1":{...}}, the quoted key "g2 is found at index 1 and "g1
            // further along, so sorting puts g2 first.
            if (model != null) {
                // Remember where the grid appears in the source so the list can keep that order
                model.indexOfThisObject = data.indexOf("\"" + gName);
                result.add(model);
            }
        }

        // Sorts the recorded indexes in ascending order; Collections.sort is stable, so equal
        // indexes keep insertion order. Without sortList, the order is that of the key set.
        if (sortList) {
            Collections.sort(result, (o1, o2) -> {
                if (o1.indexOfThisObject > o2.indexOfThisObject) {
                    return 1;
                } else if (o1.indexOfThisObject < o2.indexOfThisObject) {
                    return -1;
                }
                return 0;
            });
        }
        return result;
    }


    /**
     * Reads the module named "m1".
     */
    public static <T extends CMSBaseDataModel> List<T> parseListForAuctionCMSTable(String data, Class<T> t, boolean sortList) {
        return parseListForAuctionCMSTable(data, t, sortList, "m1");
    }

    /**
     * Walks result, module_setting, sections, the named module and grids under the query results.
     * A missing level yields null and makes the next call throw, as does a wrong type; the catch
     * turns any such failure, including a null results object, into a null return.
     */
    public static <T extends CMSBaseDataModel> List<T> parseListForAuctionCMSTable(String data, Class<T> t, boolean sortList, String moduleName) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(moduleName)) {
            return null;
        }

        JsonObject results = getJsonObjectResults(data);

        JsonObject mGrids = null;
        try {
            mGrids = results.getAsJsonObject("result").getAsJsonObject("module_setting").getAsJsonObject("sections").getAsJsonObject(moduleName).getAsJsonObject("grids");
        } catch (Exception e) {
            return null;
        }

        // When ArrayUtils.isEmpty reports the grids empty, null is returned instead of calling
        // parseListFromGrid.
        if (ArrayUtils.isEmpty(mGrids)) {
            return null;
        }

        return parseListFromGrid(gson.toJson(mGrids), t, sortList);
    }

    /**
     * Check whether the param is null.
     *
     * @param in the object to check
     * @param interpret note for how to interpret the error when in is null
     * @return true if error, otherwise return false.
     */
    public static boolean checkNull(JsonObject in, String interpret) {
        // Returns true only for a null object; the interpret text has no effect on the result.
        if (null == in) {
            if (null != interpret) {
                String token = "data is null:";
                token += interpret;

            }
            return true;
        }
        return false;
    }
}
