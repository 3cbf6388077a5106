/*
 * Loads remote images into image views along two routes. The cached route goes from displayImage
 * to getCachedBitmap to loadImage. loadImage either posts through OkHttp (NO_ASYNC_TASK, the
 * default) or runs a synchronous GET inside a BitmapDownloadTask. Results land in a per-instance
 * map of ten bitmaps, whose evictions spill into a soft-reference map shared by all instances. In
 * CORRECT mode the view holds a PlaceholderDrawable pointing at its task, so requests can tell
 * which task the view still expects. The Picasso route, made up of loadIntoView and the widget
 * loadImage, uses one app-wide Picasso instance.
 */
package com.i2c.mcpcc.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ImageWidget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;

public class ImageLoader {

    /**
     * Selects the download path in loadImage. Only NO_ASYNC_TASK uses an OkHttp POST; the other
     * two modes use a BitmapDownloadTask.
     */
    public enum LoadMode {
        NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
    }

    final java.util.logging.Logger logger = Logger.getLogger(ImageLoader.class.getName());

    /**
     * Read only by BitmapDownloadTask.onPostExecute. When true, a null result shows
     * ic_card_placeholder instead of clearing the view.
     */
    private boolean usePlaceholderOnError;

    // the map of the cached bitmaps indexed by the url of the image,
    // the MRU linked hash map is used
    private final Map<String, Bitmap> memoryCache;
    // this is used in the process of async download
    private Bitmap downloadedBitmap;

    /**
     * Static, so a bitmap evicted by any instance can be found by every other instance. The
     * garbage collector may clear an entry at any time, and getCachedBitmap removes entries that
     * have been cleared.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(5);

    public MCPBaseFragment fragment;
    private LoadMode loadMode = LoadMode.NO_ASYNC_TASK;

    public ImageLoader() {
        super();
        // Access order (true) keeps the least recently used entry first. After each put, once the
        // size passes 10, the eldest entry moves into softCache and is dropped from this map. So
        // the eleventh distinct url pushes the oldest bitmap down to the soft level.
        memoryCache = new LinkedHashMap<String, Bitmap>(5, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                if (size() > 10) {
                    softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                    return true;
                } else
                    return false;
            }
        };

        new Handler();

    }

    /**
     * Returns true when the caller should start a download. A task is found only if the view
     * currently holds a PlaceholderDrawable. A task for the same url yields false, so no second
     * download starts; a task for a different url is cancelled with interruption.
     */
    private static boolean cancelStaleRequest(String url, ImageView view) {
        // this is the case in which the ListView tries loading a bitmap which is
        // already being loaded again,
        // in this case we shall neither cancel the download nor
        // replace the bitmap with the default one
        boolean cancelRequest = true;
        BitmapDownloadTask bitmapDownloadTask = getTaskFromView(view);
        if (bitmapDownloadTask != null) {
            // kill the task if the url is different
            if (bitmapDownloadTask.url != null && bitmapDownloadTask.url.equals(url)) {
                cancelRequest = false;
            } else {// cancel any current request
                bitmapDownloadTask.cancel(true);
            }
        }
        return cancelRequest;
    }

