/*
 * Masks sensitive text for display, with each constant overriding getMaskedText and getValue.
 * Every mask uses the bullet character U+2022 and returns an empty string for null or empty input.
 * The masks differ in what they keep: no letters or digits, the last four characters, the first
 * and last two, the first and last characters of an email's local part, or a phone number's first
 * character and last four.
 */
package com.i2c.mobile.base.enums;

import com.i2c.mobile.base.util.AppUtils;

/**
 * Defines the values for given mask type.
 */
public enum MaskingType {
    maskAll() {

        @Override
        public String getValue() {
            return "maskAll";
        }

        @Override
        public String getMaskedText(String value) {

            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else {
                // Only ASCII letters and digits are replaced, so separators survive: "AB-12"
                // becomes "••-••".
                value = value.replaceAll("[a-zA-Z0-9]", replacementChar);
            }
            return value;
        }
    }, last4Chars() {

        @Override
        public String getValue() {
            return "last4Chars";
        }

        @Override
        public String getMaskedText(String value) {

            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else if (value.length() < 4) {

            } else {
                // Example: "123456789" becomes "• 6789". Values shorter than four characters fall
                // through unmasked.
                value = replacementChar + " " + value.substring(value.length() - 4);
            }

            return value;
        }
    }, last4CharsWith2Dots() {

        @Override
        public String getValue() {
            return "last4Chars";
        }

        @Override
        public String getMaskedText(String value) {

            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else if (value.length() < 4) {

            } else {
                // Same as last4Chars but with two bullets and no space, so "123456789" becomes
                // "••6789".
                value = replacementChar + replacementChar + value.substring(value.length() - 4);
            }

            return value;
        }
    }, firstNlast2Digit() {

        @Override
        public String getValue() {
            return "firstNlast2Digit";
        }

        @Override
        public String getMaskedText(String value) {
            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else if (value.length() < 4){

            } else {
                StringBuilder sbMask = new StringBuilder();
                sbMask.append(value.substring(0, 2));

                // Adds one bullet per hidden character, which is the length minus four, so
                // "123456789" gives "12•••••89". A four-character value keeps all four characters
                // with no bullets, and shorter values are returned unchanged.
                for (int i = 0; i < value.length() - 4; i++) {
                    sbMask.append("\u2022");
                }

                sbMask.append(value.substring(value.length() - 2));
                return sbMask.toString();
            }
            return value;
        }
    }, cardMasking() {
        @Override
        public String getValue() {
            return "maskAsterik";
        }

        @Override
        public String getMaskedText(String value) {
            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else {
                // Only existing asterisks are swapped for bullets, so "****1234" becomes
                // "••••1234" and other characters are kept.
                value = value.replaceAll("\\*", replacementChar);
            }
            return value;
        }
    }, maskAcc2Format() {
        @Override
        public String getValue() {
            return "maskAcc2Format";
        }

        @Override
        public String getMaskedText(String value) {
            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else {
                value = value.replaceAll("[a-zA-Z0-9]", replacementChar);
            }
            return value;
        }
    }, maskAsterik() {
        @Override
        public String getValue() {
            return "maskAsterik";
        }

        @Override
        public String getMaskedText(String value) {
            if (AppUtils.isNullOrEmpty(value)) {
                value = "";
            } else {
                value = value.replaceAll("\\*", replacementChar);
            }
            return value;
        }
    }, maskEmail() {
        @Override
        public String getValue() {
            return "maskEmail";
        }

        @Override
        public String getMaskedText(String value) {

            String maskedMail;
            if (!AppUtils.isNullOrEmpty(value)) {
                int atIndex = value.indexOf('@');
                String strAtIndex;
                String strStart;
                // atIndex now points at the last character before the '@'.
                atIndex = atIndex - 1;
                if (atIndex >= 2) {
                    strAtIndex = String.valueOf(value.charAt(atIndex));

                    strStart = value.replaceAll("(?<=.{1}).(?=.*@)", replacementChar);
                    StringBuilder builder = new StringBuilder(strStart);
                    builder.setCharAt(atIndex, strAtIndex.charAt(0));
                    maskedMail = builder.toString();
                } else {
                    maskedMail = value.replaceAll("(?=.*@)", replacementChar);
                }
            } else {
                value = "";
                maskedMail = value;
            }
            return maskedMail;
        }
    }, maskMobileNo(){
        @Override
        public String getValue() {
            return "maskMobileNo";
        }

        @Override
        public String getMaskedText(String value) {
            if (!AppUtils.isNullOrEmpty(value)) {
                StringBuilder starsReplace;
                StringBuilder result = new StringBuilder(value);

                // Longer numbers keep their first char and last 4 chars; shorter ones are masked entirely.
                if (value.length()>5) {
                    // Example: "03001234567" keeps "0" and "4567" and masks the six characters
                    // between them, giving "0••••••4567", while "12345" becomes "•••••".
                    starsReplace = new StringBuilder(value.substring(1, value.length() - 4));
                }else{
                    starsReplace = new StringBuilder(value);
                }

                for (int i = 0; i < starsReplace.length(); i++) {
                    starsReplace.setCharAt(i, replacementChar.charAt(0));
                }

                if(value.length()>5) {
                    result = result.replace(1, value.length() - 4, starsReplace.toString().trim());
                }else{
                    result = new StringBuilder(starsReplace.toString().trim());
                }
                return result.toString().trim();
            }
            return "";
        }
    };

    /**
     * A single bullet character shared by every mask; masks that index into their result rely on
     * it being one character long.
     */
    private static final String replacementChar = "\u2022";

    public String getValue(){
        return null;
    }

    /**
     * Base fallback that returns null; every constant overrides it.
     */
    public String getMaskedText(String value){
        return null;
    }

}
