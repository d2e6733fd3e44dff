/*
 * Passes the stored text to RuntimeApi.handleText when invoked, then returns that same text as the
 * call's result.
 */
package app.ejs;

import com.quaralia.ejs.api.RuntimeApi;

import kotlin.jvm.functions.Function0;

public final class EjsRuntimeCall implements Function0 {
   public final String text;

   public EjsRuntimeCall(String text) {
      this.text = text;
   }

   // 将文本交给 RuntimeApi 处理后原样返回
   @Override
   public final Object invoke() {
      String text = this.text;
      RuntimeApi.handleText(text);
      return text;
   }
}
