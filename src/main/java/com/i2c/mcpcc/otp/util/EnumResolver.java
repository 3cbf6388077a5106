package com.i2c.mcpcc.otp.util;

/**
 * Maps the code channel picked on a verification form to the option sent as
 * "prefferedChannelOpt".
 */
public final class EnumResolver {

    /**
     * The code channels: S (SMS), E (e-mail), A (both), G (one code for all), O (user chooses).
     */
    public enum ChannelOption {
        SMS("S"), EMAIL("E"), ALL("A"), GLOBAL("G"), OPTIONAL("O");

        private final String code;

        ChannelOption(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private EnumResolver() {
    }

    /**
     * The option of the given channel code (any case); "" for a missing or unknown code.
     */
    public static String resolveChannelOption(String channelCode) {
        if (channelCode != null) {
            for (ChannelOption option : ChannelOption.values()) {
                if (option.getCode().equalsIgnoreCase(channelCode.trim())) {
                    return option.getCode();
                }
            }
        }
        return "";
    }

    /** The channel id sent for the channel letter picked on a screen (same mapping). */
    public static String getEnum(String channelCode) {
        return resolveChannelOption(channelCode);
    }
}
