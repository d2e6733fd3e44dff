/*
 * Records each OkHttp call as a log entry. It gathers the request headers and a readable copy of
 * the request body, lets the call proceed, captures the response the same way, and sends a JSON
 * summary to the dailyrecords plugin through PluginRouter. intercept creates a fresh instance for
 * each call, so the mutable fields act as per-call scratch state. logCall fills them, the
 * toRequestJson and toResponseJson helpers add to them, and writeRecord sends and clears them, in
 * that order.
 */
package app.auth.refresh;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.logging.Logger;
import com.quaralia.plugin.router.PluginRouter;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

public final class NetworkLogInterceptor implements Interceptor {
    public final static Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Set at the start of logCall; writeRecord reports it as the request time and subtracts it
     * from the current time to get the duration in milliseconds.
     */
    public long startTime;

    /**
     * 0:失败
     * 1:成功
     */
    public int status = 1;
    /**
     * 请求json
     */
    public String requestLog = "";
    /**
     * 返回json
     */
    public String responseLog = "";


    /**
     * 日志body
     */
    public Map<String, Object> logBody = new ConcurrentHashMap<>();
    /**
     * 请求头
     */
    public Map<String, String> headers = new ConcurrentHashMap<>();

    public Map<String, String> logFields = new ConcurrentHashMap<>();

    public Gson gson = new Gson();

    public NetworkLogInterceptor() {
        // 只构建，未订阅
         Observable.just(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Each call runs on its own instance, so per-call state is never shared between calls.
        return new NetworkLogInterceptor().logCall(chain);
    }

    /**
     * Returns the response, or rethrows the exception, after logging. Every path except the
     * filtered network failures ends in writeRecord.
     */
    private Response logCall(Interceptor.Chain chain) throws IOException {
        startTime = System.currentTimeMillis();
        Request request = chain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        String url = request.url().toString();
        String method = request.method();
        // Content-Type and Content-Length are taken from the body, so they are recorded even when
        // the request headers lack them; a length of -1 means unknown and is skipped.
        if (hasRequestBody) {
            // Force request body headers to be included (when available).
            if (requestBody.contentType() != null) {
                headers.put("Content-Type", String.valueOf(requestBody.contentType()));
            }
            if (requestBody.contentLength() != -1) {
                headers.put("Content-Length", String.valueOf(requestBody.contentLength()));
            }
        }

        Headers requestHeaders = request.headers();
        for (int i = 0, count = requestHeaders.size(); i < count; i++) {
            String name = requestHeaders.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                headers.put(name, requestHeaders.value(i));
            }
        }
        // A request with no body gets an empty requestBody entry. A Content-Encoding other than
        // identity, such as gzip, is not decoded, and only the method is recorded.
        if (!hasRequestBody) {
            requestLog = toRequestJson("");
        } else if (hasEncodedBody(request.headers())) {
            requestLog = toRequestJson(method + " (encoded body omitted)");
        } else {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }
            // Binary bodies are summarized by method and declared length, for example "POST
            // (binary 2048-byte body omitted)".
            if (isPlainText(buffer)) {
                requestLog = toRequestJson(buffer.readString(charset));
            } else {
                requestLog = toRequestJson(method + " (binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }
        Response response;
        try {
            // Proceed with the request.
            response = chain.proceed(request);
        } catch (Exception e) {
            // On failure, status becomes 0 and the exception text becomes the response entry.
            // Timeouts, refused connections and unknown hosts are not recorded, while other
            // exceptions are; every exception is rethrown to the caller.
            status = 0;
            responseLog = toResponseJson("HTTP FAILED: " + e.toString());
            // 对断网，网络不稳定情况过滤
            if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof ConnectTimeoutException || e instanceof UnknownHostException) {

            } else {
                writeRecord(url, requestLog, responseLog, String.valueOf(status));
            }
            throw e;
        }

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        int statusCode = response.code();
        if (!HttpHeaders.hasBody(response)) {

            // Success means HTTP 200 or a code of 1; any other code, such as 404 or 500, gives
            // status 0.
            status = (statusCode == 200 || statusCode == 1) ? 1 : 0;
            responseLog = toResponseJson("");
        } else if (hasEncodedBody(response.headers())) {

            status = (statusCode == 200 || statusCode == 1) ? 1 : 0;
            responseLog = toResponseJson("HTTP (encoded body omitted)");
        } else {


            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {

                try {
                    // An unsupported declared charset records a placeholder message and returns
                    // early, leaving the response untouched.
                    charset = contentType.charset(UTF_8);
                } catch (UnsupportedCharsetException e) {

                    status = (statusCode == 200 || statusCode == 1) ? 1 : 0;
                    responseLog = toResponseJson("Couldn't decode the response body; charset is likely malformed.");
                    writeRecord(url, requestLog, responseLog, String.valueOf(status));
                    return response;
                }
            }

            if (!isPlainText(buffer)) {

                status = (statusCode == 200 || statusCode == 1) ? 1 : 0;
                responseLog = toResponseJson("Couldn't decode the response body; charset is likely malformed.");

                writeRecord(url, requestLog, responseLog, String.valueOf(status));
                return response;
            }

            // A zero content length leaves status and responseLog as they were on this fresh
            // instance, that is 1 and "". An unknown length (-1) is still read. clone() reads from
            // a copy, so the buffered body stays available to whoever consumes the response.
            if (contentLength != 0) {
                status = (statusCode == 200 || statusCode == 1) ? 1 : 0;
                responseLog = toResponseJson(buffer.clone().readString(charset));
            }
        }
        writeRecord(url, requestLog, responseLog, String.valueOf(status));
        return response;
    }

    /**
     * True for any Content-Encoding except identity (case-insensitive), such as gzip; a missing
     * header counts as not encoded.
     */
    public final boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !"identity".equalsIgnoreCase(contentEncoding);
    }

