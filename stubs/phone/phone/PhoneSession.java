// The phone stand-in: plays the device that runs the app, reading commands on standard input.
// One Robolectric "test" whose only method is the phone's life: Robolectric boots the app's
// MyApplication, this starts the manifest's launcher activity and then keeps the back stack of
// the activities the app starts and finishes, creates the services it starts, lets Robolectric
// deliver broadcasts, keeps notifications, and runs the main looper as a device would (the fake
// clock follows real time, so background threads - OkHttp, Rx io, Smack - get to run too).
//
// Commands, one per line; after each the app settles and the screen is printed:
//   screen | tap <id> [n] | type <id> <text> | item <id> <n> | swipe <id> down|up|left|right | back
//   wait <ms> | shot <file.png> | notifications | notification <n> | pick <file> | network off|on
//   quit
// pick <file>: answers the app's latest request to another app for a result (such as the system
// picture picker) with that file. A sound the app plays is printed as "plays: <source>".
// The screen: the top activity's class, then one line per shown view with an id or text,
// "<id-name> <Class> <text>", open dialogs and popups first, and a new toast as "toast: <text>".
package phone;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowViewAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneSession.EmptyFlipper.class})
public class PhoneSession {

    /** Robolectric's ViewAnimator divides by the child count; a device flips an empty one quietly */
    @Implements(ViewAnimator.class)
    public static class EmptyFlipper extends ShadowViewAnimator {
        @RealObject
        private ViewAnimator real;

        @Override
        @Implementation
        protected void showNext() {
            if (real.getChildCount() > 0) {
                super.showNext();
            }
        }

        @Override
        @Implementation
        protected void showPrevious() {
            if (real.getChildCount() > 0) {
                super.showPrevious();
            }
        }
    }

    /** after a command: stop once nothing came from background threads for this long */
    private static final long QUIET_MS = 1500;
    private static final long MAX_SETTLE_MS = 10000;
    private static final long TICK_MS = 50;
    private static final String EOF = new String("<eof>");
    /** appcompat's ids of the window frame */
    private static final List<String> FRAME_IDS = Arrays.asList("action_bar_root", "decor_content_parent",
            "action_bar_container", "action_bar", "action_context_bar", "action_mode_bar_stub",
            "parentPanel", "topPanel", "title_template", "contentPanel", "buttonPanel",
            "customPanel", "custom", "spacer", "textSpacerNoButtons", "textSpacerNoTitle",
            "titleDividerNoCustom", "scrollIndicatorUp", "scrollIndicatorDown");

    /** one activity on the back stack */
    private static class Rec {
        ActivityController<? extends Activity> ctl;
        Activity act;
        Activity caller;
        int requestCode = -1;
        boolean resumed;
        boolean stopped;
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private Application app;
    private ShadowLooper main;
    private final List<Rec> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private int shownToasts;
    private NetworkInfo network;
    /** the app's latest request to another app for a result, which pick answers */
    private Activity pickCaller;
    private int pickRequest;
    private long lastTick;

