/*
 * Shows the success screen that ends a card program change and widens the card image to its
 * parent's full width. The image view is looked up once the activity exists, and the left button
 * clears the back stack.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;

public class CardUpgChangePrgSuccess extends MCPBaseFragment {
    BaseWidgetView cardImage;




    private void initUI() {


        cardImage = contentView.findViewById(R.id.imgCardProgram);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = CardUpgChangePrgSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.upgrade_card_prg_success, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Clears the back stack inclusively with a null name and returns true to report the press
        // as handled.
        clearBackStackInclusive(null);
        return true;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Runs on every visibility change, whether the page is shown or hidden, and does nothing
        // until initUI has found the image.
        super.setMenuVisibility(menuVisible);
        // Widens both the image widget's first child, which must be a FrameLayout, and the inner
        // image view, so the picture fills the width instead of only the outer frame.
        if ((cardImage != null) && (cardImage.getWidgetView().getChildAt(0) != null) && (cardImage.getWidgetView().getChildAt(0) instanceof FrameLayout) && (((ImageWidget) cardImage.getWidgetView()).getImageView() != null)) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) cardImage.getWidgetView().getChildAt(0).getLayoutParams();
            param.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cardImage.getWidgetView().getChildAt(0).setLayoutParams(param);
            FrameLayout.LayoutParams  imageViewParam = (FrameLayout.LayoutParams) ((ImageWidget) cardImage.getWidgetView()).getImageView().getLayoutParams();
            imageViewParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
            ((ImageWidget) cardImage.getWidgetView()).getImageView().setLayoutParams(imageViewParam);
        }
    }
}
