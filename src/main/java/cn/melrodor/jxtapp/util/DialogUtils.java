/*
 * Builds and shows AlertDialogs in three shapes: a custom view with caller-supplied buttons, a
 * message with a single OK button that cancels the dialog, and a confirmation with OK and Cancel
 * buttons. Each method skips creation and returns null when the context is an Activity that is
 * finishing. Otherwise it returns the dialog, which is already showing. Button labels for the
 * message and confirm forms come from app string resources.
 */
package cn.melrodor.jxtapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.melrodor.jxtapp.R;

/**
 * 自定义Dialog工具类
 */
public final class DialogUtils {
	/**
	 * 显示自定义Dialog
	 */
	public static AlertDialog showCustomDialog(Context ctx, String title,
			View contentView, String positiveBtn, String negativeBtn,
			DialogInterface.OnClickListener yesClick,
			DialogInterface.OnClickListener noClick) {
		AlertDialog alertDialog = null;
		// Callers must handle the null return for a finishing activity, while a context that is
		// not an Activity always gets a dialog shown.
		if ((ctx instanceof Activity) && ((Activity) ctx).isFinishing()) {
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(title);
			builder.setView(contentView);
			builder.setPositiveButton(positiveBtn, yesClick);
			builder.setNegativeButton(negativeBtn, noClick);
			alertDialog = builder.create();
			alertDialog.show();
		}
		return alertDialog;
	}

	/**
	 * 显示消息通知Dialog
	 * 
	 * 
	 * @param ctx
	 * @param msg
	 * @param title
	 */
	public static AlertDialog showMessageDialog(Context ctx, String msg, String title) {
		AlertDialog alertDialog = null;
		if ((ctx instanceof Activity) && ((Activity) ctx).isFinishing()) {
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setIcon(R.drawable.ic_dialog_alert);
			builder.setTitle(title);
			builder.setMessage(msg);
			// CancelClickListener cancels the dialog, so OK simply closes it.
			builder.setPositiveButton(R.string.app_ok, new CancelClickListener());
			alertDialog = builder.create();
			alertDialog.show();
		}
		return alertDialog;
	}

	/**
	 * 显示消息提示对话框
	 * 
	 * 
	 * @param ctx
	 * @param msg
	 * @param title
	 * @param yesClick
	 * @param noClick
	 */
	public static AlertDialog showConfirmDialog(Context ctx, String msg, String title,
			DialogInterface.OnClickListener yesClick,
			DialogInterface.OnClickListener noClick) {
		AlertDialog alertDialog = null;
		if ((ctx instanceof Activity) && ((Activity) ctx).isFinishing()) {
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setIcon(R.drawable.ic_dialog_alert);
			builder.setTitle(title);
			builder.setMessage(msg);
			// Either listener may be null, in which case Android just closes the dialog when that
			// button is pressed.
			builder.setPositiveButton(R.string.app_ok, yesClick);
			builder.setNegativeButton(R.string.app_cancel, noClick);
			alertDialog = builder.create();
			alertDialog.show();
		}
		return alertDialog;
	}

}
