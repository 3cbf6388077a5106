package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.widget.imgwidget.CircleImageView;
import com.i2c.mobile.base.widget.imgwidget.ImageWidgetShape;

import java.util.Map;

/**
 * Shows one image from the widget properties. The drawing is done by an {@link ImageWidgetShape}:
 * a {@link CircleImageView} (image inside state-coloured rings) when SHAPE is "circle", otherwise
 * the plain shape.
 */
public class ImageWidget extends AbstractWidget {

    private static final String SHAPE_CIRCLE = "circle";

    /**
     * Design sizes of a step of the vertical navigation wizard that shows this image: the height of
     * a step with an icon or with a plain circle, of a sub-step, and the margin around the circle.
     */
    public int vNParentHeight;
    public int vNParentHeightCircle;
    public int vNChildHeight;
    public int vnCircleMargin;
    private final int vNChildSideMargin;
    private final int vNChildTitleLeftMargin;

    private final ImageWidgetShape shape;

    public ImageWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
        if (isPropertyConfigured(PropertyId.SHAPE.getPropertyId()) && SHAPE_CIRCLE.equalsIgnoreCase(getPropertyValue(PropertyId.SHAPE.getPropertyId()))) {
            shape = new CircleImageView();
        } else {
            shape = new ImageWidgetShape() {
            };
        }
        shape.imageWidget = this;
        vNParentHeight = heightAdjustment("60");
        vNParentHeightCircle = heightAdjustment("40");
        vNChildHeight = heightAdjustment("30");
        vnCircleMargin = widthAdjustment("6");
        vNChildSideMargin = widthAdjustment("16");
        vNChildTitleLeftMargin = widthAdjustment("12");
    }

    @Override
    protected View getView() {
        View view = shape.draw();
        setCustomResName(shape.getImageView(), "Image:" + vcId + widgetId);
        return view;
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        // A configured action makes the image act on touch (drag/click per TOUCH_TYPE) or on tap;
        // without one, clicks stay with listeners the screen sets.
        if (isPropertyConfigured(PropertyId.ACTION_TYPE.getPropertyId())) {
            if (isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId())) {
                applyTouchProperties(shape.getImageView());
            } else {
                applyClickListener(shape.getImageView());
            }
        }
    }

    public ImageView getImageView() {
        return shape.getImageView();
    }

    public void setImage(int resId) {
        shape.setImage(resId);
    }

    public void setImage(Drawable drawable) {
        shape.setImage(drawable);
    }

    public void setImageResource(int resId) {
        shape.setImageResource(resId);
    }

    /**
     * @param status one of the {@link SelectionStates} values
     */
    public void setImgState(String status, boolean hasChild) {
        shape.setImageState(status, hasChild);
    }

    public void showImage(boolean showAlternative) {
        shape.showImage(showAlternative);
    }

    public void setBitmapImage(Bitmap bitmap) {
        shape.setBitmapImage(bitmap);
    }

    public void setBitmapImageCircular(Bitmap bitmap) {
        shape.setBitmapImageCircular(bitmap);
    }

    public void setAllRoundedBitmap(Bitmap bitmap) {
        shape.setAllRoundedBitmap(bitmap);
    }

    public void setRoundedBitmap(Bitmap bitmap) {
        shape.setRoundedBitmap(bitmap);
    }

    public void setColoredRoundBackground(String color) {
        shape.setColoredRoundBackground(color);
    }

    public void setImageDescription(String description) {
        shape.setImageDescription(description);
    }

    public int getImgWgtHeight(int imageResId) {
        return shape.getImgWgtHeight(imageResId);
    }

    public int getVNChildHeight() {
        return vNChildHeight;
    }

    public int getVnCircleMargin() {
        return vnCircleMargin;
    }

    public int getVNChildSideMargin() {
        return vNChildSideMargin;
    }

    public int getVNChildTitleLeftMargin() {
        return vNChildTitleLeftMargin;
    }

    /**
     * States of a wizard step image; each colours the image rings differently.
     */
    public enum SelectionStates {
        COMPLETED("completed"), HIGHLIGHTED("highlighted"), UNSELECTED("unselected");

        private final String selectionStatus;

        SelectionStates(String selectionStatus) {
            this.selectionStatus = selectionStatus;
        }

        public String getSelectionStatus() {
            return selectionStatus;
        }
    }
}
