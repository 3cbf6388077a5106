/*
 * Lets the user pick which installment category a promotion applies to (current balance, statement
 * balance or transactions) from a two-column grid, then passes that choice on through the module
 * container. onActivityCreated binds the label, grid and button widgets. onVCStateRestored then
 * reloads the card and promotion objects that earlier steps stored in the container, fills the
 * title, date and adapter, works out a preselected category and hands it to setSelectedOption.
 * Continue stores the shared data, drops the view controllers that the chosen category skips, and
 * advances the module. The selection is a static field, so it carries over between instances of
 * this fragment.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.managepromotions.adapters.InstallmentCategoriesAdapter;
import com.i2c.mcpcc.managepromotions.models.AvailInstallmentItem;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionsDetailsDao;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;

public class AvailablePromotionsInstallment extends MCPBaseFragment {

    /**
     * Category keys, matched case-insensitively and stored under "installmentCase" on continue.
     * Each maps to a one-letter item id: C, S and T respectively.
     */
    public static final String CURRENT_BALANCE = "currentBalance";
    public static final String STATEMENT_BALANCE = "statementBalance";
    public static final String TRANSACTION = "transactions";

    private LabelWidget lblPromotionTitle;
    private LabelWidget lblValidDate;
    private RecyclerView recyclerView;
    private ButtonWidget btnContinue;
    private ButtonWidget btnCancel;
    private InstallmentCategoriesAdapter installmentCategoriesAdapter;
    /**
     * Static, so the choice survives this fragment being recreated and is shared by every
     * instance. It starts as CURRENT_BALANCE and is reset to it only when backing out without the
     * edit flag.
     */
    private static String currentSelectedItem = CURRENT_BALANCE;
    private String availablePromotionType = "";

    /**
     * Placeholder instances until onVCStateRestored replaces them with the objects stored in the
     * module container.
     */
    private PromotionDao availablePromotionDao = new PromotionDao();
    private AvailablePromotionsDetailsDao availablePromotionsDetailsDao = new AvailablePromotionsDetailsDao();
    private CardDao selectedCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so this screen's id is already in place when the base class's
        // onCreate runs.
        vc_id = AvailablePromotionsInstallment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_available_promotions_installment_categories, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    private void initialize() {
        // Each layout entry is a BaseWidgetView wrapper, and the usable label or button is its
        // inner widget view. The cancel button id comes from the shared library's resources, not
        // this app's R.
        lblPromotionTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblPromotionTitle)).getWidgetView();
        lblValidDate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblPromotionDateValue)).getWidgetView();
        recyclerView = contentView.findViewById(R.id.rvSelectorBtns);
        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        clickListeners();
    }

    private void clickListeners() {
        btnContinue.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {

                // The shared data and the view-controller pruning done in setSharedData must be in
                // place before goNext moves the module on.
                setSharedData();
                // A fragment is built for the dashboard menu item only so that, when it is a
                // ModuleContainer, the promotion's bank and payee fields can be seeded into its
                // widget data.
                final BaseFragment fragment = AppUtils.createFragmentFor(activity, getDashboardMenuItem());
                if (fragment instanceof ModuleContainer) {
                    setUpSource(availablePromotionDao, (ModuleContainer) fragment);
                }
                moduleContainerCallback.goNext();
            }
        });
        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClicked();

            }
        });
    }




    /**
     * Publishes the card, promotion and detail objects, plus the promotion type, the chosen
     * category key and the navFrom marker, under fixed keys. onVCStateRestored reads the same
     * object keys back and blanks navFrom.
     */
    private void setSharedData() {
        moduleContainerCallback.addSharedDataObj("Card", selectedCard);
        moduleContainerCallback.addSharedDataObj("availablePromotion", availablePromotionDao);
        moduleContainerCallback.addSharedDataObj("availablePromotionDetail", availablePromotionsDetailsDao);
        moduleContainerCallback.addData("availablePromotionType", availablePromotionType);
        moduleContainerCallback.addData("installmentCase", currentSelectedItem);
        moduleContainerCallback.addData("navFrom", "AvailablePromotionsInstallment");

        setUpVCs(currentSelectedItem); //Set up which VCs need to be removed according to selected navigation.
    }

    /**
     * Maps a category key to its item id, for example "statementBalance" to "S", and stores the
     * canonical constant. It then publishes the matching item description as $PromoCategory$ and
     * passes the id to the adapter. An unknown key leaves the static selection unchanged and uses
     * an empty id, so the published description is empty and the adapter receives an empty id.
     */
    public void setSelectedOption(String currentSelectedItem) {
        String availedId = "";
        if (CURRENT_BALANCE.equalsIgnoreCase(currentSelectedItem)) {
            AvailablePromotionsInstallment.currentSelectedItem = CURRENT_BALANCE;
            availedId = "C";
        } else if (STATEMENT_BALANCE.equalsIgnoreCase(currentSelectedItem)) {
            AvailablePromotionsInstallment.currentSelectedItem = STATEMENT_BALANCE;
            availedId = "S";
        } else if (TRANSACTION.equalsIgnoreCase(currentSelectedItem)) {
            AvailablePromotionsInstallment.currentSelectedItem = TRANSACTION;
            availedId = "T";
        }
        baseModuleCallBack.addWidgetSharedData("$PromoCategory$", getAvailedForTitle(availedId));
        // The adapter stays null until onVCStateRestored has created it.
        if (installmentCategoriesAdapter != null) {
            installmentCategoriesAdapter.setCurrentSelected(availedId);
            installmentCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null &&
                "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            onBackPressed();

        } else {
            currentSelectedItem = CURRENT_BALANCE;
            moduleContainerCallback.goPrev();
        }
        return true;
    }

    /**
     * Copies each non-empty bank and payee field of the promotion into the container's widget data
     * under its fixed key. Null or empty fields are skipped, which leaves any earlier value for
     * that key in place.
     */
    private void setUpSource(PromotionDao availablePromotionDao, ModuleContainer moduleContainer) {
        /* Setting up source data */
        if (!AppUtils.isNullOrEmpty(availablePromotionDao.getChBankName())) {
            moduleContainer.addWidgetSharedData("Payee_To", availablePromotionDao.getChBankName());
        }

        if (!AppUtils.isNullOrEmpty(availablePromotionDao.getPromotionNickName())) {
            moduleContainer.addWidgetSharedData("accountNickName", availablePromotionDao.getPromotionNickName());
        }

        if (!AppUtils.isNullOrEmpty(availablePromotionDao.getChBankAddr())) {
            moduleContainer.addWidgetSharedData("payee.address", availablePromotionDao.getChBankAddr());
        }

        if (!AppUtils.isNullOrEmpty(availablePromotionDao.getChBankActNo())) {
            moduleContainer.addWidgetSharedData("accountNumber", availablePromotionDao.getChBankActNo());
        }

        if (!AppUtils.isNullOrEmpty(availablePromotionDao.getChReqAmt())) {
            moduleContainer.addWidgetSharedData("payee.requested.amount", availablePromotionDao.getChReqAmt());
        }
    }

    /**
     * Builds the list of view controllers to drop from the module for the chosen category.
     * Transactions drop two; either balance choice also drops AvailablePromotionsTransaction. Any
     * other value, including an empty one, sends an empty list.
     */
    private void setUpVCs(String currentSelectedItem) {
        List<String> viewControllers = new ArrayList<>();
        if(!viewControllers.isEmpty()){
            viewControllers.clear();
        }
        if (TRANSACTION.equalsIgnoreCase(currentSelectedItem)) {
            viewControllers.add("AvailablePromoBlncTrnsfrDetail");
            viewControllers.add("AvlDuringPrchsePromoDtl");

        } else if (CURRENT_BALANCE.equalsIgnoreCase(currentSelectedItem)
                || STATEMENT_BALANCE.equalsIgnoreCase(currentSelectedItem)) {
            viewControllers.add("AvailablePromoBlncTrnsfrDetail");
            viewControllers.add("AvailablePromotionsTransaction");
            viewControllers.add("AvlDuringPrchsePromoDtl");
        }
        moduleContainerCallback.removeVCFromModule(viewControllers);
    }

    @Override
    public void onVCStateRestored() {
        super.onVCStateRestored();
        moduleContainerCallback.addData("navFrom", "");
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("Card");
        availablePromotionType = moduleContainerCallback.getData("availablePromotionType");
        availablePromotionsDetailsDao = (AvailablePromotionsDetailsDao) moduleContainerCallback.getSharedObjData("availablePromotionDetail");
        availablePromotionDao = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotion");
        // The title is rewritten only for the two known promotion types. The label then reapplies
        // its properties so it picks up the cached installment.title.
        if (!AppUtils.isNullOrEmpty(availablePromotionType)) {
            if ("PostPurchaseInstallment".equalsIgnoreCase(availablePromotionType)) {
                CacheManager.getInstance().addWidgetData("installment.title", AppUtils.getMessage(getContext(), "12434"));
            } else if ("DeferredInterest".equalsIgnoreCase(availablePromotionType)) {
                CacheManager.getInstance().addWidgetData("installment.title", AppUtils.getMessage(getContext(), "12483"));
            }

            if (lblPromotionTitle != null) {
                lblPromotionTitle.applyProperties();
            }
        }
        // Edit mode takes the category from the promotion's saved chInstIsFor letter, for example
        // "t" gives TRANSACTION and an unrecognised letter gives an empty key. A single available
        // item is highlighted in the adapter but does not change the selection.
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null &&
                "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            if (lblValidDate != null && !AppUtils.isNullOrEmpty(availablePromotionDao.getValidDate())) {
                lblValidDate.setText(availablePromotionDao.getValidDate());
            }
            if (recyclerView != null) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                installmentCategoriesAdapter = new InstallmentCategoriesAdapter(activity, availablePromotionDao.getAvailInstallmentList(), appWidgetsProperties, this);
                if (availablePromotionDao.getAvailInstallmentList() != null &&
                        availablePromotionDao.getAvailInstallmentList().size() == 1) {
                    String availableTitle = availablePromotionDao.getAvailInstallmentList().get(0).getId();
                    installmentCategoriesAdapter.setCurrentSelected(availableTitle);
                }
                recyclerView.setAdapter(installmentCategoriesAdapter);
            }
            if (!AppUtils.isNullOrEmpty(availablePromotionDao.getChInstIsFor())) {

                if ("C".equalsIgnoreCase(availablePromotionDao.getChInstIsFor())) {
                    currentSelectedItem = CURRENT_BALANCE;
                } else if ("S".equalsIgnoreCase(availablePromotionDao.getChInstIsFor())) {
                    currentSelectedItem = STATEMENT_BALANCE;
                } else if ("T".equalsIgnoreCase(availablePromotionDao.getChInstIsFor())) {
                    currentSelectedItem = TRANSACTION;
                } else {
                    currentSelectedItem = "";
                }
            }
        } else {
            // New request: when exactly one item with a non-empty id is offered, it is both
            // highlighted and adopted as the selection. With several items, the previous static
            // selection is kept.
            if (lblValidDate != null && !AppUtils.isNullOrEmpty(availablePromotionDao.getValidDate())) {
                lblValidDate.setText(availablePromotionDao.getValidDate());
            }
            if (recyclerView != null) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                installmentCategoriesAdapter = new InstallmentCategoriesAdapter(activity, availablePromotionDao.getAvailInstallmentList(), appWidgetsProperties, this);
                if (availablePromotionDao.getAvailInstallmentList() != null &&
                        availablePromotionDao.getAvailInstallmentList().size() == 1 &&
                        !AppUtils.isNullOrEmpty(availablePromotionDao.getAvailInstallmentList().get(0).getId())) {
                    String availedId = availablePromotionDao.getAvailInstallmentList().get(0).getId();
                    installmentCategoriesAdapter.setCurrentSelected(availedId);
                    if ("C".equalsIgnoreCase(availedId)) {
                        currentSelectedItem = CURRENT_BALANCE;
                    } else if ("S".equalsIgnoreCase(availedId)) {
                        currentSelectedItem = STATEMENT_BALANCE;
                    } else if ("T".equalsIgnoreCase(availedId)) {
                        currentSelectedItem = TRANSACTION;
                    } else {
                        currentSelectedItem = "";
                    }
                }

                this.recyclerView.setAdapter(installmentCategoriesAdapter);
            }
        }

        //Apply the selected installment category to the widget data and adapter
        setSelectedOption(currentSelectedItem);
    }

    /**
     * Returns the description of the first installment item whose id equals the given id ignoring
     * case, for example "s" matches "S". It returns an empty string when the promotion, its list
     * or a match is missing, and items with empty ids never match.
     */
    private String getAvailedForTitle(String currentSelectedItem) {
        if (availablePromotionDao != null) {
            if (availablePromotionDao.getAvailInstallmentList() != null &&
                    !availablePromotionDao.getAvailInstallmentList().isEmpty()) {
                for (AvailInstallmentItem availableItem : availablePromotionDao.getAvailInstallmentList()) {
                    if (!AppUtils.isNullOrEmpty(availableItem.getId()) &&
                            availableItem.getId().equalsIgnoreCase(currentSelectedItem)) {
                        return availableItem.getDesc();
                    }
                }
            }
        }
        return "";
    }

}
