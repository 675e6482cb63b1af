package start;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.vallafen.R;
import com.vallafen.geofencing.TrackingTest;
import com.vallafen.organization.BuyerOrderFlowTest;
import com.vallafen.login.LoginActivity;
import com.vallafen.service.FeedMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.db.AppConstants;
import app.location2.LocationHelper;
import app.sync.SyncAdapter;
import app.util.MiscUtil;
import stubserver.StubServer;

import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the stub company server, then the launcher activity under
 * Robolectric; logs in with a user of the stub's data file and follows the screens the app opens,
 * then the steps named in -Dstart.walk, comma-separated: the text of a tile, button, drawer or toolbar menu item
 * to tap (in an open dialog too), "@view_id" to tap a button with no text, "back" to return to the screen before,
 * or field_id=text to type the text into the field with that view id, an open dialog's too (or choose it in that spinner;
 * an open dialog's field with no id takes it under any name). A screen
 * that closes returns to the one before, which resumes (with its result); a sync the app asks for runs its sync adapter
 * (between the steps "offline" and "online" it waits, and runs at "online").
 * A walk that begins by typing starts on the login screen, before the login, so that it can fill the
 * login fields itself. -Dstart.push=text delivers a feed push with that text to the app after the
 * login, as Firebase would, and -Dstart.location=latitude,longitude gives the device a position.
 * Each screen it reaches is written under target/screens as a PNG and a text file of its visible
 * texts. Run with: mvn -q test -Dtest=StartApp [-Dstart.walk=Orders,Contacts]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp", // a tall screen, so that a screen's whole list shows without scrolling
        shadows = {TrackingTest.ShadowLocationServices.class, StartApp.ShadowMedia.class},
        instrumentedPackages = "com.google.android.gms.location")
public class StartApp {

