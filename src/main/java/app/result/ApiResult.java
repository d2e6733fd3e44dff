/*
 * Holds an integer result code and optional map data; TokenRefresher posts one with code 258 on
 * EventBus to trigger logout.
 */
package app.result;

import java.util.Map;

public class ApiResult {
    public int code;

    public Map<String, Object> data;

    public ApiResult(int code) {
        this.code = code;
    }

    public ApiResult(int code,Map<String, Object> data) {
        this.code = code;
        this.data=data;
    }

}
