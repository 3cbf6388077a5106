package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * One entry of a look-up list (fetchMiscListOfData.action): its code (key) and text (value). A
 * country of CountryStateList carries its states in extrasList.
 */
public class ListResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    /**
     * Whether choosing this entry lets the user type an own value ("other").
     */
    private boolean showOtherOption;
    private Extras extrasList;
    /**
     * Longer text of the entry, e.g. a shipping method's delivery time.
     */
    private String desc;
    /**
     * Amounts tied to the entry, e.g. a shipping method's fee (fixRate).
     */
    private com.i2c.mcpcc.suplementrycard.response.Extras extras;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowOtherOption() {
        return showOtherOption;
    }

    public String getDesc() {
        return desc;
    }

    public com.i2c.mcpcc.suplementrycard.response.Extras getExtras() {
        return extras;
    }

    public Extras getExtrasList() {
        return extrasList;
    }

    /**
     * Lists hanging off an entry, e.g. the states of a country.
     */
    public static class Extras extends BaseModel {

        private static final long serialVersionUID = 1L;

        private List<ListResponse> stateList;

        public List<ListResponse> getStateList() {
            return stateList;
        }
    }
}