    /**
     * Heuristic binary check: it copies at most the first 64 bytes and decodes up to 16 UTF-8 code
     * points, failing on any control character that is not whitespace. For example, JSON text
     * passes, while a body starting with a NUL character or holding an incomplete UTF-8 sequence
     * fails.
     */
    public static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


    /**
     * Stores the body, and the headers as a nested JSON string, in logBody and returns the JSON of
     * the whole map.
     */
    public final String toRequestJson(String body) {
        logBody.put("requestBody", body);
        logBody.put("header", gson.toJson(headers));
        return gson.toJson(logBody);
    }

    /**
     * logBody is not cleared between the request and response steps, so the response JSON also
     * carries the earlier requestBody entry alongside header and response.
     */
    public final String toResponseJson(String body) {
        logBody.put("response", body);
        logBody.put("header", gson.toJson(headers));
        return gson.toJson(logBody);
    }

    /**
     * 写入请求日志
     */
    public final void writeRecord(String url, String requestLogStr, String responseLogStr, String status) {


        // URLs ending in "uploadpoint" produce no record, but the maps below are cleared anyway.
        // responsetime is the elapsed milliseconds since startTime. The request and response texts
        // are attached only for failures (status "0").
        if (!url.endsWith("uploadpoint")) {
            logFields.put("url", url);
            logFields.put("requesttime", String.valueOf(startTime));
            logFields.put("responsetime", String.valueOf(System.currentTimeMillis() - startTime));
            if (TextUtils.equals(status, "0")) {
                logFields.put("request", requestLogStr);
                logFields.put("response", responseLogStr);
                Logger.logDebug(() -> "url:" + url + "request size:" +requestLogStr.length());
            }
            logFields.put("belong", "0");
            logFields.put("successorfail", status);

            // The record, the JSON of logFields, goes to the dailyrecords local-operation provider
            // with method write and type 3.
            Map<String, String> params = new HashMap<>();
            params.put("method", "write");
            params.put("log", gson.toJson(logFields));
            params.put("type", "3");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", params, null);
        }
        logFields.clear();
        logBody.clear();
        headers.clear();
    }

}