    private final File out = new File("target/screens");
    private int shot;
    private int toasts;
    private final Deque<Activity> back = new ArrayDeque<>();
    /** Between the walk steps "offline" and "online" the syncs the app asks for wait, as with no network. */
    private boolean offline;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        AppConstants.serverUrl = server.url();
        try {
            out.mkdirs();
            for (File old : out.listFiles()) {
                old.delete();
            }
            locate(System.getProperty("start.location"));
            // The storage permission the app's screens ask for and LogFileWriter checks, and the camera, as a user allows them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            BuyerOrderFlowTest.cameraApp(RuntimeEnvironment.getApplication().getPackageManager());
            Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.login_email))
                    .setText(System.getProperty("start.email", "asha.rao@example.com"));
            ((EditText) screen.findViewById(R.id.login_password))
                    .setText(System.getProperty("start.password", "sales123"));
            save(screen);
            String[] walk = System.getProperty("start.walk", "").split(",");
            if (!walk[0].contains("=")) {
                screen.findViewById(R.id.login_button).performClick();
                screen = follow(screen);
                push(System.getProperty("start.push"));
            }
            for (String tap : walk) {
                if (tap.contains("=")) {
                    type(screen, tap.substring(0, tap.indexOf('=')).trim(), tap.substring(tap.indexOf('=') + 1));
                    settle(); // what the typing starts (a search, say) runs
                } else if (tap.trim().equalsIgnoreCase("offline") || tap.trim().equalsIgnoreCase("online")) {
                    offline = tap.trim().equalsIgnoreCase("offline");
                    sync(screen);
                    save(screen);
                } else if (tap.trim().equalsIgnoreCase("back") && !back.isEmpty()) {
                    screen.finish();
                    screen = returnTo(screen);
                } else if (!tap.trim().isEmpty()) {
                    tap(screen, tap.trim());
                    back.push(screen);
                    screen = follow(screen);
                    if (screen.isFinishing() && !back.isEmpty()) {
                        screen = returnTo(screen);
                    } else if (screen == back.peek()) {
                        back.pop(); // the tap opened no screen
                    }
                }
            }
        } finally {
            // The stub's tables named in -Dstart.server, as the server holds them after the walk.
            for (String table : System.getProperty("start.server", "").split(",")) {
                if (!table.isBlank()) {
                    try (PrintWriter rows = new PrintWriter(new File(out, "server-" + table.trim() + ".txt"))) {
                        server.store().table(table.trim()).forEach(rows::println);
                    }
                }
            }
            server.stop();
        }
    }

    /**
     * The device's position, "latitude,longitude": location on, its permissions granted (as a user
     * allows them when asked) and the fix handed to the app's own entry point.
     */
    private static void locate(String latLong) {
        if (latLong == null || !latLong.contains(",")) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(latLong.split(",")[0].trim()));
        here.setLongitude(Double.parseDouble(latLong.split(",")[1].trim()));
        here.setTime(System.currentTimeMillis());
        LocationHelper.INSTANCE.setLastLocation(here);
    }

    /**
     * Delivers a feed push with the given text to the app's messaging service, as Firebase hands
     * on one that the server sent: a message id and the data "type" feed, "message" and "tab" 1.
     * The text pull_log_file is the server's pull of the log file instead (data "type"
     * pull_log_file), and the work it schedules runs, as the system runs it on a connected network.
     */
    private static void push(String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        FeedMessagingService service = Robolectric.buildService(FeedMessagingService.class).create().get();
        boolean pullLog = text.equals("pull_log_file");
        service.onMessageReceived(new RemoteMessage.Builder("vallafen@fcm.googleapis.com")
                .setMessageId("feed-" + System.currentTimeMillis()).setData(pullLog ? Map.of("type", text)
                        : Map.of("type", "feed", "message", text, "tab", "1")).build());
        service.onDestroy();
        if (!pullLog) {
            System.out.println("pushed the feed \"" + text + "\"");
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosForUniqueWork("PULL_LOG_FILE_TAG").get()) {
            WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
            for (int i = 0; i < 200 && !work.getState().isFinished(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                work = WorkManager.getInstance(app).getWorkInfoById(work.getId()).get();
            }
            System.out.println("pushed pull_log_file; the log-file work ends " + work.getState());
        }
    }

    /** Lets the app run until it stops opening screens, saving each screen it opens. */
    private Activity follow(Activity screen) throws Exception {
        boolean opened = false;
        while (true) {
            Intent next = null;
            for (int i = 0; i < 400 && next == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                sync(screen);
                startServices(screen);
                next = shadowOf(screen.getApplication()).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            if (next == null) {
                if (!opened) {
                    save(screen);
                }
                return screen;
            }
            if (next.getComponent() == null) {
                System.out.println("the app asks the system for " + next.getAction());
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                    // The device's camera takes a small photo (a "C" on orange) and hands it back, as a camera
                    // app does: into the file the app names (EXTRA_OUTPUT), else in the result.
                    Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                    photo.eraseColor(Color.rgb(255, 140, 0));
                    Paint paint = new Paint();
                    paint.setTextSize(48);
                    new Canvas(photo).drawText("C", 16, 48, paint);
                    Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (output != null) {
                        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
                            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                    }
                    shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("data", photo));
                }
                continue;
            }
            opened = true;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            controllers.put(controller.get(), controller);
            screen = controller.get();
            settle();
            save(screen);
        }
    }

    /**
     * Back on the last screen still open before this closed one; it resumes, as on a phone, and
     * gets the closed screen's result when it started that one for a result.
     */
    private Activity returnTo(Activity screen) throws Exception {
        Activity closed = screen;
        while (screen.isFinishing() && !back.isEmpty()) {
            screen = back.pop();
        }
        if (controllers.containsKey(screen)) {
            controllers.get(screen).pause().stop().restart().resume();
        }
        try {
            shadowOf(screen).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        } catch (RuntimeException startedForNoResult) {
            // nothing to hand back
        }
        if (shadowOf(screen.getApplication()).peekNextStartedActivity() != null) {
            back.push(screen); // the result opened a screen
            Activity next = follow(screen);
            return next.isFinishing() ? returnTo(next) : next;
        }
        settle();
        sync(screen); // what the result asked for
        save(screen);
        return screen;
    }

    /**
     * Runs the app's sync adapter for each sync the app asked for, as the system does; once it has
     * run, that sync is no longer active (ContentResolver.isSyncActive).
     */
    private void sync(Activity screen) throws InterruptedException {
        Account account = new MiscUtil(screen).getDummyAccount(screen);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AppConstants.providerAuthority, true);
        for (; !offline && status.syncRequests > 0; status.syncRequests--) {
            System.out.println("the app asks for a sync; it runs");
            Thread sync = new Thread(() -> new SyncAdapter(screen.getApplicationContext(), true)
                    .onPerformSync(account, status.syncExtras, AppConstants.providerAuthority, null, new SyncResult()));
            sync.start();
            while (sync.isAlive()) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
    }

    /** Starts each service the app asks the system for (the image download), as the system does. */
    private static void startServices(Activity screen) throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(screen.getApplication()).getNextStartedService()) != null) {
            System.out.println("the app starts " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                    service).create().startCommand(0, 1);
        }
    }

    private void tap(Activity screen, String text) {
        if (text.startsWith("@")) {
            // A button with no text (an icon): tapped by its view id.
            int id = screen.getResources().getIdentifier(text.substring(1), "id", screen.getPackageName());
            Dialog open = ShadowDialog.getLatestDialog();
            View icon = open != null && open.isShowing() ? shownById(open.getWindow().getDecorView(), id) : null;
            (icon != null ? icon : shownById(screen.getWindow().getDecorView(), id)).performClick();
            return;
        }
        NavigationView drawer = find(screen.getWindow().getDecorView(), NavigationView.class);
        if (drawer != null) {
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                if (text.equalsIgnoreCase(String.valueOf(drawer.getMenu().getItem(i).getTitle()))) {
                    drawer.getMenu().performIdentifierAction(drawer.getMenu().getItem(i).getItemId(), 0);
                    return;
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<TextView> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        if (dialog != null && dialog.isShowing()) {
            shown.addAll(0, texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        for (TextView view : shown) {
            if (text.equalsIgnoreCase(view.getText().toString()) && onScreen(view)) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    // A row of a list: the list handles the tap, as a touch on the row would.
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    return;
                }
                target.performClick();
                return;
            }
        }
        Toolbar bar = find(screen.getWindow().getDecorView(), Toolbar.class);
        for (int i = 0; bar != null && i < bar.getMenu().size(); i++) {
            if (text.equalsIgnoreCase(String.valueOf(bar.getMenu().getItem(i).getTitle()))) {
                // An item of the screen's overflow menu: the user opens the menu and taps it.
                shadowOf(screen).clickMenuItem(bar.getMenu().getItem(i).getItemId());
                return;
            }
        }
        throw new IllegalArgumentException("Nothing to tap named \"" + text + "\" on "
                + screen.getClass().getSimpleName());
    }

    private void type(Activity screen, String field, String text) {
        int id = screen.getResources().getIdentifier(field, "id", screen.getPackageName());
        Dialog open = ShadowDialog.getLatestDialog();
        View shown = shownById(screen.getWindow().getDecorView(), id);
        View view = open != null && open.isShowing() && open.findViewById(id) != null ? open.findViewById(id)
                : shown != null ? shown : screen.findViewById(id);
        if (view == null && open != null && open.isShowing()) {
            view = find(open.getWindow().getDecorView(), EditText.class); // an open dialog's field with no id
        }
        if (view instanceof AdapterView) {
            AdapterView<?> spinner = (AdapterView<?>) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (text.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return;
                }
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
            return;
        }
        throw new IllegalArgumentException("No field \"" + field + "\" taking \"" + text + "\" on "
                + screen.getClass().getSimpleName());
    }

    private void save(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++shot, screen.getClass().getSimpleName());
        // A layout pass first, so that lists filled since the last frame show their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"));
             PrintWriter text = new PrintWriter(new File(out, name + ".txt"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            for (TextView view : texts(root, new ArrayList<>())) {
                text.println(view.getText());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                text.println("-- dialog --");
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    text.println(view.getText());
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                // A message the app showed since the last screen.
                toasts = ShadowToast.shownToastCount();
                text.println("-- toast --");
                text.println(ShadowToast.getTextOfLatestToast());
            }
            for (Notification shown : shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications()) {
                // The app's notices in the status bar, as a user pulling the shade down reads them.
                CharSequence notice = shown.extras.getCharSequence(Notification.EXTRA_TEXT, "");
                if (notice.length() > 0) {
                    text.println("-- notification --");
                    text.println(notice);
                }
            }
        }
        System.out.println("screen " + name + " -> " + new File(out, name + ".png"));
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (!view.isShown()) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Shown and on screen: not on a pager's page beside the shown one. */
    private static boolean onScreen(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    /** The first view on screen with the id (a list's first row's, say), not one on a pager's page beside the shown one. */
    private static View shownById(View view, int id) {
        if (view.getId() == id && onScreen(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownById(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * MediaStore reads the image at the address it is given, as the system does (Robolectric's own answers a blank
     * one), so a photo the camera wrote is the one a screen gets (Edit Order's).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri url) throws IOException {
            try (InputStream in = resolver.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
