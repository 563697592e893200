/*
 * Object exposed to page scripts. Each annotated method only wraps its arguments in a Runnable and
 * posts it to the fragment's handler, so the work runs on that handler's thread rather than on the
 * thread the JavaScript call arrives on. No method returns a result to the page. sendBjtz and
 * sendZxbx each have two overloads, and page scripts select one by argument count.
 */
package cn.melrodor.jxtapp;

import android.webkit.JavascriptInterface;

public class JsBridge {
	/**
	 * The fragment whose handler, web view, URLs and user fields every posted Runnable reads
	 * through this field.
	 */
	final FirstFragment fragment;

	public JsBridge(FirstFragment fragment) {
		super();
		this.fragment = fragment;
	}

	// 跳转到微信分享页
	@JavascriptInterface
	public void shareToWx(final String text) {
		this.fragment.handler.post(new ShareToWxRunnable(this, text));
	}

	// 班级通知
	@JavascriptInterface
	public void sendBjtz() {
		this.fragment.handler.post(new SendClassNoticeRunnable(this));
	}

	// 发送家庭作业
	@JavascriptInterface
	public void sendJtzy() {
		this.fragment.handler.post(new SendHomeworkRunnable(this));
	}

	// 发送在校表现
	@JavascriptInterface
	public void sendZxbx() {
		this.fragment.handler.post(new SendClassPerformanceRunnable(this));
	}

	// 修改密码
	@JavascriptInterface
	public void editPass() {
		this.fragment.handler.post(new EditPasswordRunnable(this));
	}

	// 回复提交成功
	@JavascriptInterface
	public void tijiaoSuccess(final String message) {
		this.fragment.handler.post(new TijiaoSuccessRunnable(this, message));
	}

	@JavascriptInterface
	public void openWeb(final String url) {
		this.fragment.handler.post(new OpenWebRunnable(this, url));
	}

	// 发送班级通知
	@JavascriptInterface
	public void sendBjtz(final String pkid, final String flag, String finishFlag) {
		// This overload opens SendSmsActivity, not the notice page that the no-argument sendBjtz
		// opens.
		this.fragment.handler.post(new SendSmsRunnable(this, pkid, flag,
				finishFlag));
	}

	// 发送在校表现
	@JavascriptInterface
	public void sendZxbx(final String pkid, String finishFlag) {
		this.fragment.handler.post(new SendZxbxRunnable(this, pkid, finishFlag));
	}

	// 查看我的学生
	@JavascriptInterface
	public void lookupStudent(final String pkid, final String className,
			final String banzhuren) {
		// banzhuren is passed before className, the reverse of this method's parameter order, to
		// match the LookupStudentRunnable constructor.
		this.fragment.handler.post(new LookupStudentRunnable(this, pkid,
				banzhuren, className));
	}

	// 班级事务
	@JavascriptInterface
	public void opUtil(final String pkid, final String title,
			final String type, String finishFlag) {
		// type moves to the front to match OpUtilRunnable's constructor, which picks the target
		// screen from it.
		this.fragment.handler.post(new OpUtilRunnable(this, type, pkid, title,
				finishFlag));
	}

	// 查看班级相册原图
	@JavascriptInterface
	public void lookupPhoto(final String pic) {
		this.fragment.handler.post(new ShowPhotoRunnable(this, pic));
	}

	// 查看我接收的短信
	@JavascriptInterface
	public void myReceiveSms() {
		this.fragment.handler.post(new MyReceiveSmsRunnable(this));
	}

	// 查看家长回复
	@JavascriptInterface
	public void housemasterReverk() {
		this.fragment.handler.post(new HousemasterReverkRunnable(this));
	}

	// 回复处理
	@JavascriptInterface
	public void pageReverk(final String name, final String type,
			final String intro, final String photo, final String pkid,
			final String grade, final String star, final String flag,
			final String time) {
		// The arguments are passed in a different order from this method's parameters; when either
		// order changes, keep both in step.
		this.fragment.handler.post(new PageReverkRunnable(this, name, intro,
				pkid, grade, photo, type, star, flag, time));
	}

	// 刷新页面
	@JavascriptInterface
	public void onRefresh() {
		this.fragment.handler.post(new RefreshRunnable(this));
	}

	// 返回上一页面
	@JavascriptInterface
	public void onBack() {
		this.fragment.handler.post(new GoBackRunnable(this));
	}

	// 清除历史记录
	@JavascriptInterface
	public void clearHistory() {
		this.fragment.handler.post(new ClearHistoryRunnable(this));
	}

}
