/*
 * Runs a bottom sheet that lets the user take a photo, pick an image or PDF through the system
 * document picker, or view and delete an attachment that is already set. Callers configure it with
 * setCallBack and may preset an image with setBitmap or setUri before the view is built, because
 * bindViews reads that state once, in onCreateView. Camera results go straight to attachImage.
 * Picked files go through onFilePicked, which works out the name and extension, checks them
 * against the format list and the cached size limit, then hands PDFs over as a Uri and images as
 * decoded bitmaps. Rejections reach the configuration's FileSizeExceedCallback when one is set.
 */
package com.i2c.mobile.base.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet to attach a photo (camera or gallery) or, for SelectorType.ImgWithFile, a PDF, or
 * to view (and optionally delete) the image already attached. A picked file must have one of the
 * configured formats and be no larger than the cached "$max_file_size$" (MB); otherwise the file
 * size callback is told. Images are handed over both as taken and as a JPEG-compressed copy.
 */
public class ImageSelector extends BaseBottomDialog {

    /**
     * Cache key read from CacheManager's widget data; its value is a count of megabytes and may be
     * fractional.
     */
    private static final String KEY_MAX_FILE_SIZE = "$max_file_size$";
    /**
     * Lower-case extension that sends a picked file to onDocFileAttached instead of bitmap
     * decoding; it is compared with the already lower-cased result of extension().
     */
    private static final String PDF = "pdf";
    /**
     * JPEG quality, on the 0–100 scale, for the compressed copy made in attachImage.
     */
    private static final int COMPRESS_QUALITY = 80;
    /**
     * Binary megabyte, so a limit of 1 means 1,048,576 bytes.
     */
    private static final long BYTES_PER_MB = 1024L * 1024L;

    /**
     * Decides which buttons bindViews shows: CameraOnly hides the gallery button, GalleryOnly
     * hides the camera button and ViewOnly hides both.
     */
    public enum ViewMode {
        /** Camera and gallery. */
        Both,
        CameraOnly,
        GalleryOnly,
        /** Only shows the attached image. */
        ViewOnly
    }

    /**
     * Decides the MIME types that mimeTypes() passes to the document picker.
     */
    public enum SelectorType {
        /** Images only. */
        ImgOnly,
        /** Images and PDF documents. */
        ImgWithFile
    }

    /**
     * Every call site checks for null first, so when no callback is set, results are dropped
     * without error.
     */
    public interface ImageSelectorCallback {
        /**
         * @param compressedImage JPEG-compressed copy of the image
         * @param nativeImage     the image as taken or picked
         * @param imageName       the file's name
         */
        void onImageAttached(Bitmap compressedImage, Bitmap nativeImage, String imageName);

        /**
         * Called only when the extension is "pdf", with the picked Uri rather than decoded content
         * and with the name from fileName.
         */
        void onDocFileAttached(Uri uri, String fileName);

        /**
         * The delete button passes the current bitmap and, as the single data element, the uri
         * field; either may be null.
         */
        void onDeleteImage(Bitmap image, Object... data);
    }

    /**
     * onInvalidFileFormat covers both an extension outside the format list and a picked image that
     * cannot be decoded.
     */
    public interface FileSizeExceedCallback {
        void onFileSizeExceed();

        void onInvalidFileFormat();
    }

    /**
     * What the sheet offers: its mode and file types, the allowed formats (comma list, e.g.
     * "pdf, jpg"), its message, whether an attached image may be deleted (deleteMode) and whether
     * new images may be picked while one is shown (allowAction).
     */
    public static class ImageSelectorConfiguration {
        private ViewMode viewMode = ViewMode.Both;
        private SelectorType selectorType = SelectorType.ImgOnly;
        private String formatsStr;
        private String textMsg;
        private FileSizeExceedCallback fileSizeCallback;
        private boolean deleteMode;
        /**
         * True by default, so a preset image leaves the camera and gallery buttons visible unless
         * this is cleared.
         */
        private boolean allowAction = true;

        public ViewMode getViewMode() {
            return viewMode;
        }

        public void setViewMode(ViewMode viewMode) {
            this.viewMode = viewMode;
        }

        public SelectorType getSelectorType() {
            return selectorType;
        }

        public void setSelectorType(SelectorType selectorType) {
            this.selectorType = selectorType;
        }

        public String getFormatsStr() {
            return formatsStr;
        }

        public void setFormatsStr(String formatsStr) {
            this.formatsStr = formatsStr;
        }

        public String getTextMsg() {
            return textMsg;
        }

        public void setTextMsg(String textMsg) {
            this.textMsg = textMsg;
        }

        public FileSizeExceedCallback getFileSizeCallback() {
            return fileSizeCallback;
        }

