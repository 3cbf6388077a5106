package com.i2c.mobile.base.validation;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.util.AppUtils;

/**
 * Checks widget property values against what the app can use.
 */
public final class WidgetPropertiesValidator {

    private WidgetPropertiesValidator() {
    }

    /**
     * True when fontName names a font the app bundles, i.e. the asset "fonts/&lt;fontName&gt;.ttf"
     * loads. Blank names are not valid.
     */
    public static boolean isValidFont(String fontName) {
        return !AppUtils.isNullOrEmpty(fontName)
                && AppUtils.loadTypeface(BaseApplication.getContext(), fontName) != null;
    }
}
