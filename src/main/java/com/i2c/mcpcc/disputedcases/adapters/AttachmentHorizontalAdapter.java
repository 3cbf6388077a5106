/*
 * Shows a horizontal strip of dispute attachment thumbnails, one for each entry in the supplied
 * list, each sized as a percentage of the screen. On each bind the file name decides whether an
 * item is an image; images have their bytes decoded to a bitmap, and other files have the first
 * page of their bytes rendered through Pdfium via a short-lived cache file. Tapping an image opens
 * a view-only ImageSelector sheet, while other files go to the AttachmentCallback. A delete
 * reported by that sheet records the item's position and asks the DisputeAttachments fragment to
 * show a confirmation dialog; its button click comes back here and removes the entry.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;
import com.i2c.mcpcc.logdispute.fragments.DisputeAttachments;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.ImageSelector;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AttachmentHorizontalAdapter extends RecyclerView.Adapter<AttachmentHorizontalAdapter.MyViewHolder> implements DialogCallback {
    /**
     * Tag of the dialog button that confirms removal; onButtonClick ignores any other tag.
     */
    private static final String TAG_REMOVE = "7";
    /**
     * Value passed to AppUtils.percentWidth for the thumbnail and label width; the height uses a
     * separate "150" passed to percentHeight.
     */
    private static final String ADJUSTMENT_VALUE = "120";
    private final List<DisputeAttachmentDao> imageObjectVos;
    private final Activity context;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Viewer sheet created on each image tap; onButtonClick dismisses the latest one, so an image
     * must have been opened before removal is confirmed.
     */
    ImageSelector imageSelector;
    /**
     * Index of the attachment waiting to be removed; it is set when the viewer reports a delete
     * and read when the removal is confirmed.
     */
    private int position;
    private final BaseFragment fragment;
    private final AttachmentCallback callback;

    public AttachmentHorizontalAdapter(Activity context, List<DisputeAttachmentDao> imageObjectVos, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment fragment, AttachmentCallback callback) {
        this.context = context;
        this.imageObjectVos = imageObjectVos;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * Writes the bytes to a new temp file in the app cache directory, with prefix "file" and
     * suffix "pdf", and returns a file Uri; the caller is responsible for deleting the file.
     */
    private Uri getUri(byte[] fileBytes) throws IOException {
        File tempFile = File.createTempFile("file", "pdf", context.getCacheDir());
        try (FileOutputStream stream = new FileOutputStream(tempFile)) {
            stream.write(fileBytes);
        }
        return Uri.fromFile(tempFile);
    }

    // Renders the first page of the PDF as the thumbnail
    private void setPdf(byte[] fileDta, ImageWidget imgDoc) {
        // Declared outside the try so the finally block can delete the temp file after both
        // success and failure.
        File pdfFile = null;
        try {
            Uri uri = getUri(fileDta);
            pdfFile = new File(uri.getPath());

            PdfiumCore pdfiumCore = new PdfiumCore(context);
            // Pdfium reads from a file descriptor rather than a byte array, which is why the bytes
            // are first written to disk; try-with-resources closes the descriptor.
            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
                com.shockwave.pdfium.PdfDocument pdfDocument = pdfiumCore.newDocument(descriptor);
                try {
                    // Page 0 must be opened before its size can be read or the page rendered.
                    pdfiumCore.openPage(pdfDocument, 0);

                    int width = pdfiumCore.getPageWidth(pdfDocument, 0);
                    int height = pdfiumCore.getPageHeight(pdfDocument, 0);
                    // The bitmap has the page's full size, so it costs width × height × 4 bytes
                    // before being scaled down; a 612×792 page takes about 1.9 MB.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (bitmap != null) {
                        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);
                        imgDoc.setAllRoundedBitmap(scaleBitmap(bitmap, AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)));
                    }
                } finally {
                    // Closing in finally frees the native document even if rendering throws.
                    pdfiumCore.closeDocument(pdfDocument);
                }
            }
        } catch (IOException e) {
            e.getLocalizedMessage();
        } finally {
            if (pdfFile != null) {
                pdfFile.delete();
            }
        }
    }

    /**
     * Opens the bitmap in a view-only bottom sheet with its actions turned off; a null bitmap
     * shows nothing. The position is captured so that a delete reported by the sheet targets the
     * right list entry.
     */
    private void showFetchedImage(Context context, Bitmap bitmap, int position) {
        imageSelector = new ImageSelector();
        if (bitmap != null) {
            imageSelector.setBitmap(bitmap);
            ImageSelector.ImageSelectorConfiguration imageSelectorConfiguration = new ImageSelector.ImageSelectorConfiguration();
            imageSelectorConfiguration.setDeleteMode(false);
            imageSelectorConfiguration.setViewMode(ImageSelector.ViewMode.ViewOnly);
            imageSelectorConfiguration.setAllowAction(false);
            imageSelector.setCallBack(new ImageSelector.ImageSelectorCallback() {
                @Override
                public void onImageAttached(Bitmap compressedImage, Bitmap nativeImage, String imageName) {
                }

                @Override
                public void onDeleteImage(Bitmap compressedImage, Object... data) {
                    // The position must be stored before the dialog shows, because onButtonClick
                    // reads it back when the removal is confirmed.
                    setPosition(position);
                    ((DisputeAttachments) fragment).moduleContainerCallback.showDialogVC("RemoveDisputeAttachments", AttachmentHorizontalAdapter.this);
                }

                @Override
                public void onDocFileAttached(Uri documentFile, String name) {

                }
            }, new DialogListener() {
                @Override
                public void onDialogDismissed() {
                    ((BaseActivity) context).onDialogDismissed();
                }
            }, imageSelectorConfiguration);

            ((BaseActivity) context).showBottomBlurredDialog(
                    fragment.getChildFragmentManager(), imageSelector);
        }
    }

    @Override
    public int getItemCount() {
        return imageObjectVos.size();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Tests whether the lower-cased name ends with one of the four extensions, so "Scan.JPEG" and
     * "a.png" count as images and "doc.pdf" does not.
     */
    public boolean isImage(String filePath) {
        String[] formats = new String[]{"jpg", "png", "gif", "jpeg"};
        for (String format : formats) {
            if (filePath.toLowerCase(LocaleConstants.LOCALE).endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onButtonClick(String tag, String data) {
        // Removes the entry at the stored position from the list given at construction, lets the
        // fragment update its own state, then closes the viewer; this method makes no notify call
        // of its own.
        if (TAG_REMOVE.equals(tag)) {
            imageObjectVos.remove(getPosition());
            ((DisputeAttachments) fragment).removeSpecificObject();
            imageSelector.dismiss();
        }
    }

    /**
     * Stretches the bitmap to exactly the wanted size with separate x and y factors, so the aspect
     * ratio is not kept; 600×800 scaled into 120×150 uses factors of 0.2 and 0.1875.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());
        return output;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DisputeAttachmentDao bean = imageObjectVos.get(position);
        // Thumbnail size and margins come from screen percentages, so every cell gets the same box
        // whatever the file.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context));
        params.setMargins(AppUtils.percentWidth("5", context), AppUtils.percentWidth("20", context),
                AppUtils.percentWidth("5", context), 0);
        holder.imgDoc.setLayoutParams(params);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUtils.percentWidth(ADJUSTMENT_VALUE, context),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.lblDocName.setLayoutParams(layoutParams);
        holder.lblDocName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        holder.lblDocName.setText(bean.getFileName());
        // The image flag is recomputed from the file name on every bind rather than read from the
        // model.
        bean.setImage(isImage(bean.getFileName()));
        if (bean.isImage() && bean.getFileDta() != null) {
            // decodeByteArray returns null for bytes it cannot decode; in that case no thumbnail
            // is set and no bitmap is stored.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bean.getFileDta(), 0, bean.getFileDta().length);
            if (bitmap != null) {
                bean.setBitmap(bitmap);
                holder.imgDoc.setAllRoundedBitmap(scaleBitmap(bitmap, AppUtils.percentWidth(ADJUSTMENT_VALUE, context), AppUtils.percentHeight("150", context)));
            }
        } else if (bean.getFileDta() != null) {
            setPdf(bean.getFileDta(), holder.imgDoc);
        }
        holder.imgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image opens only once a bitmap has been decoded and stored on the model;
                // non-images are handed to the callback to open.
                if (bean.isImage()) {
                    if (bean.getBitmap() != null) {
                        showFetchedImage(context, bean.getBitmap(), position);
                    }
                } else {
                    callback.openAttachment(bean);
                }
            }
        });

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_horizontal_item,
                parent, false);
        return new MyViewHolder(inflater);
    }

    @Override
    public void onTextChange(String text) {

    }

    public class MyViewHolder extends BaseRecycleViewHolder {
        final ImageWidget imgDoc;
        final LabelWidget lblDocName;

        public MyViewHolder(final View view) {
            super(view, appWidgetsProperties);
            // Each id points to a BaseWidgetView wrapper, and getWidgetView supplies the actual
            // widget inside it.
            imgDoc = (ImageWidget) ((BaseWidgetView) view.findViewById(R.id.imgDoc)).getWidgetView();
            lblDocName = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblDocName)).getWidgetView();
        }
    }
}
