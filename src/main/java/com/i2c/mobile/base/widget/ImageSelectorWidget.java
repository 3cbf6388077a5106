/*
 * Lets the user attach an image or a document to a card and shows the chosen picture as the card's
 * background. getView inflates the card and wires its tap, edit and delete buttons, and
 * applyProperties then styles it and sets the selection method. A tap hands off to the host
 * fragment when the Orbis method is chosen and the fragment implements ImageSelectorWgtListener.
 * Otherwise it opens the built-in ImageSelector bottom dialog. A chosen bitmap goes through
 * showImageWgtSelected, which keeps it as JPEG bytes and reports the selected state to the
 * registered ImageSelectorCallback.
 */
package com.i2c.mobile.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.FieldType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.ImageSelector;
import com.i2c.mobile.base.listener.ImageSelectorWgtListener;
import com.i2c.mobile.base.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

public class ImageSelectorWidget extends AbstractWidget {


    /**
     * Maps each selection method to the value stored in the IMG_SELECTOR_METHOD property: "1" for
     * the native approach and "2" for the Orbis approach.
     */
    enum CAMERA {
        NATIVE_APPROACH("1"), ORBIS_APPROACH("2");

        public String getDbValue() {
            return dbValue;
        }

        String dbValue;

        CAMERA(String s) {
            dbValue = s;
        }
    }


    private ImageView ivSelector, ivEditBtn, ivDeleteBtn;
    private TextView tvSelector;
    private CardView rlMainContainer;
    private LinearLayout llSelectorContentView;
    private View imageSelectorBtnView;
    /**
     * Set to true by setSelectedProperties and back to false by resetWidgetProperties;
     * isImageSelected reports it.
     */
    private boolean selected;
    private boolean isMandatory;
    /**
     * May be null; each status change checks it before calling.
     */
    private ImageSelectorCallback callback;
    private String formatTypes = null;
    private LinearLayout bottomSelectedLayout;
    /**
     * Holds the IMG_SELECTOR_METHOD value that the click handlers compare with CAMERA values; it
     * is filled in applyProperties.
     */
    private String imageSelection;
    /**
     * Full-size image last shown, passed back to the selector when it is opened again.
     */
    private Bitmap imageBitmap;
    private String imgName;
    /**
     * JPEG bytes of the full-size image, filled by showImageWgtSelected and cleared by
     * setUnselected.
     */
    private byte[] imageData;
    /**
     * Instantiates a new image selector widget.
     *
     * @param context    the context in which this widget is being rendered
     * @param properties the properties of the widget
     * @param fragment   the fragment hosting this widget
     */
    public ImageSelectorWidget(Context context, Map<String, String> properties, BaseFragment fragment) {
        super(context, properties, fragment);
    }

    private void initView() {
        rlMainContainer = (CardView) imageSelectorBtnView.findViewById(R.id.rlMainContainer);
        llSelectorContentView = (LinearLayout) imageSelectorBtnView.findViewById(R.id.llSelectorContentView);
        bottomSelectedLayout = (LinearLayout) imageSelectorBtnView.findViewById(R.id.bottomSelectedLayout);
        ivSelector = (ImageView) imageSelectorBtnView.findViewById(R.id.ivSelector);
        ivEditBtn = (ImageView) imageSelectorBtnView.findViewById(R.id.iv_edit_img);
        ivDeleteBtn = (ImageView) imageSelectorBtnView.findViewById(R.id.iv_delete_img);
        tvSelector = (TextView) imageSelectorBtnView.findViewById(R.id.tvSelector);

        // imageSelection is only set in applyProperties, so this handler relies on that having run
        // before the first tap. The hand-off needs both the "2" method and a host fragment that
        // implements ImageSelectorWgtListener. Otherwise the built-in selector opens.
        llSelectorContentView.setOnClickListener(v -> {
            if (imageSelection.equalsIgnoreCase(CAMERA.ORBIS_APPROACH.getDbValue())) {
                if (parentFragment instanceof ImageSelectorWgtListener) {
                    ((ImageSelectorWgtListener) parentFragment).selectImageByOrbis(v, ImageSelectorWidget.this);
                    return;
                }
            }
            openImageSelector();
        });

        // Editing makes the same choice between host hand-off and built-in selector as tapping the
        // card.
        ivEditBtn.setOnClickListener(v -> {
            if (imageSelection.equalsIgnoreCase(CAMERA.ORBIS_APPROACH.getDbValue())) {
                if (parentFragment instanceof ImageSelectorWgtListener) {
                    ((ImageSelectorWgtListener) parentFragment).selectImageByOrbis(v, ImageSelectorWidget.this);
                    return;
                }
            }
            openImageSelector();
        });

        // A listening host decides how to unselect. Otherwise only the view is reset here, and
        // imageBitmap and imageData stay stored, unlike in setUnselected.
        ivDeleteBtn.setOnClickListener(v -> {
            if (parentFragment instanceof ImageSelectorWgtListener)
                ((ImageSelectorWgtListener) parentFragment).unselectImageWidget(ImageSelectorWidget.this);
            else
                resetWidgetProperties();
        });

    }

