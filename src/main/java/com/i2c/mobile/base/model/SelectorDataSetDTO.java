package com.i2c.mobile.base.model;

/**
 * One entry of a selector data set sent by the server (e.g. a state of a country), read as a
 * key and the text shown for it.
 */
public class SelectorDataSetDTO extends KeyValuePair {
}
