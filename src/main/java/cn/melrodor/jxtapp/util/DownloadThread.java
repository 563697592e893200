/*
 * Downloads the update package on its own thread with an HTTP GET and streams it into a fixed file
 * on external storage, reporting progress through UpdateManager.sendProgress. A non-200 status, an
 * unknown length, a null stream or any I/O error, including one while closing, sets the file
 * reference to null. Exactly one of notifySuccess or notifyFailure is then called, so an
 * incomplete file is never passed on for installation.
 */
package cn.melrodor.jxtapp.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
	private final String url;
	final UpdateManager owner;

	DownloadThread(UpdateManager owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		FileOutputStream fos = null;
		InputStream inputStream = null;
		File file = null;
		try {
			HttpResponse response = httpClient.execute(get);
			// 非200应答（如找不到文件）的内容不是安装包
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// getContentLength returns a negative value when the server sends no length, so such a
			// response is treated as a failure by the check below.
			long length = entity.getContentLength();
			// 以下失败都抛出 IOException，由最后的 file 判断只报告一次
			if (length <= 0) {
				throw new IOException("无法获知文件大小 ");
			}
			if (inputStream == null) {
				throw new IOException("stream is null");
			}
			// Message 30 carries the total byte count, 31 the running total after each chunk, and
			// 32 marks completion.
			owner.sendProgress(30, length);
			if (inputStream != null) {
				// The same name is reused on every download, so the previous file is deleted
				// before writing.
				file = new File(Environment.getExternalStorageDirectory(),
						"eee.apk");
				CommonUtils.deleteFile(file);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int len = -1;
				long count = 0;
				while ((len = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, len);
					count += len;
					owner.sendProgress(31, count);
				}
			}
			fos.flush();
			owner.sendProgress(32, 1L);
		} catch (ClientProtocolException e) {
			Log.e(UpdateManager.TAG, "error: " + e.getMessage(), e);
			// 下载未完成，不安装不完整的文件
			file = null;
		} catch (IOException e) {
			Log.e(UpdateManager.TAG, "error: " + e.getMessage(), e);
			// 下载未完成，不安装不完整的文件
			file = null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				// 文件未能完整写出，不安装
				file = null;
			}
		}
		if (file != null) {
			owner.notifySuccess(file);
		} else {
			owner.notifyFailure();
		}
	}
}
