package imageloader.core.listener;

/** Stand-in for the image loader library's request listener (not served): told whether an image loaded. */
public interface ImageLoadListener {
    void onLoadSuccess();

    void onLoadFailed();
}
