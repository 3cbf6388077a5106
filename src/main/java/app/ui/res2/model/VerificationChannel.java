package app.ui.res2.model;

/**
 * The channel a verification code is sent over (OtpChannelSelector); the code is the letter the
 * server takes.
 */
public enum VerificationChannel {
    SMS("S"), EMAIL("E");

    private final String code;

    VerificationChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
