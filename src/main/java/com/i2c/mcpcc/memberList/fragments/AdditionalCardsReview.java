/*
 * Lists the supplementary cards collected so far from the shared "AdditionalCards" list in a
 * RecyclerView and submits them to the server. initAdditionalCardsReviewView runs from
 * onActivityCreated; it wires the continue, cancel and back buttons and binds the list to
 * AdditionalCardsReviewAdapter. Continue runs sendGenerateCardRequest, which flattens the list
 * into indexed form parameters, publishes a card-count label, calls generateSupplementaryCards and
 * jumps to AdditionalCardsSuccess on success. Cancel empties and removes the shared list and
 * returns to ManageAdditionalCards, while back and the left button go to the previous screen. Each
 * time the fragment becomes visible, the list is re-read and the adapter redraws.
 */
package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.memberList.adapters.AdditionalCardsReviewAdapter;
import com.i2c.mcpcc.memberList.responses.AdditionalCards;
import com.i2c.mcpcc.network.api.SupplementaryCardService;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdditionalCardsReview extends MCPBaseFragment {
    /**
     * Toggle value that makes getCardsReferenceNumbers send the card's own address fields instead
     * of blanks.
     */
    private static final String NO = "N";
    /**
     * Module data key whose value becomes the mode of getCardsReferenceNumbers; any non-null value
     * adds the name fields.
     */
    private static final String IS_ENABLED = "isEnabled";
    public RecyclerView additionalCardsReviewView;
    /**
     * Starts as an empty list and is only ever replaced by a non-null shared list, so the field
     * itself is never null.
     */
    private List<AdditionalCards> additionalCardsList = new ArrayList<>();
    List<KeyValuePair> tempList = new ArrayList<>();

    IWidgetTouchListener mBtnContinueClickListener = view -> sendGenerateCardRequest();
    IWidgetTouchListener mBtnCancelClickListener = view -> {
        // The list is cleared in place before its key is removed. Any holder of the same list
        // object, such as the adapter given this instance, therefore also sees it empty.
        if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
            additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
            additionalCardsList.clear();  // clearing member cards list
            moduleContainerCallback.removeWidgetSharedData("AdditionalCards"); // removing data from SDO
            moduleContainerCallback.addData("Button", ""); // resetting button data

        }
        moduleContainerCallback.jumpTo(ManageAdditionalCards.class.getSimpleName()); // jump to ManageAdditionalCards fragment
    };
    IWidgetTouchListener mBtnBackClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            moduleContainerCallback.addData("prevVc", AdditionalCardsReview.class.getSimpleName()); // storing this fragment's tag as previous VC
            moduleContainerCallback.goPrev();  // moving back to previous fragment
        }
    };


    // Builds the request parameters for every additional card
    public static Map<String, String> getCardsReferenceNumbers(List<AdditionalCards> additionalCards, String mode, String suffixFlag) {
        // ConcurrentHashMap rejects null keys and values. First name and last name (when mode is
        // non-null) and email are written unguarded, so they must be non-null. Every other field
        // is either checked for emptiness or written as a fixed literal.
        Map<String, String> params = new ConcurrentHashMap<>();
        AdditionalCards obj;
        // A null or empty list yields an empty map, and sendGenerateCardRequest then sends
        // nothing.
        if (additionalCards != null && !additionalCards.isEmpty()) {
            for (int i = 0; i < additionalCards.size(); i++) {
                obj = additionalCards.get(i);
                // Any non-null mode, whatever its text, adds the name fields; a null mode leaves
                // them all out. Example: mode "N" still writes
                // requestBean.supplementryCardList[0].mblFirstName for the first card.
                if (mode != null) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblFirstName", obj.getFirstName());
                    // For named cards the middle name is always present, as "" when missing. Name
                    // on card is left out entirely when empty.
                    if (!AppUtils.isNullOrEmpty(obj.getMiddleName())) {
                        params.put("requestBean.supplementryCardList[" + i + "].mblMiddleName", obj.getMiddleName());
                    } else params.put("requestBean.supplementryCardList[" + i + "].mblMiddleName", "");
                    params.put("requestBean.supplementryCardList[" + i + "].mblLastName", obj.getLastName());

                    if (!AppUtils.isNullOrEmpty((obj.getNameOnCard()))) {
                        params.put("requestBean.supplementryCardList[" + i + "].mblNameOnCard", obj.getNameOnCard());
                    }

                }
                // Suffix is written for every card regardless of mode, and an empty suffix is sent
                // as a single space rather than an empty string.
                if (!AppUtils.isNullOrEmpty((obj.getSuffix()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblSuffix", obj.getSuffix());
                } else {
                    params.put("requestBean.supplementryCardList[" + i + "].mblSuffix", " ");
                }

                params.put("requestBean.supplementryCardList[" + i + "].mblEmail", obj.getEmail());

                // Each phone number, the date of birth and the SSN are included only when
                // non-empty. An absent value drops the key instead of sending a blank.
                if (!AppUtils.isNullOrEmpty((obj.getCellPhone()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblMobilePhone", obj.getCellPhone());
                }
                if (!AppUtils.isNullOrEmpty((obj.getHomePhone()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblHomePhone", obj.getHomePhone());
                }
                if (!AppUtils.isNullOrEmpty((obj.getWorkPhone()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblWorkPhone", obj.getWorkPhone());
                }
                if (!AppUtils.isNullOrEmpty((obj.getDateOfBirth()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblDateOfBirth", obj.getDateOfBirth());
                }
                if (!AppUtils.isNullOrEmpty((obj.getSsn()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblSsn", obj.getSsn());
                }
                if (!AppUtils.isNullOrEmpty((obj.getToggleBtn()))) {
                    params.put("requestBean.supplementryCardList[" + i + "].mblShipAddressSameAsPhysi", obj.getToggleBtn());
                    if (NO.equals(obj.getToggleBtn())) {
                        if (!AppUtils.isNullOrEmpty((obj.getDefaultInputAddress1()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblAddressLine1", obj.getDefaultInputAddress1());
                        }
                        if (!AppUtils.isNullOrEmpty((obj.getDefaultInputAddress2()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblAddressLine2", obj.getDefaultInputAddress2());
                        } else {
                            params.put("requestBean.supplementryCardList[" + i + "].mblAddressLine2", "");
                        }
                        if (!AppUtils.isNullOrEmpty((obj.getDefaultInputCity()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblCity", obj.getDefaultInputCity());
                        }
                        if (!AppUtils.isNullOrEmpty((obj.getDefaultInputZipCode()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblZipCode", obj.getDefaultInputZipCode());
                        }

                        if (!AppUtils.isNullOrEmpty((obj.getSelectorCountryWidget()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblCountry", obj.getSelectorCountryWidget());
                        }
                        if (!AppUtils.isNullOrEmpty((obj.getSelectorStateWidget()))) {
                            params.put("requestBean.supplementryCardList[" + i + "].mblState", obj.getSelectorStateWidget());
                        }

                    } else {
                        params.put("requestBean.supplementryCardList[" + i + "].mblAddressLine1", "");
                        params.put("requestBean.supplementryCardList[" + i + "].mblAddressLine2", "");
                        params.put("requestBean.supplementryCardList[" + i + "].mblCity", "");
                        params.put("requestBean.supplementryCardList[" + i + "].mblZipCode", "");
                        params.put("requestBean.supplementryCardList[" + i + "].mblCountry", "");
                    }
                } else {
                    params.put("requestBean.supplementryCardList[" + i + "].mblShipAddressSameAsPhysi", "Y");
                }
            }
        }
        return params;
    }

    private void initAdditionalCardsReviewView() {
        // Each id points to a BaseWidgetView wrapper; getWidgetView unwraps the ButtonWidget that
        // receives the listener.
        ButtonWidget mbtnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.additionalCardsReviewContinueBtn)).getWidgetView();
        ButtonWidget cancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.additionalCardsReviewCancelBtn)).getWidgetView();
        ButtonWidget mBtnBack = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.additionalCardsBackBtn)).getWidgetView();
        mbtnContinue.setTouchListener(mBtnContinueClickListener);
        cancelBtn.setTouchListener(mBtnCancelClickListener);
        mBtnBack.setTouchListener(mBtnBackClickListener);
        // Swaps in the shared list only when one is stored, so the adapter below always gets a
        // non-null list.
        if (moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
            additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
        }
        additionalCardsReviewView = contentView.findViewById(R.id.additionalCardsReviewRView);
        // The layout manager is attached only when there are cards, while the adapter is attached
        // in every case. With an empty list the RecyclerView has no layout manager and lays out no
        // rows.
        if (additionalCardsList != null && !additionalCardsList.isEmpty()) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            additionalCardsReviewView.setLayoutManager(linearLayoutManager);
        }
        // The adapter receives this fragment, the module callbacks and the current list object.
        AdditionalCardsReviewAdapter additionalCardsReviewAdapter = new AdditionalCardsReviewAdapter(appWidgetsProperties,
                baseModuleCallBack, this, additionalCardsList, moduleContainerCallback);
        additionalCardsReviewView.setAdapter(additionalCardsReviewAdapter);

    }

    private void sendGenerateCardRequest() {
        // The progress dialog is shown first and hidden only inside the two network callbacks.
        showProgressDialog();
        String mBooleanValue = moduleContainerCallback.getData(IS_ENABLED);
        Map<String, String> params = getCardsReferenceNumbers(additionalCardsList, mBooleanValue, moduleContainerCallback.getData("ShowSuffix"));
        if (additionalCardsList != null && !additionalCardsList.isEmpty()) {
            String oneCardText = AppUtils.getMessage(activity, "12325");
            String severalCardsText = AppUtils.getMessage(activity, "12324");
            // Publishes a count label under the "$4 additional<br> cards$" key. A single card uses
            // message 12325; any other count uses 12324. Example: three cards give "3 " followed
            // by the 12324 text.
            if (additionalCardsList.size() == 1) {
                baseModuleCallBack.addWidgetSharedData("$4 additional<br> cards$", additionalCardsList.size() + " " + oneCardText);
            } else {
                baseModuleCallBack.addWidgetSharedData("$4 additional<br> cards$", additionalCardsList.size() + " " + severalCardsText);
            }
        }

        // An empty parameter map sends no request.
        if (!params.isEmpty()) {
            AppManager.getServiceManager().getService(SupplementaryCardService.class).generateSupplementaryCards(params).enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
                @Override
                protected void onError(ResponseCodes responseCode) {
                    // The base error handling runs first, then the dialog is hidden; the fragment
                    // stays on this screen.
                    super.onError(responseCode);
                    AdditionalCardsReview.this.hideProgressDialog();

                }

                @Override
                protected void onSuccess(ServerResponse<BaseModel> response) {
                    // The dialog is hidden, then the flow jumps to AdditionalCardsSuccess; the
                    // response body is not read.
                    AdditionalCardsReview.this.hideProgressDialog();
                    AdditionalCardsReview.this.moduleContainerCallback.jumpTo(AdditionalCardsSuccess.class.getSimpleName());
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id is already set while the base class runs its
        // own onCreate.
        vc_id = AdditionalCardsReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_additional_cards_review, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so contentView exists when the buttons and the list view are
        // looked up.
        initAdditionalCardsReviewView();
    }

    @Override
    public boolean onLeftButtonClicked() {
        // "ViewHolder" holds a row index as text, and when it is set, that row's ExpandableLayout
        // is collapsed before leaving. Integer.parseInt needs numeric text, and getChildAt counts
        // only attached rows, so the index must name a row currently laid out.
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("ViewHolder"))) {
            View view = additionalCardsReviewView.getChildAt(Integer.parseInt(moduleContainerCallback.getData("ViewHolder")));
            ExpandableLayout expandableLayout = (ExpandableLayout) view.findViewById(R.id.llExpandableLayout);
            expandableLayout.collapse(true);
        }
        moduleContainerCallback.addData("prevVc", AdditionalCardsReview.class.getSimpleName()); // storing this fragment's tag as previous VC
        moduleContainerCallback.goPrev();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Runs only when visible and a shared list is stored. additionalCardsReviewView stays null
        // until initAdditionalCardsReviewView runs, so an earlier call only repoints the field and
        // skips the redraw.
        if (visible && moduleContainerCallback.getSharedObjData("AdditionalCards") != null) {
            additionalCardsList = (List<AdditionalCards>) moduleContainerCallback.getSharedObjData("AdditionalCards");
            if (additionalCardsReviewView != null && additionalCardsReviewView.getAdapter() != null) {
                additionalCardsReviewView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
