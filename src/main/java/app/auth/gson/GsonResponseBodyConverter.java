/*
 * Turns a response body into the target type with Gson. The body is read once into a string, and
 * its JSON "status.code" is checked first; the kicked (417) and expired (403) codes only print a
 * stack trace. The same text is then parsed by the TypeAdapter, and the body is closed on every
 * path.
 */
package app.auth.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import app.auth.exception.TokenInvalidException;
import app.auth.exception.TokenKickedException;

import retrofit2.Converter;

import org.json.JSONObject;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson          gson;
    public final TypeAdapter<T>   typeAdapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the whole body, so the text is kept in strValue and reused for both
        // the status check and the Gson parse.
        String strValue = value.string();
        try {
            // Stays "0" when the body is not a JSON object or has no "status" object, because
            // optJSONObject then gives null and the optInt call throws into the catch below; such
            // bodies take the default branch.
            String statusCode = "0";
            try {
                JSONObject jo = new JSONObject(strValue);
                JSONObject status = jo.optJSONObject("status");
                statusCode = String.valueOf(status.optInt("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (statusCode) {
                //服务端token被杀时回复417
                case "417":
                    try {
                        throw new TokenKickedException("token已被踢");
                    } catch (TokenKickedException e) {
                        e.printStackTrace();
                    }
                    break;
                //服务端token失效时回复403
                case "403":
                    try {
                        throw new TokenInvalidException("token已失效");
                    } catch (TokenInvalidException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
            MediaType contentType = value.contentType();
            // Uses the charset declared in the response's content type, or UTF-8 when there is no
            // content type.
            Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
            ByteArrayInputStream bis = new ByteArrayInputStream(strValue.getBytes());
            JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(bis, charset));
            return typeAdapter.read(jsonReader);
        } finally {
            // Runs whether the parse succeeds or throws, releasing the response body.
            value.close();
        }
    }
}
