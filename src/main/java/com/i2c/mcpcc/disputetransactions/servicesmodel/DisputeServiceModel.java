package com.i2c.mcpcc.disputetransactions.servicesmodel;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart parts of documents the user picked (PDFs and other files) for dispute
 * requests.
 */
public final class DisputeServiceModel {

    private static final String ATTACHMENTS_DIR = "dispute_attachments";

    private DisputeServiceModel() {
    }

    /**
     * A readable file path for the picked document: a file uri's own path, otherwise a copy of the
     * content in the app's cache; null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), ATTACHMENTS_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = uri.getLastPathSegment() == null ? "attachment" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getPath();
    }

    /**
     * The PDF at path as a file part named partName, with the given file name.
     */
    public static MultipartBody.Part createPdfPart(String path, String partName, String fileName) {
        return MultipartBody.Part.createFormData(partName, fileName,
                RequestBody.create(new File(path), MediaType.parse("application/pdf")));
    }

    /**
     * The file at path as a file part named partName, typed by its extension (e.g. "pdf", "png").
     */
    public static MultipartBody.Part createFilePart(String path, String partName, String fileName, String extension) {
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return MultipartBody.Part.createFormData(partName, fileName,
                RequestBody.create(new File(path), MediaType.parse(mimeType)));
    }
}
