package net.sytador.common.shopping.search;

/**
 * Progress of an image upload for an image search: started, done with the uploaded image's path
 * on the server, or failed.
 */
public interface ImageUploadListener {
    void onStart();

    void onComplete(String imagePath);

    void onFail();
}
