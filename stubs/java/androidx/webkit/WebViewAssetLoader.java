// Stand-in for androidx.webkit (not served): just the interface that Cordova's plug-in API names.
package androidx.webkit;

public final class WebViewAssetLoader {
    public interface PathHandler { android.webkit.WebResourceResponse handle(String path); }
}
