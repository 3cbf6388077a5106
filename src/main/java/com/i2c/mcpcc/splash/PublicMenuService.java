package com.i2c.mcpcc.splash;

import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.MenusList;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * The menus shown before sign-in.
 */
public interface PublicMenuService {

    /**
     * The menus grouped by where they show (slider, bottom bar, login, manage account); app property
     * menu_type "2".
     */
    @POST("getMenusList.action")
    Call<ServerResponse<MenusList>> getMenusList();

    /**
     * All public menus in one list (any other menu_type).
     */
    @POST("getMenuItems.action")
    Call<ServerResponse<ArrayList<DashboardMenuItem>>> getMenuItems();
}
