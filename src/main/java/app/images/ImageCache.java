/*
 * Bitmap cache keyed by image URL that reports its capacity and current size.
 */
package app.images;

import android.graphics.Bitmap;

public interface ImageCache {
    int getMaxSize();

    void put(String imageUrl, Bitmap value);

    Bitmap get(String imageUrl);

    int size();
}
