/*
 * Builds the menu footer by inflating menu_footer_view into this FrameLayout and caching its
 * issuer-statement text, version text and logo views, so callers fill them in through the getters.
 * The setters only replace the cached references; they do not add, remove or reattach views, so a
 * view passed to a setter is not shown unless it is already in the layout.
 */
package com.i2c.mcpcc.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseTextView;

public class MenuFooterView extends FrameLayout {

    private BaseTextView tvIssuerStatement;
    private BaseTextView tvVersionInfo;
    private ImageView imgLogo;

    public MenuFooterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.menu_footer_view, this);

        tvIssuerStatement = findViewById(R.id.tvIssuerStatement);
        tvVersionInfo = findViewById(R.id.tvVersionInfo);
        imgLogo = findViewById(R.id.imgLogo);
    }

    public ImageView getImgLogo() {
        return imgLogo;
    }

    public BaseTextView getTvIssuerStatement() {
        return tvIssuerStatement;
    }

    public BaseTextView getTvVersionInfo() {
        return tvVersionInfo;
    }

    public void setImgLogo(ImageView imgLogo) {
        this.imgLogo = imgLogo;
    }

    public void setTvIssuerStatement(BaseTextView tvIssuerStatement) {
        this.tvIssuerStatement = tvIssuerStatement;
    }

    public void setTvVersionInfo(BaseTextView tvVersionInfo) {
        this.tvVersionInfo = tvVersionInfo;
    }
}
