/* Stand-in for xUtils 2 (stubs/xutils): a small working replacement of the members the app calls. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Real HTTP on a thread pool, callbacks on the main thread. When the system property
 * "mall.server" (e.g. http://127.0.0.1:8080) is set, every request goes there with the URL's own path and query.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    private int retryCount = 0;
    private String charset = "UTF-8";
    private int timeout = 15000;

    public void configRequestThreadPoolSize(int size) {
        pool = Executors.newFixedThreadPool(Math.max(1, size));
    }

    public void configRequestRetryCount(int count) {
        retryCount = count;
    }

    /**
     * In this stub the charset also encodes the POST form and multipart bodies, not only the
     * response text as in xUtils 2.
     */
    public void configResponseTextCharset(String charset) {
        this.charset = charset;
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public static String route(String url) {
        String server = System.getProperty("mall.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
        String rest = slash < 0 ? "/" : url.substring(slash);
        return server.replaceAll("/+$", "") + rest;
    }

    public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final boolean post = method == HttpRequest.HttpMethod.POST;
        callBack.onStart();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                HttpException failure = null;
                for (int i = 0; i <= retryCount; i++) {
                    try {
                        final String body = request(route(url), post, params);
                        MAIN.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                // statusCode is always 200 here, even for another 2xx answer,
                                // where xUtils 2 reports the real code. The body text is cast to T
                                // unchecked, so only String callbacks get a usable result.
                                callBack.onSuccess(new ResponseInfo<T>((T) body, 200));
                            }
                        });
                        return;
                    } catch (HttpException e) {
                        failure = e;
                    } catch (IOException e) {
                        failure = new HttpException(e);
                    }
                }
                final HttpException error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }
        });
    }

    private String request(String url, boolean post, RequestParams params) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (post) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body;
            if (params != null && !params.getFileParams().isEmpty()) {
                String boundary = "----xutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(params, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                body = form(params).getBytes(charset);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String text = in == null ? "" : new String(readAll(in), Charset.forName(charset));
        conn.disconnect();
        if (code >= 300) {
            throw new HttpException(code, text);
        }
        return text;
    }

    private String form(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String[] p : params.getBodyParams()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], charset)).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], charset));
            }
        }
        return sb.toString();
    }

    private byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] p : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + (p[1] == null ? "" : p[1]) + "\r\n").getBytes(charset));
        }
        for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
            FileInputStream in = new FileInputStream(f.getValue());
            out.write(readAll(in));
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
