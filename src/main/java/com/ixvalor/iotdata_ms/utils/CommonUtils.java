package com.ixvalor.iotdata_ms.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvalor.iotdata_ms.app.Constants;
import com.ixvalor.iotdata_ms.http.ExceptionHandleKt;
import com.ixvalor.iotdata_ms.http.LogInterceptor;
import com.ixvalor.iotdata_ms.http.MsgException;
import com.ixvalor.iotdata_ms.http.MyLogInterceptor;
import com.ixvalor.iotdata_ms.pojo.AppRunType;
import com.ixvalor.iotdata_ms.pojo.ErrorRespBean;
import com.ixvalor.iotdata_ms.pojo.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * 通用工具：日期与格式、JSON、提示、尺寸、本地保存的登录信息与设置 (kept in SpUtils), and the OkHttp
 * clients the screens build their Retrofit services with.
 */
public class CommonUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Text forms the server sends dates in, longest first */
    private static final String[] PARSE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
    private static final Gson gson = new Gson();

    /** Sends the user token as the "token" header */
    public static final OkHttpClient okHttpClientWithLog = newClient(30).addInterceptor(new MyLogInterceptor(0)).build();
    /** Common headers (token, Accept-Language), POST bodies sent as form text */
    public static final OkHttpClient okHttpClientWithSimpleLog = newClient(30).addInterceptor(new LogInterceptor()).build();
    private static final OkHttpClient okHttpClientWithHeader = newClient(120).addInterceptor(new MyLogInterceptor(0)).build();
    /** For form uploads to the storage host named by the server: no token goes there */
    private static final OkHttpClient okHttpClientWithForm = newClient(120).build();

    private CommonUtils() {
    }

    private static OkHttpClient.Builder newClient(long timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
    }

    public static OkHttpClient getOkHttpClientWithLog() {
        return okHttpClientWithLog;
    }

    public static OkHttpClient getOkHttpClientWithSimpleLog() {
        return okHttpClientWithSimpleLog;
    }

    /** Token header and long timeouts, for uploads */
    public static OkHttpClient getOkHttpClientWithHeader() {
        return okHttpClientWithHeader;
    }

    public static OkHttpClient getOkHttpClientWithForm() {
        return okHttpClientWithForm;
    }

    /**
     * Checks the HTTP code of a Call answer: 401 is the login-expired case (result -2 gives code
     * "2222", anything else "2211") and goes through handleThrowable; other failures show a toast.
     */
    public static void checkHttpResponse(int code, Context context, ResponseBody errorBody) {
        if (code >= 200 && code < 300) {
            return;
        }
        if (code == 401) {
            ErrorRespBean bean = null;
            try {
                bean = errorBody == null ? null : getObjectFromStr(errorBody.string(), ErrorRespBean.class);
            } catch (IOException ignored) {
            }
            String errorCode = bean != null && bean.getResult() == -2 ? "2222" : "2211";
            ExceptionHandleKt.handleThrowableOf(new MsgException(errorCode, bean == null ? "" : bean.getMessage()), context, true);
        } else {
            showToast("服务器异常（" + code + "），请稍后重试！");
        }
    }

    // ------------------------------------------------------------------ 日期

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_FORMAT);
    }

    /** "" for no date */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : format(pattern).format(date);
    }

    /** A time stamp in milliseconds, or in seconds when it is too small to be milliseconds */
    public static String formatDate(long time) {
        return formatDate(time, DEFAULT_FORMAT);
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(new Date(time < 100000000000L ? time * 1000 : time), pattern);
    }

    /** A time stamp in seconds */
    public static String formatDate(int seconds) {
        return formatDate((long) seconds, DEFAULT_FORMAT);
    }

    public static String formatDate(int seconds, String pattern) {
        return formatDate((long) seconds, pattern);
    }

    /** A date sent as text */
    public static String formatDate(String date) {
        return formatStrDate(date, DEFAULT_FORMAT);
    }

    public static String formatDate(String date, String pattern) {
        return formatStrDate(date, pattern);
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        for (String pattern : PARSE_FORMATS) {
            try {
                SimpleDateFormat f = format(pattern);
                f.setLenient(false);
                return f.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Reformats a date sent as text ("2019-08-21 11:08:00", "2019-08-21 11:08", "2019-08-21");
     * text that is no such date is returned as it came, null as "".
     */
    public static String formatStrDate(String date, String pattern) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return format(pattern).format(d);
    }

    /** Like formatStrDate, for the wallet's compact times ("20200512103000") */
    public static String formatStr1Date(String date, String pattern) {
        if (date != null && date.matches("\\d{14}")) {
            try {
                return format(pattern).format(format("yyyyMMddHHmmss").parse(date));
            } catch (ParseException ignored) {
            }
        }
        return formatStrDate(date, pattern);
    }

    /** Text date to Date; text that is no date gives the epoch (1970) */
    public static Date formatStrToDate(String date) {
        Date d = parse(date);
        return d == null ? new Date(0) : d;
    }

    /** A UTC time ("2020-05-12T02:30:00Z", with or without milliseconds) as local "yyyy-MM-dd HH:mm:ss" */
    public static String formatUTCDate(String utc) {
        if (TextUtils.isEmpty(utc)) {
            return "";
        }
        String text = utc.trim().replaceAll("\\.\\d+", "").replace("Z", "");
        SimpleDateFormat f = format("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format(DEFAULT_FORMAT).format(f.parse(text));
        } catch (ParseException e) {
            return utc;
        }
    }

    /** 当前时间, "yyyy-MM-dd HH:mm:ss" */
    public static String getNow() {
        return formatDate(new Date(), DEFAULT_FORMAT);
    }

    /**
     * How long ago: 刚刚 (under a minute), N分钟前, N小时前, N天前 (under 30 days), then the date
     * (yyyy-MM-dd). A time in the future shows its date too.
     */
    public static String dateToBeforeStr(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0) {
            return formatDate(date, "yyyy-MM-dd");
        }
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days < 30) {
            return days + "天前";
        }
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String dateToBeforeStr(String date) {
        Date d = parse(date);
        return d == null ? (date == null ? "" : date) : dateToBeforeStr(d);
    }

    /** 今天 / 明天 / 后天 / 昨天, else the date (yyyy-MM-dd), each followed by a space */
    public static String dateAfterCurr(Date date) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        long days = Math.round((startOfDay(day) - startOfDay(today)) / (double) TimeUnit.DAYS.toMillis(1));
        if (days == 0) return "今天 ";
        if (days == 1) return "明天 ";
        if (days == 2) return "后天 ";
        if (days == -1) return "昨天 ";
        return formatDate(date, "yyyy-MM-dd") + " ";
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // noon to noon still spans 23 or 25 hours across a daylight-saving change, so callers round
        // the difference to whole days
        return d.getTimeInMillis() + 12 * 3600000L;
    }

    /** Week of the month, weeks starting on Monday */
    public static int getWeeks(Date date) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(1);
        c.setTime(date);
        return c.get(Calendar.WEEK_OF_MONTH);
    }

    /** A duration in seconds: "mm:ss", or "HH:mm:ss" from one hour on */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** A duration in seconds, always "HH:mm:ss" */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // ------------------------------------------------------------------ 格式

    /** Bytes as B, KB, MB or GB with up to two decimals ("1.5MB"); a negative size shows 0B */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(int size) {
        return formatFileSize((long) size);
    }

    /** A size sent as text (bytes); text that is no number shows as it came */
    public static String formatFileSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "0B";
        }
        try {
            return formatFileSize((long) Double.parseDouble(size.trim()));
        } catch (NumberFormatException e) {
            return size;
        }
    }

    /** 支付方式 of an order: 1 现金, 2 微信, 3 支付宝, 4 银行卡, else 其他 */
    public static String getPaymentType(int type) {
        switch (type) {
            case 1:
                return "现金";
            case 2:
                return "微信";
            case 3:
                return "支付宝";
            case 4:
                return "银行卡";
            default:
                return "其他";
        }
    }

    /** Equal texts, null counting as "" */
    public static boolean compareStr(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    // ------------------------------------------------------------------ JSON

    public static String getJsonStr(Object o) {
        return gson.toJson(o);
    }

    /** null for empty or malformed text */
    public static <T> T getObjectFromStr(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON array of texts; an empty list for empty or malformed text */
    public static List<String> getArrayFromStr(String json) {
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    // ------------------------------------------------------------------ 登录信息与设置

    /** The token in memory, else the stored one */
    public static String getToken() {
        if (!TextUtils.isEmpty(Constants.token)) {
            return Constants.token;
        }
        return SpUtils.getInstance().getString("token", "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The user in memory, else the one stored under "loginUser" (then also kept in memory) */
    public static User getUser() {
        if (Constants.user.getId() == 0) {
            User stored = getObjectFromStr(SpUtils.getInstance().getString("loginUser", ""), User.class);
            if (stored != null) {
                Constants.user = stored;
            }
        }
        return Constants.user;
    }

    /** 退出登录: forgets the tokens and the user, in memory and stored */
    public static void clearUser() {
        Constants.token = "";
        Constants.mallToken = "";
        Constants.user = new User();
        SpUtils.getInstance().remove("token").remove("loginUser").commit();
    }

    /** 上次登录的账号 */
    public static String getAccount() {
        return SpUtils.getInstance().getString("account", "");
    }

    /** Whether the user's permissions grant the operation code (a module or a function with a scope) */
    public static boolean hasOperatePermission(String code) {
        List<User.Permission> permissions = getUser().getPermissions();
        if (permissions == null || code == null) {
            return false;
        }
        for (User.Permission module : permissions) {
            if (code.equals(module.getCode())) {
                return true;
            }
            if (module.getData() == null) {
                continue;
            }
            for (User.PermissionItem item : module.getData()) {
                if (code.equals(item.getCode()) && item.getScope() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 线上商城类型 (the mall's "i"); "0" until it is known */
    public static String getOnlineMallType() {
        return SpUtils.getInstance().getString("onlineMallType", "0");
    }

    public static void setOnlineMallType(String type) {
        SpUtils.getInstance().put("onlineMallType", type == null ? "0" : type).commit();
    }

    /** 运行环境: "dev", "beta", anything else is release */
    public static AppRunType getEnvironment(String env) {
        if ("dev".equals(env)) {
            return AppRunType.DEV;
        }
        if ("beta".equals(env)) {
            return AppRunType.BETA;
        }
        return AppRunType.RELEASE;
    }

    /** 默认蓝牙打印机地址 */
    public static String getDefaultBluetooth() {
        return SpUtils.getInstance().getString("defaultBluetooth", "");
    }

    public static void setDefaultBluetooth(String address) {
        SpUtils.getInstance().put("defaultBluetooth", address == null ? "" : address).commit();
    }

    /** 是否开启直播小窗 */
    public static boolean getOpenVideoFloat() {
        return SpUtils.getInstance().getBoolean("openVideoFloat", false);
    }

    public static void setOpenVideoFloat(boolean open) {
        SpUtils.getInstance().put("openVideoFloat", open).commit();
    }

    /** 首次提示是否已显示 */
    public static boolean isShowFirstTips() {
        return SpUtils.getInstance().getBoolean("showFirstTips", false);
    }

    public static void setShowFirstTips(boolean shown) {
        SpUtils.getInstance().put("showFirstTips", shown).commit();
    }

    /** 常用标签 (ids joined by ",") */
    public static String getTags() {
        return SpUtils.getInstance().getString("commonTags", "");
    }

    public static void setTags(String tags) {
        SpUtils.getInstance().put("commonTags", tags == null ? "" : tags).commit();
    }

    /** 退出应用: closes every open screen */
    public static void exitAPP() {
        AppManager.INSTANCE.exit();
    }

    // ------------------------------------------------------------------ 界面

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = () -> Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            showToast("复制成功");
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The view drawn into a bitmap of its laid-out size */
    public static Bitmap createViewBitmap(View view) {
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales a bitmap down so its longer side is at most 1280 pixels */
    public static Bitmap fitSizeImg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= 1280) {
            return bitmap;
        }
        float scale = 1280f / max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** Saves a bitmap as a JPEG in the cache folder; null when there is none or it fails */
    public static File saveBitmap2(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(Utils.getApp().getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** A file's bytes as Base64 (no line breaks); "" when it cannot be read */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** First frame of a local video; null when it cannot be read */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ 文件

    /** Extension without the dot, as CommonKtUtils' getFileFormat gives it */
    public static String getFileFormat(File file) {
        return CommonKtUtilsKt.getFileFormat(file.getName());
    }

    public static String getFileName(File file) {
        return file.getName();
    }
}
