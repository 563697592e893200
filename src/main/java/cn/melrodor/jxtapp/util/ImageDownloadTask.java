/*
 * Background task that downloads one image over HTTP or HTTPS into a file path given by the
 * caller. It then re-renders an EditText's HTML so that ImageGetterBridge can load the cached file
 * into the text. doInBackground takes a destination path and a URL, and downloadImage returns the
 * placeholder on every path. The image reaches the EditText only through the file that getDrawable
 * reads. A failed request or a non-200 reply writes nothing, and a failed write deletes the
 * partial file.
 */
package cn.melrodor.jxtapp.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Html ImageGetter 网络图片AsyncTask
 */
public class ImageDownloadTask extends AsyncTask {

    /**
     * Returned by each branch of downloadImage. applyImage stores its non-null argument back here.
     */
    private Drawable placeholder;
    private int width;
    private int height;
    private EditText editText;
    private HttpClient httpClient;
    /**
     * Package-visible so ImageGetterBridge can put it in front of each img source when it builds
     * the cache path.
     */
    String baseUrl;
    /**
     * Built with this task, so it reads baseUrl at the moment getDrawable runs.
     */
    private Html.ImageGetter imageGetter = new ImageGetterBridge(this);


    public ImageDownloadTask(Drawable placeholder, int width, int height, EditText editText, String baseUrl) {
        this.placeholder = placeholder;
        this.width = width;
        this.height = height;
        this.editText = editText;
        this.baseUrl = baseUrl;
    }

    /**
     * params[0] is the destination file path and params[1] the full image URL. Success shows only
     * as the file now existing at params[0], because the returned value is the placeholder either
     * way.
     */
    protected Drawable downloadImage(String params[]) {
        String desFilePath = params[0];
        String url = params[1];
        InputStream inputStream = null;
        Drawable drawable = null;
        FileOutputStream fout = null;

        // sets up parameters
        HttpParams httpParams = new BasicHttpParams();
        // Waits up to 10 s to connect and up to 20 s for data.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);

        // registers schemes for both http and https
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // http uses port 80 and https uses port 443 with the library's default SSL socket factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        try {
            HttpGet httpRequest = new HttpGet(url);
            // A new connection manager and client are built on every call, so nothing is pooled
            // across downloads.
            ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(connManager, httpParams);
            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            // BufferedHttpEntity holds a non-repeatable body in memory, so the whole reply is read
            // before the status check.
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
            // 只保存 200 应答，错误页不当作图片
            inputStream = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? bufferedHttpEntity.getContent() : null;
        } catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or an I/O error, leads to the
            // placeholder branch without creating a file.
            inputStream = null;
        }
        if (inputStream == null) {
            drawable = placeholder;
        } else {
            try {
                File desFile = new File(desFilePath);
                // Missing parent directories are created first, because createNewFile and
                // FileOutputStream do not create them.
                String parent= desFile.getParent();
                File dir = new File(parent);
                if (!dir.exists()){
                    dir.mkdirs();
                }
                desFile.createNewFile();
                fout = new FileOutputStream(desFile);
                byte[] bs = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1.
                while ((len = inputStream.read(bs)) != -1) {
                    fout.write(bs, 0, len);
                }
                fout.flush();
                // The stream is closed here and again in finally; closing a FileOutputStream twice
                // has no further effect.
                fout.close();

                // Even a successful save returns the placeholder. The reload in applyImage is what
                // picks up the saved file.
                drawable = placeholder;

            } catch (Exception e) {
                // 写了一半的文件不留作缓存
                new File(desFilePath).delete();
                drawable = placeholder;
            } finally {
                // 关闭低层流。
                try {
                    if (inputStream != null){
                        inputStream.close();
                    }
                    if (fout != null){
                        fout.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return drawable;
    }

    /**
     * Runs on the UI thread through onPostExecute. It converts the EditText's content to HTML and
     * parses it back with imageGetter, so each img source is looked up again and any image now
     * cached fills its slot. A null drawable skips the refresh.
     */
    protected void applyImage(Drawable drawable) {
        if (drawable != null) {
            placeholder = drawable;
            // 触发Html.fromHtml().ImageGetter（getDrawable）
            Log.i("ImageAsync", "onPostExecute -->更新editText");
            String html = Html.toHtml(editText.getText());
            editText.setText(Html.fromHtml(html, imageGetter, null));
        }
    }

    protected Object doInBackground(Object[] params) {
        return downloadImage(new String[] { (String) params[0], (String) params[1] });
    }

    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute, so applyImage never runs with the
        // EditText reference cleared.
        editText = null;
        Log.i("ImageAsync", "onCancelled -->被取消");
    }

    protected void onPostExecute(Object result) {
        applyImage((Drawable) result);
    }

}
