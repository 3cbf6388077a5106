package com.i2c.mcpcc.vcwidget.layouts;

import com.i2c.mcpcc.cmaFaceLift.R;

/**
 * The layout each card view controller (VC) of CardVCUtil is drawn with. The VC's widget rows
 * style it; a VC id not listed here is drawn as a card picker.
 */
public enum CardLayoutIds {

    CardPickerView("CardPickerView", R.layout.vc_widget_card_picker),
    CardPickerReadOnlyView("CardPickerReadOnlyView", R.layout.vc_widget_card_picker),
    CardPickerViewWallet("CardPickerViewWallet", R.layout.vc_widget_card_picker),
    CardInfoView("CardInfoView", R.layout.vc_widget_card_picker),
    CardInfoViewV2("CardInfoViewV2", R.layout.vc_widget_card_picker),
    CardInfoBalanceView("CardInfoBalanceView", R.layout.vc_widget_card_picker),
    PriAsBackupCardPicker("PriAsBackupCardPicker", R.layout.vc_widget_card_picker),
    PriAsBackupWhiteCardPicker("PriAsBackupWhiteCardPicker", R.layout.vc_widget_card_picker),
    MultipleCardPickerView("MultipleCardPickerView", R.layout.vc_widget_multiple_card_picker);

    private final String vcId;
    private final int layoutId;

    CardLayoutIds(String vcId, int layoutId) {
        this.vcId = vcId;
        this.layoutId = layoutId;
    }

    public String getVcId() {
        return vcId;
    }

    /**
     * The layout of the VC id, ignoring case; the card picker's for an unknown or missing id.
     */
    public static int getLayoutId(String vcId) {
        for (CardLayoutIds ids : values()) {
            if (ids.vcId.equalsIgnoreCase(vcId)) {
                return ids.layoutId;
            }
        }
        return R.layout.vc_widget_card_picker;
    }
}
