/*
 * Builds one ViewPager page per card program. Each page shows the program image with a hover
 * overlay, an optional fraud-parameter list, an optional description in a web widget and an
 * optional details button. instantiateItem inflates the page, applies widget properties loaded
 * once and cached, binds the page through drawCardView, and returns the view itself as the page
 * key. Tapping the image reports the choice to the parent fragment. Tapping details fetches the
 * program detail over the network and opens it in a module container as HTML or PDF.
 */
package com.i2c.mcpcc.upgradecard.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.network.service.TermsConditionService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mcpcc.upgradecard.dao.CardProgramImgDao;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardProgramDetailObj;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardProgramObj;
import com.i2c.mcpcc.upgradecard.fragments.CardUpgSelectProgram;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.WebKitWidget;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CardProgramViewPagerAdapter extends PagerAdapter {

    private final Context ctx;
    private final List<UpGradeCardProgramObj> cardProgramList;
    private final MCPBaseFragment parentFragment;
    /**
     * Loaded lazily on the first instantiateItem and shared by every later page.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Fraud lists longer than this many rows get a fixed height.
     */
    public static final Integer TAG_3 = 3;


    public CardProgramViewPagerAdapter(Context ctx, List<UpGradeCardProgramObj> cardProgramList, MCPBaseFragment parentFragment) {
        this.ctx = ctx;
        this.cardProgramList = cardProgramList;
        this.parentFragment = parentFragment;
    }

    private void drawCardView(int position, View view) {
        final UpGradeCardProgramObj obj = cardProgramList.get(position);
        CardProgramImgDao cardProgramImgFile = obj.getCardProgramImageFile();
        final BaseWidgetView baseWidgetView = view.findViewById(R.id.cardProgramImg);
        final ImageWidget cardImage = (ImageWidget) baseWidgetView.getWidgetView();
        final BaseWidgetView container = view.findViewById(R.id.CardProgramsContainer);
        final ContainerWidget containerWidget = (ContainerWidget) container.getWidgetView();
        final ImageView hoverSelection = view.findViewById(R.id.hoverSelection);

        // The image is decoded only when more than one byte is present; otherwise the widget keeps
        // whatever image it already has.
        if(cardProgramImgFile != null && cardProgramImgFile.getImageData()!= null && cardProgramImgFile.getImageData().length > 1)
            cardImage.setImage(new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeByteArray(cardProgramImgFile.getImageData(), 0, cardProgramImgFile.getImageData().length)));
        // Posted so it runs after layout, when the image has its measured size; read earlier, the
        // width and height could still be zero.
        cardImage.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = hoverSelection.getLayoutParams();
                params.height = cardImage.getHeight();
                params.width =  cardImage.getWidth();
                String margin = cardImage.getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
                String[] separatedMargins = margin.split(",");
                // This returns the same LayoutParams object as params, so the margins set here are
                // applied by setLayoutParams(params) below. The cast needs the overlay's parent to
                // use margin-aware params.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) hoverSelection.getLayoutParams();
                // Margins are taken in setMargins order: left, top, right, bottom. marginAt fills
                // any missing entry from the first, so "8" gives 8 on all sides and "4,8" gives 4,
                // 8, 4, 4.
                p.setMargins(AppUtils.toHorizontalPixels(marginAt(separatedMargins, 0) ,ctx),AppUtils.toVerticalPixels(marginAt(separatedMargins, 1) ,ctx),AppUtils.toHorizontalPixels(marginAt(separatedMargins, 2) ,ctx),AppUtils.toVerticalPixels(marginAt(separatedMargins, 3) ,ctx));
                hoverSelection.setLayoutParams(params);
                hoverSelection.requestLayout();
            }
        });
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent fragment must be a CardUpgSelectProgram or the cast throws; it
                // receives both the program and its page index.
                hoverSelection.setVisibility(View.VISIBLE);
                ((CardUpgSelectProgram)parentFragment).onCardProgramSelected(obj, position);
            }
        });

        RecyclerView fraudParamRecyclerView = view.findViewById(R.id.crdPrgrmFrdPrmRcyclrView);
            // When the flag is "Y" but the list is null or empty, the list stays visible with no
            // adapter attached.
            if("Y".equals(obj.getShwFraudParameters())) {
                fraudParamRecyclerView.setVisibility(View.VISIBLE);
                if (obj.getFruadParamDetailList() != null && !obj.getFruadParamDetailList().isEmpty()) {
                    FraudParamsAdapter adapter = new FraudParamsAdapter("FraudParamView", obj.getFruadParamDetailList(), obj.getCurrencyCode(), obj.getCurrencySymbol());
                    // Expanded so the adapter shows every row instead of stopping at three.
                    adapter.isExpanded = true;
                    fraudParamRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
                    fraudParamRecyclerView.setHasFixedSize(true);
                    // With four or more rows the list height is fixed at 200 converted vertical
                    // units; three or fewer rows keep the layout's own height.
                    if(obj.getFruadParamDetailList().size() > TAG_3) {
                        ViewGroup.LayoutParams params = fraudParamRecyclerView.getLayoutParams();
                        params.height = AppUtils.toVerticalPixels("200", ctx);
                        fraudParamRecyclerView.setLayoutParams(params);
                    }
                    fraudParamRecyclerView.setAdapter(adapter);
                    // Pages after the first hide the list with INVISIBLE, which keeps its layout
                    // space, and switch the container to its alternate background.
                    if(position != 0) {
                        fraudParamRecyclerView.setVisibility(View.INVISIBLE);
                        containerWidget.setAlternateBackground();
                    }
                }
            } else
                fraudParamRecyclerView.setVisibility(View.GONE);

        BaseWidgetView baseDescWidgetView = view.findViewById(R.id.cardPrgDescWebView);
        WebKitWidget descriptionWebView = (WebKitWidget) baseDescWidgetView.getWidgetView();
        if ("Y".equals(obj.getShwCardProgDesc()) && obj.getupgrdCrdProgDesc() != null && obj.getupgrdCrdProgDesc().getFileData() != null) {
            descriptionWebView.setVisibility(View.VISIBLE);
            byte[] termsBytes = obj.getupgrdCrdProgDesc().getFileData();
            // A file name containing ".pdf" is shown from the PDF bytes; any other file is decoded
            // as UTF-8 HTML.
            if (obj.getupgrdCrdProgDesc().getFileName().contains(".pdf")) {
                descriptionWebView.setPdfByteArray(termsBytes);
                descriptionWebView.setPdf(true);
            } else {
                descriptionWebView.setHtml(new String(termsBytes, StandardCharsets.UTF_8));
            }

            descriptionWebView.setDisplayZoomEnabled(false);
            // setView runs after the content and zoom settings are in place, and the touch view's
            // height is then taken from getSuitableHeight.
            descriptionWebView.setView();
            LinearLayout.LayoutParams layoutParamsPrimary = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, descriptionWebView.getSuitableHeight());
            descriptionWebView.getTouchWebView().setLayoutParams(layoutParamsPrimary);
            descriptionWebView.setBackgroundColor(String.valueOf(Color.WHITE));
        } else
            descriptionWebView.setVisibility(View.GONE);

        BaseWidgetView prgrmDtlBtn = view.findViewById(R.id.cardPrgDetailsBtn);
        if ("Y".equals(obj.getShwCardProgDetail())) {
            prgrmDtlBtn.setVisibility(View.VISIBLE);
            prgrmDtlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card reference comes from the "currentCard" shared object; without one,
                    // an empty reference is sent.
                    CardDao cardDao = (CardDao) parentFragment.moduleContainerCallback.getSharedObjData("currentCard");
                    String cardRefNmbr = "";
                    if(cardDao != null)
                        cardRefNmbr = cardDao.getCardReferenceNo();
                    fetchUpgradeCardDetail(cardRefNmbr, obj.getCardProgramId());
                }
            });
        } else
            prgrmDtlBtn.setVisibility(View.GONE);
    }

    private static String marginAt(String[] margins, int index) {
        // Returns the entry at index, or the first entry when the array is shorter; "4,8" at index
        // 3 gives "4".
        return index < margins.length ? margins[index] : margins[0];
    }

    //Fetch detailed information of specific card program
    private void fetchUpgradeCardDetail(String cardRefNmbr, String cardProgramId) {
        // The progress dialog is shown before enqueueing and hidden in both callbacks below.
        Call<ServerResponse<UpGradeCardProgramDetailObj>> serverResponseApiCall = AppManager.getServiceManager().getService(TermsConditionService.class).fetchCardProgramDetail(cardRefNmbr, cardProgramId);
        parentFragment.showProgressDialog();
        serverResponseApiCall.enqueue(new RetrofitCallback<ServerResponse<UpGradeCardProgramDetailObj>>(ctx) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                parentFragment.hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<UpGradeCardProgramDetailObj> upGradeCardProgramDetailObjServerResponse) {
                parentFragment.hideProgressDialog();
                // A null response or payload only dismisses the dialog, and no screen is opened.
                if (null != upGradeCardProgramDetailObjServerResponse) {
                    UpGradeCardProgramDetailObj upGradeCardProgramDetailObj = upGradeCardProgramDetailObjServerResponse.getResponsePayload();
                    if(upGradeCardProgramDetailObj !=null)
                        manageCardDetailResponse(upGradeCardProgramDetailObj);
                }

            }
        });
    }

    private void manageCardDetailResponse(UpGradeCardProgramDetailObj upGradeCardProgramDetailObj){
        // Starts as HTML and switches to PDF only when the file name contains "pdf". Unlike the
        // description check this has no leading dot, so "detail.pdf" and "pdfdetail.html" both
        // pick PDF.
        String viewerType = "a-HTML";
        // Message key for the screen title, resolved once through AppUtils.getMessages.
        String strScreenTitleKey = "10740";
        String strScreenTitle = AppUtils.getMessages(ctx, strScreenTitleKey);
        if (upGradeCardProgramDetailObj.getProgramDetail() != null && upGradeCardProgramDetailObj.getProgramDetail().getFileData() != null) {
            if(!AppUtils.isNullOrEmpty(upGradeCardProgramDetailObj.getProgramDetail().getFileName())&&upGradeCardProgramDetailObj.getProgramDetail().getFileName().contains("pdf"))
                viewerType = "a-PDF";
            else
                AppUtils.isNullOrEmpty(new String(upGradeCardProgramDetailObj.getProgramDetail().getFileData(), StandardCharsets.UTF_8));

        }
        DashboardMenuItem menuItem = new DashboardMenuItem();
        // The module container is looked up from this menu item, and a null result opens nothing.
        menuItem.setWebViewTaskId("m_WebUrl");
        ModuleContainer moduleContainer = (ModuleContainer) AppUtils.getModuleContainer(parentFragment.activity, menuItem);
        if(moduleContainer != null){
            // This check comes after the container lookup, so missing detail data ends the method
            // without opening a screen.
            if (upGradeCardProgramDetailObj.getProgramDetail() == null || upGradeCardProgramDetailObj.getProgramDetail().getFileData() == null)
                return;
            if (Methods.isUrl(viewerType)) {
                menuItem.setMenuUrl(viewerType);
            } else if (viewerType.contains("HTML")) {
                moduleContainer.addData("HTML", new String(upGradeCardProgramDetailObj.getProgramDetail().getFileData(), StandardCharsets.UTF_8));
            }
            if (viewerType.contains("PDF")) {
                TermsAndConditionsResponse termsAndConditionsResponse = new TermsAndConditionsResponse();
                termsAndConditionsResponse.setFileBytesDataMbl(upGradeCardProgramDetailObj.getProgramDetail().getFileData());
                moduleContainer.addSharedDataObj("PDF", termsAndConditionsResponse);
            }
            moduleContainer.addData("TITLE", strScreenTitle);
            // The title is set for either viewer type before the container is pushed on top of the
            // parent fragment.
            parentFragment.addFragmentOnTop(moduleContainer);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null program list yields zero pages.
        return cardProgramList == null ? 0 : cardProgramList.size();
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so each page is rebuilt from cardProgramList.
        return null;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // Compares by identity with the key from instantiateItem, which is the page view itself;
        // destroyItem casts that key back to a View.
        return v.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, so properties and binding are done before the view is added
        // to the pager.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.upgrade_card_card_program_item, container, false);
        if (appWidgetsProperties == null)
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("FraudParamView");
        // Properties are applied before drawCardView so the widgets carry them when bound.
        AppUtils.applyWidgetProperties(viewGroup, appWidgetsProperties);
        drawCardView(position, viewGroup);
        container.addView(viewGroup);

        return viewGroup;
    }
}
