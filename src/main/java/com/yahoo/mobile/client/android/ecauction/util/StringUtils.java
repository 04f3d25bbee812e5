package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utils
 */
public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    public static final String TS_FORMAT_YMDHM = "yyyy/MM/dd HH:mm";
    public static final String TS_FORMAT_YMDHM_WITH_NEWLINE = "yyyy/MM/dd\nHH:mm:ss";
    public static final String TS_FORMAT_YMDHMS = "yyyy/MM/dd HH:mm:ss";
    public static final String TS_FORMAT_YMD = "yyyy/MM/dd";
    public static final String TS_FORMAT_MD = "MM/dd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String TW_NATIONAL_ID_PATTERN = "[ABCDEFGHJKLMNPQRSTUVXYWZIO][12]\\d{8}";
    public static final String TW_UNIFORM_ID_PATTERN = "[ABCDEFGHJKLMNPQRSTUVXYWZIO][ABCD]\\d{8}";
    public static final String TW_REGION_CODE = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    /**
     * Get the String of number with comma
     */
    public static String getNumberStringWithComma(double n) {
        // TODO: handle the pattern of price in locale
        DecimalFormat formatter = new DecimalFormat("#,###"); // hard code for now
        // DecimalFormat rounds half-even and drops the fraction, so 1234.5 gives "1,234" and
        // 1235.5 gives "1,236"; grouping uses the default locale's separator.
        String priceFormat = formatter.format(n);

        return priceFormat;
    }

    /**
     * Get the String of number with comma
     */
    public static String getNumberStringWithComma(String n) {
        // A null or non-numeric string throws here; the empty check is left to callers such as
        // getPrice.
        return getNumberStringWithComma(Double.parseDouble(n));
    }

    /**
     * Get the String of price.
     * ex: (int) 2000 --> "$2,000"
     */
    public static String getPrice(int priceInt) {
        return getPrice(String.valueOf(priceInt));
    }

    /**
     * Get the String of price.
     * ex: "2000" --> "$2,000"
     */
    public static String getPrice(String priceString) {
        // Empty or null input yields "" instead of reaching parseDouble, which would throw.
        if (TextUtils.isEmpty(priceString))
            return "";

        // TODO: handle the pattern of price in locale
        StringBuilder priceFormat = new StringBuilder();
        priceFormat.append("$");
        priceFormat.append(getNumberStringWithComma(priceString));
        return priceFormat.toString();
    }

    /**
     * Get a time string for the difference between given timestamp input and
     * current time stamp. The maximum outer interval is one month.
     * @param timeStamp timestamp sec
     */
    public static String getTimeString(long timeStamp, boolean enableOldTime) {

        // Both values are in seconds; a negative diff means the timestamp lies in the future and
        // is shown as "later".
        long diff = TimesUtils.getCurrentTime() - timeStamp;
        boolean isPast = (diff >= 0 ? true : false);
        diff = Math.abs(diff);

        Context context = ECAuctionApplication.getAppContext();
        Resources resources = context.getResources();
        // Integer division floors each unit, so 3599 seconds shows 59 minutes and 86399 seconds
        // shows 23 hours.
        if (diff / 60 < 60) {
            // within one hour
            return resources.getString(R.string.time_string_in_minute, diff / 60,
                    isPast ? resources.getString(R.string.time_string_ago)
                            : resources.getString(R.string.time_string_later));
        } else if (diff / (60 * 60) < 24) {
            // within one day
            return resources.getString(R.string.time_string_in_hour, diff / (60 * 60),
                    isPast ? resources.getString(R.string.time_string_ago)
                            : resources.getString(R.string.time_string_later));
        } else if (diff / (60 * 60 * 24) < 30 || !enableOldTime) {
            // within one month
            return resources.getString(R.string.time_string_in_day, diff / (60 * 60 * 24),
                    isPast ? resources.getString(R.string.time_string_ago)
                            : resources.getString(R.string.time_string_later));
        } else {
            // The seconds value is scaled to milliseconds for DateUtils; this branch is reached
            // for both past and future timestamps.
            return DateUtils.formatDateTime(null, timeStamp * 1000,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    /**
     * Get a time string for the difference between given timestamp input and
     * current time stamp. The maximum outer interval is one month.
     * @param timeStamp timestamp sec
     */
    public static String getTimeString(long timeStamp) {
        return getTimeString(timeStamp, true);
    }

    /**
     * Get the time string according to the parameter p.
     * @param p    the string to represent the timeStamp. (sec)
     */
    public static String getTimeString(String p) {
        String strTime = "";
        try {
            strTime = getTimeString(Long.parseLong(p));
        } catch (RuntimeException e) {
            // This flag decides whether a malformed timestamp crashes or is reported and turned
            // into "".
            if (ECAuctionApplication.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            FlurryTracker.logCatchedException(e, null, null);
        }
        return strTime;
    }

    /**
     * Get video duration string
     */
    public static String getVideoDuration(long mills) {
        // Example: 3725000 ms gives hour 1, minute 2, second 5, shown as "1:2:05"; minutes are not
        // zero-padded when hours are present.
        long second = (mills / 1000) % 60;
        long minute = (mills / 1000 / 60) % 60;
        long hour = (mills / 1000 / 3600);

        if (hour > 0) {
            return String.format("%d:%d:%02d", hour, minute, second);
        }
        return String.format("%d:%02d", minute, second);
    }

    /**
     * Get the countdown time string. This is use for showing the remaining
     * time of an item during bidding period.
     */
    public static String getCountDownTimeString(String p) {
        long current = TimesUtils.getCurrentTime();
        long end = Long.parseLong(p);
        long diff = end - current;

        // Null, not an empty string, signals that the end time has passed, so callers must check
        // for it.
        if (diff <= 0)
            return null;

        // Example: a diff of 90061 seconds splits into 1 day, 1 hour, 1 minute, 1 second, and only
        // the two largest units are shown.
        long sec = diff % 60;
        diff /= 60;
        long min = diff % 60;
        diff /= 60;
        long hour = diff % 24;
        diff /= 24;
        long day = diff;

        if (day > 0) {
            return String.format("%02d天%02d時", day, hour);
        } else if (hour > 0) {
            return String.format("%02d時%02d分", hour, min);
        } else if (min > 0) {
            return String.format("%02d分%02d秒", min, sec);
        } else {
            return String.format("%d秒", sec);
        }
    }

    /**
     * Get the format time string of given string. (in seconds)
     */
    public static String getFormatTimeString(String p, String format) {
        return getFormatTimeString(Long.parseLong(p), format);
    }

    /**
     * Get the format time string of given string. (in seconds)
     */
    public static String getFormatTimeString(long p, String format) {
        // The input is in seconds and is multiplied to milliseconds; a new SimpleDateFormat per
        // call avoids sharing a non-thread-safe formatter.
        Date time = new Date(p * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(time);
    }

    /**
     * Concatenate strings with comma.
     */
    public static String getPredicateStringWithComma(List<String> strList) {
        String concatenatedString = "";
        // Null and empty lists both give "", and the first element is written without a leading
        // comma.
        if (strList == null || strList.size() <= 0)
            return concatenatedString;

        concatenatedString = strList.get(0);
        int size = strList.size();
        for (int i = 1; i < size; i++) {
            concatenatedString += "," + strList.get(i);
        }

        return concatenatedString;
    }

    public static boolean isHTML(String str) {
        if (str == null)
            return false;
        // Any "<...>" with at least one non-'>' character counts, so "a <b> c" matches, while "<>"
        // does not; the DOTALL flag lets '.' cross newlines, so multi-line text is matched too.
        return str.matches("(?s).*\\<[^>]+>.*");
    }

    public static String loadAssetTextAsString(String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = ECAuctionApplication.getAppContext().getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so the lines of the
                // asset are joined with no separator.
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null is returned only when the asset cannot be opened or read.
        return null;
    }

    /**
     * Unescape the escape characters in html.
     */
    public static String decodeHtmlText(String htmlText) {
        if (TextUtils.isEmpty(htmlText))
            return "";
        Spanned str = Html.fromHtml(htmlText);
        return str.toString();
    }

    /**
     * Return true if the input text is a valid ECID
     */
    public static boolean isValidEcid(String text) {
        if (TextUtils.isEmpty(text))
            return false;

        // The whole text must be exactly 'Y' followed by ten digits; extractValidEcid instead
        // searches anywhere in the text.
        Pattern pattern = Pattern.compile("^Y\\d{10}$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Extract valid ECID from whole text
     * @param text text for extracting
     * @return valid ECID, return empty string if original text don't contain valid ECID pattern
     */
    public static String extractValidEcid(String text) {
        Pattern pattern = Pattern.compile("Y\\d{10}");
        // A null text throws here because, unlike isValidEcid, there is no empty check.
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    /**
     * Check Taiwan ID number
     *
     *  Pattern like   A12345678X
     *
     *  1. Alphabetical narration to Number
     *      A -> 10、B -> 11、C -> 12、D -> 13、E -> 14、F -> 15、G -> 16、H -> 17
     *      J -> 18、K -> 19、L -> 20、M -> 21、N -> 22、P -> 23、Q -> 24、R -> 25
     *      S -> 26、T -> 27、U -> 28、V -> 29、X -> 30、Y -> 31、W -> 32、Z -> 33
     *      I -> 34、O -> 35
     *
     *  2. Multiple values
     *      A 1 2 3 4 5 6 7 8 9 X
     *      10繁成數字的十位數 × 1 ＋ 10繁成數字個位數 × 9
     *      1 × 8 + 2 × 7 + 3 × 6 + 4 × 5 + 5 × 4 + 6 × 3 + 7 × 2 + 8 × 1 + 9 × 1
     *
     *  3. if multiple values % 10 == 0 then correct
     */
    public static boolean isValidTaiwanNationalId(String text) {

        if (TextUtils.isEmpty(text) || text.length() != 10)
            return false;

        // Upper-casing lets lower-case region letters pass the pattern and the indexOf lookup.
        String idNumber = text.toUpperCase();
        Pattern pattern = Pattern.compile(TW_NATIONAL_ID_PATTERN);
        Matcher matcher = pattern.matcher(idNumber);
        if (!matcher.matches()) {
            return false;
        }

        // The region letter's position in TW_REGION_CODE plus 10 gives its two-digit value, e.g.
        // 'A' is 10 and 'O' is 35.
        int idMap = TW_REGION_CODE.indexOf(idNumber.charAt(0)) + 10;
        // Example: 'A' becomes 10, contributing 1 × 1 + 0 × 9 = 1.
        int multipleSum = idMap / 10 + (idMap % 10) * 9;
        multipleSum += (idNumber.charAt(1) - '0') * 8;
        multipleSum += (idNumber.charAt(2) - '0') * 7;
        multipleSum += (idNumber.charAt(3) - '0') * 6;
        multipleSum += (idNumber.charAt(4) - '0') * 5;
        multipleSum += (idNumber.charAt(5) - '0') * 4;
        multipleSum += (idNumber.charAt(6) - '0') * 3;
        multipleSum += (idNumber.charAt(7) - '0') * 2;
        multipleSum += (idNumber.charAt(8) - '0') * 1;
        // The last character is the check digit, weighted 1, so a valid ID sums to a multiple of
        // 10.
        multipleSum += (idNumber.charAt(9) - '0');

        return (multipleSum % 10) == 0;
    }

    /**
     * Check Uniform Number
     *
     *  1. Alphabetical narration to Number
     *      A -> 10、B -> 11、C -> 12、D -> 13、E -> 14、F -> 15、G -> 16、H -> 17
     *      J -> 18、K -> 19、L -> 20、M -> 21、N -> 22、P -> 23、Q -> 24、R -> 25
     *      S -> 26、T -> 27、U -> 28、V -> 29、X -> 30、Y -> 31、W -> 32、Z -> 33
     *      I -> 34、O -> 35
     *
     *  2. Multiple values
     *      first letter's tens digit × 1 + first letter's ones digit × 9 + second letter's ones digit × 8
     *      + the following 7 digits × 7, 6, 5, 4, 3, 2, 1
     *
     *  3. correct if the check digit is 0 and multiple values % 10 == 0,
     *     or the check digit equals 10 - multiple values % 10
     */
    public static boolean isValidUniformId(String text) {

        if (TextUtils.isEmpty(text) || text.length() != 10)
            return false;

        String id = text.toUpperCase();

        Pattern pattern = Pattern.compile(TW_UNIFORM_ID_PATTERN);
        Matcher matcher = pattern.matcher(id);
        if (!matcher.matches()) {
            return false;
        }

        // The first letter is kept as two digits and the second letter as its ones digit, e.g.
        // "AB" becomes "10" + "1" = "101".
        String tenPlace =
                "" + (TW_REGION_CODE.indexOf(id.charAt(0)) + 10) + (TW_REGION_CODE.indexOf(id.charAt(1)) + 10) % 10;
        // Indices 2 through 8 give the seven middle digits; index 9 is the check digit, compared
        // separately.
        String number = id.substring(2, 9); // neglect the checksum
        String concatNumString = tenPlace + number;

        // Together with the three letter digits this covers ten positions weighted 1, 9, 8, then 7
        // down to 1.
        String multiplier = "1987654321";

        int multipleSum = 0;
        for (int i = 0; i < concatNumString.length() && i < multiplier.length(); i++) {
            int digit = concatNumString.charAt(i) - '0';
            int multi = multiplier.charAt(i) - '0';
            multipleSum += digit * multi;
        }
        // A check digit of 0 is only valid when the sum is already a multiple of 10, since 10 - 0
        // would be 10.
        if (id.charAt(9) == '0') {
            return (id.charAt(9) - '0') == (multipleSum % 10);
        } else {
            return (id.charAt(9) - '0') == (10 - (multipleSum % 10));
        }
    }

    /**
     * Return ture if the dateString input is in the format of yyyy-mm-dd.
     * @return true if the dateString input is in the format of yyyy-mm-dd.
     */
    public static boolean isValidDate(String dateString) {
        if (TextUtils.isEmpty(dateString))
            return false;

        // The length check rejects inputs such as "2020-1-1" that the format would otherwise still
        // accept.
        if (dateString.length() != 10)
            return false;

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // Non-lenient parsing rejects impossible dates such as "2021-02-30" instead of rolling
        // them over.
        sdf.setLenient(false);
        try {
            sdf.parse(dateString);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Adding spaces between the given string by the given gap size.
     * @return new str
     */
    public static String addSpacesByDividingLength(String str, int gap) {
        // Null, empty, non-positive gaps and strings no longer than gap are returned unchanged.
        if (TextUtils.isEmpty(str) || gap <= 0 || str.length() <= gap) {
            return str;
        }

        StringBuilder outStr = new StringBuilder();
        for (int i = 0; i < str.length(); i += gap) {
            // Example: "ABCDEFG" with gap 3 gives "ABC DEF G"; the final group may be shorter.
            int endIndex = i + gap < str.length() ? i + gap : str.length();
            if (i > 0) {
                outStr.append(" ");
            }
            outStr.append(str.substring(i, endIndex));
        }

        return outStr.toString();
    }

    /**
     * Escape some special characters to make the whole url acceptable in YQL
     *
     * @param url the url to be escaped
     *
     * @return input url if it is empty, else the escaped url string
     */
    public static String toYQLAcceptableString(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Order matters: "\/" is unescaped before backslashes are doubled, otherwise it would
            // become "\\/".
            url = url.replace("\\/", "/");
            url = url.replace("\\", "\\\\");
            url = url.replace("'", "\\'");
        }

        return url;
    }

    /**
     * Truncate the input string from any format to integer format.
     *
     * @param priceString
     *            the string to be converted.
     * @return the converted string
     */
    public static String convertToIntPriceString(String priceString) {
        if (!TextUtils.isEmpty(priceString)) {
            try {
                double price = Double.parseDouble(priceString);
                // The cast truncates toward zero, so "12.9" gives "12" and "-1.5" gives "-1";
                // unparsable input gives "".
                int intPrice = (int) price;
                return String.valueOf(intPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Get File path from the image URI
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        if (contentUri != null && context != null) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // The moveToFirst result is ignored; on an empty cursor getString throws and
                    // the catch leaves path null.
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                }
            } catch (Exception e) {
                // nothing
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return path;
    }

    /***
     * Convert input number to thousand count string
     * E.g.  999 -> "999"
     *       1234 -> "1.2K"
     */
    public static String getThousandCountString(int count) {
        String result = "";
        if (count < 1000) {
            result = String.valueOf(count);
        } else if (count < 10000) {
            // "#.#" keeps one decimal, so 1234 gives "1.2K" and 9999 gives "10K".
            DecimalFormat df = new DecimalFormat("#.#");
            double remainderTemp = (double)count / 1000;
            result = df.format(remainderTemp) + "K";
        } else if (count <= 99000)  {
            int quotient = count / 1000;
            result = String.valueOf(quotient) + "K";
        } else {
            result = "99K+";
        }

        return result;
    }

    /***
     * Convert input number to thousand count string
     * E.g.  999 -> "999"
     *       1234 -> "1.2K"
     */
    public static String getThousandCountString(String countStr) {
        if (TextUtils.isEmpty(countStr)) {
            // Empty input gives null; non-numeric input throws from parseInt.
            return null;
        }
        return getThousandCountString(Integer.parseInt(countStr));
    }

    public static Pattern getWebURLPatternWithYahooDomain() {
        // Some characters (such as Chinese, Japanese) desired for inclusion in the URL
        return Pattern
                .compile(
                        "((?:https|http)\\:\\/\\/[a-zA-Z0-9\\.]+yahoo\\.com(?:\\:\\d{1,5})?(?:\\/[\u4E00-\u9FA5_\uFE10-\uFE4F_\uFF00-\uFFEF_\uFF00-\uFFEF_\u3100-\u312F_\u3000-\u303F_a-zA-Z0-9\\;\\/\\?\\:\\@\\&\\=\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_]*)*(?:\\b|$))",
                        Pattern.CASE_INSENSITIVE);
    }
}
