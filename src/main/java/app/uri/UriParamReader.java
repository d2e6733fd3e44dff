/*
 * Reads a URI parameter from the query, falling back to the query inside the hash fragment.
 */
package app.uri;

import android.net.Uri;
import android.text.TextUtils;

public class UriParamReader {

    /**
     * Uri 获取参数，查询参数为空时从 fragment 中读取
     *
     * @param uri          uri
     * @param key          key
     * @return String      return 获取参数以String的类型返回
     */
    public String getParam(Uri uri, String key) {
        // For "h/p#/v?k=1" the query has no k, so the fragment "/v?k=1" is parsed and gives "1".
        // Without a fragment the parse fails and "" is returned, but a fragment lacking the key
        // gives null, so callers must handle both.
        String param = uri.getQueryParameter(key);

        if (TextUtils.isEmpty(param)) {
            param = "";
            try {
                Uri uri1 = Uri.parse(uri.getFragment());
                if (uri1.isHierarchical() && uri.toString().contains("#")) {
                    param = uri1.getQueryParameter(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return param;
    }
}
