/*
 * Coordinates downloading and installing an app update. startDownload shows the progress dialog
 * and starts a DownloadThread, which sends progress messages to the handler. The thread ends by
 * calling notifySuccess or notifyFailure, which post tasks so the dialog and the install run on
 * the handler's thread. fetchContent separately reads an XML document and returns the text of its
 * string elements.
 */
package cn.melrodor.jxtapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

public class UpdateManager {
	static final String TAG = CommonUtils.getLogTag(UpdateManager.class);
	ProgressDialog progressDialog;
	Context context;
	private Handler handler;

	public UpdateManager(Handler handler, ProgressDialog progressDialog,
			Context context) {
		this.handler = handler;
		this.progressDialog = progressDialog;
		this.context = context;
	}

	/**
	 * what is the progress code and obj the boxed long value; this is called from the download
	 * thread.
	 */
	final void sendProgress(int what, long obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		handler.sendMessage(m);
	}

	final void notifyFailure() {
		handler.post(new DownloadFailedTask(this));
	}

	void installApk(File file) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The file is opened by its URI with the Android package MIME type, in a new task.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(install);
	}

	public String fetchContent(String urlStr) {
		URL url;
		// Stays empty for a malformed URL and, since every exception below is swallowed, for any
		// network or parse failure too.
		String result = "";
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			return result;
		}
		InputSource is;
		InputStream in = null;
		try {
			// 建立一个新的访问url
			in = url.openStream();
			is = new InputSource(in);
			// 返回的结果进行编码为utf-8
			is.setEncoding("UTF-8");
			// 解析成字符串
			result = XmlUtils.parseContent(is);

		} catch (Exception e) {
		} finally {
			// 关闭连接
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public void notifySuccess(File file) {
		handler.post(new ApkInstallTask(this, file));
	}

	public void startDownload(String urlStr) {
		progressDialog.show();
		new DownloadThread(this, urlStr).start();
	}

}
