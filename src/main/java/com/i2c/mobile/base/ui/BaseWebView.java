/*
 * Adds nothing to WebView: each of the three constructors hands its arguments to the matching
 * WebView constructor, so the layouts can inflate it by this class name.
 */
package com.i2c.mobile.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the full-screen web pages, declared in their layouts.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
