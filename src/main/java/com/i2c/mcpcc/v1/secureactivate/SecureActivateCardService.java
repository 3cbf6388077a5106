package com.i2c.mcpcc.v1.secureactivate;

import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload;
import com.i2c.mcpcc.secure_activate_card.model.PromoCode;
import com.i2c.mcpcc.secure_activate_card.model.SecureActivateCardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * Both activation calls post to the same activateSecureCardV2.action; the promo variant only adds
 * a promoCode field under the same secureActivateCardReqObj prefix. Promo lookup uses the
 * appReqBean prefix instead, so the server reads its fields under a different request object.
 */
public interface SecureActivateCardService {

    @e_2
    @n_2("activateSecureCardV2.action")
    d<ServerResponse<SecureActivateCardDao>> activateSecureCard(
            @c("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo,
            @p.b0.d Map<String, String> parameters);

    @e_2
    @n_2("loadSecureActivateCardParamsV2.action")
    d<ServerResponse<ResponsePayload>> loadSecureActivateCardParams(
            @c("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo);

    @e_2
    @n_2("fetchPromoCodeDetail.action")
    d<ServerResponse<PromoCode>> fetchPromoCodeDetail(
            @c("appReqBean.cardReferenceNo") String cardReferenceNo,
            @c("appReqBean.promoCode") String promoCode);

    @e_2
    @n_2("activateSecureCardV2.action")
    d<ServerResponse<SecureActivateCardDao>> activateSecureCardWithPromo(
            @c("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo,
            @p.b0.d Map<String, String> parameters,
            @c("secureActivateCardReqObj.promoCode") String promoCode);
}
