/*
 * Shows a captcha for a task: it fetches a set of images from the server, lays them out in a
 * four-column grid and lets the user pick one image in each row. loadCaptchaDetails(taskId) stores
 * the task id and calls loadCaptcha. loadCaptcha checks a cached tries-left count, posts a form
 * request and, on success, fills the title WebView and the grid adapter. Selection state lives on
 * the CaptchaItems themselves, which the adapter shares with the model, so setSelectedIndex,
 * validate and getSelectedIds all read and write the same list. When touch exploration is on,
 * audio is requested and an item's clip plays a few seconds after that item gains accessibility
 * focus. getView must run before applyProperties, because loadProperties uses views that
 * initializeView finds.
 */
package com.i2c.mobile.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.CaptchaWidgetDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.CaptchaWidgetCallback;
import com.i2c.mobile.base.model.CaptchaItems;
import com.i2c.mobile.base.model.CaptchaModel;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.networking.service.RetrofitServiceManager;
import com.i2c.mobile.base.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CaptchaWidget extends AbstractWidget {

    /**
     * Drawable names are looked up at runtime through getIdentifier; if no drawable has that name,
     * the image set in the layout stays.
     */
    private static final String REFRESH_IMG = "ic_refresh_small";
    private static final String INFO_IMG = "ic_info_dark";
    /**
     * The item position is put in front of this suffix, so the clip for item 3 is written to
     * "3_audio.ogg" in the cache directory.
     */
    private static final String AUDIO_FILE_NAME = "_audio.ogg";
    /**
     * Sets both the grid's column count and the size of one selection group: setSelectedIndex,
     * validate and the spoken row number all divide by it, so changing it changes all three
     * together.
     */
    private static final int itemsInARow = 4;
    /**
     * Hides the error text only once the hide animation has ended, so the slide-up is seen before
     * the view becomes GONE.
     */
    Animation.AnimationListener txtErrorAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            txtError.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    ImageView infoButton;
    ImageView refreshButton;
    private CaptchaModel captchaModel;
    private TextView txtError;
    private String errorFontName;
    private WebView txtTitle;
    private GridView gridView;
    private LinearLayout layoutGrid;
    private CaptchaWidgetCallback captchaWidgetCallback;
    private CaptchaAdapter adapter;
    private String itemSelectedBackgroundColor;
    /**
     * Guards against overlapping loads: the refresh button and accessibility focus set it before
     * loading. It is cleared when a request succeeds or fails, or when a request is skipped
     * because of the cached count.
     */
    boolean isRefreshing = false;
    private String itemUnSelectedBackgroundColor;
    private String itemSelectedImageColor;
    private String itemUnSelectedImageColor;
    private String borderWidth;
    private String borderColor;
    private View layoutCaptcha;
    private TranslateAnimation txtErrorShowAnimation;
    private Callback callback;
    private String taskId;
    private TranslateAnimation txtErrorHideAnimation;
    private MediaPlayer mediaPlayer;
    private Handler mediaHandler;
    private Runnable mediaRunnable;
    /**
     * Holds whether touch exploration was on at the last loadCaptcha call; it is sent as
     * isAudioRequired, and while it is true, focus on an item without audio does not start a
     * reload.
     */
    boolean audioHit = false;
    /**
     * Set only from a payload with zero wrong tries left and a non-empty verification id;
     * otherwise it keeps the value from an earlier load.
     */
    public String encCaptchaId;

    public CaptchaWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    private void initErrorAnimation() {
        // The show animation slides the error from 25 pixels above into place in 100 ms; the hide
        // animation reverses that over 200 ms and ends in txtErrorAnimListener.
        txtErrorShowAnimation = new TranslateAnimation(0, 0, -25, 0);
        txtErrorShowAnimation.setDuration(100);
        txtErrorHideAnimation = new TranslateAnimation(0, 0, 0, -25);
        txtErrorHideAnimation.setDuration(200);
        txtErrorHideAnimation.setAnimationListener(txtErrorAnimListener);
    }

    private void initializeView(View view) {
        layoutCaptcha = view.findViewById(R.id.layoutCaptcha);
        txtTitle = view.findViewById(R.id.txtTitle);
        gridView = view.findViewById(R.id.gridview);
        layoutGrid = view.findViewById(R.id.layoutGrid);
        txtError = view.findViewById(R.id.txtError);

        infoButton = view.findViewById(R.id.info_img_name);
        refreshButton = view.findViewById(R.id.refresh_img);
        // Content descriptions are built from localized messages looked up by id and joined with a
        // space.
        infoButton.setContentDescription(AppUtils.getMessage(context, "13095") + " " + AppUtils.getMessage(context, "10740"));
        refreshButton.setContentDescription(AppUtils.getMessage(context, "11137") + " " + AppUtils.getMessage(context, "13095"));

        // getIdentifier returns 0 when no resource matches, hence the check for a positive id.
        int infoId = getResources().getIdentifier(INFO_IMG, "drawable", context.getPackageName());
        if (infoId > 0) { // resource found
            infoButton.setImageResource(infoId);
        }

        int refreshId = getResources().getIdentifier(REFRESH_IMG, "drawable", context.getPackageName());
        if (refreshId > 0) { // resource found
            refreshButton.setImageResource(refreshId);
        }

        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this widget and cannot be cancelled; it is shown through the
                // host activity's blurred-dialog path, and onBlurredDialogueDismissed passes the
                // matching dismissal back to that activity.
                Dialog dialog = new CaptchaWidgetDialog(context, CaptchaWidget.this);
                dialog.setCancelable(false);
                ((BaseActivity) parentFragment.activity).showBlurredDialog(dialog);
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a load is in flight, so repeated taps send only one
                // request.
                if (!isRefreshing) {
                    isRefreshing = true;

                    // Without a stored taskId, the reload falls back to the task id of the
                    // fragment's dashboard menu item.
                    if (AppUtils.isNullOrEmpty(taskId)) {
                        loadCaptchaDetails();
                    } else {
                        loadCaptchaDetails(taskId);
                    }

                    // Hides an error left over from the previous captcha, because the selection it
                    // refers to is about to be replaced.
                    if (txtError.getVisibility() == VISIBLE) {
                        txtError.startAnimation(txtErrorHideAnimation);
                    }
                }
            }
        });
    }

    private void loadProperties() {
        // The background of layoutGrid is cast to GradientDrawable, so the layout must give it a
        // shape drawable; its fill, stroke and corners are changed in place.
        GradientDrawable gradientDrawable = (GradientDrawable) layoutGrid.getBackground();
        // Item colors are kept as strings and parsed by the adapter each time it binds a cell; the
        // selected fill may hold one color, or two comma-separated colors for a gradient.
        if (isPropertyConfigured(PropertyId.CAPTCHA_SELECTED_FILL_COLOR.getPropertyId())) {
            itemSelectedBackgroundColor = getPropertyValue(PropertyId.CAPTCHA_SELECTED_FILL_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.CAPTCHA_SELECTED_TINT_COLOR.getPropertyId())) {
            itemSelectedImageColor = getPropertyValue(PropertyId.CAPTCHA_SELECTED_TINT_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.CAPTCHA_UNSELECTED_FILL_COLOR.getPropertyId())) {
            itemUnSelectedBackgroundColor = getPropertyValue(PropertyId.CAPTCHA_UNSELECTED_FILL_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.CAPTCHA_UNSELECTED_TINT_COLOR.getPropertyId())) {
            itemUnSelectedImageColor = getPropertyValue(PropertyId.CAPTCHA_UNSELECTED_TINT_COLOR.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            gradientDrawable.setColor(Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            borderWidth = getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            borderColor = getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId());
        }

        // The border is drawn only when both width and color are configured, as a dashed stroke
        // with dash width 2.5 and gap 5 and a corner radius of 4, all passed through
        // widthAdjustment.
        if (!AppUtils.isNullOrEmpty(borderWidth) && !AppUtils.isNullOrEmpty(borderColor)) {
            gradientDrawable.setStroke(widthAdjustment(borderWidth), Color.parseColor(borderColor), widthAdjustment("2.5"), widthAdjustment("5"));
            gradientDrawable.setCornerRadius(widthAdjustment("4"));
        }

        if (isPropertyConfigured(PropertyId.ERROR_MSG.getPropertyId())) {
            txtError.setText(getPropertyValue(PropertyId.ERROR_MSG.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.ERROR_TXT_COLOR.getPropertyId())) {
            txtError.setTextColor(Color.parseColor(getPropertyValue(PropertyId.ERROR_TXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.ERROR_FONT.getPropertyId())) {
            errorFontName = getPropertyValue(PropertyId.ERROR_FONT.getPropertyId());
        }

        if (isPropertyConfigured(PropertyId.ERROR_FONT_SIZE.getPropertyId())) {
            // The configured size is parsed as a float and passed to setTextSize(float), which
            // reads it in scaled pixels.
            txtError.setTextSize(Float.parseFloat(getPropertyValue(PropertyId.ERROR_FONT_SIZE.getPropertyId())));
        }

        // The error font is applied after its name has been read; with no name, or a font that
        // fails to load, the default typeface stays.
        setErrorTypeFace();
    }

    /**
     * Writes the item's audio bytes to a cache file and plays that file through the shared
     * MediaPlayer. The player is created in the focus handler before this is posted. The bounds
     * checks cover a list that has been replaced or shrunk by a reload during the delay.
     */
    private void playAudioFile(int position) {
        if (captchaModel != null && captchaModel.getCaptchaItems().size() > position &&
                captchaModel.getCaptchaItems().get(position) != null &&
                captchaModel.getCaptchaItems().get(position).getCaptchaItemAudio() != null) {
            try {
                // Each position reuses the same file name, so every play overwrites the previous
                // clip for that item; deleteOnExit only removes it when the VM exits.
                File file = new File(parentFragment.activity.getCacheDir(), position + CaptchaWidget.AUDIO_FILE_NAME);
                file.createNewFile();
                file.deleteOnExit();

                FileOutputStream fo = new FileOutputStream(file);
                fo.write(captchaModel.getCaptchaItems().get(position).getCaptchaItemAudio());
                fo.close();

                // reset returns the player to its idle state so setDataSource can be called again
                // after an earlier clip.
                mediaPlayer.reset();
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    mediaPlayer.setDataSource(inputStream.getFD());
                    mediaPlayer.prepare();
                } finally {
                    inputStream.close();
                }
                mediaPlayer.start();
            } catch (IOException e) {
                AppUtils.logError(CaptchaWidget.class.getSimpleName(), e.getMessage());
            }
        }
    }

    private void setCaptchaTitle() {
        txtTitle.setBackgroundColor(Color.TRANSPARENT);
        // The message is HTML, rendered in a WebView with an empty base URL; the transparent
        // background lets the grid container's color show through.
        txtTitle.loadDataWithBaseURL("", captchaModel.getMessage(), "text/html", "UTF-8", null);
    }

    private void setErrorTypeFace() {
        if (!AppUtils.isNullOrEmpty(errorFontName)) {
            Typeface face = AppUtils.loadTypeface(context, errorFontName);
            if (face != null) {
                txtError.setTypeface(face);
            }
        }
    }

    private void setupGridView() {
        // Undoes the INVISIBLE state set by invalidateCaptchaView before the new items are bound.
        if (gridView.getVisibility() != VISIBLE) {
            gridView.setVisibility(VISIBLE);
        }

        gridView.setNumColumns(itemsInARow);
        setCaptchaModels(captchaModel.getCaptchaItems());
        initErrorAnimation();
        layoutCaptcha.setVisibility(VISIBLE);
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        loadProperties();
    }

    public String getEncCaptchaId() {
        return encCaptchaId;
    }

    public String getSelectedIds() {
        // Joins the ids of selected items in list order with commas and no trailing comma; for
        // example, selected items with ids "a" and "b" give "a,b". With no model or no selection,
        // the result is an empty string.
        String selectedIds = "";
        if (captchaModel != null && captchaModel.getCaptchaItems() != null) {
            selectedIds = "";
            for (int i = 0; i < captchaModel.getCaptchaItems().size(); i++) {
                if (captchaModel.getCaptchaItems().get(i).isSelected()) {
                    selectedIds = selectedIds.concat(("".equals(selectedIds)) ? captchaModel.getCaptchaItems().get(i).getCaptchaId()
                            : (",".concat(captchaModel.getCaptchaItems().get(i).getCaptchaId())));
                }
            }
        }
        return selectedIds;
    }

    @Override
    protected String getTalkBackLabel() {
        StringBuilder stringBuilder = new StringBuilder();
        // The second message is added only when the first is non-empty, so the label never starts
        // with a space.
        stringBuilder.append(AppUtils.getMessage(context, "13095"));

        if (!AppUtils.isNullOrEmpty(stringBuilder.toString())) {
            stringBuilder.append(' ');
            stringBuilder.append(AppUtils.getMessage(context, "12979"));
        }

        return stringBuilder.toString();
    }

    @Override
    public View getView() {
        // The layout is inflated with no root, and the widget's own layout params are set to fill
        // its parent.
        View view = getLayoutInflater().inflate(R.layout.captcha_widget, null, false);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        initializeView(view);
        return view;
    }

    /**
     * Shows a placeholder title; INVISIBLE rather than GONE keeps the grid's space in the layout
     * while a reload is pending.
     */
    public void invalidateCaptchaView() {

        txtTitle.loadDataWithBaseURL("", "Loading...", "text/html", "UTF-8", null);
        gridView.setVisibility(INVISIBLE);
    }

    public void loadCaptcha(String taskId) {
        if (!AppUtils.isNullOrEmpty(taskId)) {
            // Touch exploration is read on each load, so turning TalkBack on between loads changes
            // whether audio is requested.
            audioHit = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
            // The value cached under the task id is treated as the tries-left count; a missing or
            // non-numeric value becomes "-1".
            String captchaCount = (!AppUtils.isNullOrEmpty(CacheManager.getInstance().getEncryptData(taskId)) &&
                    AppUtils.isAllDigits(CacheManager.getInstance().getEncryptData(taskId))) ?
                    CacheManager.getInstance().getEncryptData(taskId) : "-1";
            int count = -1;
            if (!AppUtils.isNullOrEmpty(captchaCount)) {
                count = Integer.parseInt(captchaCount);
            }

            // Dropping the model means validate returns true and getSelectedIds returns an empty
            // string until a new payload arrives, and the callback is told that there is no model.
            captchaModel = null;

            if (callback != null) {
                callback.validate(null);
            }

            if (isRefreshing && parentFragment != null) {
                parentFragment.showProgressDialog();
            }

            // The server is asked only when the count is unknown (-1) or 0; any other cached
            // number skips the request and reports a failed load. For example, a cached "2" leads
            // straight to onCaptchaLoaded(false).
            if (count == -1 || count == 0) {
                AppService appService = RetrofitServiceManager.getInstance().getService(AppService.class);

                Call<ServerResponse<CaptchaModel>> call = appService.loadCaptchaDetails(taskId, audioHit);
                call.enqueue(new RetrofitCallback<ServerResponse<CaptchaModel>>(context) {
                    @Override
                    protected void onSuccess(ServerResponse<CaptchaModel> response) {
                        if (isRefreshing && parentFragment != null) {
                            parentFragment.hideProgressDialog();
                        }
                        isRefreshing = false;
                        captchaModel = response.getResponsePayload();

                        if (captchaModel != null) {

                            // Caches the server's tries-left value under the task id, and the next
                            // loadCaptcha call for this task reads it.
                            CacheManager.getInstance().addEncryptData(taskId, String.valueOf(captchaModel.getWrongTriesLeft()));
                            // The title and grid are filled only when no wrong tries are left;
                            // with any other value the model is still kept and the listener still
                            // receives true.
                            if(captchaModel.getWrongTriesLeft() == 0) {
                                setCaptchaTitle();
                                setupGridView();

                                if (captchaModel.getEncCaptchaVerId() != null && !captchaModel.getEncCaptchaVerId().equalsIgnoreCase(""))
                                    setEncCaptchaId(captchaModel.getEncCaptchaVerId());
                            }
                            if (captchaWidgetCallback != null)
                                captchaWidgetCallback.onCaptchaLoaded(true);

                        } else {
                            if (captchaWidgetCallback != null) {
                                captchaWidgetCallback.onCaptchaLoaded(false);
                            }
                        }

                        // Without a listener, the captcha layout is hidden after every response.
                        if (captchaWidgetCallback == null) {
                            layoutCaptcha.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCode) {
                        if (captchaWidgetCallback != null) {
                            captchaWidgetCallback.onCaptchaLoaded(false);
                        }
                        if (isRefreshing && parentFragment != null) {
                            parentFragment.hideProgressDialog();
                        }
                        isRefreshing = false;
                    }
                });
            } else {
                if (isRefreshing && parentFragment != null) {
                    parentFragment.hideProgressDialog();
                }
                isRefreshing = false;
                if (captchaWidgetCallback != null) {
                    captchaWidgetCallback.onCaptchaLoaded(false);
                }
            }
        } else {
            if (captchaWidgetCallback != null) {
                captchaWidgetCallback.onCaptchaLoaded(false);
            }
        }

        // This runs right after the request is queued and before any response, so without a
        // listener the layout is hidden at once as well.
        if (captchaWidgetCallback == null) {
            layoutCaptcha.setVisibility(GONE);
        }
    }

    /**
     * Uses the dashboard menu item's task id without storing it, so a later refresh looks it up
     * again.
     */
    public void loadCaptchaDetails() {
        if (parentFragment != null && parentFragment.getDashboardMenuItem() != null &&
                !AppUtils.isNullOrEmpty(parentFragment.getDashboardMenuItem().getTaskId())) {
            loadCaptcha(parentFragment.getDashboardMenuItem().getTaskId());
        }
    }

    public void onBlurredDialogueDismissed() {
        ((BaseActivity) parentFragment.activity).onDialogDismissed();
    }

    /**
     * Clears the selection flags in place; the adapter holds the same list, so redrawing it is
     * enough to show the change.
     */
    public void resetCaptcha() {
        if (captchaModel != null && captchaModel.getCaptchaItems() != null) {
            if (captchaModel.getCaptchaItems().size() > 0) {
                for (int i = 0; i < captchaModel.getCaptchaItems().size(); i++) {
                    if (captchaModel.getCaptchaItems().get(i).isSelected()) {
                        captchaModel.getCaptchaItems().get(i).setSelected(false);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();

        // Resource names for automation combine vcId and widgetId; each image cell gets the same
        // kind of name in the adapter.
        setCustomResName(txtError, "Label:" + vcId + widgetId);

        String talkBackLabel = getTalkBackLabel();
        if (layoutCaptcha != null) {
            layoutCaptcha.setContentDescription(talkBackLabel);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A new adapter is made for each list. The grid itself is kept out of accessibility so that
     * each cell's parent is announced on its own.
     */
    public void setCaptchaModels(List<CaptchaItems> captchaItems) {
        adapter = new CaptchaAdapter(getContext(), captchaItems);
        gridView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        gridView.setAdapter(adapter);
    }

    public void setCaptchaWidgetListener(CaptchaWidgetCallback captchaWidgetCallback) {
        this.captchaWidgetCallback = captchaWidgetCallback;
    }

    public void setEncCaptchaId(String encCaptchaId) {
        this.encCaptchaId = encCaptchaId;
    }

    /**
     * Receives null when a load starts and the current model after every selection change.
     */
    public interface Callback {
        void validate(CaptchaModel captchaModel);
    }

    /**
     * A private interface that is used to access services related to the captcha widget.
     */
    private interface AppService {
        /**
         * A form-encoded POST whose field names carry the appReqBean prefix; the boolean is sent
         * as the audio request flag.
         */
        @FormUrlEncoded
        @POST("loadCaptchaDetails.action")
        Call<ServerResponse<CaptchaModel>> loadCaptchaDetails(
                @Field("appReqBean.taskId") String taskId,
                @Field("appReqBean.isAudioRequired") boolean isAudioRequired);
    }

    /**
     * Holds the same list as the model, so flags set here are the ones validate and getSelectedIds
     * count.
     */
    class CaptchaAdapter extends ArrayAdapter<CaptchaItems> {

        private final List<CaptchaItems> items;

        public CaptchaAdapter(Context context, List<CaptchaItems> objects) {
            super(context, 0, objects);
            items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call and convertView is not reused, so
            // listeners and delegates are rebuilt on each bind.
            View view = LayoutInflater.from(context).inflate(R.layout.item_captcha_widget, null);
            ImageView imgBtn = view.findViewById(R.id.imgBtn);
            LinearLayout capParent = view.findViewById(R.id.llCapParent);
            GradientDrawable drawable = new GradientDrawable();

            if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId())) {
                drawable.setCornerRadius(widthAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())));
            }

            final CaptchaItems captchaItem = getItem(position);
            // The item's image bytes are decoded into a new bitmap each time the cell is bound.
            imgBtn.setImageBitmap(BitmapFactory.decodeByteArray(captchaItem.getCaptchaItemImage(),
                    0, captchaItem.getCaptchaItemImage().length));

            if (captchaItem.isSelected()) {
                // One color gives a solid fill; two, such as "#FF0000,#0000FF", give a
                // left-to-right linear gradient; any other count leaves the drawable with no color
                // set.
                String[] selectedColors = itemSelectedBackgroundColor.split(",");
                if (selectedColors.length == 1) {
                    drawable.setColor(Color.parseColor(itemSelectedBackgroundColor));
                }
                else if (selectedColors.length == 2) {
                    int[] colors = {Color.parseColor(selectedColors[0]), Color.parseColor(selectedColors[1])};
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    drawable.setColors(colors);
                }
                imgBtn.setBackground(drawable);
                AppUtils.setImageTint(imgBtn, Color.parseColor(itemSelectedImageColor));
            } else {
                drawable.setColor(Color.parseColor(itemUnSelectedBackgroundColor));
                imgBtn.setBackground(drawable);
                AppUtils.setImageTint(imgBtn, Color.parseColor(itemUnSelectedImageColor));
            }

            // Tapping hides any visible error and toggles this item within its row.
            imgBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtError.getVisibility() == VISIBLE) {
                        txtError.startAnimation(txtErrorHideAnimation);
                    }
                    setSelectedIndex(position);
                }
            });

            setCustomResName(imgBtn, "Image:" + vcId + widgetId);

            // The image is hidden from accessibility, and its focusable parent becomes the single
            // target that carries the spoken text.
            imgBtn.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

            capParent.setFocusable(true);
            capParent.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            capParent.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // The spoken text is the row label, the item label with its 1-based position,
                    // and a selected or unselected state message; without a model it gives only
                    // the item label and position.
                    if (captchaModel != null && captchaModel.getCaptchaItems() != null && captchaModel.getCaptchaItems().size() > position) {
                        // The spoken set is the 1-based row: positions 0 to 3 are set 1, 4 to 7
                        // set 2, 8 to 11 set 3.
                        int setNumber = 1 + position / CaptchaWidget.itemsInARow;

                        String set = AppUtils.getMessage(context, "13165");
                        if (!AppUtils.isNullOrEmpty(set)) {
                            set = set + " " + setNumber + ", ";
                        }
                        if (captchaModel.getCaptchaItems().get(position).isSelected()) {
                            info.setText(set + AppUtils.getMessage(context, "13004")
                                    + (position + 1) + ", " +
                                    AppUtils.getMessage(context, "12183"));
                        } else {
                            info.setText(set + AppUtils.getMessage(context, "13004")
                                    + (position + 1) + ", " +
                                    AppUtils.getMessage(context, "13147"));
                        }
                    } else {
                        info.setText(AppUtils.getMessage(context, "13004") + (position + 1));
                    }
                }

                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    // On focus, any playing clip stops and any pending clip is cancelled, so only
                    // the most recently focused item plays, 3000 ms later. An item without audio
                    // starts a reload when no load is running and audio was not requested; that
                    // reload reads touch exploration again.
                    if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        } else {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }

                        if (captchaModel != null && captchaModel.getCaptchaItems().size() > position && captchaModel.getCaptchaItems().get(position) != null) {
                            if (captchaModel.getCaptchaItems().get(position).getCaptchaItemAudio() != null) {
                                if (mediaHandler == null) {
                                    mediaHandler = new Handler();
                                }

                                mediaHandler.removeCallbacks(mediaRunnable);
                                mediaRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        playAudioFile(position);
                                    }
                                };

                                mediaHandler.postDelayed(mediaRunnable, 3000);
                            } else if (!isRefreshing && !audioHit) {
                                isRefreshing = true;

                                if (AppUtils.isNullOrEmpty(taskId)) {
                                    loadCaptchaDetails();
                                } else {
                                    loadCaptchaDetails(taskId);
                                }
                            }
                        } else if (!isRefreshing && !audioHit) {
                            isRefreshing = true;

                            if (AppUtils.isNullOrEmpty(taskId)) {
                                loadCaptchaDetails();
                            } else {
                                loadCaptchaDetails(taskId);
                            }
                        }
                    }
                    // The event is still passed on to the default handling after the audio logic.
                    super.sendAccessibilityEvent(host, eventType);
                }
            });

            return view;
        }

        /**
         * Makes the row exclusive: row = position / 4, and every item in that row is cleared
         * except the tapped one, which flips. For example, position 6 is in row 1 (items 4 to 7);
         * item 6 toggles and items 4, 5 and 7 become unselected. The items.size() bound stops at
         * the end of a short last row.
         */
        public void setSelectedIndex(int position) {
            int index = position / CaptchaWidget.itemsInARow;
            for (int i = (index) * CaptchaWidget.itemsInARow; i < (index + 1) * CaptchaWidget.itemsInARow && (i < items.size()); i++) {
                CaptchaItems item = items.get(i);
                if (item != null) {
                    item.setSelected(i == position && !item.isSelected());

                }
            }
            
            if (callback != null) {
                callback.validate(captchaModel);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * A captcha configured as hidden (IS_VISIBLE "0") always passes, and so does one with no
     * model.
     */
    public boolean validate() {
        if (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())) {
            if ("0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
                return true;
            }
        }

        boolean isValid = true;

        if (captchaModel != null && captchaModel.getCaptchaItems() != null) {
            // One selection is needed for each row: 10 items give ceil(10 / 4) = 3 rows, so
            // exactly 3 must be selected. Because setSelectedIndex allows at most one selection
            // per row, matching counts means every row has one.
            int requiredLength = (int) Math.ceil(captchaModel.getCaptchaItems().size() / (double) itemsInARow);
            int actualLength = 0;

            for (int i = 0; i < captchaModel.getCaptchaItems().size(); i++) {
                if (captchaModel.getCaptchaItems().get(i).isSelected()) {
                    actualLength++;
                }
            }

            if (requiredLength != actualLength) {
                // The show animation runs only when the error is hidden, so repeated failed checks
                // do not replay it.
                if (txtError.getVisibility() == GONE) {
                    txtError.startAnimation(txtErrorShowAnimation);
                    txtError.setVisibility(VISIBLE);
                }

                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending clip and releases the player; the focus handler creates a new player
        // the next time an item gains focus.
        super.onDetachedFromWindow();
        if (mediaHandler != null) {
            mediaHandler.removeCallbacks(mediaRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void loadCaptchaDetails(String taskId) {
        // Keeps the task id so a later refresh reloads the same captcha
        if (!AppUtils.isNullOrEmpty(taskId)) {
            this.taskId = taskId;
            loadCaptcha(taskId);
        }
    }

}
