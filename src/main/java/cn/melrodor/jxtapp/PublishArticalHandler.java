/*
 * Reacts to PublishRequestThread results on the article editor. Code 20 reports success and closes
 * the screen, first returning the edited title and type names when an existing article is being
 * edited. Code 19 carries the article JSON, which fills the title and the HTML body, resolving its
 * images through fileImageGetter, and loads a WebView fragment for the article. Codes -5 and -6
 * show error toasts.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 发布文章Activity所用的Handler
 *
 */
class PublishArticalHandler extends Handler{
	
	final PublishArticalActivity activity;
	
	PublishArticalHandler(PublishArticalActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			activity.progressDialog.cancel();
			switch (msg.what) {
			case 20:
				Toast.makeText(activity, "成功" + activity.dialogTitle, Toast.LENGTH_LONG).show();
				// A result intent is set only when flag is myArtical and articleId is non-empty.
				// Otherwise the activity finishes with no result set.
				if("myArtical".equals(activity.flag)){
					if(!"".equals(activity.articleId)){
						activity.extras.putString("title", activity.titleInput.getText().toString());
						activity.extras.putString("name", activity.publicTypeName);
						activity.extras.putString("typeName", activity.personalTypeName);
						Intent articalIntent = new Intent();
						articalIntent.putExtras(activity.extras);
						activity.setResult(activity.RESULT_OK, articalIntent);
					}
				}
				activity.finish();
				break;
			case 19:
				String result = (String) msg.obj;
				Log.d(activity.logTag, result);
				try {
					JSONObject jo = new JSONObject(result);
					if("myArtical".equals(activity.flag)){
						String title = jo.getString("title");
						activity.personalType = jo.getString("type");
						activity.publicType = jo.getString("ptype");
						String detail = jo.getString("detail");
						// Html.fromHtml calls fileImageGetter for each img tag, which may start
						// background downloads into the cache path.
						activity.detailInput.setText(Html.fromHtml(detail, activity.fileImageGetter, null));
						activity.titleInput.setText(title);
						// A new transaction is begun here because a committed FragmentTransaction
						// cannot be reused.
						activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
						WebViewFragment webViewFragment = WebViewFragment.newInstance(activity.serverUrl+"jxt/artical_select.jsp?pkid="+activity.articleId+"&uid="+activity.userId);
						Log.d(activity.logTag, "路径="+activity.serverUrl+"jxt/artical_select.jsp?pkid="+activity.articleId+"&uid="+activity.userId);
						activity.fragmentTransaction.replace(R.id.Container, webViewFragment);
						activity.fragmentTransaction.commit();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				}
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
