package com.i2c.mcpcc.checkdeposit.servicesmodel;

import android.graphics.Bitmap;

import com.i2c.mobile.base.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart parts of pictures sent to the server (cheque images, dispute documents).
 */
public final class CheckDepositSM {

    private static final int JPEG_QUALITY = 90;

    private CheckDepositSM() {
    }

    /**
     * The picture as a JPEG file part named partName, with the given file name; no picture gives an
     * empty part.
     */
    public static MultipartBody.Part createImagePart(BaseFragment fragment, Bitmap image, String imageName, String partName) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (image != null) {
            image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
        }
        RequestBody body = RequestBody.create(jpeg.toByteArray(), MediaType.parse("image/jpeg"));
        return MultipartBody.Part.createFormData(partName, imageName, body);
    }
}
