/*
 * Shares page text to WeChat as a plain text message through the fragment's wxApi; null or empty
 * text sends nothing.
 */
package cn.melrodor.jxtapp;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

class ShareToWxRunnable implements Runnable {

	final JsBridge bridge;
	private final String text;

	ShareToWxRunnable(JsBridge bridge, String text) {
		this.bridge = bridge;
		this.text = text;
	}

	// 跳转到微信分享页
	public void run() {
		if (text != null && text.length() != 0) {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// The same text fills both the message description and the text object.
			msg.description = text;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();

			req.transaction = this.bridge.fragment.appendTimestamp("text");
			req.message = msg;
			// The scene is the timeline when supportsWxApi returns true; otherwise the text goes
			// to a chat session.
			req.scene = this.bridge.fragment.supportsWxApi() ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			this.bridge.fragment.wxApi.sendReq(req);
		}
	}
}
