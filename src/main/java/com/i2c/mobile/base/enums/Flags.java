package com.i2c.mobile.base.enums;

/**
 * Currency codes that have a flag, each with the name of its flag drawable.
 */
public enum Flags {
    AED("ic_flag_aed"),
    ARS("ic_flag_ars"),
    AUD("ic_flag_aud"),
    BDT("ic_flag_bdt"),
    BGN("ic_flag_bgn"),
    BHD("ic_flag_bhd"),
    BRL("ic_flag_brl"),
    CAD("ic_flag_cad"),
    CHF("ic_flag_chf"),
    CLP("ic_flag_clp"),
    CNY("ic_flag_cny"),
    COP("ic_flag_cop"),
    CZK("ic_flag_czk"),
    DKK("ic_flag_dkk"),
    EGP("ic_flag_egp"),
    EUR("ic_flag_eur"),
    GBP("ic_flag_gbp"),
    GHS("ic_flag_ghs"),
    HKD("ic_flag_hkd"),
    HUF("ic_flag_huf"),
    IDR("ic_flag_idr"),
    ILS("ic_flag_ils"),
    INR("ic_flag_inr"),
    JOD("ic_flag_jod"),
    JPY("ic_flag_jpy"),
    KES("ic_flag_kes"),
    KRW("ic_flag_krw"),
    KWD("ic_flag_kwd"),
    LKR("ic_flag_lkr"),
    MAD("ic_flag_mad"),
    MXN("ic_flag_mxn"),
    MYR("ic_flag_myr"),
    NGN("ic_flag_ngn"),
    NOK("ic_flag_nok"),
    NZD("ic_flag_nzd"),
    OMR("ic_flag_omr"),
    PEN("ic_flag_pen"),
    PHP("ic_flag_php"),
    PKR("ic_flag_pkr"),
    PLN("ic_flag_pln"),
    QAR("ic_flag_qar"),
    RON("ic_flag_ron"),
    RUB("ic_flag_rub"),
    SAR("ic_flag_sar"),
    SEK("ic_flag_sek"),
    SGD("ic_flag_sgd"),
    THB("ic_flag_thb"),
    TRY("ic_flag_try"),
    TWD("ic_flag_twd"),
    UAH("ic_flag_uah"),
    USD("ic_flag_usd"),
    VND("ic_flag_vnd"),
    ZAR("ic_flag_zar");

    private final String value;

    Flags(String value) {
        this.value = value;
    }

    /**
     * The flag of the currency code (upper case), or null when the code has none.
     */
    public static Flags findByValue(String currencyCode) {
        for (Flags flag : values()) {
            if (flag.name().equals(currencyCode)) {
                return flag;
            }
        }
        return null;
    }

    /**
     * @return the drawable name of the flag
     */
    public String getValue() {
        return value;
    }
}
