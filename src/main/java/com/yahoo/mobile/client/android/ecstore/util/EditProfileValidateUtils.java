/*
 * Checks profile form fields: validate maps a ValidateType to one per-field method, and each
 * method returns true when the text is acceptable. The checks share precompiled static regular
 * expressions, using find to reject a string containing any forbidden character and matches to
 * require that the whole string fits an allowed set.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class EditProfileValidateUtils {
    private static final Pattern mNumberPattern = Pattern.compile("[0-9]");
    private static final Pattern mAllSpace = Pattern.compile(" +");
    private static final Pattern mNameSpecialPattern = Pattern.compile("[\\x00-\\x1F\\x7F!\"#$%&()*+,.\\/:;<=>?@\\[\\]\\^_`{|}~0-9]+"); // # 特殊符號
    private static final Pattern mNameChiEngPattern = Pattern.compile("[\\u4E00-\\u9FA5\\u3400-\\u4DBFa-zA-Z ]+"); // # 中, 英文字母與空白
    private static final Pattern mNicknameSpecialPattern = Pattern.compile("[\\x00-\\x1F\\x7F!\"#$%&()*+,.\\/:;<=>?@\\[\\]\\^_`{|}~]+");
    private static final Pattern mNicknameChiEngNumPattern = Pattern.compile("[\\u4E00-\\u9FA5\\u3400-\\u4DBFa-zA-Z0-9 ]+"); // # 中, 英文字母，數字與空白
    /**
     * Requires a leading 0, then digit groups of 1-3, 3-5 and 3-5 with optional hyphens between
     * them; "02-1234-5678" and "0212345678" both match the whole string.
     */
    private static final Pattern mTelephonePattern = Pattern.compile("0[0-9]{1,3}-?[0-9]{3,5}-?[0-9]{3,5}");


    /**
     * Switching on a null validateType throws NullPointerException; the trailing return true is
     * reached only for a constant without a case, and all five current constants have one.
     */
    public static boolean validate(ValidateType validateType, String string) {
        switch (validateType) {
            case NAME:
                return validateName(string);
            case NICKNAME:
                return validateNickname(string);
            case CITY_DISTRICT:
                return validateCityOrDistrict(string);
            case ADDRESS:
                return validateAddress(string);
            case TELEPHONE:
                return validateTelephone(string);
        }

        return true;
    }

    public static boolean validateAddress(String address) {
        // Only a string made entirely of half-width spaces is rejected, so one with any other
        // character, such as " A", passes.
        return !TextUtils.isEmpty(address) && !mAllSpace.matcher(address).matches();
    }

    public static boolean validateCityOrDistrict(String cityOrDistrict) {
        return !TextUtils.isEmpty(cityOrDistrict);
    }

    public static boolean validateName(String name) {
        // 驗證字串是否為空
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // 驗證字串是否為半形空格
        if (mAllSpace.matcher(name).matches()) {
            return false;
        }

        // 驗證字串是否包含數字
        if (mNumberPattern.matcher(name).find()) {
            return false;
        }

        // 驗證字串是否包含全形空格
        if (name.contains("\u3000")) {
            return false;
        }

        // 驗證字串是否包含特殊符號
        if (mNameSpecialPattern.matcher(name).find()) {
            return false;
        }

        // 驗證字串是否只包含中文、英文字母與空白
        if (!mNameChiEngPattern.matcher(name).matches()) {
            // Characters that the special-symbol check lets through, such as a hyphen or an
            // apostrophe, are rejected by this whole-string match, so "O'Brien" returns false at
            // this step.
            return false;
        }

        return true;
    }

    public static boolean validateNickname(String nickname) {
        // 暱稱字串不能為空
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }

        // 半形空格
        if (mAllSpace.matcher(nickname).matches()) {
            return false;
        }

        // 全形空格
        if (nickname.contains("\u3000")) {
            return false;
        }

        // 驗證字串是否包含特殊符號
        if (mNicknameSpecialPattern.matcher(nickname).find()) {
            return false;
        }

        // 中文、英文字母，數字與空白
        if (!mNicknameChiEngNumPattern.matcher(nickname).matches()) {
            // Digits are allowed here unlike in names, so "Tom 123" passes, while "Amy-2" fails
            // because a hyphen is outside the allowed set.
            return false;
        }

        return true;
    }

    public static boolean validateTelephone(String telephone) {
        // 電話可不填
        if (TextUtils.isEmpty(telephone)) {
            // Null also counts as empty here, so only non-empty input has to match the full
            // pattern.
            return true;
        }

        return mTelephonePattern.matcher(telephone).matches();
    }

    public enum ValidateType {
        NAME,
        NICKNAME,
        CITY_DISTRICT,
        ADDRESS,
        TELEPHONE
    }
}
