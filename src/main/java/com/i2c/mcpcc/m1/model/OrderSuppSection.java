/*
 * The six sections of the supplementary card order flow, given the numbers one to six in
 * declaration order.
 */
package com.i2c.mcpcc.m1.model;

public enum OrderSuppSection {

    OrderSuppCardLinkType(1),

    OrderSuppCardAddInfo(2),

    OrderSuppCardProfileInfo(3),

    OrderSuppCardIdentificationInfo(4),

    OrderSuppCardDesignInfo(5),

    OrderSuppCardShipAddressInfo(6);

    OrderSuppSection(int section) {
    }
}
