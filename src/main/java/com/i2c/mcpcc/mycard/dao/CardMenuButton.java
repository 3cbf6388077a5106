/*
 * A mutable bean of seven strings, each with a plain getter and setter. Nothing is checked or
 * derived, and a new instance holds null in every field.
 */
package com.i2c.mcpcc.mycard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** A shortcut tile of a card screen: its name, image, the task it opens and the cards it is for. */
public class CardMenuButton extends BaseModel {

    /**
     * Kept apart from cardType. The class itself compares neither value, so matching a tile to a
     * card is left to whoever reads them.
     */
    private String parentCardType;
    private String widgetId;
    private String menuName;
    private String imgId;
    private String cardType;
    private String taskId;
    /**
     * Stored exactly as given; neither vcId nor taskId is checked against anything here.
     */
    private String vcId;

    public String getParentCardType() {
        return parentCardType;
    }

    public void setParentCardType(String parentCardType) {
        this.parentCardType = parentCardType;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getVcId() {
        return vcId;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
}
