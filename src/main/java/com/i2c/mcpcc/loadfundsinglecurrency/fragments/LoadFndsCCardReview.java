/*
 * Shows a review of a card-funded balance load and then submits it. Each time the page becomes
 * visible, populateLabels reads the card, funding method, fee response and entered card fields
 * from the module container's shared data. It fills the labels and copies those values into
 * fields. The confirm button's executeCardLoadFunds reads those fields, so populateLabels must
 * have run first. For funding method ids "q" or "s" the reply opens a web view, and on return
 * onResume finds a 3-D Secure map in SessionCache; other methods store the result and advance with
 * goNext.
 */
package com.i2c.mcpcc.loadfundsinglecurrency.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.cardmapping.CardMapper;
import com.i2c.mcpcc.loadfunds.model.LoadFundsResult;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.Flags;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;

public class LoadFndsCCardReview extends MCPBaseFragment {

	/**
	 * Expiry parts come from splitting the shared expDate on "/", and the card detail fields are
	 * filled per saved card type in populateLabels; getLoadFundsParams skips any that are null or
	 * empty.
	 */
	private String expMonth, expYear, cardType, nickName;
	private ButtonWidget btnConfirm, btnCancel;
	private LabelWidget fundingSourceVal, cardNumVal, dateVal, fundingAmountVal, valFee, totalAmount, lblCurrencyCode;
	private CardDao currentCard;
	private ImageWidget imgCurrencyFlag;
	private String saveCard, toAmount, creditCardNumber, creditCardIndex, securityCode, termsAndCondAccepted;
	private PaymentType fundingMethod;
	private BaseWidgetView lblCardNumber, sprtrCardNumber;
	/**
	 * Set from the load response in executeCardLoadFunds and reused by manage3dSecureResponse when
	 * the 3-D Secure result reports success.
	 */
	private MultiLoadFndsSuccessDao successDao;
	/**
	 * Refreshed on every visibility change; it selects loadFundsPublic over loadFunds, and on
	 * success a module callback instead of goNext.
	 */
	private boolean isPublicFlow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the id is already set while the base class's onCreate
		// runs.
		vc_id = LoadFndsCCardReview.class.getSimpleName();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.load_funds_single_currency_ccard_review, parent, false);
		return contentView;
	}

	@Override
	public boolean onLeftButtonClicked() {
		// Drops the "neutralState" entry before navigating back; returning true marks the click as
		// handled.
		moduleContainerCallback.removeData("neutralState");
		handleBackNavigation();
		return true;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		setupListener();
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			// Runs each time this page is shown in the container, so values changed on earlier
			// screens are re-read and the labels rebuilt.
			isPublicFlow = CardMapper.getInstance().isFromCardEnrollment(moduleContainerCallback);
			termsAndCondAccepted = moduleContainerCallback.getData("termsAndCondAccepted");
			moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
			populateLabels();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null 3-D Secure map means control has come back from the payment gateway page
		// opened by executeCardLoadFunds.
		Map<String, String> mapResponse = SessionCache.getInstance().getThreeDSecure();
		if (mapResponse != null) {
			manage3dSecureResponse();
		}
	}

	private void handleBackNavigation() {
		// A value of "1" means the funding method screen was skipped, so back goes straight to the
		// amount input screen.
		if ("1".equalsIgnoreCase(moduleContainerCallback.getData("skipFundingMethodScreen"))) {
			moduleContainerCallback.jumpTo(LoadFndsAmtInput.class.getSimpleName());
		} else {
			moduleContainerCallback.jumpTo(LoadFndsFundlingMethod.class.getSimpleName());
		}
	}

	/**
	 * Perform the initialization of variable
	 */
	private void initialize(){
		btnConfirm = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnConfirm)).getWidgetView();
		btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
		lblCurrencyCode = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblCurrencyCodeMain)).getWidgetView();
		imgCurrencyFlag = (ImageWidget) ((BaseWidgetView) contentView.findViewById(R.id.imgCurrencyFlag)).getWidgetView();
		fundingSourceVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFundingSource)).getWidgetView();
		lblCardNumber = (BaseWidgetView) contentView.findViewById(R.id.lblCardNumber);
		sprtrCardNumber = (BaseWidgetView) contentView.findViewById(R.id.sprtrCardNumber);
		cardNumVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valCardNumber)).getWidgetView();
		dateVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valDate)).getWidgetView();
		fundingAmountVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFundingAmount)).getWidgetView();
		valFee = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFee)).getWidgetView();
		totalAmount = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valTotalAmount)).getWidgetView();

		btnCancel.adjustTouchTarget("0,10,0,30");
		btnConfirm.adjustTouchTarget("0,30,0,10");
	}

	/**
	 * setup the listener for button
	 */
	private void setupListener() {
		// Confirm submits using the field values captured by the latest populateLabels call.
		btnConfirm.setOnClickListener(view -> executeCardLoadFunds());
		btnCancel.setOnClickListener(view -> handleBackNavigation());
	}

	/**
	 * Populate review screen with user input data
	 */
	private void populateLabels() {
		PurseLoadFundsResponse purseLoadFundsResponse = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
		currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
		fundingMethod = (PaymentType) moduleContainerCallback.getSharedObjData("fundingMethodDesc");

		Date date = new Date();
		// Locale.US keeps the digits in a fixed form on any device locale; the date shown is the
		// device's current date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = simpleDateFormat.format(date);

		String expDate = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.expDate");
		if (!AppUtils.isNullOrEmpty(expDate)) {
			// For example "05/27" gives expMonth "05" and expYear "27"; with fewer than two parts
			// the previous values stay.
			String[] dateArray = expDate.split("/");
			if (dateArray.length > NumberUtils.INTEGER_ONE.intValue()) {
				expMonth = dateArray[0];
				expYear = dateArray[1];
			}
		}

		String savedCardType = moduleContainerCallback.getWidgetSharedData("cardSavedType");
		currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");

		toAmount = moduleContainerCallback.getData("enteredLoadAmt");
		// currentCard must be present in shared data, since it is dereferenced here without a null
		// check.
		lblCurrencyCode.setText(currentCard.getCurrencyCode());
		int drawable = 0;
		// The Flags entry for the currency code gives a drawable name; getIdentifier returns 0
		// when no such drawable exists, and the flag image is then left unchanged.
		if (Flags.findByValue(currentCard.getCurrencyCode()) != null) {
			String url = Flags.findByValue(currentCard.getCurrencyCode()).getValue();
			drawable = getResources().getIdentifier(url, "drawable", activity.getPackageName());
		}
		if (drawable != 0) {
			imgCurrencyFlag.setImage(drawable);
		}

		// Type "0" takes the full entered card details; "1" uses a card index plus security code;
		// "2" uses the index alone and also clears the expiry. Any other value leaves the fields
		// from an earlier visit.
		if ("0".equalsIgnoreCase(savedCardType)) {
			creditCardNumber = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardNumber");
			securityCode = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.securityCode");
			cardType = moduleContainerCallback.getWidgetSharedData("cardType");
			saveCard = moduleContainerCallback.getWidgetSharedData("saveCard");
			nickName = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.nickName");
		} else if ("1".equalsIgnoreCase(savedCardType)) {
			creditCardIndex = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardIndex");
			creditCardNumber = null;
			securityCode = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.securityCode");
			cardType = null;
			saveCard = null;
			nickName = null;
		} else if ("2".equalsIgnoreCase(savedCardType)) {
			creditCardIndex = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardIndex");
			creditCardNumber = null;
			securityCode = null;
			cardType = null;
			saveCard = null;
			nickName = null;
			expMonth = null;
			expYear = null;
		}

		if (fundingMethod != null) {
			String payMethodDesc = AppUtils.isNullOrEmpty(fundingMethod.getDescription()) ? "" : fundingMethod.getDescription();
			fundingSourceVal.setText(payMethodDesc);

			// For methods "q" and "s" the card number row, label and separator are hidden.
			if (isQPayOrCyberSource()) {
				cardNumVal.setVisibility(View.GONE);
				lblCardNumber.setVisibility(View.GONE);
				sprtrCardNumber.setVisibility(View.GONE);
			}
		}
		String cardNumber = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardNumber");
		if (!AppUtils.isNullOrEmpty(cardNumber)) {
			// Shows only the last four digits, e.g. "4111111111111111" becomes "** 1111"; the
			// number needs at least four characters or substring throws.
			cardNumVal.setText("** " + cardNumber.substring(cardNumber.length() - 4));
		}
		dateVal.setText(formattedDate);
		fundingAmountVal.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), toAmount);

		//Setting fee amount and total amount
		if (purseLoadFundsResponse != null && !AppUtils.isNullOrEmpty(purseLoadFundsResponse.getServiceFee())) {
			valFee.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), purseLoadFundsResponse.getServiceFee());

			//Calculating the total amount
			double totalAmt = 0.00;
			// If either string fails to parse, the error is logged and totalAmt stays 0.0, which
			// is what gets displayed.
			try {
				double serviceFee = Double.parseDouble(purseLoadFundsResponse.getServiceFee());
				double actualAmount = Double.parseDouble(toAmount);
				totalAmt = actualAmount - serviceFee;

			} catch (NumberFormatException nfe) {
				AppUtils.logError("LOADFUNDSSINGLE: fee or amount formatting exception", nfe.toString());
			}
			// String.valueOf(double) yields forms such as "95.0" rather than two fixed decimals.
			totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), String.valueOf(totalAmt));
		} else {
			// With no service fee, the total equals the entered amount and the fee shows "0.00".
			totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), toAmount);
			valFee.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), "0.00");
			valFee.requestLayout();
		}
	}

	/**
	 * Provides the loading of fund request parameters
	 */
	private Map<String, String> getLoadFundsParams() {
		// ConcurrentHashMap rejects null values, so each put below is guarded by a null-or-empty
		// check.
		Map<String, String> params = new ConcurrentHashMap<>();
		if (fundingMethod != null && !AppUtils.isNullOrEmpty(fundingMethod.getId())) {
			params.put("loadBalanceReqObj.methodId", fundingMethod.getId());
		}

		//Providing the cardReferenceNo from list
		if (currentCard != null && !AppUtils.isNullOrEmpty(currentCard.getCardReferenceNo())) {
			params.put("loadBalanceReqObj.cardReferenceNo", currentCard.getCardReferenceNo());
		}

		//Adding the amount to transfer
		if (!AppUtils.isNullOrEmpty(toAmount)) {
			params.put("loadBalanceReqObj.toAmount", toAmount);
		}

		// For methods "q" and "s" only the method id, card reference and amount are sent; all card
		// detail fields are left out.
		if (!isQPayOrCyberSource()) {
			if (!AppUtils.isNullOrEmpty(creditCardNumber)) {
				params.put("loadBalanceReqObj.creditCardNumber", creditCardNumber);
			}
			if (!AppUtils.isNullOrEmpty(securityCode)) {
				params.put("loadBalanceReqObj.securityCode", securityCode);
			}
			if (!AppUtils.isNullOrEmpty(expMonth)) {
				params.put("loadBalanceReqObj.expMonth", expMonth);
			}

			if (!AppUtils.isNullOrEmpty(expYear)) {
				params.put("loadBalanceReqObj.expYear", expYear);
			}

			if (!AppUtils.isNullOrEmpty(cardType)) {
				params.put("loadBalanceReqObj.cardType", cardType);
			}

			if (!AppUtils.isNullOrEmpty(saveCard)) {
				params.put("loadBalanceReqObj.saveCardDetails", saveCard);
			}

			if (!AppUtils.isNullOrEmpty(creditCardIndex)) {
				params.put("loadBalanceReqObj.creditCardIndex", creditCardIndex);
			}

			if (!AppUtils.isNullOrEmpty(nickName)) {
				params.put("loadBalanceReqObj.nickName", nickName);
			}
		}

		return params;
	}

	private void executeCardLoadFunds() {
		CardLoadService service = AppManager.getServiceManager().getService(CardLoadService.class);
		Call<ServerResponse<MultiLoadFndsSuccessDao>> serverCall;
		// The public flow passes the fields positionally without empty checks, and fundingMethod
		// must be non-null here.
		if(isPublicFlow) {
			serverCall = service.loadFundsPublic(creditCardNumber, securityCode, expMonth, expYear,
					toAmount, nickName, saveCard, fundingMethod.getId(), termsAndCondAccepted);
		} else {
			serverCall = service.loadFunds(getLoadFundsParams());
		}

		// The dialog is hidden in both onError and onSuccess.
		showProgressDialog();
		serverCall.enqueue(new RetrofitCallback<ServerResponse<MultiLoadFndsSuccessDao>>(activity) {
			@Override
			protected void onError(ResponseCodes errorBody) {
				super.onError(errorBody);
				hideProgressDialog();
			}

			@Override
			protected void onSuccess(ServerResponse<MultiLoadFndsSuccessDao> response) {
				hideProgressDialog();
				successDao = response.getResponsePayload();
				// For "q" and "s" the payload carries either a redirect URL or encrypted redirect
				// content; the URL wins when both are present.
				if (isQPayOrCyberSource()) {
					DashboardMenuItem model = new DashboardMenuItem();
					model.setWebViewTaskId("m_FileViewer");
					model.setUrlTarget("B");
					String htmlString = null;
					if (!AppUtils.isNullOrEmpty(successDao.getPayGatewayRedirectUrl())) {
						model.setMenuUrl(successDao.getPayGatewayRedirectUrl());
					} else if (!AppUtils.isNullOrEmpty(successDao.getPayGatewayRedirectContent())) {
						//Decrypting the contents
						CipherUtil chiper = CipherUtil.getInstance();
						// The key comes from getTokenKey applied to the reversed user id; the
						// decrypted text replaces the encrypted value in successDao and is passed
						// to the web view as "HTML".
						chiper.setKey(Methods.getTokenKey(Methods.reverseString(SessionCache.getInstance().getUser()
								.getUserId())));
						successDao.setPayGatewayRedirectContent(chiper.decrypt(successDao.getPayGatewayRedirectContent()));
						htmlString = successDao.getPayGatewayRedirectContent();
					}
					BaseFragment baseFragment = AppUtils.createFragmentFor(getContext(), model);
					// Data is added and the fragment shown only when it is a ModuleContainer;
					// otherwise nothing happens and the user stays on this review.
					if (baseFragment instanceof ModuleContainer) {
						if (!AppUtils.isNullOrEmpty(htmlString)) {
							((ModuleContainer) baseFragment).addData("HTML", htmlString);
						}
						((ModuleContainer) baseFragment).addData("TOKEN", "Y");
						((ModuleContainer) baseFragment).addData("TITLE", fundingMethod.getDescription());
						addFragmentOnTopWithFadeAnimation(baseFragment);
					}
				} else {//storing the object for further use for success screen
					moduleContainerCallback.addSharedDataObj("successDao", successDao);
					// In the public flow this screen is popped and a successful LoadFundsResult
					// with the amount goes to the module callback instead of the success page.
					if(isPublicFlow) {
						onBackPressed();
						moduleContainerCallback.moduleCallBack().onSuccess(new LoadFundsResult(true, toAmount));
					} else
						moduleContainerCallback.goNext();
				}
			}
		});
	}

	private void manage3dSecureResponse() {
		Map<String, String> mapResponse = SessionCache.getInstance().getThreeDSecure();
		// For "q" and "s" the gateway map goes to settlement whatever its responseCode; otherwise
		// responseCode is compared with SUCCESS, case-insensitively.
		if (isQPayOrCyberSource()) {
			settleCardLoadFunds();
		} else if (mapResponse.get("responseCode") != null
				&& ResponseCodes.SUCCESS.getCode().equalsIgnoreCase(mapResponse.get("responseCode"))) {
			//storing the object for further use for success screen
			moduleContainerCallback.addSharedDataObj("successDao", successDao);
			moduleContainerCallback.goNext();
		} else {
			// On failure the gateway's responseDescription is shown in a non-cancelable dialog,
			// and only while the activity is alive and not finishing.
			GenericErrorDialog genericErrorDialog = new GenericErrorDialog(activity, mapResponse.get("responseDescription"));
			genericErrorDialog.setCancelable(false);
			if (genericErrorDialog.getWindow() != null) {
				genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if (activity != null && !activity.isFinishing()) {
				genericErrorDialog.show();
			}
		}
		// Clearing the map stops a later onResume from handling the same result again.
		SessionCache.getInstance().setThreeDSecure(null);
	}

	private void settleCardLoadFunds() {
		CardLoadService service = AppManager.getServiceManager().getService(CardLoadService.class);
		Map<String, String> mapResponse = SessionCache.getInstance().getThreeDSecure();
		//Providing the cardReferenceNo from list
		if (currentCard != null) {
			// The card reference is added to the same map taken from SessionCache, so the gateway
			// fields plus the card reference go to settleLoadFunds.
			mapResponse.put("loadBalanceReqObj.cardReferenceNo", currentCard.getCardReferenceNo());
		}
		Call<ServerResponse<MultiLoadFndsSuccessDao>> call = service.settleLoadFunds(mapResponse);
		// Cleared before the call is sent, as the map has already been captured in the request.
		SessionCache.getInstance().setThreeDSecure(null);
		showProgressDialog();
		call.enqueue(new RetrofitCallback<ServerResponse<MultiLoadFndsSuccessDao>>(activity) {
			@Override
			protected void onError(ResponseCodes errorBody) {
				super.onError(errorBody);
				hideProgressDialog();
			}

			@Override
			protected void onSuccess(ServerResponse<MultiLoadFndsSuccessDao> responseModel) {
				hideProgressDialog();
				successDao = responseModel.getResponsePayload();
				//storing the object for further use for success screen
				moduleContainerCallback.addSharedDataObj("successDao", successDao);
				// The success screen shows this description as its title for method "s".
				moduleContainerCallback.addSharedDataObj("successMessage", responseModel.getResponseDescription());
				moduleContainerCallback.goNext();
			}
		});
	}

	private boolean isQPayOrCyberSource() {
		// Compares ids case-insensitively; a null funding method gives false.
		return fundingMethod != null && ("q".equalsIgnoreCase(fundingMethod.getId()) || "s".equalsIgnoreCase(fundingMethod.getId()));
	}
}
