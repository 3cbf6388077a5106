/*
 * Formats a widget's raw MESSAGE value for display according to the chosen constant: pattern
 * formatting, signed currency amounts, exchange rates, fees, date conversion or pass-through. Each
 * constant overrides getFormattedText and reads its inputs from the same property map, using
 * PropertyId keys plus the literal "currency_symbol" and "currency_code". The amount-style
 * constants emit the sign and, when SHOW_CURRENCY_SYMBOL is present, the currency symbol. They
 * then hand the unsigned digits to AppUtils.formatNumber with a precision from
 * getPercisionForCurrency or the cached app precision. A missing or empty message yields an empty
 * string, except in the pass-through and constant-returning cases.
 */
package com.i2c.mobile.base.enums;

import android.util.Log;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public enum FieldType {

    Default() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            // Characters listed in text_formatter_replace_chars are slots in TEXT_FORMAT that take
            // message characters, and every other format character is copied as a literal. When
            // the property is missing, no character is a slot, so the whole format is emitted
            // before the message.
            String textReplaceCharacters = null;
            if(AppManager.getCacheManager().getAppProperties() != null){
                textReplaceCharacters = AppManager.getCacheManager().getAppProperties().get("text_formatter_replace_chars");
            }
            if(textReplaceCharacters == null)
                textReplaceCharacters = "";
            StringBuilder formattedValue = new StringBuilder();
            String message =  widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
            if (!AppUtils.isNullOrEmpty(message)) {
                String textFormat = widgetPropertyMap.get(PropertyId.TEXT_FORMAT.getPropertyId());

                // Textformat e.g = 0000 00 0000 0000;
                if (!AppUtils.isNullOrEmpty(textFormat)) {
                    // i walks the message and j walks the format in step, and the inner loop first
                    // advances j past a run of literals. Example with replace chars "0": format
                    // "0000 00" and message "123456" give "1234 56". Message characters beyond the
                    // end of the format are appended unchanged.
                    for (int i = 0, j = 0; i < message.length(); j++, i++) {
                        if ((j < textFormat.length()) && !textReplaceCharacters.contains(String.valueOf(textFormat.charAt(j)))) {
                            do {
                                formattedValue.append(textFormat.charAt(j));
                                j++;
                            } while (j < textFormat.length() && !textReplaceCharacters.contains(String.valueOf(textFormat.charAt(j))));
                        }
                        formattedValue.append(message.charAt(i));
                    }
                } else {
                    formattedValue.append(message);
                }
            }

            return formattedValue.toString();
        }
    },
    Amount() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            String message = widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());

            StringBuilder formattedValue = new StringBuilder();
            if (!AppUtils.isNullOrEmpty(message)) {
                // The minus sign goes before the symbol for left-to-right locales and at the very
                // end for right-to-left ones. A leading "+" is dropped and never shown.
                if (!AppManager.getCacheManager().getLocaleRTL()) {
                    if ('-' == message.charAt(0)) {
                        formattedValue.append('-');
                    }
                }

                String showCurrencySymbol = widgetPropertyMap.get(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId());
                String currencySymbol = widgetPropertyMap.get("currency_symbol");
                // Only the presence of SHOW_CURRENCY_SYMBOL is tested, not its value, so any
                // non-null entry turns the symbol on.
                if (showCurrencySymbol != null && currencySymbol != null) {
                    formattedValue.append(widgetPropertyMap.get("currency_symbol"));
                }

                String currencyCode = widgetPropertyMap.get("currency_code");
                // Precision is taken in this order: the currency's decimal places when
                // currency_code is set, otherwise the cached precision, otherwise 2.
                // Integer.parseInt throws NumberFormatException if the cached precision is not a
                // number.
                if ('-' == message.charAt(0) || '+' == message.charAt(0)) {
                    if(currencyCode != null && !AppUtils.isNullOrEmpty(widgetPropertyMap.get("currency_code"))){
                        formattedValue.append(AppUtils.formatNumber(message.substring(1), getPercisionForCurrency(widgetPropertyMap)));
                    } else {
                        if (AppUtils.isNullOrEmpty(CacheManager.getInstance().getPrecision())) {
                            formattedValue.append(AppUtils.formatNumber(message.substring(1), 2));
                        } else {
                            formattedValue.append(AppUtils.formatNumber(message.substring(1), Integer.parseInt(CacheManager.getInstance().getPrecision())));
                        }
                    }
                } else {
                    if(currencyCode != null && !AppUtils.isNullOrEmpty(widgetPropertyMap.get("currency_code"))){
                        formattedValue.append(AppUtils.formatNumber(message, getPercisionForCurrency(widgetPropertyMap)));
                    } else {
                        if (AppUtils.isNullOrEmpty(CacheManager.getInstance().getPrecision())) {
                            formattedValue.append(AppUtils.formatNumber(message, 2));
                        } else {
                            formattedValue.append(AppUtils.formatNumber(message, Integer.parseInt( CacheManager.getInstance().getPrecision()) ));
                        }
                    }
                }

                if (AppManager.getCacheManager().getLocaleRTL()) {
                    if ('-' == message.charAt(0)) {
                        formattedValue.append('-');
                    }
                }
            }

            return formattedValue.toString();
        }
    },
    ExchangeRateAmount() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            String message = widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
            StringBuilder formattedValue = new StringBuilder();
            if (!AppUtils.isNullOrEmpty(message)) {
                if ('-' == message.charAt(0)) {
                    formattedValue.append('-');
                }

                String showCurrencySymbol = widgetPropertyMap.get(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId());
                String currencySymbol = widgetPropertyMap.get("currency_symbol");
                if (showCurrencySymbol != null && currencySymbol != null) {
                    formattedValue.append(widgetPropertyMap.get("currency_symbol"));
                }
                // The sign was already emitted before the symbol, so here it is only stripped from
                // the number. Unlike Amount, its placement ignores text direction.
                if ('-' == message.charAt(0) || '+' == message.charAt(0)) {
                    message = message.substring(1);
                }
                // Precision keeps the digits the message already has, so "0.00345" formats with 5
                // decimals and "12" with 2.
                int precision = 2;
                if (message.contains(".")) {
                    precision = message.substring(message.indexOf('.') + 1).length();
                }

                    formattedValue.append(AppUtils.formatNumber(message, precision));

            }
            return formattedValue.toString();
        }
    },

    ExchangeRate() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
           // Returns the constant "1" whatever the map holds.
           return "1";
        }
    },

    ExchangeRate2() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
           return "";
        }
    },

    Fee() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            String message = widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
            StringBuilder formattedValue = new StringBuilder();
            if (!AppUtils.isNullOrEmpty(message)) {
                if ('-' == message.charAt(0)) {
                    formattedValue.append('-');
                }
                String showCurrencySymbol = widgetPropertyMap.get(PropertyId.SHOW_CURRENCY_SYMBOL.getPropertyId());
                String currencySymbol = widgetPropertyMap.get("currency_symbol");
                if (showCurrencySymbol != null && currencySymbol != null) {
                    formattedValue.append(widgetPropertyMap.get("currency_symbol"));
                }

                // Always uses the currency's decimal places, falling back to 2 only through
                // getPercisionForCurrency and never to the cached precision.
                if ('-' == message.charAt(0) || '+' == message.charAt(0)) {
                    formattedValue.append(AppUtils.formatNumber(message.substring(1), getPercisionForCurrency(widgetPropertyMap)));
                } else {
                    formattedValue.append(AppUtils.formatNumber(message, getPercisionForCurrency(widgetPropertyMap)));
                }
            }

            return formattedValue.toString();
        }
    },
    Date() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            String appDefaultLanguage = AppManager.getCacheManager().getAppDefaultLanguage();

            StringBuilder formattedValue = new StringBuilder();
            String message = widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
            String fromFormat = widgetPropertyMap.get(PropertyId.DATE_FROM_FORMAT.getPropertyId());
            String toFormat = widgetPropertyMap.get(PropertyId.DATE_TO_FORMAT.getPropertyId());
            if (!AppUtils.isNullOrEmpty(message) && !AppUtils.isNullOrEmpty(fromFormat) && !AppUtils.isNullOrEmpty(toFormat)) {
                // Both patterns are interpreted with the app's default language when one is set,
                // so month and day names parse and print in that language.
                SimpleDateFormat sdfFrom = new SimpleDateFormat(fromFormat, appDefaultLanguage != null ? Locale.forLanguageTag(appDefaultLanguage) : Locale.getDefault());
                SimpleDateFormat sdfTo;
                try {
                    if (AppUtils.isNullOrEmpty(appDefaultLanguage)) {
                        sdfTo = new SimpleDateFormat(toFormat, appDefaultLanguage != null ? Locale.forLanguageTag(appDefaultLanguage) : Locale.getDefault());
                    } else {
                        sdfTo = new SimpleDateFormat(toFormat, new Locale(appDefaultLanguage));
                    }
                    // A parse failure is logged and leaves the result empty, so no partial output
                    // is produced.
                    java.util.Date dateObj = sdfFrom.parse(message);
                    if (dateObj != null)
                        formattedValue.append(sdfTo.format(dateObj));
                } catch (ParseException e) {
                    AppUtils.logError(FieldType.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
            return formattedValue.toString();
        }
    },
    Currency() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            // Returns MESSAGE untouched, which is null when the key is absent.
            return widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
        }
    },
    Html() {
        @Override
        public String getFormattedText(Map<String, String> widgetPropertyMap) {
            return widgetPropertyMap.get(PropertyId.MESSAGE.getPropertyId());
        }
    };

    /**
     * Fallback that returns null; each constant in this enum overrides it.
     */
    public String getFormattedText(Map<String, String> widgetPropertyMap) {
        return null;
    }

    /**
     * Looks up the decimal places for currency_code through AppUtils. A null or non-numeric result
     * raises NumberFormatException, which is logged and leaves the default of 2.
     */
    private static int getPercisionForCurrency(Map<String, String> widgetPropertyMap) {
        String currencyDecimalPlaces = AppUtils.getCurrencyDecimalPlaces(widgetPropertyMap.get("currency_code"));
        int percision = 2;
        try {
            percision = Integer.parseInt(currencyDecimalPlaces);
        } catch (NumberFormatException e) {
            AppUtils.logError(FieldType.class.getSimpleName(), Log.getStackTraceString(e));
        }
        return percision;
    }

}
