package com.i2c.mcpcc.profile.api;

import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData;
import com.i2c.mcpcc.mycardsv3.dao.FetchCardPayeesResponse;
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao;
import com.i2c.mcpcc.myquicklinks.responses.FetchQuickLinksResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.w;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * getProfileImage returns the raw type w instead of a ServerResponse;
 * ProfileImageHelper.saveProfileImage takes that type.
 */
public interface ProfileApi {

    @e_2
    @n_2("getProfileImage.action")
    d<w> getProfileImage(@c("userId") String userId);

    @e_2
    @n_2("fetchCardHolderPayees.action")
    d<ServerResponse<FetchCardPayeesResponse>> fetchCardHolderPayees(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("fetchMiniStatement.action")
    d<ServerResponse<ArrayList<MiniStatementDao>>> fetchMiniStatement(
            @c("cardReferenceNo") String cardReferenceNo
    );

    @e_2
    @n_2("fetchExpCategoryData.action")
    d<ServerResponse<ExpCategoryData>> fetchExpCategoryData(@p.b0.d Map<String, String> requestBodyMap);

    @n_2("fetchQuickLinks.action")
    d<ServerResponse<FetchQuickLinksResponse>> fetchQuickLinks();

}
