/*
 * Passes the stored JSONObject to StreamApi.handleJson when invoked, then returns that same object
 * so callers can chain on it.
 */
package app.ejs;

import com.quaralia.ejs.api.StreamApi;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class EjsStreamCall implements Function0 {
   public final JSONObject json;

   public EjsStreamCall(JSONObject json) {
      this.json = json;
   }

   // 将 JSON 交给 StreamApi 处理后原样返回
   @Override
   public final Object invoke() {
      JSONObject json = this.json;
      StreamApi.handleJson(json);
      return json;
   }
}
