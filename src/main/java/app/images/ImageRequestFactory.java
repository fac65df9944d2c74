/*
 * Turns an OkHttp request into a call that can then be executed.
 */
package app.images;

import okhttp3.Call;
import okhttp3.Request;

public interface ImageRequestFactory {
    Call newCall(Request request);
}