    /**
     * Called on OkHttp's callback thread while the ImageLoader lock is held. The view is touched
     * only inside the runnable, which runs on the UI thread.
     */
    private void setBitmapOnUiThread(final ImageView v) {
        // fragment must be set before a NO_ASYNC_TASK download completes. downloadedBitmap is read
        // when the runnable is posted, so a later download cannot replace it first.
        final Bitmap bitmap = downloadedBitmap;
        fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                v.setImageBitmap(bitmap);

            }
        });

    }

    private void downloadImage(final String url, final ImageView view) {

        OkHttpClient client = new OkHttpClient();

        Request rq = null;

        //filter http parameters from url
        try {
            // The url is split at the first '?'. For "h/i?x=1&y" the request goes to "h/i" with
            // x=1 in bodyBuilder; "y" has no value and is dropped, and "a=b=c" keeps only a and b.
            // A url without '?' is posted as is with an empty body.
            int q = url.indexOf('?');
            String query = q < 0 ? "" : url.substring(q + 1, url.length());
            String urlWithoutParams = q < 0 ? url : url.substring(0, q);

            // With no query, splitting "" yields one empty entry. The length check skips it,
            // leaving an empty form body.
            String[] params = query.split("&");
            Map<String, String> map = new HashMap<String, String>();

            FormBody.Builder bodyBuilder = new FormBody.Builder();


            for (String param : params) {
                String[] name = param.split("=");
                if (name.length > 1)
                    bodyBuilder.addEncoded(name[0], name[1]);
            }

            FormBody formBody = bodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(urlWithoutParams);
            builder.post(formBody);
            rq = builder.build();
        } catch (Exception e) {
        }

        // enqueue returns at once, and the response is handled on an OkHttp worker thread rather
        // than the caller's thread.
        client.newCall(rq).enqueue(new Callback() {

            // On failure nothing changes, so the view keeps whatever image it showed before the
            // call.
            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {

                // The body is decoded, cached and shown only when arg1.isSuccessful() is true.
                try {
                if (arg1.isSuccessful()) {
                    String status = "Error statusCode" + arg1.code();

                    ResponseBody rp = arg1.body();
                    if (rp != null) {
                        InputStream in = null;
                        try {
                            in = rp.byteStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(
                                    new SkippingInputStream(in));
                            // The lock makes storing downloadedBitmap, caching it and snapshotting
                            // it for the UI a single step. This way two responses finishing
                            // together cannot mix up their bitmaps.
                            synchronized (ImageLoader.this) {
                                downloadedBitmap = bitmap;
                                cacheBitmap(url, downloadedBitmap);
                                setBitmapOnUiThread(view);
                            }

                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                }
                } finally {
                    // Closing the response releases the connection whether or not the body was
                    // decoded.
                    arg1.close();
                }

            }
        });
    }

    private void loadImage(String url, ImageView view) {

        // A null url stops here. An empty url passes this check and is filtered out only in
        // NO_ASYNC_TASK.
        if (url == null) {
            return;
        }

        if (!cancelStaleRequest(url, view))
            return;

        // NO_DOWNLOADED_DRAWABLE and CORRECT both run downloadBitmap in a BitmapDownloadTask; only
        // CORRECT marks the view with the task first.
        switch (loadMode) {
            case NO_ASYNC_TASK:
                if (!AppUtils.isNullOrEmpty(url)) {
                    downloadImage(url, view);
                }
                break;

            case NO_DOWNLOADED_DRAWABLE:
                view.setMinimumHeight(156);
                BitmapDownloadTask task = new BitmapDownloadTask(view);
                task.execute(url);
                break;

            case CORRECT:
                task = new BitmapDownloadTask(view);
                // The placeholder is installed before execute so that getTaskFromView sees the
                // task from the start. This matters both for later requests on the view and for
                // the identity check in onPostExecute.
                PlaceholderDrawable placeholder = new PlaceholderDrawable(task);
                view.setImageDrawable(placeholder);
                task.execute(url);
                break;
        }

    }

    /**
     * Returns null for a null view, for a view not showing a PlaceholderDrawable, or when the task
     * has already been collected through the weak reference.
     */
    private static BitmapDownloadTask getTaskFromView(ImageView v) {
        BitmapDownloadTask bdt = null;
        if (v != null) {
            Drawable drawable = v.getDrawable();
            if (drawable instanceof PlaceholderDrawable) {
                PlaceholderDrawable placeholder = (PlaceholderDrawable) drawable;
                bdt = placeholder.getTask();
            }
        }
        return bdt;
    }

    /**
     * Null bitmaps are skipped, so a failed or cancelled download caches nothing. The lock is
     * needed because an access-ordered LinkedHashMap changes on reads too, and it is also written
     * from background callbacks.
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }
        }
    }

    /**
     * Shows the placeholder, then either the cached bitmap or starts loading the image.
     */
    public void displayImage(final String url, ImageView view, int placeHolder) {

        // The placeholder is shown first so the view never keeps an older image while this url
        // loads.
        view.setImageResource(placeHolder);
        // Spaces are encoded before the lookup, so "a b.png" is cached and fetched as "a%20b.png".
        String modifiedUrl = url.replace(" ", "%20");
        Bitmap bitmap = getCachedBitmap(modifiedUrl);
        if (bitmap == null) {
            loadImage(modifiedUrl, view);
        } else {
            cancelStaleRequest(modifiedUrl, view);
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Downloads and decodes the bitmap synchronously; returns null on failure.
     */
    Bitmap downloadBitmap(String url) {

        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request rq = builder.build();

        {
            try {
                // execute blocks, so this method must run off the main thread. BitmapDownloadTask
                // calls it from doInBackground.
                Response arg1 = client.newCall(rq).execute();

                // Any non-2xx status closes the response and returns null.
                if (!arg1.isSuccessful()) {
                    String status = "Error statusCode while retrieving bitmap from " + url;
                    arg1.close();
                    return null;
                } else {

                    ResponseBody rp = arg1.body();
                    if (rp != null) {
                        InputStream in = null;
                        try {
                            in = rp.byteStream();
                            // Data that does not decode to an image makes decodeStream return
                            // null, which is passed straight through.
                            return BitmapFactory.decodeStream(new SkippingInputStream(in));
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Every caught exception is logged at FINE level and falls through to the null
                // return below.
                logger.fine(e.toString());
                e.getCause();
            } catch (IllegalStateException e) {
                logger.fine(e.toString());
                e.getCause();
            } catch (Exception e) {
                logger.fine(e.toString());
                e.getCause();
            }
            return null;
        }
    }

    /**
     * An inner class so it can reach cacheBitmap, loadMode and usePlaceholderOnError of its
     * loader. The view is held weakly so a pending download does not keep a discarded view alive.
     */
    class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String url;
        private final WeakReference<ImageView> viewRef;

        public BitmapDownloadTask(ImageView v) {
            viewRef = new WeakReference<ImageView>(v);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept so that onPostExecute can cache the result under the same url.
            url = params[0];

            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A cancelled task discards its bitmap, so nothing is cached and the view is given the
            // null result.
            if (isCancelled()) {
                bitmap = null;
            }

            cacheBitmap(url, bitmap);

            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                BitmapDownloadTask bitmapDownloadTask = getTaskFromView(imageView);
                // In CORRECT mode, only the task the view still points at may set the image, so a
                // stale download that finishes late cannot overwrite a newer one. In the other
                // modes, every finished task sets the image.
                if ((this == bitmapDownloadTask) || (loadMode != LoadMode.CORRECT)) {
                    if (bitmap == null && usePlaceholderOnError)
                        imageView.setImageResource(R.drawable.ic_card_placeholder);
                    else
                        imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Checks the strong map first, then the soft map. A strong hit is re-inserted to mark it as
     * most recent. A soft hit is returned as is, without moving back to the strong map. A soft
     * reference the collector has cleared is removed, and null is returned.
     */
    public Bitmap getCachedBitmap(String url) {
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        SoftReference<Bitmap> bitmapReference = softCache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                softCache.remove(url);
            }
        }
        return null;
    }

    /**
     * this class is an image place holder that keeps a reference to the download task
     */
    static class PlaceholderDrawable extends ColorDrawable {
        /**
         * Weak so the drawable does not keep a finished or abandoned task reachable.
         */
        private final WeakReference<BitmapDownloadTask> taskRef;

        public PlaceholderDrawable(BitmapDownloadTask task) {
            // this will create an empty transparent colored image
            super(Color.TRANSPARENT);
            this.taskRef = new WeakReference<BitmapDownloadTask>(task);
        }

        public BitmapDownloadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Skips by looping until the requested count is skipped or the stream skips nothing.
     */
    static class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        /**
         * Example: asked to skip 100, if the wrapped stream skips 40 and then 60, it returns 100.
         * If the second call skips 0, the loop stops and returns 40.
         */
        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            while (m < n) {
                long _m = in.skip(n - m);
                if (_m == 0L)
                    break;
                m += _m;
            }
            return m;
        }
    }

    /**
     * Shared by every ImageLoader and created on first use in picasso(Context).
     */
    private static Picasso picasso;

    /**
     * One Picasso for the app, built on the given context (as Picasso.with(context) did before
     * Picasso 2.7, which reads its context from a content provider instead).
     */
    private static synchronized Picasso picasso(Context context) {
        // Synchronized so that two threads calling it first cannot build two instances. The
        // application context is used so no activity is kept.
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    @Deprecated
    public void loadIntoView(Context context, String url, ImageView view, int errorRes, com.squareup.picasso.Callback callback) {
        // errorRes is shown at once and, when positive, is also Picasso's placeholder. With an
        // empty url it is simply left in place.
        view.setImageResource(errorRes);

        if (!AppUtils.isNullOrEmpty(url)) {
            url = url.replace(" ", "%20");

            // A null context falls back to the application context.
            if (context == null) {
                context = BaseApplication.getContext();
            }

            // load image into view
            RequestCreator creator = picasso(context).load(url);
            if (errorRes > 0) {
                creator = creator.placeholder(errorRes);
            }

            creator.into(view, callback);

        } else {
            view.setImageResource(errorRes);
        }

    }


    /**
     * An empty url leaves errorRes showing and calls neither callback method. Otherwise callback
     * must be non-null, because both outcomes call it.
     */
    public void loadImage(Context context, String url, ImageWidget widget, int errorRes, ImageLoadCallback callback) {
        widget.setImageResource(errorRes);

        if (AppUtils.isNullOrEmpty(url)) {
            widget.setImageResource(errorRes);
        } else {
            url = url.replace(" ", "%20");

            if (context == null) {
                context = BaseApplication.getContext();
            }

            RequestCreator creator = picasso(context).load(url);

            if (errorRes > 0)
                creator = creator.placeholder(errorRes);

            // Picasso calls this callback on the main thread once the image is set or the load
            // fails.
            creator.into(widget.getImageView(), new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                    // When the widget has IMG_COLOR configured, the loaded drawable is tinted with
                    // that color. Color.parseColor accepts forms like "#RRGGBB" and throws
                    // IllegalArgumentException for anything it cannot parse.
                    if (widget.isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId())) {
                        DrawableCompat.setTint(widget.getImageView().getDrawable(), Color.parseColor(widget.getPropertyValue(PropertyId.IMG_COLOR.getPropertyId())));
                    }

                    callback.onSuccess();
                }

                @Override
                public void onError(Exception e) {
                    callback.onError();
                }
            });
        }
    }
}