    @Test
    public void phone() throws Exception {
        if (Boolean.getBoolean("phone.log")) {
            ShadowLog.stream = System.err;
        }
        // the app's own System.out goes where a device's goes: the log (here standard error)
        System.setOut(System.err);
        app = RuntimeEnvironment.getApplication();
        // 播放的声音: 打印来源, 按 1 秒长播放
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                out.println("plays: " + org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
                // Every sound is taken as 1000 ms long and ready with no delay, whatever its
                // source, so completion comes after one second of the fake clock; a device plays
                // the file for its real length.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        main = shadowOf(Looper.getMainLooper());
        lastTick = System.nanoTime();

        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    // 输入结束
                }
                lines.add(EOF);
            }
        }, "phone-stdin");
        reader.setDaemon(true);
        reader.start();

        // 启动桌面图标对应的 activity
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app.getPackageName(), ri.activityInfo.name);
            launch.setPackage(null);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch(launch, null, -1);
        } catch (Throwable e) {
            error(e);
        }
        settle();
        printScreen();

        while (true) {
            String line = lines.poll(TICK_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                tick();
                continue;
            }
            if (line == EOF) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            boolean known;
            try {
                known = command(line);
            } catch (Throwable e) {
                known = true;
                error(e);
            }
            if (!known) {
                out.println("? " + line);
                continue;
            }
            settle();
            printScreen();
        }
        out.flush();
    }

    // ------------------------------------------------------------------ commands

    private boolean command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String cmd = words[0];
        if (cmd.equals("screen")) {
            return true;
        } else if (cmd.equals("tap") && words.length >= 2) {
            int n = words.length > 2 ? Integer.parseInt(words[2].trim()) : 0;
            tap(find(words[1], n));
            return true;
        } else if (cmd.equals("type") && words.length >= 2) {
            View v = find(words[1], 0);
            if (!(v instanceof TextView)) {
                throw new IllegalArgumentException(words[1] + " is no text field");
            }
            String text = words.length > 2 ? words[2] : "";
            // The text is set in one go, with no input method and no key events, so key listeners
            // see nothing and a text watcher sees a single change; typing on a device goes through
            // the keyboard.
            v.requestFocus();
            ((TextView) v).setText(text);
            if (v instanceof EditText) {
                ((EditText) v).setSelection(((EditText) v).getText().length());
            }
            return true;
        } else if (cmd.equals("item") && words.length == 3) {
            item(find(words[1], 0), Integer.parseInt(words[2].trim()));
            return true;
        } else if (cmd.equals("swipe") && words.length == 3 && words[2].matches("down|up|left|right")) {
            swipe(find(words[1], 0), words[2]);
            return true;
        } else if (cmd.equals("back") && words.length == 1) {
            back();
            return true;
        } else if (cmd.equals("wait") && words.length == 2) {
            waitFor(Long.parseLong(words[1]));
            return true;
        } else if (cmd.equals("shot") && words.length >= 2) {
            shot(line.substring(4).trim());
            return true;
        } else if (cmd.equals("notifications") && words.length == 1) {
            StatusBarNotification[] all = notifications();
            for (int i = 0; i < all.length; i++) {
                Notification n = all[i].getNotification();
                out.println(i + " " + one(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                        + " | " + one(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
            if (all.length == 0) {
                out.println("(no notifications)");
            }
            return true;
        } else if (cmd.equals("pick") && words.length >= 2 && pickCaller != null) {
            // The answer carries a file: URI of the given path, with RESULT_OK and no permission
            // grants; a device's picker usually answers with a content: URI.
            Intent result = new Intent().setData(Uri.fromFile(new File(line.substring(4).trim())));
            shadowOf(pickCaller).callOnActivityResult(pickRequest, Activity.RESULT_OK, result);
            pickCaller = null;
            return true;
        } else if (cmd.equals("network") && words.length == 2 && words[1].matches("on|off")) {
            // the device's connection goes away or comes back, with the system's broadcast
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (network == null) {
                network = cm.getActiveNetworkInfo();
            }
            // Only the reported network state and the broadcast change. Sockets the app holds or
            // opens, such as OkHttp's or Smack's, still reach the host's network, unlike a device
            // that really loses its connection.
            shadowOf(cm).setActiveNetworkInfo(words[1].equals("on") ? network : null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return true;
        } else if (cmd.equals("notification") && words.length == 2) {
            StatusBarNotification sbn = notifications()[Integer.parseInt(words[1])];
            Notification n = sbn.getNotification();
            PendingIntent pi = n.contentIntent;
            if (pi != null) {
                pi.send();
                // 从通知栏打开的界面不回传结果
                ShadowActivity.IntentForResult next;
                while ((next = nextStarted()) != null) {
                    launch(next.intent, null, -1);
                }
            }
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                notificationManager().cancel(sbn.getTag(), sbn.getId());
            }
            return true;
        }
        return false;
    }

    private void tap(View v) {
        // as on a device: a view that is not clickable (or is disabled) gets no click
        if (v.isClickable() || v instanceof CompoundButton) {
            if (v.isEnabled()) {
                // performClick calls the click listener directly and dispatches no touch events,
                // so touch listeners, the pressed state and a parent's touch interception are
                // skipped, unlike a finger on a device.
                v.performClick();
            }
            return;
        }
        // 手指点在不可点的子 view 上：交给可点的父 view 或列表的行
        View child = v;
        ViewParent p = v.getParent();
        while (p instanceof View) {
            View pv = (View) p;
            if (pv instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) pv;
                int pos = av.getPositionForView(child);
                av.performItemClick(child, pos, av.getItemIdAtPosition(pos));
                return;
            }
            if (pv.isClickable()) {
                if (pv.isEnabled()) {
                    pv.performClick();
                }
                return;
            }
            child = pv;
            p = pv.getParent();
        }
    }

    private void item(View v, int n) {
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            if (av instanceof AbsListView) {
                ((AbsListView) av).setSelection(n);
                layout(av);
            }
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            av.performItemClick(row, n, av.getItemIdAtPosition(n));
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(n);
            layout(rv);
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(n);
            if (vh == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            vh.itemView.performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + v);
        }
    }

    private void layout(View v) {
        advance(20);
        if (v.isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
    }

    /** a finger dragged over the view (400 px, or most of its width), through its window so parents can intercept */
    private void swipe(View v, String dir) {
        View root = v.getRootView();
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x0 = loc[0] + v.getWidth() / 2f;
        float y0 = loc[1] + v.getHeight() / 2f;
        float dx = 0;
        float dy = 0;
        if (dir.equals("down")) {
            y0 = loc[1] + v.getHeight() / 5f;
            dy = 400;
        } else if (dir.equals("up")) {
            y0 = loc[1] + v.getHeight() * 4 / 5f;
            dy = -400;
        } else if (dir.equals("left")) {
            x0 = loc[0] + v.getWidth() * 9 / 10f;
            dx = -v.getWidth() * 4 / 5f;
        } else {
            x0 = loc[0] + v.getWidth() / 10f;
            dx = v.getWidth() * 4 / 5f;
        }
        long t0 = SystemClock.uptimeMillis();
        touch(root, t0, MotionEvent.ACTION_DOWN, x0, y0);
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            advance(16);
            touch(root, t0, MotionEvent.ACTION_MOVE, x0 + dx * i / steps, y0 + dy * i / steps);
        }
        advance(16);
        touch(root, t0, MotionEvent.ACTION_UP, x0 + dx, y0 + dy);
    }

    private void touch(View root, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void back() {
        Rec top = top();
        if (top == null) {
            throw new IllegalStateException("no activity");
        }
        List<View> windows = overlays(top.act);
        if (!windows.isEmpty()) {
            View w = windows.get(0);
            key(w, KeyEvent.ACTION_DOWN);
            key(w, KeyEvent.ACTION_UP);
            return;
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        top.act.dispatchKeyEvent(down);
        top.act.dispatchKeyEvent(up);
    }

    private void key(View window, int action) {
        long t = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0));
    }

    private void waitFor(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1000000L;
        while (System.nanoTime() < end) {
            Thread.sleep(Math.min(TICK_MS, Math.max(1, (end - System.nanoTime()) / 1000000L)));
            tick();
        }
    }

    /** draw the top activity's window and the dialogs and popups over it into a PNG */
    private void shot(String file) throws Exception {
        Rec top = top();
        if (top == null) {
            throw new IllegalStateException("no activity");
        }
        View decor = top.act.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(Color.WHITE);
        decor.draw(c);
        List<View> windows = overlays(top.act);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect r = new Rect();
            int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
            Gravity.apply(gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, r);
            c.save();
            c.translate(r.left, r.top);
            root.draw(c);
            c.restore();
        }
        try (OutputStream f = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("shot: " + file + " " + w + "x" + h);
    }

    // ------------------------------------------------------------------ screen

    private void printScreen() {
        Rec top = top();
        if (top == null) {
            out.println("(no activity)");
        } else {
            out.println(top.act.getClass().getName());
            for (View root : overlays(top.act)) {
                out.println("== " + windowName(root));
                list(root);
            }
            if (!overlays(top.act).isEmpty()) {
                out.println("== activity");
            }
            list(top.act.getWindow().getDecorView());
        }
        // every toast shown since the last screen, oldest first
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; shownToasts < toasts.size(); shownToasts++) {
            out.println("toast: " + one(toastText(toasts.get(shownToasts))));
        }
        out.flush();
    }

    private void list(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            String line = describe(v);
            if (line != null && shown(v, true)) {
                out.println(line);
            }
        }
    }

    private String describe(View v) {
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            text = s == null ? "" : s.toString();
            if (v instanceof EditText && text.isEmpty() && ((TextView) v).getHint() != null) {
                text = "[" + ((TextView) v).getHint() + "]";
            }
            if (v instanceof CompoundButton) {
                text = text + (((CompoundButton) v).isChecked() ? " (checked)" : " (unchecked)");
            }
        }
        if (id == null && (text == null || text.isEmpty())) {
            return null;
        }
        if (text == null && !v.isClickable() && !(v instanceof AdapterView) && frame(v)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
        if (text != null && !text.isEmpty()) {
            b.append(' ').append(one(text));
        }
        return b.toString();
    }

    /** the window's own frame (decor, action bar, dialog panels): not listed */
    private static boolean frame(View v) {
        try {
            return "android".equals(v.getResources().getResourcePackageName(v.getId()))
                    || FRAME_IDS.contains(v.getResources().getResourceEntryName(v.getId()));
        } catch (Exception e) {
            return false;
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void collect(View v, List<View> views) {
        views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), views);
            }
        }
    }

    /** visible with all its parents, attached, and (when asked) at least partly in its window */
    private static boolean shown(View v, boolean onScreen) {
        if (!v.isShown() || !v.isAttachedToWindow()) {
            return false;
        }
        return !onScreen || v.getGlobalVisibleRect(new Rect());
    }

    /** the shown view with that id name: dialogs and popups first, then the activity */
    private View find(String name, int n) {
        Rec top = top();
        if (top == null) {
            throw new IllegalStateException("no activity");
        }
        List<View> roots = new ArrayList<>(overlays(top.act));
        roots.add(top.act.getWindow().getDecorView());
        for (boolean onScreen : new boolean[]{true, false}) {
            int seen = 0;
            for (View root : roots) {
                List<View> views = new ArrayList<>();
                collect(root, views);
                for (View v : views) {
                    if (name.equals(idName(v)) && shown(v, onScreen)) {
                        if (seen++ == n) {
                            return v;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no shown view " + name + (n > 0 ? " #" + n : ""));
    }

    /** windows over the activity (its dialogs and popups, or ones of the app), newest first */
    private List<View> overlays(Activity act) {
        List<View> result = new ArrayList<>();
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow() || isActivityDecor(root)) {
                continue;
            }
            Activity owner = activityOf(root.getContext());
            if (owner == null || owner == act) {
                result.add(root);
            }
        }
        return result;
    }

    private boolean isActivityDecor(View root) {
        for (Rec r : stack) {
            if (r.act.getWindow() != null && r.act.getWindow().peekDecorView() == root) {
                return true;
            }
        }
        Activity owner = activityOf(root.getContext());
        return owner != null && owner.getWindow() != null && owner.getWindow().peekDecorView() == root;
    }

    private static Activity activityOf(Context c) {
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    private String windowName(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return "dialog " + d.getClass().getName();
            }
        }
        if (root.getClass().getName().contains("PopupDecorView")) {
            return "popup";
        }
        return "window " + root.getClass().getSimpleName();
    }

    private static String toastText(Toast t) {
        Object text = org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(t), "text");
        if (text != null && text.toString().length() > 0) {
            return text.toString();
        }
        StringBuilder b = new StringBuilder();
        if (t.getView() != null) {
            List<View> views = new ArrayList<>();
            collect(t.getView(), views);
            for (View v : views) {
                if (v instanceof TextView && ((TextView) v).getText() != null
                        && ((TextView) v).getText().length() > 0) {
                    if (b.length() > 0) {
                        b.append(' ');
                    }
                    b.append(((TextView) v).getText());
                }
            }
        }
        return b.toString();
    }

    private static String one(CharSequence s) {
        return s == null ? "" : s.toString().replace("\r", "").replace("\n", "\\n");
    }

    // ------------------------------------------------------------------ the device

    private Rec top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** let the app work until nothing new came from background threads for QUIET_MS */
    private void settle() throws InterruptedException {
        long start = System.nanoTime();
        long lastWork = start;
        pump();
        while (true) {
            Thread.sleep(TICK_MS);
            long now = System.nanoTime();
            if (tick()) {
                lastWork = now;
            }
            if (now - lastWork >= QUIET_MS * 1000000L || now - start >= MAX_SETTLE_MS * 1000000L) {
                break;
            }
        }
    }

    /**
     * one step of the device: run what background threads posted, move the clock on by the real
     * time that passed (timers and animations), then start and finish components.
     * Returns whether background threads posted work or the activities or services changed.
     */
    private boolean tick() {
        boolean work = pump();
        long now = System.nanoTime();
        long ms = (now - lastTick) / 1000000L;
        if (ms > 0) {
            lastTick += ms * 1000000L;
            // The fake clock moves at most 1000 ms per tick. After a late tick (a long command, a
            // slow step), timers and animations fall behind real time; on a device they follow it.
            advance(Math.min(ms, 1000));
            work |= components();
        }
        return work;
    }

    private void advance(long ms) {
        try {
            main.idleFor(Duration.ofMillis(ms));
        } catch (Throwable e) {
            error(e);
        }
    }

    /** run the main looper and the component changes until both rest */
    private boolean pump() {
        boolean work = false;
        for (int i = 0; i < 100; i++) {
            boolean worked = false;
            if (!main.isIdle()) {
                worked = true;
                // An exception thrown on the main looper is printed and the session goes on,
                // whereas on a device an uncaught exception on the main thread ends the app's
                // process.
                try {
                    main.idle();
                } catch (Throwable e) {
                    error(e);
                }
            }
            worked |= components();
            if (!worked) {
                break;
            }
            work = true;
        }
        return work;
    }

    private boolean components() {
        boolean worked = false;
        try {
            worked |= startedActivities();
            worked |= finishedActivities();
            worked |= services();
        } catch (Throwable e) {
            error(e);
            worked = true;
        }
        return worked;
    }

    private boolean startedActivities() {
        boolean any = false;
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            any = true;
            Rec top = top();
            try {
                launch(next.intent, top == null ? null : top.act, next.requestCode);
            } catch (Throwable e) {
                error(e);
            }
        }
        return any;
    }

    /** the next activity the app started, with its request code (-1: no result wanted) */
    private ShadowActivity.IntentForResult nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Robolectric keeps the same starts in a second list, with request codes: take both
        try {
            Object instr = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            Method m = instr.getClass().getDeclaredMethod("getNextStartedActivityForResult");
            m.setAccessible(true);
            ShadowActivity.IntentForResult r = (ShadowActivity.IntentForResult) m.invoke(instr);
            if (r != null && r.intent == intent) {
                return r;
            }
        } catch (ReflectiveOperationException e) {
            error(e);
        }
        return new ShadowActivity.IntentForResult(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        String name = null;
        if (intent.getComponent() != null) {
            if (intent.getComponent().getPackageName().equals(app.getPackageName())) {
                name = intent.getComponent().getClassName();
            }
        } else {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                name = ri.activityInfo.name;
            }
        }
        // Activities of other packages never run here. The intent is printed and, when a result
        // was asked for, kept for pick, and the caller stays resumed; a device opens the other app
        // and pauses and stops the caller.
        if (name == null) {
            // 交给别的应用（拨号、浏览器……）
            out.println("external: " + intent.toUri(0));
            if (caller != null && requestCode >= 0) {
                pickCaller = caller;
                pickRequest = requestCode;
            }
            return;
        }
        // Only these flag combinations are honoured, and the manifest's launch modes and task
        // affinities are not read. Every activity goes on one stack, so NEW_TASK alone, singleTask
        // or singleInstance act as a plain start, unlike a device, which keeps tasks apart.
        int flags = intent.getFlags();
        List<Rec> old = new ArrayList<>();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            old.addAll(stack);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
                if (stack.get(i).act.getClass().getName().equals(name)) {
                    at = i;
                }
            }
            if (at >= 0) {
                Rec found = stack.get(at);
                old.addAll(stack.subList(at + 1, stack.size()));
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    for (Rec o : old) {
                        o.act.finish();
                    }
                    finishedActivities();
                    newIntent(found, intent);
                    return;
                }
                old.add(found);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                && top().act.getClass().getName().equals(name)) {
            newIntent(top(), intent);
            return;
        }

        Rec prev = top();
        if (prev != null && prev.resumed) {
            prev.ctl.pause();
            prev.resumed = false;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
        Rec r = new Rec();
        r.ctl = Robolectric.buildActivity(cls, intent);
        r.act = r.ctl.get();
        r.caller = caller;
        r.requestCode = requestCode;
        stack.add(r);
        try {
            r.ctl.setup();
            r.resumed = true;
        } catch (Throwable e) {
            // If creating or resuming the new activity throws, it is dropped, the previous top is
            // resumed and the error is printed by the caller; on a device the exception would end
            // the app's process.
            stack.remove(r);
            ensureTopResumed();
            throw e;
        }
        if (prev != null && !prev.stopped && !prev.act.isFinishing() && !old.contains(prev)) {
            prev.ctl.stop();
            prev.stopped = true;
        }
        for (Rec o : old) {
            if (!o.act.isFinishing()) {
                o.act.finish();
            }
        }
    }

    private void newIntent(Rec r, Intent intent) {
        if (r.resumed) {
            r.ctl.pause();
            r.resumed = false;
        }
        r.ctl.newIntent(intent);
        ensureTopResumed();
    }

    /** drop finished activities: pause, bring the new top back, stop, destroy */
    private boolean finishedActivities() {
        List<Rec> dead = new ArrayList<>();
        for (Rec r : stack) {
            if (r.act.isFinishing() || r.act.isDestroyed()) {
                dead.add(r);
            }
        }
        if (dead.isEmpty()) {
            return false;
        }
        for (Rec d : dead) {
            if (d.resumed) {
                d.ctl.pause();
                d.resumed = false;
            }
        }
        stack.removeAll(dead);
        for (Rec d : dead) {
            if (d.caller != null && d.requestCode >= 0 && !d.caller.isFinishing()) {
                ShadowActivity sa = shadowOf(d.act);
                shadowOf(d.caller).callOnActivityResult(d.requestCode, sa.getResultCode(), sa.getResultIntent());
            }
        }
        ensureTopResumed();
        for (Rec d : dead) {
            try {
                if (!d.act.isDestroyed()) {
                    if (!d.stopped) {
                        d.ctl.stop();
                        d.stopped = true;
                    }
                    d.ctl.destroy();
                }
            } catch (Throwable e) {
                error(e);
            }
        }
        if (stack.isEmpty()) {
            out.println("(all activities finished)");
        }
        return true;
    }

    private void ensureTopResumed() {
        Rec t = top();
        if (t == null || t.resumed) {
            return;
        }
        if (t.stopped) {
            t.ctl.restart();
            t.stopped = false;
        }
        t.ctl.resume();
        t.ctl.topActivityResumed(true);
        t.resumed = true;
    }

    @SuppressWarnings("unchecked")
    private boolean services() throws Exception {
        boolean any = false;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            String name = serviceName(i);
            if (name == null) {
                // The service is only printed and never run, where a device would start it in its
                // own package.
                out.println("external service: " + i.toUri(0));
                continue;
            }
            ServiceController<? extends Service> sc = services.get(name);
            if (sc == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name, true, app.getClassLoader());
                sc = Robolectric.buildService(cls, i);
                services.put(name, sc);
                sc.create();
            }
            // startId counts across every service of the session and the start flags are always 0;
            // on a device each service numbers its own starts from 1.
            sc.withIntent(i).startCommand(0, ++startId);
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            any = true;
            String name = serviceName(i);
            ServiceController<? extends Service> sc = name == null ? null : services.remove(name);
            if (sc != null) {
                sc.destroy();
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ServiceController<? extends Service> sc = services.get(name);
            if (shadowOf(sc.get()).isStoppedBySelf()) {
                any = true;
                services.remove(name);
                sc.destroy();
            }
        }
        return any;
    }

    private String serviceName(Intent i) {
        if (i.getComponent() != null) {
            return i.getComponent().getClassName();
        }
        ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
        return ri == null || ri.serviceInfo == null ? null : ri.serviceInfo.name;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private StatusBarNotification[] notifications() {
        return shadowOf(notificationManager()).getActiveNotifications();
    }

    private void error(Throwable e) {
        out.println("error: " + e);
        Throwable c = e.getCause();
        while (c != null && c != c.getCause()) {
            out.println("  caused by: " + c);
            c = c.getCause();
        }
        e.printStackTrace();
    }
}
