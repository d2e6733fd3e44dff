package app.util.cache;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL 参数解析工具
 * 用于解析包含带参数的 URL。通过解析 URL 的参数，提取其中的键值对，并将其存入一个 Map 中。
 */
public class UrlParamParser
{

    /**
     * 解析 URL，提取其中的参数并存储到 Map 中
     */
    public static Map<String, Object> parseUrlParams(String urlString) {
        // LinkedHashMap keeps parameters in query order; a repeated key keeps its first position
        // but takes the last value.
        Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        URL url = parseUrl(urlString);
        if (url == null) {
            return paramsMap;
        }

        try {
            String query = url.getQuery();
            if (query == null) {
                return paramsMap;
            }
            String urlFlag = "url=";
            if (query.startsWith(urlFlag) || query.contains("&" + urlFlag)) {
                int index = query.startsWith(urlFlag) ? 0 : query.indexOf("&" + urlFlag) + 1;
                String urlValue = query.substring(index + urlFlag.length());
                paramsMap.put("url", URLDecoder.decode(urlValue, "UTF-8"));
                // 截取url=之前的参数
                query = query.substring(0, index);
            }
            if (query.length() > 0) {
                String[] pairs = query.split("&");

                for (String pair : pairs) {
                    // For example "=v", "k=" and "k" are all skipped.
                    int idx = pair.indexOf("=");
                    // key与value都不能为空
                    if (idx > 0 && idx < pair.length() - 1) {
                        String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                        String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");

                        paramsMap.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed percent escape makes URLDecoder.decode throw; the map keeps whatever was
            // added before that pair.
            e.printStackTrace();
        }
        return paramsMap;
    }

    public static URL parseUrl(String urlString) {
        try {
            if (urlString != null && urlString.length() != 0 && urlString.contains("://")) {
                // 兼容https:
                String temp = urlString.substring(urlString.indexOf("://"));
                return new URL("http" + temp);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
