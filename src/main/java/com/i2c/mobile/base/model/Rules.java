package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * One password rule: the symbol and text shown for it, its regular expression and whether the current text meets it.
 */
public class Rules implements Serializable {
    private String ruleSymbol;
    private String ruleDescription;
    private String regex;
    private boolean validated;

    public String getRuleSymbol() {
        return ruleSymbol;
    }

    public void setRuleSymbol(String ruleSymbol) {
        this.ruleSymbol = ruleSymbol;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