        public void setFileSizeCallback(FileSizeExceedCallback fileSizeCallback) {
            this.fileSizeCallback = fileSizeCallback;
        }

        public boolean getDeleteMode() {
            return deleteMode;
        }

        public void setDeleteMode(boolean deleteMode) {
            this.deleteMode = deleteMode;
        }

        public boolean getAllowAction() {
            return allowAction;
        }

        public void setAllowAction(boolean allowAction) {
            this.allowAction = allowAction;
        }
    }

    private ImageSelectorCallback callback;
    /**
     * Replaced only when setCallBack gets a non-null configuration, so the defaults above apply
     * otherwise.
     */
    private ImageSelectorConfiguration configuration = new ImageSelectorConfiguration();
    /**
     * The preset attachment; for the preview, bitmap takes precedence over uri.
     */
    private Bitmap bitmap;
    private Uri uri;

    /**
     * Registered in a field initialiser so that registration happens while the fragment is
     * created, as the Activity Result API requires. Camera pictures skip the format and size
     * checks that picked files go through.
     */
    private final ActivityResultLauncher<Void> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicturePreview(), picture -> {
                if (picture != null) {
                    // The name is built from the current time in milliseconds, since a preview
                    // bitmap carries no file name.
                    attachImage(picture, "IMG_" + System.currentTimeMillis() + ".jpg");
                }
            });

    /**
     * OpenDocument gets the MIME array from mimeTypes() and returns the chosen Uri, or null when
     * the user cancels.
     */
    private final ActivityResultLauncher<String[]> fileLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), this::onFilePicked);

    public void setCallBack(ImageSelectorCallback callback, DialogListener dialogListener,
                            ImageSelectorConfiguration configuration) {
        this.callback = callback;
        // The dialog listener is kept in the inherited callBack field, apart from the image
        // callback.
        this.callBack = dialogListener;
        if (configuration != null) {
            this.configuration = configuration;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The image already attached, shown when the sheet opens.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The image file already attached, shown when the sheet opens.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_image_selector, container, false);
        bindViews();
        return contentView;
    }

    private void bindViews() {
        ImageView preview = contentView.findViewById(R.id.ivSelectedImage);
        TextView message = contentView.findViewById(R.id.tvSelectorMsg);
        Button camera = contentView.findViewById(R.id.btnCamera);
        Button gallery = contentView.findViewById(R.id.btnGallery);
        Button delete = contentView.findViewById(R.id.btnDeleteImage);
        Button cancel = contentView.findViewById(R.id.btnCancelSelector);

        // An image counts as shown when either bitmap or uri is set.
        boolean hasImage = bitmap != null || uri != null;
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        } else if (uri != null) {
            preview.setImageURI(uri);
        }
        preview.setVisibility(hasImage ? View.VISIBLE : View.GONE);

        message.setText(configuration.getTextMsg());
        // The message is hidden when it is empty or when an image is being shown.
        message.setVisibility(AppUtils.isNullOrEmpty(configuration.getTextMsg()) || hasImage ? View.GONE : View.VISIBLE);

        ViewMode mode = configuration.getViewMode();
        // Example: with an image shown, allowAction false and mode Both, actions is false, so
        // camera and gallery are both hidden. With no image, only ViewOnly hides them.
        boolean actions = mode != ViewMode.ViewOnly && (!hasImage || configuration.getAllowAction());
        camera.setVisibility(actions && mode != ViewMode.GalleryOnly ? View.VISIBLE : View.GONE);
        gallery.setVisibility(actions && mode != ViewMode.CameraOnly ? View.VISIBLE : View.GONE);
        // Depends only on an image being shown and deleteMode, not on ViewMode, so a ViewOnly
        // sheet can still offer delete.
        delete.setVisibility(hasImage && configuration.getDeleteMode() ? View.VISIBLE : View.GONE);

        // TakePicturePreview takes no input, hence null.
        camera.setOnClickListener(v -> cameraLauncher.launch(null));
        gallery.setOnClickListener(v -> fileLauncher.launch(mimeTypes()));
        delete.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeleteImage(bitmap, uri);
            }
        });
        cancel.setOnClickListener(v -> dismiss());
    }

    private String[] mimeTypes() {
        if (configuration.getSelectorType() == SelectorType.ImgWithFile) {
            return new String[]{"image/*", "application/pdf"};
        }
        return new String[]{"image/*"};
    }

    /**
     * Checks the picked file's format and size, then hands it over as a document (PDF) or image.
     */
    void onFilePicked(Uri picked) {
        // activity is needed for the ContentResolver; a cancelled pick arrives as null and ends
        // here as well.
        if (picked == null || activity == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        String name = fileName(resolver, picked);
        String extension = extension(resolver, picked, name);
        if (!isAllowedFormat(extension)) {
            if (configuration.getFileSizeCallback() != null) {
                configuration.getFileSizeCallback().onInvalidFileFormat();
            }
            return;
        }
        // A limit of 0 means the setting is missing or unreadable, and the size check is skipped.
        long maxBytes = maxFileSizeBytes();
        // fileSize may read the whole stream when the provider reports no size.
        if (maxBytes > 0 && fileSize(resolver, picked) > maxBytes) {
            if (configuration.getFileSizeCallback() != null) {
                configuration.getFileSizeCallback().onFileSizeExceed();
            }
            return;
        }
        // PDFs are passed on by Uri without being opened or decoded.
        if (PDF.equals(extension)) {
            if (callback != null) {
                callback.onDocFileAttached(picked, name);
            }
            return;
        }
        // Try-with-resources closes the stream; content that BitmapFactory cannot decode is
        // reported as an invalid format rather than an error.
        try (InputStream input = resolver.openInputStream(picked)) {
            Bitmap picture = input == null ? null : BitmapFactory.decodeStream(input);
            if (picture != null) {
                attachImage(picture, name);
            } else if (configuration.getFileSizeCallback() != null) {
                configuration.getFileSizeCallback().onInvalidFileFormat();
            }
        } catch (IOException e) {
            AppUtils.logError(ImageSelector.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    /**
     * Encodes the picture to JPEG in memory and decodes it back, so the callback receives the
     * result of compression. If decoding the bytes fails, the original picture is sent as both
     * arguments.
     */
    private void attachImage(Bitmap picture, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (callback != null) {
            callback.onImageAttached(compressed != null ? compressed : picture, picture, name);
        }
    }

    /**
     * An empty format list allows every file the picker offers.
     */
    boolean isAllowedFormat(String extension) {
        // Example: " PDF, jpg , " becomes ["pdf", "jpg"]; blank entries are dropped and case is
        // ignored.
        List<String> formats = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(configuration.getFormatsStr())) {
            for (String format : configuration.getFormatsStr().split(",")) {
                if (!format.trim().isEmpty()) {
                    formats.add(format.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        if (formats.isEmpty()) {
            return true;
        }
        // Once a list is configured, a file whose extension cannot be worked out is rejected.
        if (extension == null) {
            return false;
        }
        // "jpeg" and "jpg" name the same format.
        return formats.contains(extension) || ("jpeg".equals(extension) && formats.contains("jpg"))
                || ("jpg".equals(extension) && formats.contains("jpeg"));
    }

    /**
     * Example: a cached value of "2.5" gives 2.5 × 1,048,576 = 2,621,440 bytes. A missing or
     * non-numeric value gives 0.
     */
    private static long maxFileSizeBytes() {
        Object value = CacheManager.getInstance().getWidgetData().get(KEY_MAX_FILE_SIZE);
        if (value == null) {
            return 0;
        }
        try {
            // The cast truncates toward zero, so fractional bytes are dropped.
            return (long) (Double.parseDouble(value.toString().trim()) * BYTES_PER_MB);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uses the provider's DISPLAY_NAME when it exists and is non-null, otherwise the Uri's last
     * path segment, which may itself be null.
     */
    private static String fileName(ContentResolver resolver, Uri picked) {
        try (Cursor cursor = resolver.query(picked, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            AppUtils.logError(ImageSelector.class.getSimpleName(), e.getLocalizedMessage());
        }
        return picked.getLastPathSegment();
    }

    /**
     * Prefers the provider's SIZE column and, when that is absent or null, counts the bytes by
     * reading the stream to its end.
     */
    private static long fileSize(ContentResolver resolver, Uri picked) {
        try (Cursor cursor = resolver.query(picked, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            }
        } catch (RuntimeException e) {
            AppUtils.logError(ImageSelector.class.getSimpleName(), e.getLocalizedMessage());
        }
        try (InputStream input = resolver.openInputStream(picked)) {
            long size = 0;
            byte[] buffer = new byte[8192];
            int read;
            // A null stream leaves size at 0.
            while (input != null && (read = input.read(buffer)) != -1) {
                size += read;
            }
            return size;
        } catch (IOException e) {
            // A stream that cannot be opened gives 0, which is never above a positive limit.
            return 0;
        }
    }

    /**
     * Takes the extension from the MIME type through MimeTypeMap first and from the name's last
     * dot only as a fallback. Example: no type and the name "scan.PDF" give "pdf"; a name without
     * a dot gives null.
     */
    private static String extension(ContentResolver resolver, Uri picked, String name) {
        String type = resolver.getType(picked);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null && name != null && name.lastIndexOf('.') >= 0) {
            extension = name.substring(name.lastIndexOf('.') + 1);
        }
        return extension == null ? null : extension.toLowerCase(Locale.ROOT);
    }
}
