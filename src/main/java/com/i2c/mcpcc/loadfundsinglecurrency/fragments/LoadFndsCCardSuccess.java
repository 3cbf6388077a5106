/*
 * Shows the outcome of a completed load. Each time the page becomes visible it reads the current
 * card and the stored success object from shared data. It shows the transfer id and a masked email
 * notice, then refreshes the card list. Both buttons clear the back stack before opening another
 * load or the transaction history. The history button is hidden when no menu entry exists for that
 * task.
 */
package com.i2c.mcpcc.loadfundsinglecurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class LoadFndsCCardSuccess extends MCPBaseFragment implements MCPBaseFragment.TaskCompleteCallback {

	private LabelWidget emailIntimation, lblTitle, transferId;
	private ButtonWidget btnMakeAnotherLoad, btnTransHistory;
	private CardDao currentCard;
	public static final String RESET_SELECTED_FUNDING_OPTS = "fundingOptReset";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		vc_id = LoadFndsCCardSuccess.class.getSimpleName();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.load_funds_single_currency_ccard_success, parent, false);
		return contentView;
	}

	@Override
	public boolean onLeftButtonClicked() {
		// Back is consumed and does nothing, so the user cannot return to the review screen.
		return true;
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
            manageView();
            refreshCardList();
        }
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		setupListener();
	}

	/**
	 * initialize the screen related views
	 */
	private void initialize() {
		emailIntimation = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.emailIntimation)).getWidgetView();
		lblTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblTitle)).getWidgetView();

		transferId = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.transferVal)).getWidgetView();
		btnMakeAnotherLoad = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAnotherLoad)).getWidgetView();
		btnTransHistory = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnTransactionHistory)).getWidgetView();
		// Hidden when no menu name is found for the "m_TransHistory" task id.
		if (AppUtils.isNullOrEmpty(Methods.getMenuNameByTaskId("m_TransHistory"))) {
			btnTransHistory.setVisibility(View.GONE);
		} else {
			btnTransHistory.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setup the listener on views
	 */
	private void setupListener() {
		btnMakeAnotherLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the back stack first keeps the finished flow from being reached again
				// with back.
				clearBackStackInclusive(null);
				goToFragment("m_LoadBlncCard", "");
			}
		});

		btnTransHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearBackStackInclusive(null);
				goToFragment("m_TransHistory", "");
			}
		});
	}

	/**
	 * Perform the view management to show success screen
	 */
	private void manageView() {
		MultiLoadFndsSuccessDao successData = (MultiLoadFndsSuccessDao) moduleContainerCallback.getSharedObjData("successDao");
		String trxId = "";
		if (successData != null) {
			trxId = successData.getTransferId();
		}

		// The masked email is stored under the "$emailAdr$" key, and replacePlaceHolder then fills
		// it into the label; currentCard must be non-null here.
		baseModuleCallBack.addWidgetSharedData("$emailAdr$", Methods.maskEmailMiddle(currentCard.getEmail()));
		emailIntimation.replacePlaceHolder(true);

		// Empty when there is no success object or it has no transfer id.
		transferId.setText(!AppUtils.isNullOrEmpty(trxId) ? trxId : "");
		// Only id "s" counts here, while the review screen also counts "q"; for "s" the title
		// shows the settlement message and the email notice is hidden.
		if (isQPayOrCyberSource()) {
			lblTitle.setText((String) moduleContainerCallback.getSharedObjData("successMessage"));
			emailIntimation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskComplete(Object... object) {
		// Completing the task simply pops this fragment.
		onBackPressed();
	}

	public void onTaskCancel() {
		//Nothing to do here
	}

	private boolean isQPayOrCyberSource() {
		PaymentType fundingMethod = (PaymentType) moduleContainerCallback.getSharedObjData("fundingMethodDesc");
		return fundingMethod != null && "s".equalsIgnoreCase(fundingMethod.getId());
	}
}
