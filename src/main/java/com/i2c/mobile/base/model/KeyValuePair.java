package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a selector or one shared value: a key, the text shown for it and optional extras
 * (a description, an image name, any object in customData and the selection flags). A choice is
 * selectable unless set otherwise; its image shows when it names one. Two pairs are equal when
 * their keys and values are.
 */
public class KeyValuePair implements Serializable {
    private String id;
    private String key;
    private String value;
    private String description;
    private String subtitle;
    private String subtitleInfo;
    /** An amount that goes with the entry (e.g. of a payment method). */
    private String amount;
    private String img;
    private Object customData;
    private boolean selected;
    private boolean toggleSelected;
    private boolean selectable = true;
    private boolean showOtherOption;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair(String key, String value, String img) {
        this.key = key;
        this.value = value;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleInfo() {
        return subtitleInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Whether the choice names an image of its own.
     */
    public boolean isImgVisibility() {
        return img != null && !img.isEmpty();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isToggleSelected() {
        return toggleSelected;
    }

    public void setToggleSelected(boolean toggleSelected) {
        this.toggleSelected = toggleSelected;
    }

    /**
     * Whether choosing this option asks for a value of the user's own ("other").
     */
    public boolean isShowOtherOption() {
        return showOtherOption;
    }

    public void setShowOtherOption(boolean showOtherOption) {
        this.showOtherOption = showOtherOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair other = (KeyValuePair) o;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return value;
    }
}
