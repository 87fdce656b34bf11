package uk.co.norsanor.aberdeenmosque.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that layouts inflate for pages whose videos can go full screen through
 * VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
