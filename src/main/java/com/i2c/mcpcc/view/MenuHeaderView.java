/*
 * Builds the secure menu header by inflating secure_menu_header_view into this FrameLayout. It
 * caches the username and email text views and the settings and logout buttons, and picks which
 * button to show from the app property is_to_show_setting_option. Callers reach the views through
 * the getters to fill in text and attach click handlers; the setters only swap the cached
 * references.
 */
package com.i2c.mcpcc.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.widget.BaseTextView;

public class MenuHeaderView extends FrameLayout {

    private BaseTextView txtUserName;
    private BaseTextView txtEmail;
    private ImageButton btnSettings;
    private ImageButton btnLogout;

    public MenuHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.secure_menu_header_view, this);
        txtUserName = findViewById(R.id.txt_menu_header_username);
        txtEmail = findViewById(R.id.txt_menu_header_email);
        btnSettings = findViewById(R.id.btnSettings);
        btnLogout = findViewById(R.id.btnLogout);

        // Value "1" shows only the settings button and "2" only the logout button, matched
        // ignoring case; in those two branches the other button keeps whatever visibility the
        // inflated layout gave it. Any other value, including null, hides both.
        if ("1".equalsIgnoreCase(Methods.getAppProperty2("is_to_show_setting_option"))) {
            btnSettings.setVisibility(View.VISIBLE);
        } else if ("2".equalsIgnoreCase(Methods.getAppProperty2("is_to_show_setting_option"))) {
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
            btnSettings.setVisibility(View.GONE);
        }
    }

    public ImageButton getBtnLogout() {
        return btnLogout;
    }

    public ImageButton getBtnSettings() {
        return btnSettings;
    }

    public TextView getTxtEmail() {
        return txtEmail;
    }

    public TextView getTxtUserName() {
        return txtUserName;
    }

    public void setBtnLogout(ImageButton btnLogout) {
        this.btnLogout = btnLogout;
    }

    public void setBtnSettings(ImageButton btnSettings) {
        this.btnSettings = btnSettings;
    }

    public void setTxtEmail(BaseTextView txtEmail) {
        this.txtEmail = txtEmail;
    }

    public void setTxtUserName(BaseTextView txtUserName) {
        this.txtUserName = txtUserName;
    }

}
