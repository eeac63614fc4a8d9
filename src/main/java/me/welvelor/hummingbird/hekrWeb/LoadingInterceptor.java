package me.welvelor.hummingbird.hekrWeb;

/**
 * Gets each URL the page navigates to instead of the WebView loading it by itself.
 */
public interface LoadingInterceptor {
    void interceptor(String loadingUrl);
}
