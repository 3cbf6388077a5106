// Stand-in base of the ORBIS BioKYC SDK screens (proprietary, not on public registries).
package com.orbis.biokyc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.orbis.biokyc.Results.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * No camera or SDK is here, so a screen reads what it would have captured from what it is given:
 * the JSON object in the intent extra "DOCUMENT", else the file named by the system property
 * "orbis.document", else files/orbis/document.json of the app. Images are paths of image files
 * inside it, dates are yyyy-MM-dd. With nothing given there is nothing to capture: the screen
 * closes as when the user backs out of a scan (error -1), without a result.
 */
public abstract class ScanActivity extends Activity {

    /** Puts what the document holds into the SDK's result fields. */
    protected abstract void read(JSONObject document) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject document = given();
        if (document == null) {
            Result.errorCode = Result.ERROR_CANCELLED;
            Result.message = "No document was given to scan.";
            setResult(RESULT_CANCELED);
        } else {
            try {
                read(document);
                setResult(RESULT_OK);
            } catch (JSONException e) {
                Result.errorCode = Result.ERROR_CANCELLED;
                Result.message = "The given document could not be read: " + e.getMessage();
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private JSONObject given() {
        try {
            String extra = getIntent() == null ? null : getIntent().getStringExtra("DOCUMENT");
            if (extra != null) {
                return new JSONObject(extra);
            }
            String property = System.getProperty("orbis.document");
            File file = property != null ? new File(property) : new File(getFilesDir(), "orbis/document.json");
            return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (JSONException | java.io.IOException e) {
            Result.message = "The given document could not be read: " + e.getMessage();
            return null;
        }
    }

    protected static String text(JSONObject document, String name) {
        return document.has(name) ? document.optString(name) : null;
    }

    protected static Date date(JSONObject document, String name) throws JSONException {
        String value = text(document, name);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
        } catch (ParseException e) {
            throw new JSONException(name + " is not a yyyy-MM-dd date: " + value);
        }
    }

    protected static Bitmap image(JSONObject document, String name) throws JSONException {
        String path = text(document, name);
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new JSONException(name + " is not a readable image file: " + path);
        }
        return bitmap;
    }
}
