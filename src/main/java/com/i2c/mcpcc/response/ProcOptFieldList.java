/*
 * Holds one server-described form field in a plain bean; no member converts or checks its values.
 * Callers must parse the string limits, flags and order themselves. fieldMinValue and
 * fieldMaxValue have getters only, so the app can read them but never set them.
 */
package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * One field of a process group (ProcGroup) as the server sends it: its ids, label, type, limits,
 * messages and current value. Flags, limits and orderBy are strings, as sent; isMandatory,
 * isReadOnly and secureField hold "Y"/"N" or "1"/"0".
 */
public class ProcOptFieldList extends BaseModel {

    /**
     * Pins the serialization version, so instances stay compatible across changes that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;

    private String procFieldId;
    private String procFieldAlias;
    private String fieldName;
    private String fieldType;
    private String fieldDataType;
    /**
     * Holds the pattern only as a string; nothing in this class compiles it or tests fieldValue
     * against it.
     */
    private String fieldValidRegex;
    /**
     * Both lengths are strings as sent, so a reader must parse them and decide what a null or
     * non-numeric value means.
     */
    private String fieldMinLength;
    private String fieldMaxLength;
    /**
     * Smallest and largest value allowed, for fields that take a number or an age.
     */
    private String fieldMinValue;
    /**
     * Like fieldMinValue, this has no setter, so it keeps whatever value the server sent.
     */
    private String fieldMaxValue;
    /**
     * When encrypted is true, this holds the encrypted text rather than the plain value, and it
     * must be decrypted before display or comparison.
     */
    private String fieldValue;
    /**
     * Because the flags come as either "Y"/"N" or "1"/"0", a check for "Y" alone treats "1" as
     * false; compare against both forms.
     */
    private String isMandatory;
    private String isReadOnly;
    private String secureField;
    /**
     * Sorting on this as text puts "10" before "2", so parse it to a number before ordering the
     * fields.
     */
    private String orderBy;
    private String helpMessage;
    private String invalidErrorMessage;
    private String mandatoryErrorMessage;
    /**
     * Options of a selector field; null or empty for a typed field.
     */
    private List<LabelValueBean> lookupData;
    /**
     * Whether fieldValue comes encrypted with the session key.
     */
    private boolean encrypted;

    public String getProcFieldId() {
        return procFieldId;
    }

    public void setProcFieldId(String procFieldId) {
        this.procFieldId = procFieldId;
    }

    public String getProcFieldAlias() {
        return procFieldAlias;
    }

    public void setProcFieldAlias(String procFieldAlias) {
        this.procFieldAlias = procFieldAlias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldDataType() {
        return fieldDataType;
    }

    public void setFieldDataType(String fieldDataType) {
        this.fieldDataType = fieldDataType;
    }

    public String getFieldValidRegex() {
        return fieldValidRegex;
    }

    public void setFieldValidRegex(String fieldValidRegex) {
        this.fieldValidRegex = fieldValidRegex;
    }

    public String getFieldMinLength() {
        return fieldMinLength;
    }

    public void setFieldMinLength(String fieldMinLength) {
        this.fieldMinLength = fieldMinLength;
    }

    public String getFieldMaxLength() {
        return fieldMaxLength;
    }

    public void setFieldMaxLength(String fieldMaxLength) {
        this.fieldMaxLength = fieldMaxLength;
    }

    public String getFieldMinValue() {
        return fieldMinValue;
    }

    public String getFieldMaxValue() {
        return fieldMaxValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(String isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getSecureField() {
        return secureField;
    }

    public void setSecureField(String secureField) {
        this.secureField = secureField;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getHelpMessage() {
        return helpMessage;
    }

    public void setHelpMessage(String helpMessage) {
        this.helpMessage = helpMessage;
    }

    public String getInvalidErrorMessage() {
        return invalidErrorMessage;
    }

    public void setInvalidErrorMessage(String invalidErrorMessage) {
        this.invalidErrorMessage = invalidErrorMessage;
    }

    public String getMandatoryErrorMessage() {
        return mandatoryErrorMessage;
    }

    public void setMandatoryErrorMessage(String mandatoryErrorMessage) {
        this.mandatoryErrorMessage = mandatoryErrorMessage;
    }

    public List<LabelValueBean> getLookupData() {
        return lookupData;
    }

    /**
     * Replacing the list turns the field into a selector or back into a typed one, since an empty
     * or null list means typed input.
     */
    public void setLookupData(List<LabelValueBean> lookupData) {
        this.lookupData = lookupData;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
