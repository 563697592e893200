/*
 * Background task that posts text fields and files as one multipart request and drives an upload
 * panel. onPreExecute shows the panel at 0 %. doUpload builds a ProgressMultipartEntity whose byte
 * counts pass through UploadProgressBridge and postProgress to updateProgress as percentages.
 * showResult hides the panel, stores the server reply in resultMap under key, and reports success
 * or failure. The failed flag, written on the background thread and read on the UI thread, carries
 * the outcome between the two.
 */
package cn.melrodor.jxtapp.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 上传任务
 *
 */
public class MultipartUploadTask extends AsyncTask {

    private HttpClient httpClient;

    /**
     * Set before the request is sent so that UploadProgressBridge can turn bytes written into a
     * percentage; it is package-visible for that bridge.
     */
    long totalLength;
    private Map resultMap;
    private ProgressBar progressBar;
    private TextView percentText;
    private String charset;
    private String url;
    private String title;
    private TextView titleText;
    private Context context;
    private TextView statusText;
    /**
     * Entry of resultMap under which showResult stores the reply text.
     */
    private String key;

    // 请求普通信息
    private Map textParams;
    // 请求文件
    private Map fileParams;
    private UploadCallback callback;
    private LinearLayout container;
    // 请求失败（异常或非200应答）时为true，不报告上传成功
    private boolean failed;

    /**
     * With no callback, a successful upload is reported by a toast.
     */
    public MultipartUploadTask(ProgressBar progressBar, LinearLayout container, TextView percentText, TextView titleText, TextView statusText, String charset, String title, Context context, Map result, String key) {
        textParams = null;
        fileParams = null;
        resultMap = null;
        url = null;
        callback = null;
        this.progressBar = progressBar;
        this.container = container;
        this.percentText = percentText;
        this.titleText = titleText;
        this.charset = charset;
        this.title = title;
        this.statusText = statusText;
        this.context = context;
        this.resultMap = result;
        this.key = key;
    }

    /**
     * Same setup as the other constructor, plus a callback that replaces the success toast.
     */
    public MultipartUploadTask(ProgressBar progressBar, LinearLayout container, TextView percentText, TextView titleText, TextView statusText, String charset, String title, Context context, Map result, String key, UploadCallback callback) {
        textParams = null;
        fileParams = null;
        resultMap = null;
        url = null;
        this.callback = null;
        this.progressBar = progressBar;
        this.container = container;
        this.percentText = percentText;
        this.titleText = titleText;
        this.charset = charset;
        this.title = title;
        this.statusText = statusText;
        this.context = context;
        resultMap = result;
        this.key = key;
        this.callback = callback;
    }

    /**
     * params[0] is the URL, params[1] a Map of field names to String values and params[2] a Map of
     * field names to File. A 200 reply returns its body with line breaks removed; failures before
     * reading return an empty string.
     */
    protected String doUpload(Object params[]) {
        url = (String) params[0];
        textParams = (Map) params[1];
        fileParams = (Map) params[2];
        String result = "";
        HttpPost post = null;

        StringBuilder builder = new StringBuilder();
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);

        // registers schemes for both http and https
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        httpClient = new DefaultHttpClient(connManager, httpParams);

        post = new HttpPost(url);

        BufferedReader reader = null;
        try {
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new UploadProgressBridge(this));
            if (textParams != null && !textParams.isEmpty()) {
                String key;
                String value;
                // The for update clause runs addPart after each body, so every entry is added with
                // the key and value just read. An unknown charset name throws and marks the upload
                // failed.
                for (Iterator iterator = textParams.entrySet().iterator(); iterator.hasNext(); multipartEntity.addPart(key, new StringBody(value.toString(), Charset.forName(charset)))) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                    key = (String) entry.getKey();
                    value = (String) entry.getValue();
                }

            }
            if (fileParams != null && !fileParams.isEmpty()) {
                String key;
                for (Iterator iterator = fileParams.entrySet().iterator(); iterator.hasNext(); ) {

                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                    key = (String) entry.getKey();
                    File value = (File) entry.getValue();
                    // A file that does not exist is logged and left out, and the rest of the
                    // upload still goes ahead.
                    if (value.exists()) {
                        Log.i("HttpMultipartPost", "upload File is exists and filepath is-->" + key + "  " + value.getPath());
                        multipartEntity.addPart(key, new FileBody(value));
                    } else {
                        Log.e("HttpMultipartPost", "upload File is NOT exists!");
                    }
                }

            }
            // Read before sending: for a 1000-byte entity, 250 bytes written reports 25 %.
            totalLength = multipartEntity.getContentLength();
            post.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.i("HttpMultipartPost", "http response code-->" + statusCode);
            // Only a 200 response body is read; any other status, or any exception above, marks the
            // upload failed.
            failed = statusCode != HttpStatus.SC_OK;
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    InputStream content = resEntity.getContent();
                    reader = new BufferedReader(new InputStreamReader(content));
                    // readLine drops line terminators, so a reply of "a\nb" is returned as "ab".
                    for (String line = null; (line = reader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    reader.close();
                    // Clearing reader stops finally from closing it a second time.
                    reader = null;
                }
            }
        } catch (Exception e) {
            // showResult then shows the failure toast, and whatever text was read before the
            // exception, usually none, is still stored.
            failed = true;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // abort releases this request's connection after every outcome; the client itself remains
        // until shutdownClient.
        post.abort();
        result = builder.toString();
        Log.i("HttpMultipartPost", "http server response -->" + result);
        return result;
    }

    // 供上传进度回调调用（publishProgress为protected）
    void postProgress(Integer... values) {
        // Called from UploadProgressBridge on the writing thread; AsyncTask delivers the values to
        // onProgressUpdate on the UI thread.
        publishProgress(values);
    }

    /**
     * Shuts down every connection of the current client and drops it. A second call, or a call
     * before doUpload, does nothing.
     */
    public void shutdownClient() {
        if (httpClient != null) {
            Log.i("HttpMultipartPost", "httpClient -->被终止");
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    /**
     * Runs on the UI thread. Status text "1" marks a finished upload and "0" a started one, and
     * the server response is stored in resultMap under key. A failed upload shows a failure toast
     * and does not call the callback.
     */
    protected void showResult(String result) {
        Log.i("HttpMultipartPost", "上传完成 -->" + result);
        container.setVisibility(View.GONE);
        statusText.setText("1");
        // The reply is stored even when the upload failed, usually as an empty string.
        resultMap.put(key, result);
        if (failed) {
            Toast.makeText(context, "上传失败！！", Toast.LENGTH_SHORT).show();
        } else if (callback != null) {
            callback.onSuccess();
        } else {
            Toast.makeText(context, "上传成功！！", Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateProgress(Integer params[]) {
        percentText.setText(params[0] + " %");
        progressBar.setProgress(params[0]);
    }

    protected Object doInBackground(Object params[]) {
        return doUpload(params);
    }

    protected void onCancelled() {
        progressBar = null;
        container = null;
        percentText = null;
        titleText = null;
        statusText = null;
        Log.i("HttpMultipartPost", "onCancelled -->被取消");
    }

    protected void onPostExecute(Object result) {
        showResult((String) result);
    }

    /**
     * Runs on the UI thread before doInBackground, so every view passed to the constructor must be
     * non-null when the task is executed.
     */
    protected void onPreExecute() {
        container.setVisibility(View.VISIBLE);
        percentText.setText("0 %");
        titleText.setText(title);
        statusText.setText("0");
        progressBar.setProgress(0);
    }

    protected void onProgressUpdate(Object params[]) {
        updateProgress((Integer[]) params);
    }
}
