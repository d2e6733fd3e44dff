/*
 * Rewrites a URL so that its query holds its own parameters merged with given ones; the given
 * values win on a name clash, and any fragment is kept at the end. A lazily created shared
 * instance holds a parameter map for callers that want the same set added to many URLs.
 */
package app.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.app.base.common.util.StringCheckUtil;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {
    public Map<String, String> params;
    public static UrlParams instance;

    public static String appendParams(String url, Map<String, String> params) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (params == null || params.size() < 1) {
            return url;
        }

        String parmentURL;
        String parmentParam = "";
        // Any fragment is set aside; the base is everything before the first '?' ahead of it.
        int hashPos = url.indexOf("#");
        String fragment = hashPos > -1 ? url.substring(hashPos) : "";
        String beforeFragment = hashPos > -1 ? url.substring(0, hashPos) : url;
        int pos = beforeFragment.indexOf("?");
        if (pos > -1) {
            parmentURL = beforeFragment.substring(0, pos);
        } else {
            parmentURL = beforeFragment;
        }

        // Existing pairs come back decoded from parseQuery and are encoded again. The given params
        // are added unchanged and replace existing pairs with the same key.
        Map<String, String> oldParams = parseQuery(url);
        Map<String, String> totalParams = new HashMap<String, String>();
        if (oldParams != null) {
            for (Map.Entry<String, String> entry : oldParams.entrySet()) {
                totalParams.put(Uri.encode(entry.getKey()), Uri.encode(entry.getValue()));
            }
        }
        totalParams.putAll(params);

        StringBuilder sb = new StringBuilder(parmentURL);
        sb.append("?");
        for (String key : totalParams.keySet()) {
            sb.append(key);
            sb.append("=");
            String value = totalParams.get(key);
            sb.append(value == null ? "" : value);
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(fragment);

        parmentParam = sb.toString();

        // If the rebuilt string fails StringCheckUtil.isUrl, the input URL is returned untouched.
        if (StringCheckUtil.isUrl(parmentParam)) {
            return parmentParam;
        }

        return url;
    }


    /**
     * Returns null for an empty URL or one without a query. A pair without '=' maps to "", e.g.
     * "flag". Only the text up to the second '=' is kept, so "a=b=c" gives "b". A later duplicate
     * name overwrites an earlier one.
     */
    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) return null;

        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) return null;

        Map<String, String> map = new HashMap<String, String>();
        String[] params = query.split("&");
        for (String param : params) {
            String name = Uri.decode(param.split("=")[0]);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (param.split("=").length > 1) {
                String value = Uri.decode(param.split("=")[1]);
                map.put(name, value);
            } else {
                map.put(name, "");
            }
        }
        return map;
    }

    /**
     * The instance is created on first use without locking.
     */
    public static UrlParams getInstance() {
        if (instance == null) {
            instance = new UrlParams();
        }
        return instance;
    }

    /**
     * With no stored params, the URL is returned unchanged.
     */
    public String appendStoredParams(String url) {
        return appendParams(url, params);
    }
}
