/*
 * Gathers device and app facts, manifest meta-data, clipboard text and MD5 hashes for the rest of
 * the app. It can also render two text lines onto a drawable and save the result as a PNG in DCIM.
 * Most lookups catch their own failures and return a fallback such as "", 0, "1.0.0" or null
 * instead of throwing. ImgTask runs the draw-and-save step in the background and hands the saved
 * path to an optional listener on the main thread.
 */
package com.ralvenor.huanling.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralvenor.huanling.application.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SystemUtil {

	public static String getSystemVersion() {

		return android.os.Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {

		return Build.MODEL.replaceAll(" ", "");//MI 5  -> MI5
	}

	public static String getDeviceBrand() {

		return android.os.Build.BRAND;
	}

	public static int getAppVersionCode() {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;
		try {
			Context context = MyApplication.getAppContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Log.e("LYG-VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	public static String getAppVersionName() {
		// Returned only when the package lookup throws.
		String versionName = "1.0.0";
		try {
			Context context = MyApplication.getAppContext();
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("LYG-VersionInfo", "Exception", e);
		}

		return versionName;
	}

	/**
	 * 获取剪贴板上的数据
	 * @param context
	 */
	public static String getClipeBoardContent(Context context) {
		String content = "";
		try {
			ClipboardManager mClipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = mClipboardManager.getPrimaryClip();
			if (clipData != null) {
				if (clipData.getItemCount() > 0) {
					ClipData.Item item = clipData.getItemAt(0);
					if (item != null) {
						// Only the first clip item is read; on any exception the method returns
						// whatever was read so far, which starts as "".
						content = item.getText().toString();
						if (!TextUtils.isEmpty(item.getText()))
							content = item.getText().toString();
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 设置剪贴板数据
	 * @param context
	 * @param content
	 */
	public static void setClipeBoardContent(Context context, String content) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建普通字符型ClipData
		ClipData mClipData = ClipData.newPlainText("Label", content);
		// 将ClipData内容放到系统剪贴板里。
		cm.setPrimaryClip(mClipData);
	}

	public static String getCpuName() {
		// try-with-resources closes both readers on every exit, including the early returns inside
		// the loop.
		try (FileReader fr = new FileReader("/proc/cpuinfo");
			 BufferedReader localBufferedReader = new BufferedReader(fr)) {

			while (true) {
				String line = localBufferedReader.readLine();
				if (line == null) break;

				// Example: the line "Hardware : X" splits into "Hardware " and " X", and " X" is
				// returned untrimmed. A matching line with no value after a colon returns null.
				if (line.contains("Hardware")) {
					String[] array = line.split(":");
					if (array.length == 1) return null;
					return array[1];
				}
			}
		} catch (IOException e) {
		}
		// Reached at end of file or after an IOException.
		return null;
	}

	/**
	 * 获取ANDROID_ID
	 */
	public static String getAndroidId(Context context) {
		// Reads the ANDROID_ID key through Settings.System and maps null or empty to "".
		String androidId = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId))
			return "";
		return androidId;
	}

	/**
	 * 对指定的数据进行md5加密,并返回string类型的密文
	 *
	 * @param str
	 * @return
	 */
	public static String toMD5(String str) {
		byte[] secretString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			secretString = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Without MD5 support, the current time in milliseconds is returned as a string in
			// place of a hash.
			return String.valueOf(System.currentTimeMillis());
		}

		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < secretString.length; i++) {

			// Masking with 0xFF turns the signed byte into 0–255. Example: byte 0x0A gives "a",
			// padded to "0a", so the 16 digest bytes always yield 32 hex characters.
			String temp = Integer.toHexString(0xFF & secretString[i]);

			if (temp.length() < 2)
				hexString.append(0);
			hexString.append(temp);
		}
		return hexString.toString();
	}

	/**
	 * 根据key获取对应的值
	 */
	public static String getId(Context context, String id) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// For a key absent from the meta-data, get returns null and String.valueOf turns it
			// into the text "null".
			return String.valueOf(appInfo.metaData.get(id));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// "" is returned only when the app's own package cannot be found.
		return "";
	}

	/**
	 * 根据key获取对应的值
	 */
	public static String getCpsId(Context context) {
		// Same lookup as getId, with the fixed key CPS_ID.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return String.valueOf(appInfo.metaData.get("CPS_ID"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same lookup as getId, with the fixed key GAME_URL.
	 */
	public static String getGameUrl(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return String.valueOf(appInfo.metaData.get("GAME_URL"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String drawTextToBitmap(Context context, int bgResourceId, String text, String text2) {   //context为上下文  bgResourceId为你的底版
		Resources resources = context.getResources();
		// Density scales both the text size and the positions. Example: density 2.0 gives 40 px
		// text drawn at x=240, with baselines at y=320 and y=480.
		float scale = resources.getDisplayMetrics().density;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, bgResourceId);
		//获取bitmap的配置
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		//防止配置为null
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		//这句话让bitmap可以修改
		bitmap = bitmap.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize((int) (20 * scale));
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, 120 * scale, 160 * scale, paint);
		paint.getTextBounds(text2, 0, text2.length(), bounds);
		canvas.drawText(text2, 120 * scale, 240 * scale, paint);
		// Returns null when saving the image fails.
		return saveBitmap(bitmap);
	}

	/**
	 * 保存bitmap生成新图片
	 */
	public static String saveBitmap(Bitmap bitmap) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		// The path is DCIM/<current millis><random 0–999>.png; the random suffix makes a name
		// clash within the same millisecond less likely.
		builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
				.append(File.separator).append(System.currentTimeMillis())
				.append(random.nextInt(1000))
				.append(".png");
		File currentImage = new File(builder.toString());
		try {
			// createNewFile returns false if the file exists, and the stream that follows
			// overwrites it anyway.
			currentImage.createNewFile();
			FileOutputStream imageStream = new FileOutputStream(currentImage);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
			imageStream.flush();
			imageStream.close();
			return builder.toString();
		} catch (IOException e) {
			// Any IOException while creating or writing the file yields null, not a path.
			return null;
		}
	}

	static public interface IImgSaveLisener {
		void savePath(String path);
	}

	/**
	 * The Integer arguments passed to execute are ignored; all inputs come from the constructor.
	 */
	static public class ImgTask extends AsyncTask<Integer, String, String> {
		private int resId;
		private String account;
		private String password;
		private Context context;
		private IImgSaveLisener listener;

		/**
		 * Must be set before the task finishes, or the saved path is dropped.
		 */
		public void setListener(IImgSaveLisener listener) {
			this.listener = listener;
		}

		public ImgTask(Context context, int resId, String account, String password) {
			this.context = context;
			this.resId = resId;
			this.account = account;
			this.password = password;
		}

		@Override
		protected String doInBackground(Integer... integers) {
			return drawTextToBitmap(context, resId, account, password);
		}

		@Override
		protected void onPostExecute(String s) {
			if (listener != null) {
				// s is null when saving the image failed, so listeners must handle that case.
				listener.savePath(s);
			}
		}
	}


}
