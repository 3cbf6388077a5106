/*
 * Models a processing group with an id, a name, descriptions, use-case fields and a list of
 * ProcOptFieldList entries, and maps the group id to a screen class name. getScreenName passes
 * procGroupId to the nested ScreenType enum. On its first call, ScreenType.fromCode builds a
 * code-to-constant HashMap and then answers from it. Only the two codes declared in ScreenType
 * resolve; any other id, including null, gives a null screen name.
 */
package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.memberList.fragments.AdditionalCardDetails;
import com.i2c.mcpcc.memberList.fragments.AdditionalCardsPhoneInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcGroup extends BaseModel {
    private String procGroupDesc;
    private String procGroupId;
    private String procGroupName;
    /**
     * Starts null unless the list constructor or the setter supplies a list, which is kept by
     * reference.
     */
    private List<ProcOptFieldList> procOptFieldList = null;
    private String showGroupDesc;
    private String useCaseDescription;
    private String useCaseId;
    private String useCaseNo;

    public ProcGroup() {
    }

    public ProcGroup(List<ProcOptFieldList> procOptFieldList) {
        this.procOptFieldList = procOptFieldList;
    }

    public String getProcGroupDesc() {
        return procGroupDesc;
    }

    public String getProcGroupId() {
        return procGroupId;
    }

    public String getProcGroupName() {
        return procGroupName;
    }

    public List<ProcOptFieldList> getProcOptFieldList() {
        return procOptFieldList;
    }

    /**
     * Calls fromCode twice, once to test for null and once to read the name. For example,
     * procGroupId "999982751" yields the simple class name of AdditionalCardDetails, while an
     * unknown id yields null.
     */
    public String getScreenName() {

        return ScreenType.fromCode(procGroupId) != null ?
                ScreenType.fromCode(procGroupId).getScreenClassName() : null;
    }

    public String getShowGroupDesc() {
        return showGroupDesc;
    }

    public String getUseCaseDescription() {
        return useCaseDescription;
    }

    public String getUseCaseId() {
        return useCaseId;
    }

    public String getUseCaseNo() {
        return useCaseNo;
    }

    public void setProcGroupDesc(String procGroupDesc) {
        this.procGroupDesc = procGroupDesc;
    }

    public void setProcGroupId(String procGroupId) {
        this.procGroupId = procGroupId;
    }

    public void setProcGroupName(String procGroupName) {
        this.procGroupName = procGroupName;
    }

    public void setProcOptFieldList(List<ProcOptFieldList> procOptFieldList) {
        this.procOptFieldList = procOptFieldList;
    }

    public void setShowGroupDesc(String showGroupDesc) {
        this.showGroupDesc = showGroupDesc;
    }

    public void setUseCaseDescription(String useCaseDescription) {
        this.useCaseDescription = useCaseDescription;
    }

    public void setUseCaseId(String useCaseId) {
        this.useCaseId = useCaseId;
    }

    public void setUseCaseNo(String useCaseNo) {
        this.useCaseNo = useCaseNo;
    }

    public enum ScreenType {
        CreateAccount("999982751", AdditionalCardDetails.class.getSimpleName()),
        PhoneNumber("999982754", AdditionalCardsPhoneInfo.class.getSimpleName());

        /**
         * Stays null until the first fromCode call, then holds each constant keyed by its code.
         */
        private static Map<String, ProcGroup.ScreenType> lookup;
        private final String code;
        private final String screenClassName;

        ScreenType(final String code, final String screenClassName) {
            this.code = code;
            this.screenClassName = screenClassName;
        }

        /**
         * Builds the map if it is still null, then returns the constant for the code. It returns
         * null when no constant has that code, including a null code, because HashMap.get allows a
         * null key and none is stored.
         */
        public static ProcGroup.ScreenType fromCode(final String code) {
            if (lookup == null) {
                buildLookup();
            }
            return lookup.get(code);
        }

        /**
         * Creates a fresh map and adds every constant from values(). If two constants shared a
         * code, only the later one would remain.
         */
        private static void buildLookup() {
            lookup = new HashMap<>();
            for (ProcGroup.ScreenType item : ProcGroup.ScreenType.values()) {
                ProcGroup.ScreenType.lookup.put(item.code, item);
            }
        }

        public String getCode() {
            return code;
        }

        public String getScreenClassName() {
            return screenClassName;
        }
    }

}
