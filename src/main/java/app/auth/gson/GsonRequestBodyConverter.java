package app.auth.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import i.MediaType;
import i.RequestBody;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import l.Converter;

public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.d("application/json; charset=UTF-8");
    public static final Charset UTF_8  = Charset.forName("UTF-8");

    public final Gson       gson;
    public final TypeAdapter<T>   typeAdapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public RequestBody a(T value) throws IOException {
        j.Buffer buffer = new j.Buffer();
        // Writes UTF-8, matching the charset declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.T(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing flushes pending characters; without it the request body could be incomplete.
        jsonWriter.close();
        return RequestBody.e(MEDIA_TYPE, buffer.W());
    }
}
