/*
 * Static helpers shared by the app's screens: lenient string-to-number parsing, two-decimal price
 * arithmetic, date, countdown and duration formatting, span-based text colouring, image resizing
 * and saving, QR code rendering, network and permission checks, and routing of banner taps to
 * screens. The methods take what they need as arguments and keep little state; lastClickTime, read
 * and updated by isClickAllowed, is shared by every caller in the process, and getFileName
 * replaces tempPhoneFileName on each call. Many helpers build on one another: parseInt and
 * parseDouble go through isInt, isDouble and isEmpty; the promotion text builders go through
 * Integerbl and comUnit; and diffTime passes its millisecond gap to formatTime4. No call order
 * between the helpers is needed.
 */
package com.lansaria.app.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.collageWare.CollageListActivity;
import com.lansaria.app.coupon.CouponCenterActivity;
import com.lansaria.app.framge.HomeFragment;
import com.lansaria.app.friend.InvitationFriendActivity;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.GiftOrderActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.peas.ObtainSignActivity;
import com.lansaria.app.peas.SignNewActivity;
import com.lansaria.app.recommend.RecommendActivity;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.MyTeamActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.user.SuggestionActivity;
import com.lansaria.app.user.VipQuanActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.MyWalleActivity2;
import com.lansaria.app.wallet.RechargeWalletActivity;
import com.lansaria.app.ware.BoardWareActivity;
import com.lansaria.app.ware.GroupWareActivity;
import com.lansaria.app.ware.SeachWareActivity;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.webview.WebviewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlelor.container.banner.BannerItemData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MyUtils {
	/**
	 * Holds the name built by the most recent getFileName call; each call replaces it with a new
	 * buffer.
	 */
	private  static StringBuffer tempPhoneFileName;
	/**
	 * Epoch millis of the last click that isClickAllowed accepted; it starts at 0, so the first
	 * click always passes.
	 */
	private static long lastClickTime;
	/**
	 * Minimum gap in milliseconds between two clicks that isClickAllowed accepts.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 400;
    public static final int Res_CLICK = 800;
	private static Handler mHandler = new Handler();
	private Context context;
	private Dialog dlgm;

	/**
	 * One-method callback that hands back a result of any type; callers cast it to what they
	 * expect.
	 */
	public  interface ResultListener{
		public  void result(Object code);
	}

	/**
	 * Returns 0 instead of throwing for null, blank or non-integer text, so "12a" and " 5" both
	 * give 0, because isInt rejects anything Integer.parseInt would refuse.
	 */
	public static final int parseInt(String s){
		if(MyUtils.isInt(s)){
			return Integer.parseInt(s);
		}
		return 0;
	}


	/**
	 * Divides as doubles and then truncates toward zero, so "7" and "2" give 3 and "-7" and "2"
	 * give -3. A zero divisor gives Infinity, which the int cast turns into Integer.MAX_VALUE, and
	 * 0/0 gives NaN, which the cast turns into 0.
	 */
	public static  int getZheng(String s1,String s2){
		 return (int)(Double.parseDouble(s1)/Double.parseDouble(s2));
	}

	/**
	 * Puts the text on the system clipboard as plain text with no label, then shows a toast.
	 */
	public static void copy(Context context, String content) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(null, content));
		ToastUtils.showCustomToast(context,"复制成功");
	}

	/**
	 * The context must be an Activity because of the cast; the picked image arrives in that
	 * Activity's onActivityResult under request code n. If no app can handle the pick intent, a
	 * toast is shown instead of a crash.
	 */
	public static void doPickPhotoFromGallery(int n,Context context) {
		try {
			final Intent intent = MyUtils.getPhotoPickIntent();
			((Activity) context).startActivityForResult(intent, n);
		} catch (final ActivityNotFoundException e) {
			ToastUtils.showCustomToast(context,"请检查是否有没打开相册权限");
		}
	}



	/**
	 * Splits on '-' and keeps only the first two parts, so a "yyyy-MM-dd" string becomes year, the
	 * year character, month and the month character; input without a '-' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String stringToDate(String str)throws ParseException{
		String[] date = str.split("-");


		return date[0]+"年"+date[1]+"月";
	}

	/**
	 * 使用当前时间拼接一个文件名
	 *
	 * @return 文件名
	 */
	public static String getFileName() {
		// Builds a name of the form yyyyMMdd_HHmmss.jpg from the current local time: the space
		// between date and time becomes '#' so one split separates them, then the dashes and
		// colons are removed. Two calls within the same second give the same name.
		String fileName = getSysTime();
		String replaceAll = fileName.replaceAll(" ", "#");
		String[] split = replaceAll.split("#");
		String data = split[0].replaceAll("-", "");
		String time = split[1].replaceAll(":", "");

		tempPhoneFileName=new StringBuffer();
		tempPhoneFileName.append(data);
		tempPhoneFileName.append("_");
		tempPhoneFileName.append(time);
		tempPhoneFileName.append(".jpg");
		return tempPhoneFileName.toString();

	}


	/**
	 * Uses the application-wide InputMethodManager and only hides the keyboard while an input
	 * connection is active; the view must be attached, since its window token is passed.
	 */
	public static void hideIMM(View v) {
		InputMethodManager imm = AiYiApplication.getImm();
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}


	/**
	 * Reads the string as epoch milliseconds and formats it in the device's default time zone;
	 * non-numeric text throws NumberFormatException.
	 */
	public static String stampToDate(String s){
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}


	/**
	 * Sorts the characters by their UTF-16 code values, so "b a" becomes " ab".
	 */
	public static String   ASCIISort (String sourceString){
		StringBuilder sb = new StringBuilder();
		char[] ch = new char[sourceString.length()];
		for(int i = 0; i < sourceString.length(); i++) {
			char temp = sourceString.charAt(i);
			ch[i] = temp;
		}
		Arrays.sort(ch);
		for (int j=0;j<ch.length;j++){
			sb.append(ch[j]);
		}
		// Whitespace sorts before letters and digits, so the trim removes the spaces that sorting
		// has gathered at the front: " ab" becomes "ab".
		return  sb.toString().trim();
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED; read-only media and every other state
	 * give false.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The view's layout params must be LinearLayout.LayoutParams or the cast throws. The view gets
	 * the full screen width and a height in the ratio num:num1 with integer division, e.g. width
	 * 1080 with 9 and 16 gives 1080*9/16 = 607.
	 */
	public static void trendsHeight(View view, int num, int num1) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = AiYiApplication.getScreenWidth();
		params.height = AiYiApplication.getScreenWidth() * num / num1;
		view.setLayoutParams(params);
	}
	
	/**
	 * The cast truncates, so 10 dp at density 2.75 gives 27.5 and returns 27; getPXfromDP returns
	 * the same value without truncation.
	 */
	public static int dp2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * 四舍五入保留两位小数，空串返回0.00
	 */

	public static String format1(String s) {
		// Blank or null input gives "0.00"; otherwise the value is rounded half-up to two places,
		// so "2.345" gives "2.35" and "3" gives "3.00". Text that is not a number throws
		// NumberFormatException.
		String str = "0.00";
		if(!TextUtils.isEmpty(s)) {
			Double b=Double.parseDouble( s );
			// Going through String.valueOf keeps the short decimal form of the double; new
			// BigDecimal(double) would carry the full binary expansion and could round a .xx5
			// value the wrong way.
			BigDecimal decimalB=new BigDecimal( String.valueOf( b) ).setScale( 2, BigDecimal.ROUND_HALF_UP );
			str=decimalB.toString();
		}
		return str;
	}

	/**
	 * 四舍五入保留两位小数后转为double
	 */

	public static double format2(String s) {
		// Rounds through format1 first, so "2.345" gives 2.35 and blank input gives 0.0.
		return Double.parseDouble(format1(s));
	}

	/**
	 * 将字符串转为double
	 */

	public static double format3(String s) {
		// Unlike parseDouble below, this throws on null, blank or non-numeric input.
		return Double.parseDouble(s);
	}


	/**
	 * 判断当前的字符串是不是为int型
	 * @param str
	 * @return
	 */
	public static final boolean isInt(String str) {
		// Blank input is rejected first so that whitespace-only text counts as not an int. Because
		// Integer.parseInt does no trimming, " 5" is also rejected, and values beyond the int
		// range fail as well.
		if (MyUtils.isEmpty(str)) {
			return false;
		}
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前字符串是不是double类型
	 * @param str
	 * @return
	 */
	public static final boolean isDouble(String str) {
		// Whatever Double.parseDouble accepts passes, including "NaN", "Infinity", surrounding
		// spaces and a trailing 'd' or 'f' as in "1.5f".
		if (MyUtils.isEmpty(str)) {
			return false;
		}
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前的字符串是否相等
	 * @param str1
	 * @param str2
	 * @return
	 */
	public final static boolean isSame(String str1, String str2) {
		// Two empty or null values count as equal; exactly one empty value gives false; otherwise
		// the trimmed texts are compared ignoring case, so " Ab" and "aB " match.
		if (isEmpty(str1) && isEmpty(str2)) {
			return true;
		} else if (!isEmpty(str1) && !isEmpty(str2)) {
			str1 = str1.trim();
			str2 = str2.trim();
			return str1.equalsIgnoreCase(str2);
		}
		return false;
	}

	/**
	 * 将字符串转为double类型
	 * @param str
	 * @return
	 */
	public static final double parseDouble(String str) {
		// Gives 0.0 for null, blank or unparseable text; the catch is a second guard, since
		// isDouble has already tried the same parse.
		double d = 0.0D;
		try {
			if (!MyUtils.isEmpty(str) && MyUtils.isDouble(str)) {
				d = Double.parseDouble(str);
			}
		} catch (NumberFormatException e) {
		}
		return d;
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static final boolean isEmpty(String str) {
		// Whitespace-only text counts as empty because of the trim.
		return (str == null) || (str.trim().length() == 0);
	}

	// 按每页10条计算总页数
	public static int getTPager(int count) {
		// Page count for 10 items per page, rounded up: 25 gives 3, 30 gives 3, 0 gives 0.
		int p = 0;
		int m = 1;
		if (count % 10 == 0) {
			p = count / 10;
		} else {
			p = count / 10 + m;
		}
		return p;
	}

	/**
	 * Blank or null input becomes "0"; anything else has its trailing fractional zeros removed by
	 * subZeroAndDot.
	 */
	public static String  Integerbl(String data) {

		return MyUtils.isEmpty(data) ? "0" : subZeroAndDot(data);
    }

	/**
	 * Strips trailing zeros after a decimal point, then a dangling point: "12.500" becomes "12.5"
	 * and "3.00" becomes "3".
	 */
	public  static  String subZeroAndDot(String s){




		// The test needs a '.' after position 0, so integers such as "100" keep their zeros and
		// ".50" is returned unchanged.
		if(s.indexOf(".") > 0){
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}

	// 价格减法

	public static double sub(String v1, String v2) {
		// Subtracts exactly in BigDecimal and then rounds the double result to two decimals; both
		// arguments must be valid decimal text or the BigDecimal constructor throws.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// DecimalFormat rounds half-even by default, so a result of exactly 0.125 becomes 0.12;
		// the formatted text is then parsed back into a double.
		DecimalFormat df=new DecimalFormat("######0.00");
		return Double.parseDouble(df.format(b1.subtract(b2).doubleValue()));
	}

	// 价格加法
	public static double add(String v1, String v2) {
		// Same flow as sub: an exact BigDecimal sum rounded to two decimals, e.g. "0.1" and "0.2"
		// give 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		DecimalFormat df=new DecimalFormat("######0.00");
		return Double.parseDouble(df.format(b1.add(b2).doubleValue()));
	}
	// 价格乘法
	public static double mul(String v1, String v2) {
		// Same flow as sub with an exact product, e.g. "1.15" and "3" give 3.45.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		DecimalFormat df=new DecimalFormat("######0.00");
		return Double.parseDouble(df.format(b1.multiply(b2).doubleValue()));
	}
	/**
	 * 搜索高亮显示
	 *
	 * @param color
	 * @param text
	 * @param query
	 * @return
	 */
	public static CharSequence matcherSearchText(int color, String text, String query,String query2) {
		// Colours only the first occurrence of each query in the text; a query that is absent is
		// skipped. Both queries must be non-null, since indexOf(null) throws.
		SpannableStringBuilder ss = new SpannableStringBuilder(text);
		int indexStart = text.indexOf(query);
		int indexStart1 = text.indexOf(query2);

		if (indexStart != -1){
			ss.setSpan(new ForegroundColorSpan(color), indexStart, indexStart
					+ query.length(), 33);
		}
		if (indexStart1 != -1){
			ss.setSpan(new ForegroundColorSpan(color), indexStart1, indexStart1
					+ query2.length(), 33);
		}
		return ss;
	}

	/**
	 * 将yyyy-MM-dd格式的日期字符串转为指定格式
	 *
	 * @return
	 */
	public static String StrToDateStr(String data,String Pattern){
		// The input must be yyyy-MM-dd; on a parse failure the trace is printed and a null date
		// goes on to DateToStr.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date datenew = null;
		try {
			datenew = sdf.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return DateToStr(datenew,Pattern);
	}


	/**
	 * 将日期按指定格式转为字符串
	 *
	 * @return
	 */
	public static String DateToStr(Date date,String Pattern) {
		// The pattern follows SimpleDateFormat syntax and the date is rendered in the device's
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat(Pattern);
		return format.format(date);
	}


	/**
	 * The column must exist in the cursor, since a missing name gives index -1 to getString; the
	 * cursor must already be positioned on a row.
	 */
	public static String getSFromCursor(Cursor cursor, String cname) {
		return cursor.getString(cursor.getColumnIndex(cname));
	}
	public static int getIFromCursor(Cursor cursor, String cname) {
		return cursor.getInt(cursor.getColumnIndex(cname));
	}

	/**
	 * Caches child lookups in a SparseArray stored as the row view's tag, so each id is searched
	 * with findViewById only once per recycled row. The row's tag must be unset or already this
	 * cache, or the cast throws; an id that is not found is cached as null and looked up again
	 * next time.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewFromVH(View converView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) converView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			converView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = converView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	/* 系统时间 */
	public static String getSysTime() {
		// Current local time as "yyyy-MM-dd HH:mm:ss"; getFileName depends on this exact layout.
		String datetime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		datetime = dateFormat.format(new Date());
		return datetime;
	}

	/* 系统时间戳 */
	public static long getTimeAsName() {
		return System.currentTimeMillis();
	}



	/**
	 * @param f
	 *            格式
	 * @return 当前系统时间
	 * @throws Exception
	 */
	public static String getDateToStr(String f) throws Exception {
		// Formats the current time with the given pattern using Locale.CHINA; an invalid pattern
		// surfaces as a checked Exception wrapping the original cause.
		try {
			SimpleDateFormat simpledateformat = new SimpleDateFormat(f, Locale.CHINA);

			return simpledateformat.format(new Date());
		} catch (Exception exception) {
			throw new Exception(exception);
		}
	}


	/**
	 * Null or file-scheme URIs return their path directly. Content URIs are queried for the media
	 * DATA column and return null when the provider gives no cursor, no row or no such column; any
	 * other scheme returns null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			// The projection asks only for the DATA column; the cursor is closed on every path
			// where it is non-null.
			Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	//距今时间显示为 天前/小时前/分钟前/秒前
	public static String formatTime(String deltime) {
		// Splits the time since the given "yyyy-MM-dd HH:mm:ss" moment into days, hours and
		// minutes, and reports only the largest non-zero unit. If the text cannot be parsed, every
		// part stays 0 and the result counts zero seconds.
		String timetag = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff;
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long second = 0;
		Date date_deltime = null;
		try {
			date_deltime = simpleDateFormat.parse(deltime);
			//取得相差的毫秒数
			diff = System.currentTimeMillis() - date_deltime.getTime();
			//计算相差的天数
			days = diff / (1000 * 60 * 60 * 24);
			//计算相差的小时数
			hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			//计算相差的分钟数
			minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

			//计算相差的秒数
			second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * 60) / 1000;

		} catch (ParseException e1) {
		}
		// The first positive unit wins: 2 days 5 hours gives a result in days only, and 3 hours 40
		// minutes gives a result in hours.
		if (days > 0) {
			timetag = days + "天前";
		} else if (hours > 0) {
			timetag = hours + "小时前";
		} else if (minutes > 0) {
			timetag = minutes + "分钟前";
		} else {
			timetag = second + "秒前";
		}
		return timetag;
	}


	/**
	 * Seconds left of a 900-second (15-minute) window that starts at time and is measured at
	 * time2, clamped at 0. With time 10:00:00 and time2 10:05:00 the gap is 300 s, giving 600; if
	 * either value fails to parse the gap stays 0 and the full 900 is returned.
	 */
	public static Long subtractTime(String time2, String time) {
		long res = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		long s = 0;
		try {
			d1 = simpleDateFormat.parse(time2);
			d2 = simpleDateFormat.parse(time);
			s = (d1.getTime() - d2.getTime()) / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Anything at or past the end of the window clamps to 0, so a 20-minute gap gives 0 rather
		// than -300.
		res = 900 - s;
		if (res <= 0) {
			res = 0;
		}
		return res;
	}

	/**
	 * Same as subtractTime with a 300-second (5-minute) window: a 120-second gap gives 180.
	 */
	public static Long subtractTime2(String time2, String time) {
		long res = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		long s = 0;
		try {
			d1 = simpleDateFormat.parse(time2);
			d2 = simpleDateFormat.parse(time);
			s = (d1.getTime() - d2.getTime()) / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		res = 300 - s;
		if (res <= 0) {
			res = 0;
		}
		return res;
	}


	/**
	 * Plain elapsed seconds from time to time2, clamped to 0 when time2 is not later; a parse
	 * failure also gives 0.
	 */
	public static Long subtractTime1(String time2, String time) {
		long res = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		long s = 0;
		try {
			d1 = simpleDateFormat.parse(time2);
			d2 = simpleDateFormat.parse(time);
			s = (d1.getTime() - d2.getTime()) / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		res = s;
		if (res <= 0) {
			res = 0;
		}
		return res;
	}


	/**
	 * Milliseconds to zero-padded minutes and seconds, with the seconds rounded to the nearest
	 * whole one: 125400 ms is 2 minutes and 5400 ms, which gives "02:05".
	 */
	public static String timeParse( long duration){
		String time = "" ;
		long minute = duration / 60000 ;
		long seconds = duration % 60000 ;

		// The float division keeps the fraction so Math.round can round half up: 5400 ms becomes 5
		// and 5500 ms becomes 6.
		long second = Math.round((float)seconds/1000) ;

		if( minute < 10 ){
			time += "0" ;
		}
		time += minute+":" ;

		if( second < 10 ){
			time += "0" ;
		}
		time += second ;

		return time ;
	}




	/**
	 * Same computation as timeParse with a different separator between minutes and seconds, e.g.
	 * 125400 ms gives minutes 02 and seconds 05.
	 */
	public static String timeParse3( long duration){
		String time = "" ;
		long minute = duration / 60000 ;
		long seconds = duration % 60000 ;

		long second = Math.round((float)seconds/1000) ;

		if( minute < 10 ){
			time += "0" ;
		}
		time += minute+"分" ;

		if( second < 10 ){
			time += "0" ;
		}
		time += second ;

		return time ;
	}

	/**
	 * Same output as timeParse3 for every input.
	 */
	public static String timeParse1( long duration){
		String time = "" ;
		long minute = duration / 60000 ;
		long seconds = duration % 60000 ;

		long second = Math.round((float)seconds/1000) ;

		if( minute < 10 ){
			time += "0" ;
		}
		time += minute+"分" ;

		if( second < 10 ){
			time += "0" ;
		}
		time += second ;

		return time ;
	}

	/**
	 * Parses and re-formats with the same pattern, which pads fields to two digits. Parsing stops
	 * after the minutes, so a value that also has seconds loses them; unparseable input returns
	 * null.
	 */
	public static String formatTime1(String time2) {
		String time=null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date d1 = null;
		try {
			d1 = simpleDateFormat.parse(time2);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time=sdf.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Keeps only the hour of the parsed value and appends " :00" to it.
	 */
	public static String formatTime5(String time2) {
		String time=null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date d1 = null;
		try {
			d1 = simpleDateFormat.parse(time2);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
			time=sdf.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time+" :00";
	}

	/**
	 * Normalises an "HH:mm" time, e.g. "9:5" becomes "09:05"; unparseable input returns null.
	 */
	public static String formatTime2(String time2) {
		String time=null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

		Date d1 = null;
		try {
			d1 = simpleDateFormat.parse(time2);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time=sdf.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}


	/**
	 * 根据Uri查询文件绝对路径
	 *
	 * @param uri
	 * @return
	 */
	public static String UriString(Uri uri, Context context) {
		// The context must be an Activity because managedQuery is called on it; the URI must
		// resolve to a row that has the media DATA column, or the lookup throws.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	/**
	 * Opens any app that can pick an image; the null data URI leaves the choice of source to the
	 * picker.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Treats null, blank, and the literal texts "null" and "NULL" (after trimming) as empty; other
	 * spellings such as "Null" count as content.
	 */
	public static boolean isEmptyString(String content) {
		if (content == null) {
			return true;
		}
		if (isEmpty(content.trim())) {
			return true;
		}
		if ("null".equals(content.trim())) {
			return true;
		}
		if ("NULL".equals(content.trim())) {
			return true;
		}

		return false;
	}

	/**
	 * Shrinks the image to at most 1000 px per side, applies its EXIF rotation and rewrites the
	 * same file as JPEG. A blank path returns null; the returned File points at the input path.
	 */
	public static File getImageFileFromPath(String filePath) {
		if (MyUtils.isEmpty(filePath)) {
			return null;
		}
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation tags map to angles; any other tag, or an EXIF read failure,
			// leaves the angle at 0 and the matrix does no rotation.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
		}

		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(new File(
					filePath)));
		} catch (FileNotFoundException e1) {
		}

		// The first pass decodes only the image bounds, which fills outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);

		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
			}
		}

		// 缩放到宽高都不超过1000
		int sampleSize = 0;
		// Finds the smallest power-of-two shift that brings both sides to 1000 or less: 4000x3000
		// needs shift 2 (1000x750), and an 800x600 image keeps shift 0.
		while ((options.outWidth >> sampleSize) > 1000
				|| (options.outHeight >> sampleSize) > 1000) {
			sampleSize++;
		}
		// The bounds pass consumed the first stream, so the file is opened again for the real
		// decode.
		try {
			bis = new BufferedInputStream(new FileInputStream(new File(
					filePath)));
		} catch (FileNotFoundException e1) {
		}

		// The shift becomes the power-of-two sample size, e.g. shift 2 decodes at a quarter of the
		// width and height.
		options.inSampleSize = (int) Math.pow(2.0D, sampleSize);
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);

		// Applies the EXIF angle to the pixels, so the rewritten file displays upright.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// Overwrites the source file in place; quality 100 keeps the recompression loss small, but
		// the original bytes are replaced.
		File dst = new File(filePath);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		try {
			FileOutputStream outputStream = new FileOutputStream(dst);
			outputStream.write(byteArrayOutputStream.toByteArray());
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dst;
	}

	/**
	 * dp转换
	 *
	 * @param dpValue
	 * @param context
	 * @return
	 */
	public static float getPXfromDP(float dpValue, Context context) {
		// Same conversion as dp2px, returned as an unrounded float.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns a new MyPostUtil on every call; nothing is shared between calls.
	 */
	public static MyPostUtil creat() {
		return new MyPostUtil();
	}



	/**
	 * Requests focus first, then asks for the keyboard 100 ms later on a Timer thread; the request
	 * runs after the focus call instead of in the same step.
	 */
	public static void opendIMM(final EditText view) {
		view.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		}, 100);
	}

	/**
	 * 防止连续点击
	 * @return
	 */
	public static boolean isClickAllowed(){
		// Uses the shared lastClickTime, so a click on one control also blocks clicks on another
		// within 400 ms. A refused click does not move the timer: with accepted clicks at 0 ms, a
		// click at 300 ms is refused and one at 450 ms passes.
		boolean b=false;
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if(currentTime -lastClickTime > MIN_CLICK_DELAY_TIME) {
			b=true;
			lastClickTime = currentTime;
		}
		return b;
	}


	// str2比str1晚至少5分钟时返回true，否则返回false
	@SuppressLint("SimpleDateFormat")
	public static boolean isBeforeFiveMinute(String str1, String str2){
		// Both values must be non-empty "yyyy-MM-dd HH:mm" text; a parse failure leaves the
		// difference at 0, which gives false.
		boolean isbool=false;
		long diff=0;
		if(!isEmptyString(str1)&&!isEmptyString(str2)){

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d1;
			long t1=0;
			try {
				d1 = sdf.parse(str1);
				t1 = d1.getTime();


				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date d2;
				try {
					d2 = sdf.parse(str2);
					long t2 = d2.getTime();
					// Integer division by five minutes in ms: a gap of 4 minutes gives 0 (false),
					// and a gap of 5 or 9 minutes gives 1 (true); str2 earlier than str1 gives a
					// negative value and false.
					diff = (t2-t1)/(5 * 60 * 1000);
				} catch (ParseException e) {
				}


			} catch (ParseException e) {
			}
			if(diff>=1){
				isbool=true;
			}
		}


		return isbool;
	}

	/**
	 * 抽取URL地址的文件名称
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url){
		// Returns the part from the last '/' onward, including the slash, e.g. "a/b/c.jpg" gives
		// "/c.jpg"; empty or "null" input gives "".
		String filename = "";
		if(!MyUtils.isEmptyString(url)){
			filename = url.substring(url.lastIndexOf("/"),url.length());
		}
		return filename;
	}


	/**
	 * 将图片转换成File文件
	 * @param bitmap
     * @param file
     * @return
     */
	public static File getFileFromBitmap(Bitmap bitmap,File file){
		// Writes the bitmap as quality-100 JPEG into the given file and returns the same File, or
		// null when the file cannot be opened for writing.
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return file;
		} catch (FileNotFoundException e) {
			return null;
		}
	}


	/* 跳到应用设置界面：解决第三方无法直接显示"应用信息"
	 * */
	public static void getAppDetailSettingIntent(Context context) {
		// Opens the system settings page for this app's own package.
		Intent localIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 9 the standard application-details action with a package URI is used; older
		// versions fall back to the settings app's component with the package passed as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(localIntent);
	}



	/**
	 * 去除有时返回null的情况
	 * @param json
	 * @param key
	 * @return
	 */
	public static String IsNull(JSONObject json, String key) {
		// Any failure, including a missing key or a null json object, gives "" instead of an
		// exception.
		String str = "";
		try {
			str = json.getString(key);
		} catch (Throwable e) {
			str = "";
		}
		return str;
	}

	// 从上方向下移入
	public  static TranslateAnimation  show(){
		// Slides the view down from one of its own heights above into place over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(500);
		return animation;
	}

	// 从下方向上方移动
	public  static  TranslateAnimation hide(){
		// Slides the view up by one of its own heights over 500 ms, the reverse of show.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		animation.setDuration(500);
		return animation;
	}

	// 透明度渐变
	public static AlphaAnimation aminShow(){
		// Fades from fully transparent to 30% opacity over one second.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 0.3f);
		animation.setDuration(1000);
		return  animation;
	}
	// 透明度渐变
	public static AlphaAnimation aminHide(){
		// Fades from 70% to full opacity over 500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.7f, 1.0f);
		animation.setDuration(500);
		return  animation;
	}

	/**
	 * 获取当前应用程序的版本号
	 * @param context
	 * @return  type=1为versionName  type=2为versionCode
	 */
	public static String getAppVersionNameOrCode(Context context,
												 int versionNameOrCode) {
		// Looks up this app's package info; if either the version name or the code is missing the
		// result is "" regardless of the requested type, and a lookup failure also ends in "".
		String versionName = "";
		String versionCode = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode + "";

			if (versionName == null || versionName.length() <= 0 || versionCode == null || versionCode.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}

		String _return = "";
		// 1 selects the version name, 2 the version code as text, and any other value gives "".
		switch (versionNameOrCode) {
			case 1:
				_return = versionName;
				break;
			case 2:
				_return = versionCode;
				break;
			default:
				_return = "";
				break;
		}
		return _return;
	}

	// 打电话页面
	@SuppressLint("NewApi")
	public static void Dial(Context context, String phone) {
		// Opens the dialer with the number filled in; ACTION_DIAL does not place the call, so the
		// CALL_PHONE permission is not needed. NEW_TASK allows a non-Activity context.
		Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}


	/**
	 * 抽取原网络判断联网类
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context){
		// True as soon as any network reports CONNECTED; a missing service or an empty list gives
		// false.
		ConnectivityManager connectivity=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity==null) {
		}else {
			NetworkInfo[] info=connectivity.getAllNetworkInfo();
			if (info!=null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState()==NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		// True only when the active network exists and is of the Wi-Fi type; mobile data or no
		// connection give false.
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	//时长计算显示时：分：秒：毫秒
	public static String formatTime(long time) {

		// Milliseconds to "hh:mm:ss.t", where t is the tenths digit: 3723456 ms is 1 h, 2 min, 3 s
		// and 456 ms, giving "01:02:03.4". Hours are not capped at 24.
		long hours = time / (1000 * 60 * 60);

		long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);

		long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

		long second = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60) - seconds * 1000);

		String string_hours = hours < 10 ? "0" + hours : "" + hours;

		String string_minutes = minutes < 10 ? "0" + minutes : "" + minutes;

		String string_seconds = seconds < 10 ? "0" + seconds : "" + seconds;

		// The milliseconds are padded to three digits and only the first digit is kept, so 456
		// gives "4", 45 gives "0" and 5 gives "0".
		String string_second = second < 10 ? "0" + second : "" + second;

		string_second = second < 100 ? "0" + string_second : "" + string_second;

		string_second = string_second.substring(0, 1);

		return string_hours + ":" + string_minutes + ":" + string_seconds + "." + string_second;

	}



	//时长计算显示时：分：秒：毫秒
	public static String formatTime3(long time) {

		// Same fields as formatTime(long) with hour, minute and second labels: 3723456 ms gives
		// hours 01, minutes 02 and 03.4 seconds.
		long hours = time / (1000 * 60 * 60);

		long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);

		long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

		long second = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60) - seconds * 1000);

		String string_hours = hours < 10 ? "0" + hours : "" + hours;

		String string_minutes = minutes < 10 ? "0" + minutes : "" + minutes;

		String string_seconds = seconds < 10 ? "0" + seconds : "" + seconds;

		String string_second = second < 10 ? "0" + second : "" + second;

		string_second = second < 100 ? "0" + string_second : "" + string_second;

		string_second = string_second.substring(0, 1);


		return string_hours + "时" + string_minutes + "分" + string_seconds + "." + string_second + "秒";

	}



	//时长计算显示天：时：分：秒
	public static String formatTime1(long time) {


		// Splits milliseconds into days, hours, minutes and seconds: 90061000 ms gives 1 day, 01
		// h, 01 min and 01 s. Days are never zero-padded, since both branches of their check give
		// the same text.
		long day = time / (1000 * 60 * 60 * 24);

		long hours = (time - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

		long minutes = (time - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

		long seconds = (time - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) /
				1000;

		long second = (time - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60) - seconds * 1000);

		String string_day = day < 10 ? "" + day : "" + day;

		String string_hours = hours < 10 ? "0" + hours : "" + hours;

		String string_minutes = minutes < 10 ? "0" + minutes : "" + minutes;

		String string_seconds = seconds < 10 ? "0" + seconds : "" + seconds;

		String string_second = second < 10 ? "0" + second : "" + second;

		string_second = second < 100 ? "0" + string_second : "" + string_second;

		string_second = string_second.substring(0, string_second.length() - 1);


		// A zero day count omits the day part, so 3661000 ms shows only 01 h, 01 min and 01 s.
		if (Integer.parseInt(string_day) > 0) {

			return string_day + "天" + string_hours + "时" + string_minutes + "分" + string_seconds + "秒";
		} else {
			return string_hours + "时" + string_minutes + "分" + string_seconds + "秒";
		}


	}


	//高亮显示三个关键字
	public static CharSequence matcherSearchText(Context mContext, int color, String text, String query, String query2,String query3,TextView mSineProtocolTxt) {
		// Colours the first occurrence of each of the three queries in the text; each query must
		// be non-null.
		SpannableStringBuilder ss = new SpannableStringBuilder(text);

		int b = text.indexOf(query);

		int c = text.indexOf(query2);

		int d = text.indexOf( query3 );


		if (b != -1) {
			ss.setSpan( new ForegroundColorSpan( color ), b, b
					+ query.length(), 33);
		}


		if (c != -1){
			ss.setSpan(new ForegroundColorSpan(color), c, c
					+ query2.length(), 33);
		}


		if (d != -1){
			ss.setSpan(new ForegroundColorSpan(color), d, d
					+ query3.length(), 33);
		}

		// Gives the passed TextView link movement, so clickable spans in the text it displays
		// respond to taps; the spans added here only set colour.
		mSineProtocolTxt.setMovementMethod( LinkMovementMethod.getInstance());
		return ss;
	}



	///将秒转换为时间   00:00:00
	public static String getTime(Long ms ){
		// Takes seconds and drops leading parts that are zero: 5 gives "00:05", 125 gives "02:05"
		// and 3725 gives "01:02:05". Below one hour there is no hour part.
		if (ms < 10) {
			return "00:0" + ms;
		}
		if (ms < 60) {
			return "00:" + ms;
		}
		if (ms < 60 * 60) {
			Long minutes = ms / 60;
			Long seconds = ms - minutes * 60;
			String s1 = minutes < 10 ? "0" + minutes : "" + minutes;
			String s2 = seconds < 10 ? "0" + seconds : "" + seconds;
			return s1 + ":" + s2;
		}
		Long hours = ms / 3600;
		Long minutes = (ms - hours * 3600) / 60;
		Long seconds = ms - hours * 3600 - minutes * 60;
		String s0 = hours < 10 ? "0" + hours : "" + hours;
		String s1 = minutes < 10 ? "0" + minutes : "" + minutes;
		String s2 = seconds < 10 ? "0" + seconds : "" + seconds;
		return s0 + ":" + s1 + ":" + s2;
	}


	public static boolean isAvilible(Context context, String packageName) {

		// Lists every installed package name and checks whether the given one is among them; each
		// call walks the full list.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages( 0 );
		List<String> pName = new ArrayList<String>();

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get( i ).packageName;
				pName.add( pn );
			}
		}
		return pName.contains( packageName );

	}

	/**
	 * Needs at least four characters; text starting with "1" passes, as does text whose first four
	 * characters are "a1" plus a number from 18 to 50, e.g. "a125x" passes while "a151" and "a117"
	 * do not.
	 */
	public static boolean isAccount(String str){
		String subString = "";
		if(str.length()>=4){
			subString = str.substring(0, 1);


			if(subString.equals("1")){
				return true;
			}

			subString = str.substring(0, 4);
			for(int i=18;i<51;i++){
				if(subString.equals("a1"+i)){
					return true;
				}

			}
		}
		return false;
	}



	/**
	 * Returns nothing, so the caller's own flow goes on after the login screen is started.
	 */
	public static void isLogin(Context mContext){

		// Starts the login screen only when no token is stored.
		if(TextUtils.isEmpty(SPUtils.getTK())){
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}



	}



	/**
	 * Writes an int in Chinese numerals. The leading digit and its place unit come first, and a
	 * value with only zeros after it returns there: 10 gives the unit for ten alone, and 200 gives
	 * two hundred. The branches below cover one to four digits.
	 */
	public static String intToChinese(int value) {
		String valStr = String.valueOf(value);


		SpannableStringBuilder sb = new SpannableStringBuilder();
		int lengthStr = valStr.length();
		if (lengthStr > 1) {
			// The leading digit is value / 10^(length-1), e.g. 1234 / 1000 gives 1; getChinese
			// drops the digit 1 only in the two-digit case, so 15 starts with the unit for ten and
			// no one.
			sb.append(getChinese((int) (value / Math.pow(10, (lengthStr - 1))), lengthStr)).append(getUnitChinese(lengthStr));
			if (value % ((int) Math.pow(10, (lengthStr - 1))) == 0) {
				return sb.toString();
			}
		}

		//1位数
		if (lengthStr == 1) {
			sb.append(getChinese(value, 1));
		}
		//2位数
		if (lengthStr == 2) {
			sb.append(getChinese((value % 10), 0));
		}
		//3位数
		if (lengthStr == 3) {
			// Three digits: a remainder below 10 adds the zero character and the last digit (105
			// gives one hundred, zero, five); otherwise tens, the ten unit and the units digit are
			// appended.
			int xu = value % 100;
			if (xu < 10) {
				sb.append("零").append(getChinese(xu, 3));
			} else {
				sb.append(getChinese(xu / 10, 3)).append("十").append(getChinese((value % 10), 0));
			}
		}
		//4位数
		if (lengthStr == 4) {
			// Four digits: remainders below 10 or below 100 add the zero character first (1005,
			// 1050), and a remainder of 100 or more is converted recursively, so 1234 becomes one
			// thousand followed by the result for 234.
			int xu = value % 1000;
			if (xu < 10) {
				sb.append("零").append(getChinese(xu, 3));
			} else if (xu < 100) {
				sb.append("零").append(getChinese(xu / 10, 3)).append("十").append(getChinese((value % 10), 0));
			} else {
				sb.append(intToChinese(xu));
			}
		}
		return sb.toString();

	}


	//商店id
	public static String shop(){

		// The stored shopId, or "1" when nothing is stored.
		return !TextUtils.isEmpty(SPUtils.getSValues("shopId"))?SPUtils.getSValues("shopId"):"1";

	}

	/**
	 * weiShu changes two digits: 0 is written only when weiShu is 1 (a single-digit number), and 1
	 * is left out when weiShu is 2 (the tens digit of a two-digit number). Values outside 0 to 9
	 * give "".
	 */
	public static String getChinese(int value, int weiShu) {
		switch (value) {
			case 0:
				return weiShu == 1 ? "零" : "";
			case 1:
				return weiShu == 2 ? "" : "一";
			case 2:
				return "二";
			case 3:
				return "三";
			case 4:
				return "四";
			case 5:
				return "五";
			case 6:
				return "六";
			case 7:
				return "七";
			case 8:
				return "八";
			case 9:
				return "九";
			default:
				return "";
		}
	}

	/**
	 * Place unit for a number with the given count of digits; counts other than 2, 3 and 4 give
	 * "".
	 */
	public static String getUnitChinese(int value) {
		switch (value) {
			case 2:
				return "十";
			case 3:
				return "百";
			case 4:
				return "千";
			default:
				return "";


		}
	}

	/**
	 * 生成二维码
	 *
	 * @param content
	 * @param qriv
	 */
	public static   void createQRcodeImage( Context threeActivity,String content , ImageView qriv,int with,int hei) {

		// The requested size is in dp and is converted to pixels before encoding; null or empty
		// content returns before anything is drawn, leaving the ImageView as it was.
		int QR_WIDTH = OtherUtils.dip2px(threeActivity,with);
		int QR_HEIGHT = OtherUtils.dip2px(threeActivity,hei);
		try {
			if (content == null || "".equals(content) || content.length() < 1) {
				return;
			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Setting the character set to UTF-8 lets the encoder handle non-ASCII content.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// One int per pixel in row-major order, so pixel (x, y) sits at index y * width + x;
			// set modules become black and the rest white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 将二维码图片显示出来
			qriv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：生成不相同的随机数组
	 *
	 * @param lBorder：下界
	 * @param hBorder:上界
	 * @param iCount：个数
	 * @return：int[]数组，参数不合法时返回null
	 */
	public static int[] randomArray(int lBorder, int hBorder, int iCount) {
		// 初始化基本参数
		int[] iArray;
		// Draws iCount distinct values from lBorder to hBorder inclusive. It returns null when
		// more values are asked for than the range holds or when the bounds are reversed.
		int[] tArray;
		int iNumCount = hBorder - lBorder + 1;
		if (iCount > iNumCount || hBorder < lBorder)
			return null;
		// 初始化数组
		tArray = new int[iNumCount];
		for (int i = lBorder; i < lBorder + iNumCount; i++) {
			tArray[i - lBorder] = i;
		}
		iArray = new int[iCount];
		Random rand = new Random();
		int index;
		for (int i = 0; i < iArray.length; i++) {
			// 取出后用末尾元素填补，避免重复
			index = Math.abs(rand.nextInt() % iNumCount);
			iArray[i] = tArray[index];
			// The picked slot is filled with the last unused value and the pool shrinks by one, so
			// no value can be drawn twice: from [3,4,5] picking index 0 leaves [5,4].
			tArray[index] = tArray[iNumCount - 1];
			iNumCount--;
		}
		return iArray;
	}

	//Banner页跳转
	public static void GoBannar(Context context, BannerItemData mBannerData, int num){


		//1-内部页面  2-外部链接
		if(mBannerData.bannerType.equals("1")){
			// Only bannerType "1" is routed; other types do nothing. The detail path chooses the
			// destination: exact matches are tested first and contains matches later, so the
			// specific web page path must come before the general webview check, and the bare
			// webview, live-player-list and store-assess paths do nothing.
			if(mBannerData.getDetailUrl().equals("/pages/index/index")){
				//首页
				Constans.mTabHost.setCurrentTab(0);
			}else if(mBannerData.getDetailUrl().equals("/pages/shopcart/shopcart")){
				//购物车
                context.startActivity(new Intent(context, ShopActivity.class));
			}else if(mBannerData.getDetailUrl().equals("/pages/mine/mine")){
				//我的中心
				AiYiApplication.exit();
				// The flag is set after AiYiApplication.exit() has returned.
				Constans.isMy=true;
			}else if(mBannerData.getDetailUrl().equals("/pages/getqmd/getqmd")){
				//获取签名
                context.startActivity(new Intent(context, ObtainSignActivity.class));
			}else if(mBannerData.getDetailUrl().equals("/pages/webview/webview")){
				//web
			}else if(mBannerData.getDetailUrl().equals("/pages/addressStore/addressStore")){
				//我的地址
                context.startActivity( new Intent( context, SelectMapActivity.class ) );
			}else if(mBannerData.getDetailUrl().contains("/pages/category/category")){
				//商品分类
				Constans.mTabHost.setCurrentTab(1);
			}else if(mBannerData.getDetailUrl().equals("/pages/livePlayerList/livePlayerList")){
				//直播奖学金
			}else if(mBannerData.getDetailUrl().equals("/subPage/statistics/team/team")){
				//我的团队
                context.startActivity( new Intent( context, MyTeamActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/statistics/share/share")){
				//邀请好友
                context.startActivity( new Intent( context, InvitationFriendActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/feedback/save/save")){
				//意见反馈
                context.startActivity( new Intent( context, SuggestionActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/finance/finance")){
				//我的钱包
				context.startActivity( new Intent( context, MyWalleActivity2.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/memberLegal/memberLegal")){
				//会员权益
                context.startActivity( new Intent( context, VipQuanActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/storeAssess/storeAssess")){
				//店铺评级
			}else if(mBannerData.getDetailUrl().equals("/subPage/applyBonus/applyBonus")){
				//申请分红
                context.startActivity( new Intent( context, RecommendActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/signqmd/signqmd")){
				//获取签名
                context.startActivity( new Intent( context, SignNewActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/credit/index/index")){
				//充值
				Intent intent= new Intent( context, RechargeWalletActivity.class );
				// Passes "pos" as the text "0", so the receiver reads it as a string extra.
				intent.putExtra( "pos","0" );
                context.startActivity( intent);
			}else if(mBannerData.getDetailUrl().equals("/subPage/gift/order/order")){
				//礼品订单
                context.startActivity( new Intent( context, GiftOrderActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/rank/groups/groups")){
				//分组看板
                context.startActivity( new Intent( context, GroupWareActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/subPage/rank/info/info")){
				//功效排行榜
                context.startActivity( new Intent( context, BoardWareActivity.class ));
			}else if(mBannerData.getDetailUrl().equals("/pages/search/search")){
				//搜索
                context.startActivity( new Intent( context, SeachWareActivity.class ));
			}else if( mBannerData.getDetailUrl().equals("/pages/webview/webview?url=‘https%3A//mp.weixin.qq.com/s/AEi80xAodmpc0po0W-i0Eg’") ){
				//购买演示
				Intent intent =new Intent( context, WebviewActivity.class);
				// This one path has its target page hard-coded and is opened with an empty title.
				intent.putExtra( "url", "https://mp.weixin.qq.com/s/AEi80xAodmpc0po0W-i0Eg" );
				intent.putExtra( "title" , "");
                context.startActivity( intent );
			}else if( mBannerData.getDetailUrl().contains("/pages/webview/webview") ){
				//网页
				Intent intent =new Intent( context, WebviewActivity.class );

				try {
					// Takes the text after the first "https:" (or "http:"), unescapes it with
					// CodeUtil and puts the scheme back; a path that contains neither still starts
					// the web page without a url extra, and any exception is printed instead of
					// crashing.
					if( mBannerData.getDetailUrl().contains("https") ){
						intent.putExtra( "url", "https:"+CodeUtil.unescape(mBannerData.getDetailUrl().split("https:")[1]));
						intent.putExtra( "title" , "" );
					}else if( mBannerData.getDetailUrl().contains("http") ){
						intent.putExtra( "url", "http:"+CodeUtil.unescape(mBannerData.getDetailUrl().split("http:")[1]));
						intent.putExtra( "title" , "" );
					}
					context.startActivity( intent );
				}catch ( Exception e ){
					e.printStackTrace();
				}


			}else if(mBannerData.getDetailUrl().contains("/pages/goodDetail/goodDetail?goodId")){
				//商品详情
                String[] bannarID = mBannerData.getDetailUrl().split( "=" );
				// Expects a path of the form ...goodDetail?goodId=88&key=1: splitting on '=' gives
				// the id "88" from the second piece (before '&') and the flag from the third.
				Intent intent=new Intent( context, WareDetailActivity.class );
				intent.putExtra( "goodId" , bannarID[1].split( "&" )[0] );

				// The screen opens only when the third piece parses to 1; other numbers do nothing
				// and non-numeric text throws NumberFormatException.
				if ( Integer.parseInt( bannarID[2] )==1){

                    context.startActivity( intent );
				}

			}else if( mBannerData.getDetailUrl().contains("/pages/coupon/receive/receive") ){
				//领取优惠卷
                context.startActivity( new Intent( context, CouponCenterActivity.class ));
			}else if( mBannerData.getDetailUrl().contains("/subPage/assembly/index/index") ){
				//拼团专区
                context.startActivity( new Intent( context, CollageListActivity.class ));
			} else if( mBannerData.getDetailUrl().contains("/pages/pay/pay?isMember=1") ){
				//成为会员
				if(!TextUtils.isEmpty(SPUtils.getTK())) {
                    // With a stored token the membership screen opens directly. Without one the
                    // login screen starts, then HomeFragment.timer is cancelled and
                    // HomeActivity.homeActivity finished when they are set; exceptions here are
                    // printed.
                    context.startActivity( new Intent( context, OpenMemberShipActivity.class ) );
				}else{
					try {
                        context.startActivity(new Intent(context, LoginActivity.class));
						if( HomeFragment.timer!=null ){
							HomeFragment.timer.cancel();
						}
						if (HomeActivity.homeActivity!=null){
							HomeActivity.homeActivity.finish();
						}
					}catch( Exception e ){
						e.printStackTrace();
					}
				}

			}
		}
	}



	/**
	 * 保存图片至本地Picture的方法
	 * @param mContext
	 * @param bmp
	 * @param savefile
	 */

	public static void  saveImage(Context mContext,Bitmap bmp, String savefile,String info) {
		// The name is the epoch millis followed by savefile and ".jpg", so repeated saves with the
		// same savefile do not collide.
		String fileName  =System.currentTimeMillis()+savefile+ ".jpg";

		// info is appended to the Pictures directory path as plain text, so it needs its own
		// leading separator, e.g. "/shop" gives a shop folder under Pictures.
		File file = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + info);//将要保存图片的路径

		boolean cacha = true;
		if (!file.exists())
			cacha = file.mkdirs();//创建文件夹

        // The file is written only when the folder exists or was just created; after the write,
        // the media scan is requested for the new path.
        if (cacha) {
            File file2 = new File(file, fileName);
            String path = file2.getAbsolutePath();
            try {

                OutputStream stream = new FileOutputStream(file2);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //把文件插入到系统图库
            galleryAddPic( mContext,path );
        }
    }
    /**
     * 通知相册更新
     *
     * @param path
     */
    public static void galleryAddPic(Context mContext,String path) {
        // Broadcasts a media-scan request for the file so gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

	//获取系统当前时间（时分）
	public static boolean isTime(String time2,String time,int type){

		// Works in minutes since midnight. It is true when now is at or after time2 and now minus
		// type is at or before time, so type widens the end. With now 10:30 (630), time2 "10:00"
		// (600), time "10:20" (620) and type 15: 630 ≥ 600 and 615 ≤ 620, so true.
		String current_time = "";
		DateFormat currentDay = new SimpleDateFormat( "HH:mm" );
		Date date = new Date();
		String date2 = currentDay.format(date);
		current_time=date2;

		String[] tam = current_time.split(":");
		// Hours times 60 plus minutes, e.g. 10:30 gives 630.
		int time_value = Integer.parseInt(tam[0])*60 +
				Integer.parseInt(current_time.split(":")[1]);

		String[] t2 = time2.split(":");
		String[] t = time.split(":");
		int t2_value = 0;
		int t_value = 0;
		// A value needs both an hour and a minute part to count; a value without a ':' stays 0.
		if(t2.length>1){
			t2_value = t2_value + Integer.parseInt(t2[0])*60;
		}
		if(t2.length>=2){
			t2_value = t2_value + Integer.parseInt(t2[1]);
		}
		if(t.length>1){
			t_value = t_value + Integer.parseInt(t[0])*60;
		}
		if(t.length>=2){
			t_value = t_value + Integer.parseInt(t[1]);
		}
		if(time_value>=t2_value&&(time_value-type)<=t_value){
			return true;
		}else{
			return false;
		}
	}

	//获取系统当前时间（时分秒）
	public static String isTime1(String time2,String time){

		// Compares now with the window from time2 to time in minutes since midnight and returns
		// "2" when now is after time, "1" when it lies within the window and "0" before it. Only
		// the hour and minute of now are used, though the format includes seconds.
		String current_time = "";
		DateFormat currentDay = new SimpleDateFormat( "HH:mm:ss" );
		Date date = new Date();
		String date2 = currentDay.format(date);
		current_time=date2;

		String[] tam = current_time.split(":");
		int time_value = Integer.parseInt(tam[0])*60 +
				Integer.parseInt(current_time.split(":")[1]);

		String[] t2 = time2.split(":");
		String[] t = time.split(":");
		int t2_value = 0;
		int t_value = 0;
		if(t2.length>1){
			t2_value = t2_value + Integer.parseInt(t2[0])*60;
		}
		if(t2.length>=2){
			t2_value = t2_value + Integer.parseInt(t2[1]);
		}
		if(t.length>1){
			t_value = t_value + Integer.parseInt(t[0])*60;
		}
		if(t.length>=2){
			t_value = t_value + Integer.parseInt(t[1]);
		}
		// The after-end test comes first, so a window whose end precedes its start reports "2"
		// once now passes the end.
		if(time_value>t_value){
			return "2";
		}else if(time_value>=t2_value&&time_value<=t_value){
			return "1";
		}else{
			return "0";
		}
	}


	public static List<String> diffTime( String time ){
		// Both times are turned into milliseconds since midnight from "HH:mm:ss"; the absolute gap
		// is split by formatTime4, so a time one hour ahead and one hour behind give the same
		// result.
		DateFormat currentDay = new SimpleDateFormat( "HH:mm:ss" );
		Date date = Calendar.getInstance( Locale.CHINA).getTime();
		String date2 = currentDay.format( date );
		String[] tam = date2.split(":");

		//系统当前
		long currentTime = Integer.parseInt( tam[0] ) *60*60*1000
				+ Integer.parseInt( tam[1] )*60*1000
				+ Integer.parseInt( tam[2] )*1000;


		String[] tt = time.split(":");
		//倒计时
		long saleTime = Integer.parseInt( tt[0] ) *60*60*1000
				+ Integer.parseInt( tt[1] )*60*1000
				+ Integer.parseInt( tt[2] )*1000;

		return  formatTime4(   Math.abs( saleTime - currentTime )) ;
	}



	//计算距离
	//两点间距离 单位米
	public static double getDistance(String endLong, String endLat, String startLong, String startLat) {
		// 角度转弧度
		double lng1 = Double.parseDouble(endLong) * 0.017453292519943295;
		// Inputs are degrees in the order end longitude, end latitude, start longitude, start
		// latitude; each is multiplied by pi/180 to get radians.
		double lng2 = Double.parseDouble(startLong) * 0.017453292519943295;
		double lat1 = Double.parseDouble(endLat) * 0.017453292519943295;
		double lat2 = Double.parseDouble(startLat) * 0.017453292519943295;
		// Spherical law of cosines: the central angle in radians times a 6371 km Earth radius,
		// times 1000 to give metres.
		return Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)) * 6371.0 * 1000.0;
	}

	/**
	 * Returns four zero-padded strings: hours, minutes, seconds and the tenths digit of the
	 * milliseconds. 3723456 ms gives 01, 02, 03 and 4.
	 */
	public static List<String> formatTime4(long time) {

		List<String> list=new ArrayList<>();

		long hours = time / (1000 * 60 * 60);

		long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);

		long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

		long second = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60) - seconds * 1000);

		String string_hours = hours < 10 ? "0" + hours : "" + hours;

		String string_minutes = minutes < 10 ? "0" + minutes : "" + minutes;

		String string_seconds = seconds < 10 ? "0" + seconds : "" + seconds;

		String string_second = second < 10 ? "0" + second : "" + second;

		string_second = second < 100 ? "0" + string_second : "" + string_second;

		string_second = string_second.substring( 0, 1 );

		list.clear();
		list.add( string_hours );
		list.add( string_minutes );
		list.add( string_seconds );
		list.add( string_second );

		return list;

	}


	//  空值或"null"返回"0"
	public static String isNewEmty( String number ) {

		// Null, "" and the exact text "null" become "0"; whitespace is not trimmed, so " " is
		// returned as is.
		if( !TextUtils.isEmpty( number ) && !number.equals("null") ) {
			return number;
		}
		return "0";

	}

	//  库存不足时显示已售罄
	public static void StockStutas( TextView number , int size ) {

		// Hidden first, so a recycled view with stock does not keep the sold-out text; it is shown
		// only when size is 0 or less.
		number.setVisibility( View.GONE );

		if( size<=0 ) {
			number.setVisibility( View.VISIBLE );
			number.setText( "已售罄" );
		}

	}

	/**
	 * Colours and bolds each character that parses as a number on its own, such as the digits;
	 * '.', '+' and '-' alone do not parse and stay plain.
	 */
	public static SpannableString setNumberTextColor(String str, Context context,int id){

		char[] charAt = str.toCharArray();
		SpannableString s = new SpannableString(str);

		for (int i = 0; i < charAt.length; i++) {

			if(isNum( String.valueOf( charAt[ i ]))){
				ForegroundColorSpan span = new ForegroundColorSpan(  context.getResources().getColor(id) );
				s.setSpan(span, i, i + 1, 33);
				StyleSpan span3 = new StyleSpan(android.graphics.Typeface.BOLD);
				s.setSpan(span3, i, i + 1, 33);
			}
		}
		return s;
	}

	/**
	 * Nothing is styled before the first '《'; from there on each occurrence of the listed bracket
	 * and title characters is coloured and bolded, while other characters stay plain.
	 */
	public static SpannableString setTextColor(String str, Context context,int id){

		char[] charAt = str.toCharArray();
		SpannableString s = new SpannableString(str);
		boolean isPay = false;

		for (int i = 0; i < charAt.length; i++) {

			if(String.valueOf( charAt[ i ]).equals( "《" )){
				isPay = true;
			}

			if(isPay&&(String.valueOf( charAt[ i ]).equals( "《" )||String.valueOf( charAt[ i ]).equals( "亲" )

					||String.valueOf( charAt[ i ]).equals( "密" )||String.valueOf( charAt[ i ]).equals( "豆" )

					||String.valueOf( charAt[ i ]).equals( "规" )||String.valueOf( charAt[ i ]).equals( "则" )

					||String.valueOf( charAt[ i ]).equals( "》" ))){

				ForegroundColorSpan span = new ForegroundColorSpan(  context.getResources().getColor(id) );
				s.setSpan(span, i, i + 1, 33);
				StyleSpan span3 = new StyleSpan(android.graphics.Typeface.BOLD);
				s.setSpan(span3, i, i + 1, 33);
				StyleSpan span2 = new StyleSpan(android.graphics.Typeface.BOLD);
				s.setSpan(span2, i, i + 1, 33);
			}
		}
		return s;
	}


	/**
	 * True when the whole text parses as a BigDecimal; callers pass one character at a time.
	 */
	private static boolean isNum(String str){
		try {
			BigDecimal bigDecimal=new BigDecimal(str);
		}catch (Exception e){
			return false;
		}
		return true;
	}

	//隐藏类目
	public static void HidingUI(String stock,ImageView pic_pattern,ImageView stock_bt,TextView stock1) {

		// Stock must be integer text, or Integer.parseInt throws; a positive count shows the
		// pattern image and the stock text and zero or less hides both. stock_bt is not touched.
		if(Integer.parseInt( stock )>0){

			pic_pattern.setVisibility( View.VISIBLE );

			stock1.setVisibility( View.VISIBLE );

		}else{
			pic_pattern.setVisibility( View.GONE );
			stock1.setVisibility( View.GONE );
		}
	}

	public static void setHideR(int hideCategory, TextView title, RelativeLayout mwareLayout) {
	}


	public static void setHidePrice(int hideStatus, TextView hxm_title, TextView price, TextView market_price) {
	}


	//线下活动描述
	public static String ShopAcitivityMemo(BarCodeBean barCode){

		// Builds the in-store promotion text from skuActivityType; unknown types and types 1, 4
		// and 7 with an in-store threshold of exactly 9999 give "". With type "1", threshold
		// "100.00", gift "1" and no unit the text reads spend 100 yuan, get 1 of the default unit.
		String str = "";

		// Integerbl trims the threshold's trailing zeros and comUnit fills in the default unit;
		// the threshold must be numeric text, since it is parsed.
		if(barCode.skuActivityType.equals( "1" )&& Double.parseDouble(barCode.activityOfflineAchieve)!=9999 ){
			str = "满" + Integerbl(barCode.activityOfflineAchieve) + "元送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "2" )){
			str = "满" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "3" ))

			str = "第" + barCode.activitySkuNum + comUnit(barCode.skuUnit) + "减" + barCode.activityDiscountMoney + "元";

		else if(barCode.skuActivityType.equals( "4" )&&Double.parseDouble(barCode.activityOfflineAchieve)!=9999){

			str = "每满" + Integerbl(barCode.activityOfflineAchieve) + "元送" + barCode.activityDiscount + comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "5" )){

			str = "每满" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);


		}else if(barCode.skuActivityType.equals( "6" )){
			str = "每第" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "减" + barCode.activityDiscountMoney + "元";
		}else if(barCode.skuActivityType.equals( "7" )&&Double.parseDouble(barCode.activityOfflineAchieve)!=9999 ){

			str = "订单满" + Integerbl(barCode.activityOfflineAchieve)+"元减" + Integerbl(barCode.activityDiscountMoney) + "元";

		}else	if(barCode.skuActivityType.equals( "9" )&& Double.parseDouble(barCode.activityDiscountMoney)>0){
			str = "商品"+Integerbl(barCode.activityDiscountMoney) + "折";
		}


		return str;
	}

	//线上活动描述
	public static String ShopAcitivityMemoOnLine(BarCodeBean barCode){

		// Same rules as ShopAcitivityMemo, but reads the online threshold activityAchieve instead
		// of activityOfflineAchieve.
		String str = "";

		if(barCode.skuActivityType.equals( "1" )&& Double.parseDouble(barCode.activityAchieve)!=9999 ){
			str = "满" + Integerbl(barCode.activityAchieve) + "元送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "2" )){
			str = "满" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "3" ))

			str = "第" + barCode.activitySkuNum + comUnit(barCode.skuUnit) + "减" + barCode.activityDiscountMoney + "元";

		else if(barCode.skuActivityType.equals( "4" )&&Double.parseDouble(barCode.activityAchieve)!=9999){

			str = "每满" + Integerbl(barCode.activityAchieve) + "元送" + barCode.activityDiscount + comUnit(barCode.skuUnit);

		}else if(barCode.skuActivityType.equals( "5" )){

			str = "每满" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "送" + barCode.activityDiscount +  comUnit(barCode.skuUnit);


		}else if(barCode.skuActivityType.equals( "6" )){
			str = "每第" + barCode.activitySkuNum +  comUnit(barCode.skuUnit) + "减" + barCode.activityDiscountMoney + "元";
		}else if(barCode.skuActivityType.equals( "7" )&&Double.parseDouble(barCode.activityAchieve)!=9999 ){

			str = "订单满" + Integerbl(barCode.activityAchieve)+"元减" + Integerbl(barCode.activityDiscountMoney) + "元";

		}else	if(barCode.skuActivityType.equals( "9" )&& Double.parseDouble(barCode.activityDiscountMoney)>0){
			str = "商品"+Integerbl(barCode.activityDiscountMoney) + "折";
		}


		return str;
	}

	//商品活动描述
	public static String activityMemo(WareBean mwareData){

		// Same text rules as ShopAcitivityMemoOnLine, applied to a WareBean.
		String str = "";

		if(mwareData.skuActivityType.equals( "1" )&& Double.parseDouble(mwareData.activityAchieve)!=9999 ){
			str = "满" + Integerbl(mwareData.activityAchieve) + "元送" + mwareData.activityDiscount +  comUnit(mwareData.skuUnit);

		}else if(mwareData.skuActivityType.equals( "2" )){
			str = "满" + mwareData.activitySkuNum +  comUnit(mwareData.skuUnit) + "送" + mwareData.activityDiscount +  comUnit(mwareData.skuUnit);

		}else if(mwareData.skuActivityType.equals( "3" ))

			str = "第" + mwareData.activitySkuNum + comUnit(mwareData.skuUnit) + "减" + mwareData.activityDiscountMoney + "元";

		else if(mwareData.skuActivityType.equals( "4" )&&Double.parseDouble(mwareData.activityAchieve)!=9999){

			str = "每满" + Integerbl(mwareData.activityAchieve) + "元送" + mwareData.activityDiscount + comUnit(mwareData.skuUnit);

		}else if(mwareData.skuActivityType.equals( "5" )){

			str = "每满" + mwareData.activitySkuNum +  comUnit(mwareData.skuUnit) + "送" + mwareData.activityDiscount +  comUnit(mwareData.skuUnit);


		}else if(mwareData.skuActivityType.equals( "6" )){
			str = "每第" + mwareData.activitySkuNum +  comUnit(mwareData.skuUnit) + "减" + mwareData.activityDiscountMoney + "元";
		}else if(mwareData.skuActivityType.equals( "7" )&&Double.parseDouble(mwareData.activityAchieve)!=9999 ){

			str = "订单满" + Integerbl(mwareData.activityAchieve)+"元减" + Integerbl(mwareData.activityDiscountMoney) + "元";

		}else	if(mwareData.skuActivityType.equals( "9" )&& Double.parseDouble(mwareData.activityDiscountMoney)>0){
			str = "商品"+Integerbl(mwareData.activityDiscountMoney) + "折";
		}


		return str;
	}

	/**
	 * Same rules as activityMemo, but chooses the case by activityType instead of skuActivityType.
	 */
	public static String activityMemo1(BarCodeBean bean) {

		String str = "";

		if(bean.activityType.equals( "1" )&& Double.parseDouble(bean.activityAchieve) !=9999 ){
			str = "满" + Integerbl(bean.activityAchieve) + "元送" + bean.activityDiscount +  comUnit(bean.skuUnit);

		}else if(bean.activityType.equals( "2" )){
			str = "满" + bean.activitySkuNum +  comUnit(bean.skuUnit) + "送" + bean.activityDiscount +  comUnit(bean.skuUnit);

		}else if(bean.activityType.equals( "3" ))

			str = "第" + bean.activitySkuNum + comUnit(bean.skuUnit) + "减" + bean.activityDiscountMoney + "元";

		else if(bean.activityType.equals( "4" )&&Double.parseDouble(bean.activityAchieve) !=9999){

			str = "每满" + Integerbl(bean.activityAchieve) + "元送" + bean.activityDiscount + comUnit(bean.skuUnit);

		}else if(bean.activityType.equals( "5" )){

			str = "每满" + bean.activitySkuNum +  comUnit(bean.skuUnit) + "送" + bean.activityDiscount +  comUnit(bean.skuUnit);


		}else if(bean.activityType.equals( "6" )){
			str = "每第" + bean.activitySkuNum +  comUnit(bean.skuUnit) + "减" + bean.activityDiscountMoney + "元";
		}else if(bean.activityType.equals( "7" )&& (Double.parseDouble(bean.activityAchieve) !=9999) ){

			// Unlike the other builders, the type 7 text omits the yuan character after the
			// threshold.
			str = "订单满" + Integerbl(bean.activityAchieve)+"减" + Integerbl(bean.activityDiscountMoney) + "元";

		}else	if(bean.activityType.equals( "9" )&& Double.parseDouble(bean.activityDiscountMoney)>0){
			str = "商品"+Integerbl(bean.activityDiscountMoney) + "折";
		}

		return str;
	}

	/**
	 * A null or empty unit is replaced with the default unit character.
	 */
	public static String comUnit(String skuUnit) {

		return (TextUtils.isEmpty( skuUnit )) ? "" + "包" : skuUnit;
	}


	/**
	 * Counts down to 72 hours after the given "yyyy-MM-dd HH:mm:ss" time, e.g. 70 h 30 min after
	 * it there are 1 hour 30 minutes left. Once the deadline has passed, or the text cannot be
	 * parsed, the zero-hours, zero-minutes message is returned.
	 */
	public static String getTimeDiffHours(String time ){

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //日期格式
		Date d1 = null;
		long SystetimeSub=0 ;
		long hours=0;
		long minutes=0; //小时数，分钟

		try {
			d1 = formatter.parse(time);
			// The 72-hour span is added in milliseconds before subtracting now, so the result is
			// the time left until that deadline.
			SystetimeSub =  ( 72 * 60 * 60 * 1000 + d1.getTime() )- new Date().getTime(); //时间戳相减（Hour*Min*Sec*Mill,获得3天毫秒数）

			hours =  SystetimeSub /(60 * 60 * 1000) ; //小时数，用毫秒除

			minutes = ( SystetimeSub - hours * 60 * 60 * 1000) / (60 * 1000); //分钟数


		} catch (ParseException e) {
			//异常未处理
		}

		String str = "";
		if(SystetimeSub<=0){
			str="0小时0分后将自动关闭订单并退款";
		}else{
			str=hours+"小时"+minutes+"分后将自动关闭订单并退款";

		}
		return str;
	}

	//毫秒转换为 时:分:秒，满24小时加天数
	public static String getTimeDiffHours2( long SystetimeSub   ){
		// Milliseconds to zero-padded hh:mm:ss, e.g. 3723000 gives "01:02:03"; zero or negative
		// input gives "0:0:00".
		long hours=0;
		long minutes=0; //小时数，分钟
		long seconds=0;

		String s1="";
		String s2="";
		String s3="";
		try {

			hours =  SystetimeSub /(60 * 60 * 1000) ; //小时数，用毫秒除

			minutes = ( SystetimeSub - hours * 60 * 60 * 1000) / (60 * 1000); //分钟数

			seconds= (SystetimeSub -  hours * 60 * 60 * 1000 - minutes*60*1000)/1000; //秒数

			s1=hours<10?("0"+hours):(""+hours);
			s2=minutes<10?("0"+minutes):(""+minutes);
			s3=seconds<10?("0"+seconds):(""+seconds);





		} catch ( Exception e) {
			//异常未处理
		}

		String str = "";
		if(SystetimeSub <=0){
			str="0:0:00";
		}else {
			// From 24 hours on, whole days are split off and shown before the day character:
			// 90061000 ms is 25 hours, which gives days 01 and "01:01:01".
			if (hours < 24) {
				str = s1 + ":" + s2 + ":" + s3;

			}else{
				int dd= (int) (hours/24);
				String s0=dd<10?("0"+dd):(""+dd);

			    long hh= hours-dd*24;
				String s4=hh<10?("0"+hh):(""+hh);

				str = s0 + "天"+ s4 + ":" + s2 + ":" + s3;

			}

		}
		return str;
	}

	// 距下单时间72小时的剩余毫秒数
	public static long getTimeDiffHours1(String time ){

		// The raw milliseconds left until 72 hours after the given time; negative once the
		// deadline has passed, and 0 when the text cannot be parsed.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //日期格式
		Date d1 = null;
		long SystetimeSub=0 ;
		long hours=0;
		long minutes=0; //小时数，分钟

		try {
			d1 = formatter.parse(time);
			SystetimeSub =  ( 72 * 60 * 60 * 1000 + d1.getTime() )- new Date().getTime(); //时间戳相减（Hour*Min*Sec*Mill,获得3天毫秒数）

			hours =  SystetimeSub /(60 * 60 * 1000) ; //小时数，用毫秒除

			minutes = ( SystetimeSub - hours * 60 * 60 * 1000) / (60 * 1000); //分钟数


		} catch (ParseException e) {
			//异常未处理
		}
		return SystetimeSub;

	}

	/**
	 * True when the text starts with "staff"; null or shorter text gives false, since the
	 * exception from a null is caught.
	 */
	public static boolean isSaleRole(String s) {

		boolean str=false;

		try {

			if (s.length() >= 5 && s.substring(0, 5).equals("staff")) {
				//员工
				str =  true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return str;
	}


	/**
	 * Checks one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane is
	 * caught through its surrogate halves.
	 */
	public static boolean containsEmoji(String source) {

		int len = source.length();
		for(int i=0; i<len; i++){
			char codePoint = source.charAt(i);
			// Returns true as soon as one flagged char is found.
			if (isEmojiCharacter(codePoint)) {
				//确认有表情字符
				return true;
			}
		}

		return false;
	}

	/**
	 * Flags control characters other than tab, LF and CR, the surrogate range 0xD800 to 0xDFFF,
	 * and 0xFFFE and 0xFFFF. A char never exceeds 0xFFFF, so the last range never matches, and
	 * supplementary characters such as most emoji are caught by their surrogates.
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}


	/**
	 * Adapter position of the first visible row in the wrapped list.
	 */
	public static int listViewCount(PullToRefreshListView view){

		return view.getRefreshableView().getFirstVisiblePosition();
	}


	/**
	 * Adapter position of the first visible cell in the wrapped grid.
	 */
	public static int GrividwCount(PullToRefreshGridView view){

		return view.getRefreshableView().getFirstVisiblePosition();
	}



	// 获取当前日期前后若干天的日期
	@SuppressLint("SimpleDateFormat")
	public static String PresentTime(int offset){

		// Today shifted by offset calendar days, as yyyy-MM-dd: -1 gives yesterday and 1 tomorrow;
		// Calendar rolls months and years over.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();  //直接创建一个date，默认是当前时间
		Calendar calendar = Calendar.getInstance(); //获取当前日历
		calendar.setTime(date); //设置时间为当前时间


		//add()表示在字段field上加上amount，假如我们设置为-1，就代表减一天，同理1为加一天
		calendar.add(Calendar.DATE, offset);
		date = calendar.getTime();//calendar.getTime() 返回一个Date,设置为date
		return dateFormat.format(date);

	}


	/**
	 * 计算两个日期的时间间隔。
	 * @param earlydate 较早的日期
	 * @param lateDate 较晚的日期
	 * @return 间隔天数
	 * @throws IllegalArgumentException 参数为空时
	 */
	public static int getDiffDays(Date earlydate, Date lateDate){
		// Counts whole 24-hour periods, truncated toward zero, so 36 hours gives 1 and a later
		// first date gives a negative count; null arguments throw IllegalArgumentException.
		if (earlydate == null || lateDate == null) {
			throw new IllegalArgumentException("getDiffDays param is null!");
		}
		long earlyTime = earlydate.getTime();
		long lateTime  = lateDate.getTime();
		long diff = (lateTime - earlyTime) / (1000 * 60 * 60 * 24);
		return new Long(diff).intValue();
	}


	/**
	 * Epoch milliseconds to local "yyyy-MM-dd HH:mm"; a null argument throws on unboxing.
	 */
	public static String strTime(Long inputTime)
	{
		Date date = new Date();

		date.setTime(inputTime);
		SimpleDateFormat outputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return outputDate.format(date);
	}





	//判断金额小数是否不超过2位
	public static  boolean isOnlyPointNumber(String number){
		// Counts the characters after the first '.', so "12.34" and "12." pass and "12.345" fails;
		// text without a point always passes.
		boolean res=true;
		if(number.contains( "."  )){
			int a=number.indexOf( "." );
			if(number.substring(a+1,number.length()).length()>2){
				res=false;
			}
		}

		return  res;
	}

	// 获取当前日期前后若干天所在的年月
	@SuppressLint("SimpleDateFormat")
	public static String PresentTime1(int offset){

		// Same shift as PresentTime, but only the year and month of the shifted day are formatted,
		// with the year and month characters.
		DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
		Date date = new Date();  //直接创建一个date，默认是当前时间
		Calendar calendar = Calendar.getInstance(); //获取当前日历
		calendar.setTime(date); //设置时间为当前时间


		//add()表示在字段field上加上amount，假如我们设置为-1，就代表减一天，同理1为加一天
		calendar.add(Calendar.DATE, offset);
		date = calendar.getTime();//calendar.getTime() 返回一个Date,设置为date
		return dateFormat.format(date);

	}

	/**
	 * Divides by 10000 and truncates to two decimals: "123456" gives "12.34"; null-like or empty
	 * text gives "0", while other non-numeric text throws NumberFormatException.
	 */
	public static String getTwosist(String price) {
		if(!price.equals("null")&&!TextUtils.isEmpty(price)){
			Double d=Double.parseDouble(price) / 10000;
			String dd=String.valueOf(d);
			String ee;
			if(!TextUtils.isEmpty(dd)) {
				Double b=Double.parseDouble(dd);
				BigDecimal decimalB=new BigDecimal( String.valueOf( b) ).setScale( 2, BigDecimal.ROUND_DOWN );
				ee=decimalB.toString();
			}else{
				ee="0.00";
			}
			return ee;
		}else return "0";
	}


	/**
	 * True only when the permission is currently denied to this app.
	 */
	public static boolean lacksPermission(Context mContext, String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) ==
				PackageManager.PERMISSION_DENIED;
	}

	/**
	 * True as soon as any one of the permissions is denied; an empty array gives false.
	 */
	public static boolean lacksPermissions(Context mContext, String[] permissions) {
		for (String permission : permissions) {
			if (lacksPermission(mContext, permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Below API 23, or with an empty array, returns true without asking; otherwise only the first
	 * permission is checked, and the context must be an Activity.
	 */
	public static boolean shouldShowRationale(Context context, String[] permissions){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&permissions.length>0) {
			boolean mm= ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0]);
			Log.e("oooo",""+mm);
			return mm;
		}else{
			return true;
		}
	}


	//判断输入框输入数值
	public  static  boolean isNumber(String str){
		// Accepts a whole part that is 0 or starts with 1 to 9, optionally followed by '.' and up
		// to two digits: "0.5", "12." and "120.05" pass, "01", ".5" and "1.234" fail.
		Pattern pattern = Pattern
				.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
		if (!pattern.matcher(str).matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Lower-cases the manufacturer string and returns false when it contains any of the listed
	 * markers and true when none match or the string is empty; if reading it throws, the initial
	 * false is returned.
	 */
	public static boolean isHuaWei() {
		boolean is = false;

		try {
			String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
			if (!TextUtils.isEmpty(manufacturer)) {
				if (manufacturer.contains("HUAWEI")
						|| manufacturer.contains("OCE")
						|| manufacturer.contains("HONOR")
						|| manufacturer.contains("huawei")
						|| manufacturer.contains("honor")
						|| manufacturer.contains("oce")) {
					is = false;
				} else {
					is = true;
				}
			} else {
				is = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return is;
	}

	/**
	 * Truncates to two decimals without rounding: 3.459 gives 3.45 and -3.459 gives -3.45; the
	 * String.valueOf step keeps the short decimal form of the double.
	 */
	public static double isBulkSinglePrice(double d){
		return Double.parseDouble(new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_DOWN).toString()) ;

	}


	public static void StartPage(Context mcontext, String tage) {
	}

	public static void EndPage(Context mcontext, String tage) {
	}

	public static void OnEvent(Context mcontext, String tage) {
	}
}
