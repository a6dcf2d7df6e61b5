// Stand-in for the China Merchants Bank payment keyboard SDK (not served; billing): a plain
// stand-in. It takes over no URL, so the payment page's links stay with the app's WebViewClient.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** Returns true when the bank keyboard handles the URL; this stand-in handles none. */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
