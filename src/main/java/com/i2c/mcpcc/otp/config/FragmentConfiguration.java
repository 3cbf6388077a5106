/*
 * Holds the display settings a verification form reads before drawing itself. Every field starts
 * false or null and is set through setters, and all but two getters return their field unchanged.
 * isTitleLabelHidden and isButtonSetupDisabled also return true whenever editable is set, so
 * setEditable(true) overrides both setTitleVisible and setButtonSetupDisabled.
 */
package com.i2c.mcpcc.otp.config;

/**
 * How a verification form (DynamicVerificationFragment) presents itself: its title label and the
 * placeholder the title carries for the chosen code channel, its buttons, and whether its fields
 * are editable, validated and reviewed.
 */
public class FragmentConfiguration {

    private String titleText;
    private boolean titleLabelHidden;
    private String titlePlaceholderKey;
    private String description;
    private boolean buttonSetupDisabled;
    private String nextButtonText;
    private boolean editable;
    private boolean validationEnabled;
    private boolean reviewRequired;
    private boolean redrawVCProps;
    private boolean resetFieldsVisibility;
    private boolean procOptVisible;
    private boolean procOptEditable;

    public String getTitleText() {
        return titleText;
    }

    public void setTitle(CharSequence title) {
        // Keeps a String copy of the title, and a null title stays null rather than becoming
        // "null".
        this.titleText = title == null ? null : title.toString();
    }

    /** An edit form (editable) has no code channel title. */
    public boolean isTitleLabelHidden() {
        // Example: setTitleVisible(true) followed by setEditable(true) still gives true here, so
        // the title shows only on a non-editable form whose title was not hidden.
        return titleLabelHidden || editable;
    }

    public void setTitleVisible(boolean titleVisible) {
        // Stored inverted, so a form that never calls this keeps its title visible, because the
        // field defaults to false.
        this.titleLabelHidden = !titleVisible;
    }

    /**
     * The placeholder (e.g. "$OtpChannelSelection$") in the title that names the code channel.
     */
    public String getTitlePlaceholderKey() {
        return titlePlaceholderKey;
    }

    public void setChannelSelectionTag(String channelSelectionTag) {
        // Stored under a different name: the channel selection tag is the title placeholder key
        // that getTitlePlaceholderKey returns.
        this.titlePlaceholderKey = channelSelectionTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** An edit form (editable) wires its own save and cancel buttons. */
    public boolean isButtonSetupDisabled() {
        // Once setEditable(true) is called, setButtonSetupDisabled(false) has no effect and this
        // returns true.
        return buttonSetupDisabled || editable;
    }

    public void setButtonSetupDisabled(boolean buttonSetupDisabled) {
        this.buttonSetupDisabled = buttonSetupDisabled;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    public boolean isReviewRequired() {
        return reviewRequired;
    }

    public void setReviewRequired(boolean reviewRequired) {
        this.reviewRequired = reviewRequired;
    }

    public boolean isRedrawVCProps() {
        return redrawVCProps;
    }

    public void setRedrawVCProps(boolean redrawVCProps) {
        this.redrawVCProps = redrawVCProps;
    }

    public boolean isResetFieldsVisibility() {
        return resetFieldsVisibility;
    }

    public void setResetFieldsVisibility(boolean resetFieldsVisibility) {
        this.resetFieldsVisibility = resetFieldsVisibility;
    }

    public boolean isProcOptVisible() {
        return procOptVisible;
    }

    public void setProcOptVisible(boolean procOptVisible) {
        this.procOptVisible = procOptVisible;
    }

    public boolean isProcOptEditable() {
        return procOptEditable;
    }

    public void setProcOptEditable(boolean procOptEditable) {
        this.procOptEditable = procOptEditable;
    }
}
