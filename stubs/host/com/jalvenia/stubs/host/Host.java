/*
 * Stand-in for the Android device that hosts the app, run on Robolectric. It plays the part of the host that
 * Robolectric leaves to its caller: it runs the main looper, waits for background loaders, runs the services
 * that the app starts with startService, follows the activities it starts, and hands a user's taps, typing,
 * menu choices and back presses to the app. AppHost (the start) and the tests drive the app through it.
 *
 * Steps, as perform() takes them:
 *   tap TEXT        click the shown view (or its clickable parent) whose text or content description is TEXT
 *   longtap TEXT    long-click it
 *   drag TEXT onto TEXT  press and hold the first, move it onto the second and let go (a list's drag to reorder)
 *   type TEXT       put TEXT into the focused (or first shown) text field
 *   menu TITLE      choose the popup-menu or options-menu item titled TITLE (or an item of a submenu it opened)
 *   back            press back
 *   allow           allow the permissions the app last asked for (the system's permission dialog)
 *   wait SECONDS    let SECONDS of the app's time pass
 *   away SECONDS    press Home, let SECONDS pass, come back to the app
 */
package com.jalvenia.stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intents the app has handed to other apps (mail, browser, share targets), oldest first. */
    public final List<Intent> sentToOtherApps = new ArrayList<>();
    private int shot;

    /** Creates the manifest's content providers, as Android does when the app's process starts, then starts its launcher activity. */
    public Host launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device has been up a while when an app starts (AsyncTaskLoader's update throttle counts from uptime).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    /** Closes every activity, as Android does when the app's process ends, so none stays subscribed to the app's statics. */
    public void close() {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> controller = stack.pop();
            if (top) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    /** The activity on top, or null once the app has closed. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(controller);
        controller.setup();
        settle();
    }

    /** Runs the app until its main looper, services and background loaders are quiet. */
    public void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        long end = System.currentTimeMillis() + 30_000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundWork();
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                runService(service);
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                follow(next);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                busy = true;
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            if (stack.isEmpty()) {
                return;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** Whether AsyncTask's pool, where AsyncTasks and loaders run, has work on hand. */
    private static boolean backgroundWork() {
        if (!(AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor)) {
            return false;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private void runService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        System.out.println("[host] running service " + cls.getSimpleName());
        Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
    }

    private void follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        ComponentName component = target.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("[host] intent for another app: " + target + (target.getExtras() != null
                    ? " extras " + target.getExtras() : ""));
            sentToOtherApps.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().getClass().getName().equals(component.getClassName())) {
                    if (stack.peek() == c) {
                        // The activity on top is paused for the new intent and resumed after it.
                        c.pause().newIntent(intent).resume();
                        return;
                    }
                    while (stack.peek() != c) {
                        stack.pop().pause().stop().destroy();
                    }
                    c.newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        open(intent);
    }

    public void perform(String step) throws Exception {
        String verb = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
        String arg = step.substring(verb.length()).trim();
        Activity activity = stack.peek().get();
        switch (verb) {
            case "tap":
            case "longtap": {
                View view = clickable(find(arg));
                if (verb.equals("tap") && view.getParent() instanceof AdapterView && !view.isClickable()) {
                    // A row of a list: the list hands the tap on as an item click, as a touch on the row does.
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (verb.equals("tap")) {
                    view.performClick();
                } else {
                    view.performLongClick();
                }
                break;
            }
            case "drag": {
                String[] ends = arg.split(" onto ");
                drag(find(ends[0]), find(ends[1]));
                break;
            }
            case "type": {
                View focus = activity.getCurrentFocus();
                EditText field = focus instanceof EditText ? (EditText) focus : firstField();
                field.setText(arg);
                break;
            }
            case "menu":
                chooseMenu(activity, arg);
                break;
            case "back": {
                Dialog dialog = shownDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            }
            case "allow": {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                break;
            }
            case "away": {
                ActivityController<? extends Activity> top = stack.peek();
                top.pause().stop();
                perform("wait " + arg);
                top.restart().resume();
                break;
            }
            case "wait": {
                long millis = (long) (Double.parseDouble(arg) * 1000);
                for (long t = 0; t < millis; t += 500) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - t)));
                    settle();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /** On the innermost view holding both: down on FROM, held past the long-press timeout, moved in steps onto TO, up. */
    private void drag(View from, View to) {
        View list = from;
        while (!contains(list, to)) {
            list = (View) list.getParent();
        }
        float[] a = centre(from, list);
        float[] b = centre(to, list);
        b[1] += (b[1] - a[1]) / 4; // a little past its middle, as a hand does, so that it takes the other's place
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    a[0], a[1] + (b[1] - a[1]) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    private static boolean contains(View group, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    private static float[] centre(View view, View in) {
        int[] v = new int[2];
        int[] g = new int[2];
        view.getLocationInWindow(v);
        in.getLocationInWindow(g);
        return new float[] {v[0] - g[0] + view.getWidth() / 2f, v[1] - g[1] + view.getHeight() / 2f};
    }

    private void chooseMenu(Activity activity, String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && pick(popup.getMenu(), title) != null) {
            MenuItem item = pick(popup.getMenu(), title);
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            return;
        }
        List<Menu> menus = new ArrayList<>();
        collectToolbarMenus(activity.getWindow().getDecorView(), menus);
        if (shadowOf(activity).getOptionsMenu() != null) {
            menus.add(shadowOf(activity).getOptionsMenu());
        }
        for (Menu menu : menus) {
            MenuItem item = pick(menu, title);
            if (item != null) {
                // by the item itself: several items may share one id
                if (!(menu instanceof MenuBuilder ? ((MenuBuilder) menu).performItemAction(item, 0)
                        : menu.performIdentifierAction(item.getItemId(), 0))) {
                    activity.onOptionsItemSelected(item);
                }
                return;
            }
        }
        for (Menu menu : menus) {
            // An item of an open submenu, such as the share list of a ShareActionProvider.
            for (int i = 0; i < menu.size(); i++) {
                Menu sub = menu.getItem(i).getSubMenu();
                MenuItem item = sub != null ? pick(sub, title) : null;
                if (item != null) {
                    sub.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    private static MenuItem pick(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title)) {
                return item;
            }
        }
        return null;
    }

    private static void collectToolbarMenus(View view, List<Menu> out) {
        if (view instanceof Toolbar) {
            out.add(((Toolbar) view).getMenu());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectToolbarMenus(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public Dialog shownDialog() {
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                latest = dialog;
            }
        }
        return latest;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(stack.peek().get().getWindow().getDecorView());
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        return roots;
    }

    public View find(String text) {
        for (View root : roots()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown reads " + text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && text.equalsIgnoreCase(view.getContentDescription().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.isLongClickable() || v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return view;
    }

    private EditText firstField() {
        for (View root : roots()) {
            EditText field = firstField(root);
            if (field != null) {
                return field;
            }
        }
        throw new IllegalArgumentException("no text field shown");
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts on the screen and writes a PNG of the window. */
    public void report(String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("[host] the app has closed");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("=== screen: " + activity.getClass().getSimpleName() + " (after: " + step + ")");
        System.out.print(screenText());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            System.out.println("--- popup menu");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                System.out.println("  " + popup.getMenu().getItem(i).getTitle());
            }
        }
        writePng(roots(), step);
    }

    /** The texts shown, one a line: the dialog's (if one shows) after the window's. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i == 0 && roots.size() > 1) {
                out.append("--- dialog\n");
            }
            collectTexts(roots.get(i), out);
        }
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof Toolbar) {
            Toolbar bar = (Toolbar) view;
            for (int i = 0; i < bar.getMenu().size(); i++) {
                MenuItem item = bar.getMenu().getItem(i);
                if (item.isVisible()) {
                    out.append("[menu] ").append(item.getTitle()).append('\n');
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void writePng(List<View> roots, String step) throws Exception {
        View window = roots.get(roots.size() - 1);
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (roots.size() > 1) {
            View dialog = roots.get(0);
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] wrote " + file);
    }
}
