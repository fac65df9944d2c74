package app.images;

import q1.B_2;
import q1.z_2;

/**
 * Creates one call object for each request passed to newCall
 */
public interface ImageRequestFactory {
    B_2 newCall(z_2 request);
}
