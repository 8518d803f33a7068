/*
 * Collects static helpers for storage paths, display metrics, icons on text views, date
 * formatting, file size and deletion, saving images, network checks and password format. Helpers
 * that take no Context use the Application from QXApplication, so they only work after its
 * onCreate. Work posted through runOnUIThread goes to a Handler bound to the main Looper.
 */
package com.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.application.QXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：目录、尺寸、时间、文件、网络等
 */
public class CommonUtil {

	/**
	 * Read once when the class loads, from the external storage root.
	 */
	private static final String APP_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "qxcloud";
	/** 安装包下载目录 */
	public static final String DOWNLOAD_DIR = APP_ROOT + File.separator + "download";
	/** 视频下载目录(含.tmp临时文件与本地字幕) */
	public static final String DOWNLOAD_DIR_VIDEO = APP_ROOT + File.separator + "video";
	/** 分享图标目录 */
	public static final String APP_HOST_PATH_SHARED_ICON = APP_ROOT + File.separator + "icon";

	/**
	 * Bound to the main Looper, so anything posted runs on the UI thread whichever thread posts
	 * it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static Context context() {
		return QXApplication.getContext();
	}

	/**
	 * 字符串非空
	 */
	public static boolean isRequestStr(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 集合非空
	 */
	public static boolean isRequestList(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/**
	 * 在主线程执行
	 */
	public static void runOnUIThread(Runnable runnable) {
		// Always queues, even when already on the main thread, so the runnable never runs inside
		// the caller.
		mainHandler.post(runnable);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreentWidth() {
		return context().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreentHeight() {
		return context().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dimen资源的像素值
	 */
	public static float getDimens(int dimenRes) {
		return context().getResources().getDimension(dimenRes);
	}

	/**
	 * 修改View的GradientDrawable背景颜色，colorRes为颜色资源id
	 */
	public static void setGradientColor(View view, int colorRes) {
		Drawable background = view.getBackground();
		// getCurrent picks the drawable for the current state, so a state-list background is
		// handled when its active layer is a GradientDrawable; any other background is left
		// unchanged.
		if (background != null && background.getCurrent() instanceof GradientDrawable) {
			((GradientDrawable) background.getCurrent()).setColor(context().getResources().getColor(colorRes));
		}
	}

	/**
	 * 设置TextView左侧图标，id不大于0时清除
	 */
	public static void setTextViewDrawableLeftRight(TextView textView, int drawableRes) {
		setTextViewDrawableDirection(textView, 4, drawableRes);
	}

	/**
	 * 设置TextView图标：1上 2右 3下 4左
	 */
	public static void setTextViewDrawableDirection(TextView textView, int direction, int drawableRes) {
		Drawable drawable = drawableRes > 0 ? context().getResources().getDrawable(drawableRes) : null;
		// The arguments run left, top, right, bottom, so direction codes 4, 1, 2, 3 fill those
		// slots and every other side is cleared.
		textView.setCompoundDrawablesWithIntrinsicBounds(direction == 4 ? drawable : null, direction == 1 ? drawable : null,
				direction == 2 ? drawable : null, direction == 3 ? drawable : null);
	}

	public static String getLongTimeChangeStringMMDD(long time) {
		// A new formatter per call, because SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getLongTimeChangeStringYYMMMDD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getLongTimeChangeStringYYMMMDDHHMMSS(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 用分隔符拼接
	 */
	public static String Join(String sep, List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String item : list) {
				// The separator goes only between items: ["a","b"] with "," gives "a,b", and a
				// null or empty list gives "".
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * 当前版本名
	 */
	public static String applicationVersion() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "0" if the app's own package cannot be found.
			return "0";
		}
	}

	/**
	 * 文件或目录大小(递归)
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, which counts as size 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化大小，如 1.25MB
	 */
	public static String getFormatSize(double size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		int i = 0;
		// Divides by 1024 until the value is below 1024 or TB is reached: 1310720 becomes 1280 and
		// then 1.25, giving "1.25MB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// Byte counts are shown as whole numbers with no decimals, such as "512B".
		return i == 0 ? (long) size + units[0] : String.format(Locale.CHINA, "%.2f%s", size, units[i]);
	}

	/**
	 * 删除文件或目录(递归，含目录本身)
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete fails on a directory that is not empty; failures
		// are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 删除单个文件
	 */
	public static void deleteFile(File file) {
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 保存图片为PNG
	 */
	public static void savePic(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		// An existing directory is fine; if it cannot be created, opening the file throws and is
		// only logged.
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return 有网络为true
	 */
	public static boolean isNetWork() {
		return NetUtil.checkNetType(context());
	}

	/**
	 * @return 0无网络，1 WIFI，2移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network that is not Wi-Fi, mobile or otherwise, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 密码格式：6-16位，只含字母和数字，且字母、数字都要有
	 */
	public static boolean isPassNO(String pass) {
		// The two lookaheads require at least one letter and one digit: "abc123" passes, while
		// "abcdef" and "abc12" fail.
		return pass != null && pass.matches("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}$");
	}
}
