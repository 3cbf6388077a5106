package imageloader.library.core;

import android.content.Context;
import android.widget.ImageView;

import com.i2c.mcpcc.core.ServiceLocator;

import imageloader.library.listener.ImageLoadListener;

/**
 * Stand-in for the image loader library's builder (not served): loads a URL into an image view
 * through the app's own image loader, showing the placeholder first and the error image on
 * failure, and tells the listener.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private Context context;
    private int placeholder;
    private int error;
    private ImageLoadListener listener;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageLoader with(Context context) {
        ImageLoader request = new ImageLoader();
        request.context = context;
        return request;
    }

    public ImageLoader setPlaceholders(int placeholder, int error) {
        this.placeholder = placeholder;
        this.error = error;
        return this;
    }

    public ImageLoader setListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(String url, ImageView view) {
        if (placeholder != 0) view.setImageResource(placeholder);
        ServiceLocator.getInstance().getImageLoader().loadIntoView(context, url, view, error, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) listener.onError();
            }
        });
    }
}
