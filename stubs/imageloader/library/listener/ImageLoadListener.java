package imageloader.library.listener;

/** Stand-in for the image loader library's listener (not served): told whether an image loaded. */
public interface ImageLoadListener {
    void onSuccess();

    void onError();
}
