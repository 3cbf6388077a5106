/*
 * Holds four filter strings together with the fragment they belong to, as a value object with
 * value equality. The constructor rejects null for every argument, and only the constructor
 * assigns the fields, so equals, hashCode and toString read them without null checks. Two
 * instances are equal only when all five fields match, the fragment included.
 */
package com.i2c.mcpcc.filter;

import com.i2c.mobile.base.fragment.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FilterSharedData {

    private String filterMsgs;
    private String filterVCs;
    private String filterPlaceholders;
    private String filterSources;
    private final BaseFragment baseFragment;

    /**
     * Intrinsics.checkNotNullParameter throws when its argument is null, so no instance can be
     * built with a missing field.
     */
    public FilterSharedData(String filterMsgs, String filterVCs, String filterPlaceholders, String filterSources, BaseFragment baseFragment) {
        Intrinsics.checkNotNullParameter(filterMsgs, "filterMsgs");
        Intrinsics.checkNotNullParameter(filterVCs, "filterVCs");
        Intrinsics.checkNotNullParameter(filterPlaceholders, "filterPlaceholders");
        Intrinsics.checkNotNullParameter(filterSources, "filterSources");
        Intrinsics.checkNotNullParameter(baseFragment, "baseFragment");
        this.filterMsgs = filterMsgs;
        this.filterVCs = filterVCs;
        this.filterPlaceholders = filterPlaceholders;
        this.filterSources = filterSources;
        this.baseFragment = baseFragment;
    }

    public final BaseFragment getBaseFragment() {
        return this.baseFragment;
    }

    public final String getFilterMsgs() {
        return this.filterMsgs;
    }

    public final String getFilterPlaceholders() {
        return this.filterPlaceholders;
    }

    public final String getFilterSources() {
        return this.filterSources;
    }

    public final String getFilterVCs() {
        return this.filterVCs;
    }

    /**
     * Fields are compared in declaration order and the first mismatch returns false; the fragment
     * is compared through its own equals.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterSharedData)) {
            return false;
        }
        FilterSharedData filterSharedData = (FilterSharedData) other;
        if (!Intrinsics.areEqual(this.filterMsgs, filterSharedData.filterMsgs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filterVCs, filterSharedData.filterVCs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filterPlaceholders, filterSharedData.filterPlaceholders)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filterSources, filterSharedData.filterSources)) {
            return false;
        }
        return Intrinsics.areEqual(this.baseFragment, filterSharedData.baseFragment);
    }

    /**
     * Combines all five field hashes with a multiplier of 31: with hashes m, v, p, s and b the
     * result is (((m*31+v)*31+p)*31+s)*31+b, wrapping on int overflow. It stays consistent with
     * equals because both use the same fields.
     */
    public int hashCode() {
        return (((((((this.filterMsgs.hashCode() * 31) + this.filterVCs.hashCode()) * 31) + this.filterPlaceholders.hashCode()) * 31) + this.filterSources.hashCode()) * 31) + this.baseFragment.hashCode();
    }

    /**
     * Produces text such as FilterSharedData(filterMsgs=a, filterVCs=b, filterPlaceholders=c,
     * filterSources=d, baseFragment=...), with the fragment rendered by its own toString.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("FilterSharedData(filterMsgs=");
        stringBuilder.append(this.filterMsgs);
        stringBuilder.append(", filterVCs=");
        stringBuilder.append(this.filterVCs);
        stringBuilder.append(", filterPlaceholders=");
        stringBuilder.append(this.filterPlaceholders);
        stringBuilder.append(", filterSources=");
        stringBuilder.append(this.filterSources);
        stringBuilder.append(", baseFragment=");
        stringBuilder.append(this.baseFragment);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
