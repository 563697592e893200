/*
 * Collects independent static helpers for an Android app: bitmap sampling and cropping, decimal
 * arithmetic and formatting with at most two fraction digits, file cleanup and labelling, dialog
 * and window tweaks, package version lookup, network checks and screen metrics. The helpers share
 * no state, and each call stands alone. decodeSampledBitmap relies on calculateInSampleSize, which
 * relies on computeSampleSize, and getFileLabel builds on calculate. Many helpers catch exceptions
 * themselves and either return a fallback value such as null, an empty string, 0 or -1, or only
 * print the error.
 */
package cn.melrodor.jxtapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 公共静态工具类
 */
public class CommonUtils {
	/**
	 * 获取sdk版本
	 * 
	 * @return Build.VERSION.SDK_INT
	 */
	public static int getSdkInt() {
		int innerSDK = 0;
		try {
			innerSDK = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
			// ignore
		}
		return innerSDK;
	}

	/**
	 * 清除过期文件
	 * 
	 * @param dir
	 * @param endTime
	 */
	public static int deleteOldFiles(File dir, long endTime) {
		// Walks dir depth-first: each subdirectory is processed before the age check on the
		// subdirectory itself, so a directory emptied by the recursion can then be removed if it
		// is old enough. The count adds up deleted files and directories at every level.
		int count = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles can return null on an I/O error; the exception that follows is caught
				// below and the count gathered so far is returned.
				for (File file : dir.listFiles()) {
					if (file.isDirectory()) {
						count += deleteOldFiles(file, endTime);
					}
					// Entries whose lastModified is before endTime (milliseconds since the epoch)
					// are deleted. A failed delete is not counted, and deleting a non-empty
					// directory fails.
					if (file.lastModified() < endTime) {
						if (file.delete())
							count++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * 按较大比例缩放后居中裁剪为指定尺寸
	 */
	public static Bitmap centerCropBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		// Uses the larger of the two scale ratios so the scaled image covers the target in both
		// dimensions, then cuts out the centered target-sized window. Example: 400x300 into
		// 200x200 gives ratios 0.5 and about 0.667, so the scale is 0.667, the scaled size is
		// 266x200, and the crop starts at x=(266-200)/2=33, y=0.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) targetWidth / width;
		float scaleY = (float) targetHeight / height;
		if (!(scale >= scaleY)) {
			scale = scaleY;
		}
		int scaledWidth = (int) (width * scale);
		int scaledHeight = (int) (height * scale);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, scaledWidth, scaledHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return Bitmap.createBitmap(scaledBitmap, (scaledWidth - targetWidth) / 2,
				(scaledHeight - targetHeight) / 2, targetWidth, targetHeight);
	}

	/**
	 * 加载图片(防止内存溢出)
	 * 
	 * @param file
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(File file, int maxWidth,
			int maxHeight) {
		// Returns null when file is null, does not exist, cannot be decoded, or decoding runs out
		// of memory.
		Bitmap bm = null;
		if (file != null && file.exists()) {
			BitmapFactory.Options opts = null;
			// With a positive bound on both sides, a first bounds-only pass reads the image size
			// without allocating pixels, a sample size is computed from it, and the second pass
			// decodes at that reduced size. Otherwise opts stays null and the image is decoded at
			// full size.
			if (maxWidth > 0 && maxHeight > 0) {
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), opts);
				// The shorter bound serves as the minimum side length and the bound area as the
				// pixel budget; for example, 800x600 passes 600 and 480000.
				opts.inSampleSize = calculateInSampleSize(opts, Math.min(
						maxWidth, maxHeight), maxWidth * maxHeight);
				opts.inJustDecodeBounds = false;
				// ARGB_4444 stores two bytes per pixel instead of four, which halves memory at the
				// cost of colour depth.
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts.inInputShareable = true;
				opts.inPurgeable = true;
			}
			try {
				bm = BitmapFactory.decodeFile(file.getPath(), opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Bitmap转换为Drawable
	 * 
	 * @param bitmap
	 * @return Drawable
	 */
	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 获取LogTag
	 * 
	 * @param cls
	 * @return
	 */
	public static String getLogTag(Class cls) {
		return "数字校园_" + cls.getSimpleName();
	}

	/**
	 * 截取字符串
	 * 
	 * 
	 * @param s
	 * @param n
	 * @return
	 */
	public static String truncateString(String s, int n) {
		// Keeps at most the first n characters, and a string of length n or less comes back as is.
		// For a null s the length call throws inside the try, so null is returned. A negative n
		// makes substring throw, which is also caught and leaves s unchanged.
		try {
			StringBuilder builder = new StringBuilder();
			if (s == null) {
				builder.append("");
			}
			if (s.length() <= n) {
				builder.append(s);
			} else {
				builder.append(s.substring(0, n));
			}
			s = builder.toString();
		} catch (Exception e) {
			// ignore
		}
		return s;
	}

	/**
	 * 按运算符计算两数(z 表示相除后乘以10),除数为0时结果为0
	 */
	public static String calculate(String a, String b, String tag) {
		// Both operands are parsed as BigDecimal, so a non-numeric string throws
		// NumberFormatException out of this method.
		StringBuilder builder = new StringBuilder();

		BigDecimal bd1 = new BigDecimal(a);
		BigDecimal bd2 = new BigDecimal(b);
		BigDecimal result = null;

		if ("+".equals(tag)) {
			result = bd1.add(bd2);
		} else if ("-".equals(tag)) {
			result = bd1.subtract(bd2);
		} else if ("*".equals(tag)) {
			// The zero check goes through double, so any divisor or factor equal to zero, such as
			// "0.00", takes this branch and yields 0.
			if (bd2.doubleValue() == 0) {
				bd2 = new BigDecimal("0");
				result = bd2;
			} else {
				result = bd1.multiply(bd2);
			}
		} else if ("/".equals(tag)) {
			if (bd2.doubleValue() == 0) {
				bd2 = new BigDecimal("0");
				result = bd2;
			} else {
				// DECIMAL128 limits the quotient to 34 significant digits, so a non-terminating
				// result such as 10/3 does not throw, and the format below turns it into 3.33.
				result = bd1.divide(bd2, MathContext.DECIMAL128);
			}
		} else if ("z".equals(tag)) {
			if (bd2.doubleValue() == 0) {
				bd2 = new BigDecimal("0");
				result = bd2;
			} else {
				// Divides first, then multiplies by ten; for example, a=3 and b=4 give 0.75 x 10 =
				// 7.5.
				BigDecimal bdd = bd1.divide(bd2, MathContext.DECIMAL128);
				BigDecimal bdx = new BigDecimal("10");
				result = bdx.multiply(bdd);
			}
		}

		// The pattern keeps at most two fraction digits, drops trailing zeros and rounds half-even
		// by DecimalFormat default. tag must be one of +, -, *, / or z, because any other value
		// leaves result null.
		builder.append(new DecimalFormat("#######.##")
				.format(result));
		return builder.toString();
	}

	public static void hideTitleBar(Activity context) {
		// requestWindowFeature must be called before the activity's content view is set, or
		// Android throws.
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 启动浏览器打开新链接
	 * 
	 * @param ctx
	 * @param url
	 */
	public static void openUrl(Context ctx, String url) {
		// Hands the parsed URI to an activity that handles ACTION_VIEW; if none does,
		// startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(it);
	}

	/**
	 * 取消显示alerdialog
	 * 
	 * @param dialog
	 */
	public static void setDialogNotShowing(DialogInterface dialog) {
		try {
			// Uses reflection to reach the private mShowing field declared by the dialog's direct
			// superclass and forces it to false. If the runtime class is not a direct subclass of
			// the class that declares the field, the lookup fails and the exception is only
			// printed.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param dir
	 */
	public static void deleteFile(File dir) {
		// A directory is removed only if it is empty, and the result of delete is ignored.
		if (dir.exists()) {
			dir.delete();
		}
	}

	/**
	 * 判断当前文件是否为压缩文件(zip或rar)
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 是否为压缩文件
	 */
	public static boolean isArchiveFile(String filePath) {
		// Classifies the file by its first two bytes: each byte is read unsigned and written in
		// decimal, and the two strings are joined and parsed, so bytes 1 and 2 give 12. Only the
		// two archive codes set the result to true. Every other code, an empty file or an I/O
		// failure returns false.
		InputStream is = null;
		boolean isArchive = false;
		try {
			is = new FileInputStream(filePath);
			// 读取文件的前两个字节
			byte[] b = new byte[2];
			String type = "";
			String fileCode = "";
			if (is.read(b) != -1) {
				for (int i = 0; i < b.length; i++) {
					fileCode += Integer.toString((b[i] & 0xFF));
				}
				int code = Integer.parseInt(fileCode);
				switch (code) {
				case 255216:
					type = "jpg";
					break;
				case 7173:
					type = "gif";
					break;
				case 6677:
					type = "bmp";
					break;
				case 13780:
					type = "png";
					break;
				case 8297:
					type = "rar";
					isArchive = true;
					break;
				case 8075:
					type = "zip";
					isArchive = true;
					break;
				case 7790:
					type = "exe";
					break;
				case 7784:
					type = "midi";
					break;
				default:
					type = "unknown type: " + fileCode;
				}
			}
			// The detected type is only printed to standard output, and callers get just the
			// boolean.
			System.out.println(type + isArchive);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing is attempted even when reading failed, and errors from close are swallowed.
			try {
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
		}
		return isArchive;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Derives two candidate sample factors: initialSize is the smallest factor that brings the
		// pixel count under maxNumOfPixels, and minSize is the largest factor that keeps both
		// sides at least minSideLength. A value of -1 disables either limit. Example: a 4000x3000
		// image with 600 and 480000 gives initialSize ceil(sqrt(12000000/480000))=5 and minSize
		// min(6,5)=5.
		double w = options.outWidth;
		double h = options.outHeight;
		int initialSize = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int minSize = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When minSize is at least initialSize, the side limit wins if one was given (5 in the
		// example); otherwise the pixel-derived value is used, or 1 when neither limit is set.
		// When minSize is smaller, the pixel budget wins.
		if (minSize >= initialSize) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				return 1;
			} else if (minSideLength == -1) {
				return initialSize;
			} else {
				return minSize;
			}
		}
		return initialSize;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Rounds small factors up to a power of two (5 becomes 8) and larger ones up to a multiple
		// of eight (10 becomes 17/8*8 = 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public static String getVersionName(Context context) {
		// Reads versionName from the package manager entry for this app's own package, and returns
		// an empty string if the lookup throws.
		String versionName = null;
		try {
			String pkName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		// Falls back to 0 when the package lookup throws.
		int versionCode = 0;
		try {
			String pkName = context.getPackageName();
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void setFullScreen(Activity context) {
		// Hides the status bar by setting FLAG_FULLSCREEN on the activity's window.
		context.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 显示alerdialog
	 * 
	 * @param dialog
	 */
	public static void setDialogShowing(DialogInterface dialog) {
		// Uses the same reflective access as setDialogNotShowing, but sets mShowing to true.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号正则
	 * 
	 * @param tel
	 * @return
	 */
	public static boolean isValidPhoneNumber(String tel) {
		// Accepts exactly 11 digits. The first three are 13, 14, 17 or 18 followed by any digit,
		// or 15 followed by any digit except 4 (the class also excludes comma and non-digits);
		// then come 8 more digits. For example, 15412345678 fails and 15512345678 passes.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	/**
	 * 获取URL访问状态码
	 * 
	 * @param url
	 * @return
	 */
	public static int getUrlStatusCode(String url) {
		int status = -1;
		try {
			// Sends a HEAD request with a 10-second connect timeout and a 20-second socket
			// timeout, registering plain and TLS sockets on the default ports 80 and 443.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			HttpHead httphead = new HttpHead(url);
			DefaultHttpClient httpClient = new DefaultHttpClient(
					new ThreadSafeClientConnManager(httpParameters, registry),
					httpParameters);
			HttpResponse httpResponse = httpClient
					.execute(httphead);
			StatusLine statusLine = httpResponse.getStatusLine();
			status = statusLine.getStatusCode();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// Any failure, including a malformed URL or a timeout, leaves the result at -1.
			Log.d("网络异常", String.valueOf(e.getMessage()));
		}
		return status;
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static ScreenSize getScreenSize(Context context) {
		// Reads the pixel dimensions of the window manager's default display into a ScreenSize.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		return new ScreenSize(w, h);
	}

	/**
	 * 格式化数值,最多保留两位小数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatDecimal(String value) {
		// value must parse as a BigDecimal, or NumberFormatException propagates. For example,
		// "3.10" gives "3.1" and "12.346" gives "12.35".
		BigDecimal big = new BigDecimal(value);
		DecimalFormat dcmFmt = new DecimalFormat("#########.##");
		return "" + dcmFmt.format(big);
	}

	public static boolean isNetworkConnected(Context context) {
		// Reports true only when an active network exists, says it is connected, and has state
		// CONNECTED; any exception yields false.
		boolean result = false;
		try {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (con != null) {
				NetworkInfo info = con.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					Log.d("网络连接状态数据", "networkInfo.getState()=" + info.getState()
							+ ",info.isAvailable()=" + info.isAvailable());
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 由选择器返回的content URI查出文件路径（MediaStore的DATA列），查不到时返回""
	 */
	public static String getFilePath(Context context, Uri uri) {
		// Reads the DATA column of the first row for the URI. A null cursor, an empty result, a
		// null column value or a failed query all give an empty string, and the cursor is closed
		// in every case.
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			// 查询失败时忽略
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path == null ? "" : path;
	}

	/**
	 * 文件名加文件大小，不足1M时以K计，如 a.jpg(12.5K)
	 */
	public static String getFileLabel(String filePath) {
		// Takes the name after the last slash and sizes the file through calculate; below one
		// megabyte it reports kilobytes, so 12800 bytes gives 12800/1024 = 12.5 and the label
		// a.jpg(12.5K). The check uses the already rounded megabyte string, so 1048000 bytes
		// (about 0.9994 MB) formats as 1 and is labelled 1M.
		String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
		String fileSize = Long.toString(new File(filePath).length());
		String size = calculate(fileSize, Long.toString(1024 * 1024), "/");// Byte-->MB
		if (Double.parseDouble(size) < 1.0) {
			return filename + "(" + calculate(fileSize, Long.toString(1024), "/") + "K" + ")";
		}
		return filename + "(" + size + "M" + ")";
	}

	/** 屏幕尺寸（像素） */
	public static class ScreenSize {
		/**
		 * Width and height in pixels as DisplayMetrics reported them when getScreenSize ran; both
		 * are final.
		 */
		public final int width;
		public final int height;

		public ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
