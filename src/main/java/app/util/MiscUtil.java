package app.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.vallafen.R;
import com.vallafen.geofencing.GeofenceHelper;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.util.Vallafen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.db.DatabaseHelper;
import app.geofence.ServiceStarter;
import app.location2.LocationHelper;
import app.model.AttendanceSnapshot;
import app.util2.ServerDataDownloader;

/**
 * Shared helper for the screens and stores: localized strings, toasts and field errors, progress
 * dialogs, dates, number and text parsing, file paths, device and network state, the settings
 * rows of the values table, tokens, pending uploads and the sync request.
 *
 * Settings rows live in ma_values, one row per type. Types written or read here:
 * 3 location service interval in ms (seeded with sessionTimeoutMs), 5 and 6 stored latitude and
 * longitude, 8 after_login_activity (attendance screen), 9 tracking_flag, 10 edit_order,
 * 12 cash_limit, 15 advertisement flag, 19 open_payment_after_order, 21 ready_stock_flag,
 * 23 edit_price_flag, 24 refresh token, 25 access token, 26 token lifetime in ms,
 * 27 checkout_mandatory_flag, 28 check_in_far_from_buyer, 29 edit_order_after_invoice,
 * 30 show_dashboard_flag, 31 show_buyer_snapshot, 32 show_manager_reports, 33 signature_flag,
 * 34 one row per report link of report_urls, 35 display_edit_beat_flag,
 * 36 display_sync_dialog_flag, 37 default_sync_dialog_delay, 38 pending uploads (JSON array of
 * {"type":n}), 39 to 48 the numbered user flags, 45 validate check-in, 48 location merge interval
 * in minutes, 50 select order seller, 52 check-in radius, 54 catalog brand filter, 55 check-out
 * radius, 57 share order pdf, 62 custom_log_flag, 63 edit_beat_flag, 64 selected_seller.
 */
public class MiscUtil {

    private static final String LOG_TAG = "MiscUtil";
    private static final String ACCOUNT_NAME = "Vallafen";
    private static final String ACCOUNT_TYPE = "com.vallafen";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    Context context;
    ColumnNames columns = new ColumnNames();

    public MiscUtil(Context context) {
        this.context = context;
    }

    // ---------------------------------------------------------------- strings and messages

    /**
     * Returns the string resource in the language chosen in the session ("en" unless another
     * language was selected).
     */
    public String getLocalizedString(int resId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(new SessionManager(context).getLanguageSelected()));
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    public String getString(int resId) {
        return getLocalizedString(resId);
    }

    public String getStringResource(int resId) {
        return getLocalizedString(resId);
    }

    /**
     * Shows a toast; a true flag keeps it on screen longer.
     */
    public void showToast(String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message, boolean longDuration) {
        showToast(message, longDuration);
    }

    public void showTextViewError(TextView view, String message) {
        view.setError(message);
    }

