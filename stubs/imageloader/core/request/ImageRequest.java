package imageloader.core.request;

import android.content.Context;
import android.widget.ImageView;

import imageloader.core.listener.ImageLoadListener;

/**
 * Stand-in for the image loader library's request builder (not served): loads a URL into an image
 * view through the library's loader stand-in (imageloader.library.core.ImageLoader), with the
 * placeholder and error images, and tells the listener.
 */
public class ImageRequest {
    private static final ImageRequest INSTANCE = new ImageRequest();
    private Context context;
    private int placeholder;
    private int error;
    private ImageLoadListener listener;

    public static ImageRequest getInstance() {
        return INSTANCE;
    }

    public ImageRequest with(Context context) {
        ImageRequest request = new ImageRequest();
        request.context = context;
        return request;
    }

    public ImageRequest placeholders(int placeholder, int error) {
        this.placeholder = placeholder;
        this.error = error;
        return this;
    }

    public ImageRequest listener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(String url, ImageView view) {
        imageloader.library.core.ImageLoader.getInstance().with(context).setPlaceholders(placeholder, error)
                .setListener(new imageloader.library.listener.ImageLoadListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) listener.onLoadSuccess();
                    }

                    @Override
                    public void onError() {
                        if (listener != null) listener.onLoadFailed();
                    }
                }).load(url, view);
    }
}
