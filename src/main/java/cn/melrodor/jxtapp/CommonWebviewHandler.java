/*
 * Receives CommonWebviewLoadTask's status codes on the handler's thread and either reports a
 * problem or loads the dialog's url; nothing happens when the dialog has no WebView.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CommonWebviewHandler extends Handler {
	
	final CommonWebviewDialog dialog;
	
	CommonWebviewHandler(CommonWebviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			if (dialog.webView != null) {
				if (msg.what == 404) {
					Toast.makeText(dialog.getActivity(), "没有找到数据！！",
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 100 || msg.what == -1) {
					Toast.makeText(dialog.getActivity(), "无网络连接，请核实，谢谢！！",
							Toast.LENGTH_LONG).show();
				} else {
					// Every other code, which in practice is 200, loads the url.
					dialog.webView.loadUrl(dialog.getUrl());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