    public void showEditTextError(EditText view, String message) {
        view.setError(message);
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public ProgressDialog showProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds (without showing) the attachment picker dialog with the camera, gallery and dropbox
     * buttons extra_order_history_camera, extra_order_history_sdcard and
     * extra_order_history_dropbox.
     */
    public Dialog createExtraOrderDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.extra_order_history);
        return dialog;
    }

    /**
     * Shows the attachment picker without its dropbox button: the camera or the gallery opens for
     * a result (cameraCode / galleryCode) once its permission is granted, else the permission is
     * asked for.
     */
    public void showPhotoPicker(final Activity activity, final int cameraCode, final int galleryCode) {
        final Dialog attachmentDialog = createExtraOrderDialog();
        attachmentDialog.findViewById(R.id.extra_order_history_dropbox).setVisibility(View.GONE);
        attachmentDialog.findViewById(R.id.extra_order_history_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForResult(activity, attachmentDialog, Manifest.permission.CAMERA,
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraCode);
            }
        });
        attachmentDialog.findViewById(R.id.extra_order_history_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForResult(activity, attachmentDialog, Manifest.permission.READ_EXTERNAL_STORAGE,
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryCode);
            }
        });
        attachmentDialog.show();
    }

    /**
     * The path of the photo that the picker's camera (cameraCode) or gallery (galleryCode) brings
     * back, else null. The camera's thumbnail gets the green "C" mark of camera photos and is saved
     * to a new file first.
     */
    public static String pickedPhotoPath(Activity activity, int requestCode, int resultCode, Intent data, int cameraCode, int galleryCode) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == cameraCode) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Bitmap marked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(marked);
            canvas.drawBitmap(bitmap, 0, 0, null);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(android.graphics.Color.GREEN);
            paint.setTextSize(25);
            canvas.drawText("C", bitmap.getWidth() - 25, bitmap.getHeight() - 20, paint);
            java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
            marked.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            File file = new File(getExternalFilesPath(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(outputStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();
        } else if (requestCode == galleryCode) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor == null) {
                return null;
            }
            String imagePath = null;
            int column = cursor.getColumnIndex(filePathColumn[0]);
            if (column >= 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column);
            }
            cursor.close();
            return imagePath;
        }
        return null;
    }

    private static void openForResult(Activity activity, Dialog dialog, String permission, Intent intent, int code) {
        if (!hasPermissions(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 10101);
        } else {
            activity.startActivityForResult(intent, code);
            dialog.dismiss();
        }
    }

    public int getNoResultImageRes() {
        return R.drawable.no_image;
    }

    public int getEmptyStateImage() {
        return R.drawable.no_image;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a style sheet to the loaded page so images and tables fit the view width.
     */
    public void injectStylesheet(WebView view) {
        view.loadUrl("javascript:(function() { "
                + "var style = document.createElement('style');"
                + "style.innerHTML = 'img{max-width:100%;height:auto;} table{width:100% !important;}';"
                + "document.head.appendChild(style);"
                + "})()");
    }

    /**
     * Tells the user that location access is needed and offers the app's settings page, where the
     * permission can be granted.
     */
    public static void showLocationPermissionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_problem)
                .setMessage(R.string.location_issues)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void openHomeTab() {
        Intent intent = new Intent(context, HomeTabNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Removes the "downloaded" notifications whose ids were collected in Vallafen.l.
     */
    public void cancelNotifications(NotificationManager manager) {
        if (manager == null) {
            return;
        }
        for (Integer id : Vallafen.l) {
            manager.cancel(id);
        }
        Vallafen.l.clear();
    }

    /**
     * kind 0 starts an activity, 1 a service and 2 sends a broadcast. Broadcasts stay mutable so
     * that geofencing can add its event extras.
     */
    public PendingIntent buildPendingIntent(Context context, Intent intent, int requestCode, int kind, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= kind == 2 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE;
        }
        if (kind == 1) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        } else if (kind == 2) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public PendingIntent getPendingIntentFromStack(TaskStackBuilder stackBuilder, int requestCode) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return stackBuilder.getPendingIntent(requestCode, flags);
    }

    // ---------------------------------------------------------------- dates

    /**
     * Returns null when the text does not match the pattern.
     */
    public Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null if neither matches. */
    private static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_FORMAT).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /** Today as yyyy-MM-dd. */
    public String getDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /** Today's day name in English ("Monday" ... "Sunday"), as the beat queries expect. */
    public String getDayOfWeek() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    /**
     * The occurrence of today's weekday within the month (1 to 5), the week number beats are
     * planned on: odd numbers are the first week of a fortnight, and monthly beats name it.
     */
    public int getCurrentWeekOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK_IN_MONTH);
    }

    public String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
    }

    /** The date the given number of days before today, as yyyy-MM-dd. */
    public String getDateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
    }

    /** The date the given number of days before the given date, as yyyy-MM-dd. */
    public String getOlderDate(int days, String date) {
        Date start = parseDateTime(date);
        if (start == null) {
            return getDateDaysAgo(days);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
    }

    /** True when the first date lies before the second; false if either cannot be read. */
    public boolean isBeforeDate(String first, String second) {
        Date firstDate = parseDateTime(first);
        Date secondDate = parseDateTime(second);
        return firstDate != null && secondDate != null && firstDate.before(secondDate);
    }

    public boolean isBefore(String first, String second) {
        return isBeforeDate(first, second);
    }

    /**
     * Number of days to download: 1 when the last sync was today, 2 when it was yesterday and so
     * on. The sync date may have its space replaced by '*'. A date that cannot be read (the "0" of
     * a first sync) counts as 15 days, the load-more window.
     */
    public int getDaysSinceSync(String lastSyncDate) {
        Date last = parseDateTime(lastSyncDate == null ? null : lastSyncDate.replace("*", " "));
        if (last == null) {
            return 15;
        }
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(last);
        Calendar today = Calendar.getInstance();
        int days = 0;
        while (lastDay.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (lastDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && lastDay.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            lastDay.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days + 1;
    }

    /** Milliseconds from the given "yyyy-MM-dd HH:mm:ss" time to now. */
    public long getTimeDiffMillis(String dateTime) {
        Date date = parseDateTime(dateTime);
        return System.currentTimeMillis() - (date == null ? 0 : date.getTime());
    }

    /** Seconds from the first to the second time, or -1 when either cannot be read. */
    public long secondsBetween(String from, String to) {
        Date fromDate = parseDateTime(from);
        Date toDate = parseDateTime(to);
        if (fromDate == null || toDate == null) {
            return -1;
        }
        return (toDate.getTime() - fromDate.getTime()) / 1000;
    }

    public String formatTimestamp(long millis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date(millis));
    }

    /** A form date answer (yyyy-MM-dd) for display; other text is returned as it is. */
    public String formatDate(String date) {
        Date parsed = parseDate(date, DATE_FORMAT);
        return parsed == null ? date : new SimpleDateFormat("dd MMM yyyy").format(parsed);
    }

    /** A form time answer (HH:mm:ss or HH:mm) for display; other text is returned as it is. */
    public String formatTime(String time) {
        Date parsed = parseDate(time, "HH:mm:ss");
        if (parsed == null) {
            parsed = parseDate(time, "HH:mm");
        }
        return parsed == null ? time : new SimpleDateFormat("hh:mm a").format(parsed);
    }

    /**
     * type 1: attendance marked today, 2: marked absent today, 3: on leave today.
     */
    public boolean isDateMatch(int type) {
        SessionManager session = new SessionManager(context);
        String date = type == 1 ? session.getAttendanceDate()
                : type == 2 ? session.getAttendanceAbsent()
                : type == 3 ? session.getAttendanceLeave() : "";
        return date != null && date.length() > 0 && date.startsWith(getDate());
    }

    // ---------------------------------------------------------------- text and numbers

    public static String stripHtml(String text) {
        return ServerDataDownloader.stripHtml(text);
    }

    public static String formatText(String text) {
        return stripHtml(text);
    }

    /** Whole numbers without ".0" (2.0 gives "2"), others as they are (2.5 gives "2.5"). */
    public static String formatFloatValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * A column's value as text; a REAL (a decimal column's fraction) in full, where getString gives
     * six significant digits, and as the float it is where the app stored a float (an order's total).
     */
    public static String columnText(Cursor cursor, int column) {
        if (cursor.getType(column) != Cursor.FIELD_TYPE_FLOAT) {
            return cursor.getString(column);
        }
        double value = cursor.getDouble(column);
        String shortest = (float) value == value ? Float.toString((float) value) : Double.toString(value);
        return new BigDecimal(shortest).stripTrailingZeros().toPlainString();
    }

    /** The id following the current maximum. */
    public static int nextCode(int current) {
        return current + 1;
    }

    /** Wraps a text as the location data the location rows hold: {"image":"","data":text}. */
    public static String encodeText(String text) {
        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        snapshot.setData(text);
        return snapshot.toSelfieJson();
    }

    public float parseFloatOrZero(String text) {
        try {
            return text == null ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int parseIntOrZero(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String orZeroIfNull(String text) {
        return text == null ? "0" : text;
    }

    public boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public boolean isPhoneNumber(String text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static void logPair(String key, String value) {
        Log.d(key + " --> ", " --> " + value);
    }

    // ---------------------------------------------------------------- files and images

    /** The app's external files directory (internal files directory when none is mounted). */
    public static String getExternalFilesPath() {
        File directory = Vallafen.context.getExternalFilesDir(null);
        if (directory == null) {
            directory = Vallafen.context.getFilesDir();
        }
        return directory.getAbsolutePath();
    }

    public static File getImageDirectory() {
        File directory = Vallafen.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return directory != null ? directory : new File(getExternalFilesPath());
    }

    public static String getStorageRoot() {
        return getExternalFilesPath();
    }

    /** Decodes an image file scaled down so that neither side exceeds 1024 pixels. */
    public Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > 1024 || options.outHeight / sampleSize > 1024) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Turns a photo upright according to its EXIF orientation and saves it over the file. */
    public static void fixImageRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- device state

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isMobileDataOn() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifiEnabled2() {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Location is on when the GPS or the network provider is enabled. */
    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Each permission the app requests, with 1 when granted and 0 when not. */
    public JSONObject getDevicePermissions() {
        JSONObject permissions = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    permissions.put(permission, hasPermissions(context, permission) ? 1 : 0);
                }
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    public String getOperatorName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public int getBatteryPercent() {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** False for a debuggable (development) build. */
    public static boolean isProductionBuild() {
        return (Vallafen.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** The account the sync adapter runs for; added to the device on first use. */
    public Account getDummyAccount(Context context) {
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AppConstants.providerAuthority, 1);
        }
        return account;
    }

    // ---------------------------------------------------------------- location and attendance

    /** Satellites, bearing, provider, speed and mock flag of a fix, one per line. */
    public String describeLocation(Location location) {
        StringBuilder details = new StringBuilder();
        if (location.getExtras() != null) {
            details.append("Satellites:  " + location.getExtras().getInt("satellites") + "\n");
        }
        details.append("Bearing:  " + location.getBearing() + "\n");
        details.append("Provider:  " + location.getProvider() + "\n");
        details.append("Speed:  " + location.getSpeed() + "\n");
        details.append("From Mock Provider:  " + location.isFromMockProvider() + "\n");
        return details.toString();
    }

    /**
     * The device's last fix as a snapshot: position, accuracy, its description and its time; 0,0
     * with accuracy -999 and no time when there is none yet.
     */
    public AttendanceSnapshot lastLocationSnapshot() {
        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        snapshot.setAccuracy(-999);
        snapshot.setData("");
        snapshot.setAddress("");
        Location location = LocationHelper.INSTANCE.getLastLocation();
        if (location != null) {
            snapshot.setLatitude(location.getLatitude());
            snapshot.setLongitude(location.getLongitude());
            snapshot.setAccuracy(location.getAccuracy());
            snapshot.setData(describeLocation(location));
            snapshot.setAddress(formatTimestamp(location.getTime()));
        }
        return snapshot;
    }

    /** The street address of a fix, or "" when the geocoder has none. */
    @SuppressWarnings("deprecation")
    public String getAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        text.append(", ");
                    }
                    text.append(address.getAddressLine(i));
                }
                return text.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int distanceMeters(Location from, Location to) {
        return (int) from.distanceTo(to);
    }

    /** Check-in radius around a buyer in meters (type 52). */
    public int getMaxLimit() {
        return readInt(52, 50);
    }

    /** Check-out radius around the checked-in buyer in meters (type 55). */
    public int getMaxRange() {
        return readInt(55, 200);
    }

    /** Minutes within which an unmoved location is not stored again (type 48). */
    public int getRadiusLimit() {
        return readInt(48, 30);
    }

    /** Location service interval in ms (type 3). */
    public int getLocationInterval() {
        return readInt(AppConstants.codeThree, AppConstants.sessionTimeoutMs);
    }

    /** Location service interval in ms (type 3). */
    public int getStatusH() {
        return readInt(AppConstants.codeThree, AppConstants.sessionTimeoutMs);
    }

    /** Tracking runs when the user's tracking flag is on and fine location is granted. */
    public boolean canStartTracking(String tag) {
        boolean canStart = readInt(9, 0) == 1 && hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(LOG_TAG, "canStartTracking from " + tag + " : " + canStart);
        return canStart;
    }

    /**
     * Starts the location service when tracking is allowed (see canStartTracking), and has
     * GeofenceHelper keep a geofence around the current position (or remove them when it is not).
     */
    public void handleLocationService(String tag) {
        Log.d(LOG_TAG, "handleLocationService from " + tag);
        new ServiceStarter().startLocationService(context, true);
        new GeofenceHelper(context, null).checkForValidGeofence(canStartTracking(tag), tag);
    }

    /** The after_login_activity flag: 0 means no attendance screen is needed (type 8). */
    public int getCheckinStatus() {
        return readInt(8, 0);
    }

    // ---------------------------------------------------------------- settings rows (ma_values)

    private SQLiteDatabase database() {
        return Vallafen.getDatabase(context);
    }

    /** The value of the row of this type, or null when there is none. */
    private String readValue(int type) {
        String value = null;
        Cursor cursor = database().rawQuery("SELECT " + columns.value + " FROM " + columns.maValues
                + " WHERE " + columns.type + " = ?", new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    private int readInt(int type, int defaultValue) {
        String value = readValue(type);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Sets the value of the rows of this type, adding a row (record id 0) when there is none. */
    private boolean writeValue(int type, String value) {
        ContentValues values = new ContentValues();
        values.put(columns.value, value);
        values.put(columns.dateAdded, getCurrentDateTime());
        SQLiteDatabase db = database();
        if (db.update(columns.maValues, values, columns.type + " = ?", new String[]{String.valueOf(type)}) > 0) {
            return true;
        }
        values.put(columns.type, type);
        values.put(columns.recordId, 0);
        return db.insert(columns.maValues, null, values) != -1;
    }

    /** Stored latitude (key 1, type 5) or longitude (key 2, type 6). */
    public double getStoredDouble(int key) {
        String value = readValue(AppConstants.codeFour + key);
        try {
            return value == null ? -1.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1.0;
        }
    }

    public boolean isFlagSet(int type) {
        return readInt(type, 0) == 1;
    }

    /** Validate check-in distance (type 45). */
    public boolean isFlag45Set() {
        return isFlagSet(45);
    }

    /** Choose the seller of an order (type 50). */
    public boolean isFlag50Set() {
        return isFlagSet(50);
    }

    /** Brand filter in the catalogue (type 54). */
    public boolean isFlag54Set() {
        return isFlagSet(54);
    }

    /** Share the order as pdf (type 57). */
    public boolean isFlag57Set() {
        return isFlagSet(57);
    }

    /** Orders can be edited (edit_order, type 10). */
    public boolean isStatusL() {
        return isFlagSet(10);
    }

    /** Stock comes from the salesman's own stock (ready_stock_flag, type 21). */
    public boolean isStatusN() {
        return isFlagSet(21);
    }

    public boolean useProductStock() {
        return isStatusN();
    }

    public boolean isSingleOrgMode() {
        return isStatusN();
    }

    /** The custom log flag (type 62). */
    public boolean isCustomLogFlagSet() {
        return isFlagSet(62);
    }

    public void saveIntValue(int type, int value) {
        writeValue(type, String.valueOf(value));
    }

    public void saveStringValue(int type, String value) {
        writeValue(type, value);
    }

    /** after_login_activity (type 8) and tracking_flag (type 9). */
    public void saveAttendanceValues(int attendanceFlag, int trackingFlag) {
        saveIntValue(8, attendanceFlag);
        saveIntValue(9, trackingFlag);
    }

    /** edit_order (type 10). */
    public void saveAttendance(int editOrder) {
        saveIntValue(10, editOrder);
    }

    /** open_payment_after_order (type 19). */
    public void saveStatusMValue(int value) {
        saveIntValue(19, value);
    }

    /** ready_stock_flag (type 21). */
    public void saveStatusNValue(int value) {
        saveIntValue(21, value);
    }

    /** cash_limit (type 12). */
    public void saveAttendanceString(String value) {
        saveStringValue(12, value);
    }

    /** edit_price_flag (type 23). */
    public void saveStatusValue(int value) {
        saveIntValue(23, value);
    }

    public void saveCustomFlag(int value) {
        saveIntValue(62, value);
    }

    public void saveEditBeatFlag(int value) {
        saveIntValue(63, value);
    }

    public void saveMandatoryCheckout(int value) {
        saveIntValue(27, value);
    }

    public void saveCheckinFlag(int value) {
        saveIntValue(28, value);
    }

    public void saveOrderFlag(int value) {
        saveIntValue(29, value);
    }

    public void saveDashboardFlag(int value) {
        saveIntValue(30, value);
    }

    public void showBuyerSnapshotFlag(int value) {
        saveIntValue(31, value);
    }

    public void saveFlag32(int value) {
        saveIntValue(32, value);
    }

    public void saveSignatureFlag(int value) {
        saveIntValue(33, value);
    }

    public void saveSellerFlag(String value) {
        saveStringValue(64, value);
    }

    /**
     * Replaces the report links (type 34) with one row per {"name","url"} object of the JSON
     * array; text that is not such an array leaves no links.
     */
    public void saveManagerReports(String reportUrls) {
        SQLiteDatabase db = database();
        db.delete(columns.maValues, columns.type + " = ?", new String[]{"34"});
        try {
            JSONArray reports = new JSONArray(reportUrls);
            for (int i = 0; i < reports.length(); i++) {
                ContentValues values = new ContentValues();
                values.put(columns.type, 34);
                values.put(columns.recordId, 0);
                values.put(columns.value, reports.get(i).toString());
                values.put(columns.dateAdded, getCurrentDateTime());
                db.insert(columns.maValues, null, values);
            }
        } catch (JSONException e) {
            Log.d(LOG_TAG, "no report links in " + reportUrls);
        }
    }

    /** Keeps the first credentials as backup credentials for the report pages. */
    public void saveCredentialsIfMissing(String email, String password) {
        SessionManager session = new SessionManager(context);
        if (session.getBkpEmail().length() == 0) {
            session.setBkpCredentials(email, password);
        }
    }

    public void saveFlag35(int value) {
        saveIntValue(35, value);
    }

    public void saveFlag36(int value) {
        saveIntValue(36, value);
    }

    public void saveFlag37(String value) {
        saveStringValue(37, value);
    }

    /** The advertisement flag (type 15), read back by OrganizationInteractor.updateAdFlags. */
    public void setAdvertisementFlag(int value) {
        saveIntValue(15, value);
    }

    /** Writes the default settings rows again, for example after all tables were emptied. */
    public void ensureDatabaseSeeded() {
        new DatabaseHelper(context).seedSettings(database());
    }

    // ---------------------------------------------------------------- tokens

    /**
     * Saves the server's tokens {"access_token": ..., "refresh_token": ...} as the rows of type 25
     * and 24, dated now.
     */
    public void saveTokens(JSONObject tokens) {
        if (tokens.has("access_token")) {
            saveStringValue(25, tokens.optString("access_token"));
        }
        if (tokens.has("refresh_token")) {
            saveStringValue(24, tokens.optString("refresh_token"));
        }
    }

    /** 25 access token, 24 refresh token; "" when none is stored. */
    public String getTokenValue(int type) {
        String value = readValue(type);
        return value == null ? "" : value;
    }

    /** The access token is valid for the lifetime of type 26 (ms) from when it was saved. */
    public boolean isLoginTokenValid() {
        String token = null;
        String savedAt = null;
        Cursor cursor = database().rawQuery("SELECT " + columns.value + ", " + columns.dateAdded + " FROM "
                + columns.maValues + " WHERE " + columns.type + " = ?", new String[]{"25"});
        if (cursor.moveToFirst()) {
            token = cursor.getString(0);
            savedAt = cursor.getString(1);
        }
        cursor.close();
        Date saved = parseDateTime(savedAt);
        if (token == null || token.length() == 0 || saved == null) {
            return false;
        }
        String lifetime = readValue(26);
        long lifetimeMs;
        try {
            lifetimeMs = Long.parseLong(lifetime);
        } catch (NumberFormatException e) {
            return false;
        }
        return System.currentTimeMillis() - saved.getTime() < lifetimeMs;
    }

    // ---------------------------------------------------------------- pending uploads and sync

    /** The pending uploads (type 38): a JSON array of {"type":n}, or "" when nothing is pending. */
    public String getStringFlag38() {
        String value = readValue(38);
        return value == null ? "" : value;
    }

    /** Replaces the pending uploads with the given JSON text. */
    public boolean updateFlag38(String pending) {
        return writeValue(38, pending);
    }

    /**
     * Adds a module to the pending uploads (1 organizations, 2 orders, 3 enquiries, 4 payments,
     * 5 returns, 6 leads, 8 all, 9 tasks, 10 expenses, 11 products, 12 forms, 13 feeds); 0 empties
     * the list.
     */
    public void insertPendingUpload(int type) {
        if (type == 0) {
            writeValue(38, "");
            return;
        }
        try {
            String stored = getStringFlag38();
            JSONArray pending = stored.length() > 0 ? new JSONArray(stored) : new JSONArray();
            for (int i = 0; i < pending.length(); i++) {
                if (pending.getJSONObject(i).getInt("type") == type) {
                    return;
                }
            }
            pending.put(new JSONObject().put("type", type));
            writeValue(38, pending.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void markModuleUpdated(int module) {
        insertPendingUpload(module);
    }

    /** Queues the module for upload and asks the sync adapter to run now. */
    public void queueUploadAndSync(int type) {
        insertPendingUpload(type);
        requestSync();
    }

    /** Asks for a sync when a user is logged in; returns whether it was asked. */
    public boolean triggerAutoSync() {
        if (!new SessionManager(context).isLoggedIn()) {
            return false;
        }
        requestSync();
        return true;
    }

    private void requestSync() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getDummyAccount(context), AppConstants.providerAuthority, extras);
    }

    /**
     * Records a sync run in the sync log: the key is the direction and step, with the time, the
     * number of runs and 1 for success or 0 for failure.
     */
    public void logSyncResult(String step, String status, AppConstants.SyncDirection direction, boolean success) {
        Log.d(LOG_TAG, "sync " + direction + " step " + step + " status " + status + " success " + success);
        try {
            SQLiteDatabase db = database();
            String key = direction.name() + " " + step;
            int count = 0;
            Cursor cursor = db.rawQuery("SELECT " + columns.syncCount + " FROM " + columns.maSyncLog
                    + " WHERE " + columns.syncKey + " = ?", new String[]{key});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(columns.syncKey, key);
            values.put(columns.syncTime, System.currentTimeMillis());
            values.put(columns.syncCount, count + 1);
            values.put(columns.status, success ? 1 : 0);
            db.insertWithOnConflict(columns.maSyncLog, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