    private void openImageSelector() {

        final ImageSelector imageSelector = new ImageSelector();
        ImageSelector.ImageSelectorConfiguration configuration = new ImageSelector.ImageSelectorConfiguration();
        // An upload option of exactly "C" limits the selector to the camera; any other value keeps
        // the default view mode.
        if (isPropertyConfigured(PropertyId.DOC_UPLOAD_OPTS.getPropertyId()) &&
                !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.DOC_UPLOAD_OPTS.getPropertyId())) &&
                "C".equals(getPropertyValue(PropertyId.DOC_UPLOAD_OPTS.getPropertyId()))
        ) {
            configuration.setViewMode(ImageSelector.ViewMode.CameraOnly);
        }


        // formatTypes comes from setTypes and may still be null if that was never called.
        configuration.setFormatsStr(formatTypes);
        configuration.setTextMsg(AppUtils.getMessage(parentFragment.activity, "11993"));
        configuration.setSelectorType(ImageSelector.SelectorType.ImgWithFile);
        // Both handlers build a non-cancelable error dialog with a transparent window background.
        // They show it only while the host activity exists and is not finishing. The size message
        // first has its $-delimited placeholders filled from cached widget data.
        configuration.setFileSizeCallback(new ImageSelector.FileSizeExceedCallback() {
            @Override
            public void onFileSizeExceed() {
                Activity activity = parentFragment.activity;
                GenericErrorDialog warningDialog = new GenericErrorDialog(activity, replacePlaceHolder(AppUtils.getMessage(parentFragment.activity, "10951")));
                warningDialog.setCancelable(false);
                if (warningDialog.getWindow() != null) {
                    warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (parentFragment.activity != null && !parentFragment.activity.isFinishing()) {
                    warningDialog.show();
                }
            }

            @Override
            public void onInvalidFileFormat() {
                GenericErrorDialog warningDialog = new GenericErrorDialog(parentFragment.activity, AppUtils.getMessage(parentFragment.activity, "10953"));
                warningDialog.setCancelable(false);
                if (warningDialog.getWindow() != null) {
                    warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (parentFragment.activity != null && !parentFragment.activity.isFinishing()) {
                    warningDialog.show();
                }
            }
        });
        imageSelector.setCallBack(new ImageSelector.ImageSelectorCallback() {
            @Override
            public void onDocFileAttached(Uri uri, String pdfFileName) {

                // The first page of the attached PDF is rendered into a bitmap. That bitmap serves
                // as both the shown image and the stored image. When uri is null the selector
                // stays open and nothing is stored.
                Bitmap renderedBitmap = AppUtils.renderPdfFirstPage(uri, parentFragment.activity);
                if (uri != null) {
                    imageSelector.dismiss();
                    if (parentFragment instanceof ImageSelectorWgtListener)
                        ((ImageSelectorWgtListener) parentFragment).onDocumentAttachedListener(ImageSelectorWidget.this, uri, renderedBitmap);
                    else {
                        ImageSelectorWidget.this.showImageWgtSelected(renderedBitmap, renderedBitmap, uri);
                    }
                }

            }


            @Override
            public void onImageAttached(Bitmap bitmap, Bitmap orignalbitmap, String imageName) {
                imageSelector.dismiss();
                // A listening host receives only the scaled bitmap. Locally, the scaled copy is
                // shown while the original is compressed and stored.
                if (parentFragment instanceof ImageSelectorWgtListener)
                    ((ImageSelectorWgtListener) parentFragment).onImageSelectedListener(ImageSelectorWidget.this, bitmap);
                else
                    ImageSelectorWidget.this.showImageWgtSelected(bitmap, orignalbitmap, null);
            }

            @Override
            public void onDeleteImage(Bitmap bitmap, Object... values) {

            }
        }, new DialogListener() {
            // The host activity must be a BaseActivity, both here and when the dialog is shown
            // below.
            @Override
            public void onDialogDismissed() {
                ((BaseActivity) parentFragment.getActivity()).onDialogDismissed();
            }
        }, configuration);
        // A previously chosen full-size image is passed in so the selector is opened with it.
        if (imageBitmap != null) imageSelector.setBitmap(imageBitmap);
        ((BaseActivity) parentFragment.getActivity()).showBottomBlurredDialog(parentFragment.getChildFragmentManager(), imageSelector);

    }

    /**
     * Splits the text on '$', wraps each piece back in '$' and looks that token up in the cached
     * widget data. Each hit sets the result to the original text with that token replaced. For
     * "Max $SIZE$ MB", the pieces are "Max ", "SIZE" and " MB", and a cached "$SIZE$" of "5" gives
     * "Max 5 MB".
     */
    private String replacePlaceHolder(String value) {
        String revisedMsg = "";
        String wildCardString;
        String[] valuesArray = value.split("\\$");
        if (valuesArray.length > 0) {
            for (String currentValue : valuesArray) {
                wildCardString = "$" + currentValue + "$";
                String userRef = null;
                if (CacheManager.getInstance().getWidgetData().containsKey(wildCardString)
                        && CacheManager.getInstance().getWidgetData().get(wildCardString) != null) {
                    userRef = CacheManager.getInstance().getWidgetData().get(wildCardString);
                }
                if (userRef != null) {
                    revisedMsg = value.replace(wildCardString, userRef);
                }
            }
        }
        return revisedMsg;
    }

    /**
     * Restores the empty look: icon and label visible, edit/delete bar hidden, background cleared.
     * It then reports false to the callback.
     */
    private void resetWidgetProperties() {
        ivSelector.setVisibility(View.VISIBLE);
        tvSelector.setVisibility(View.VISIBLE);
        bottomSelectedLayout.setVisibility(View.GONE);
        selected = false;
        llSelectorContentView.setBackground(null);
        if (callback != null) {
            callback.toggleStatus(selected);
        }

    }

    /**
     * A null bitmap leaves the view, the flag and the callback untouched.
     */
    private void setSelectedProperties(Bitmap bitmapScaled) {

        if (bitmapScaled == null)
            return;
        ivSelector.setVisibility(View.GONE);
        tvSelector.setVisibility(View.GONE);
        bottomSelectedLayout.setVisibility(View.VISIBLE);
        BitmapDrawable selectedImageDrawable = new BitmapDrawable(getResources(), bitmapScaled);
        llSelectorContentView.setBackground(selectedImageDrawable);
        selected = true;
        if (callback != null) {
            callback.toggleStatus(true);
        }

    }

    /**
     * This method is called when properties need to be applied of this widget
     */
    @Override
    protected void applyProperties() {

        super.applyProperties();

        // Each style is applied only when its property is configured and non-empty, so missing
        // properties keep the layout's defaults.
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()))) {
            tvSelector.setText(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_SIZE.getPropertyId()))) {
            tvSelector.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_NAME.getPropertyId()))) {
            Typeface externalFont = AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId()));
            tvSelector.setTypeface(externalFont);
        }

        // Any failure while building the border, such as an invalid colour string, is logged, and
        // the card keeps the layout's own background.
        try {
            GradientDrawable gdDefault = addBorderIfEnabled();
            if (gdDefault != null) {
                rlMainContainer.setBackground(gdDefault);
            }
        } catch (Exception ex) {
            AppUtils.logError(FieldType.class.getSimpleName(), Log.getStackTraceString(ex));
        }


        // Expects four comma-separated values, applied as label padding in left, top, right,
        // bottom order. Horizontal values go through widthAdjustment and vertical ones through
        // heightAdjustment, e.g. "10,5,10,5". Any other count of values is ignored.
        if (isPropertyConfigured(PropertyId.LBL_WIDGET_MARGIN.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_WIDGET_MARGIN.getPropertyId()))) {
            String values = getPropertyValue(PropertyId.LBL_WIDGET_MARGIN.getPropertyId());
            if (!AppUtils.isNullOrEmpty(values)) {
                String[] arr = values.split(",");
                if (arr.length == 4)
                    tvSelector.setPadding(widthAdjustment(arr[0]), heightAdjustment(arr[1]), widthAdjustment(arr[2]), heightAdjustment(arr[3]));
            }
        }
        if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            String imgName = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
            // getIdentifier returns 0 when no drawable has that name, so an unknown name keeps the
            // layout's icon.
            int resId = getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            if (resId > 0)
                ivSelector.setImageResource(resId);
        }

        if (isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
            // Only "1", ignoring case, makes the widget mandatory. Without the property, any value
            // given to setIsMandatory stays.
            if (getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()).equalsIgnoreCase("1")) {
                isMandatory = true;
            } else
                isMandatory = false;

        }


        // Without the property, the Orbis method is the default.
        if (isPropertyConfigured(PropertyId.IMG_SELECTOR_METHOD.getPropertyId())) {
            imageSelection = getPropertyValue(PropertyId.IMG_SELECTOR_METHOD.getPropertyId());
        } else {
            imageSelection = CAMERA.ORBIS_APPROACH.getDbValue();
        }

        // Edit and delete icons follow the same name-to-drawable lookup, and unknown names keep
        // the layout's icons.
        if (isPropertyConfigured(PropertyId.EDIT_BTN_IMG.getPropertyId())) {
            String editImgName = getPropertyValue(PropertyId.EDIT_BTN_IMG.getPropertyId());
            int resIdImg = getResources().getIdentifier(editImgName, "drawable", context.getPackageName());
            if (resIdImg > 0)
                ivEditBtn.setImageResource(resIdImg);
        }
        if (isPropertyConfigured(PropertyId.DELETE_BTN_IMG.getPropertyId())) {
            String deleteImgName = getPropertyValue(PropertyId.DELETE_BTN_IMG.getPropertyId());
            int resIdImg = getResources().getIdentifier(deleteImgName, "drawable", context.getPackageName());
            if (resIdImg > 0)
                ivDeleteBtn.setImageResource(resIdImg);
        }

        // The same colour also tints the selector icon. An invalid colour string makes
        // Color.parseColor throw IllegalArgumentException.
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId()))) {
            tvSelector.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
            String tintColor = getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());
            DrawableCompat.setTint(ivSelector.getDrawable(), Color.parseColor(tintColor));
        }
    }

    /**
     * This method adds gradientDrawable border and set corners
     */
    private GradientDrawable addBorderIfEnabled() {
        // Builds a transparent rounded drawable whose corner radius comes from CORNER_RADIUS. Its
        // stroke width comes from UNSELECTED_BORDER_WIDTH (0 when absent) and its colour from
        // BORDER_COLOR (transparent when absent). Only NumberFormatException is caught here; other
        // errors reach the handler in applyProperties.
        GradientDrawable gdDefault = null;
        int strokeWidthAdj = widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));
        // The 00 alpha in this #AARRGGBB string makes the fill fully transparent.
        String backGroundColor = "#00FFFFFF";
        try {
            gdDefault = new GradientDrawable();
            gdDefault.setCornerRadius(strokeWidthAdj);
            if (!AppUtils.isNullOrEmpty(backGroundColor))
                gdDefault.setColor(Color.parseColor(backGroundColor));
            int strokeColor = Color.parseColor("#00ffffff");
            if (!AppUtils.isNullOrEmpty(backGroundColor))
                strokeColor = Color.parseColor(backGroundColor);
            gdDefault.setStroke(
                    isPropertyConfigured(PropertyId.UNSELECTED_BORDER_WIDTH.getPropertyId()) ? widthAdjustment(getPropertyValue(PropertyId.UNSELECTED_BORDER_WIDTH.getPropertyId())) : 0,
                    isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId()) ? Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())) : strokeColor);
        } catch (NumberFormatException ex) {
            AppUtils.logError(FieldType.class.getSimpleName(), Log.getStackTraceString(ex));
        }
        return gdDefault;
    }

    @Override
    protected View getView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Views are looked up right after inflation because the click listeners and
        // applyProperties both use them.
        imageSelectorBtnView = layoutInflater.inflate(R.layout.image_selector_btn_widget, null);
        initView();
        return imageSelectorBtnView;
    }


    public boolean isImageSelected() {
        return selected;
    }

    /**
     * Returns a copy so callers cannot change the stored bytes, or null when nothing is stored.
     */
    public byte[] getImageData() {
        return imageData == null ? null : Arrays.copyOf(imageData, imageData.length);
    }


    public String getImgName() {
        return imgName;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setCallback(ImageSelectorCallback callback) {
        this.callback = callback;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    /**
     * Passed to the selector as its accepted-format string each time it opens.
     */
    public void setTypes(String formatTypes) {
        this.formatTypes = formatTypes;
    }

    /**
     * Unlike the local path of the delete button, this also drops the stored bitmap and bytes
     * before resetting the view.
     */
    public void setUnselected() {
        imageBitmap = null;
        imageData = null;
        resetWidgetProperties();
    }

    /**
     * The full image in the second argument is compressed to JPEG at quality 80 and kept as
     * imageData, while the scaled one becomes the card background. imageBitmap must not be null.
     * If bitmapScaled is null, the bytes are still stored but the widget stays unselected.
     */
    public void showImageWgtSelected(Bitmap bitmapScaled, Bitmap imageBitmap, Uri uri) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        this.imageBitmap = imageBitmap;
        imageData = byteArrayOutputStream.toByteArray();
        setSelectedProperties(bitmapScaled);
    }

    /**
     * Receives true when an image is shown and false when the widget is reset.
     */
    public interface ImageSelectorCallback {
        void toggleStatus(boolean status);
    }

    public interface Callback {
        void toggleStatus(boolean status);
    }
}
