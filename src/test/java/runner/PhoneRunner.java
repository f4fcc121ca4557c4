package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;
import com.android.internal.view.menu.MenuBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.*;

/**
 * The phone: starts the app's launcher activity (or -Dactivity=<class> with -Dextras=k=v,k2=v2 as
 * string extras) under Robolectric as a launcher would, and runs the steps of -Dscript=<file>.
 * Steps, one a line: tap <id-name|text>, type <id-name> <text>, pick <id-name> <item text>,
 * button <dialog button text>, back, menu <item text>, screen [view], shot <file.png>, wait <ms>, # note,
 * location <lat> <long> (a GPS fix),
 * long <id-name|text> (a long press), date <yyyy-mm-dd> [picker] (sets a date picker, then the date
 * dialog's set button). A view without id or text goes by place, as `screen` prints it: Class#n (the
 * n-th shown view of that class), list[i] (row i of a list), a/b (b within a).
 * After each step it runs the main looper, waits for the app's AsyncTasks (-Dsettle.ms, 30000),
 * follows started activities and services, and prints toasts. `menu home` presses the action bar
 * home. The permissions the manifest asks for are granted; any other asked at run time is denied.
 * The app's files live in -Dphone.dir (default target/phone): sdcard/ is the external storage,
 * data/ the app's private data dir; both stay between runs. -Dlogcat=true prints the app's log,
 * -Drows=N caps the list rows `screen` prints (100).
 * Start: mvn -q test -Dtest=PhoneRunner -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = testsupport.WindowFocus.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneRunner {
  /** One activity on the back stack, with who started it and the request code it waits on. */
  static final class Entry {
    ActivityController<? extends Activity> ctl;
    Activity act;
    Intent intent;      // what started it
    Entry parent;       // who started it, waiting on request code req (or -1)
    int req;
    boolean stopped;
  }

  private static final String PKG = ep_next.com.R.class.getPackage().getName();

  private final List<Entry> stack = new ArrayList<>();
  private Application app;
  private List<String> declared = new ArrayList<>();
  private int toasts, services;
  private boolean answered;
  private ShadowActivity.PermissionsRequest lastAsked;

  @Test
  public void run() throws Exception {
    String script = System.getProperty("script");
    if (script == null) throw new AssertionError("give the steps with -Dscript=<file>");
    List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
    Path phone = Paths.get(System.getProperty("phone.dir", "target/phone")).toAbsolutePath();
    Path sdcard = Files.createDirectories(phone.resolve("sdcard"));
    // The application is made lazily (by getApplication below), so the app's own
    // classes see these folders from their first line: external storage is phone/sdcard and the
    // data dir Robolectric makes under its temp folder is a link to phone/data.
    ShadowEnvironment.setExternalStorageDirectory(sdcard);
    ShadowEnvironment.addExternalDir(sdcard.toString());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Path dataDir = RuntimeEnvironment.getTempDirectory().getBasePath().resolve(PKG + "-dataDir");
    Files.deleteIfExists(dataDir);
    Files.createSymbolicLink(dataDir, Files.createDirectories(phone.resolve("data")));
    if (Boolean.getBoolean("logcat")) ShadowLog.stream = System.out;

    Intent start;
    String cls = System.getProperty("activity", "");
    if (cls.isEmpty()) {
      start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    } else {
      start = new Intent().setClassName(PKG, cls);
      for (String kv : System.getProperty("extras", "").split(",")) {
        int eq = kv.indexOf('=');
        if (eq > 0) start.putExtra(kv.substring(0, eq).trim(), kv.substring(eq + 1));
      }
    }
    app = RuntimeEnvironment.getApplication();
    // A phone on Wi-Fi, its network named as a real device names it (Robolectric's has no name).
    android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
    org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    start.setPackage(PKG).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The user has allowed what the manifest asks for (Robolectric's app ops allow all-files access).
    String[] perms = app.getPackageManager().getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions;
    if (perms != null) declared = Arrays.asList(perms);
    shadowOf(app).grantPermissions(declared.toArray(new String[0]));
    System.out.println("phone: files in " + phone);
    toasts = ShadowToast.shownToastCount();
    if (!push(start, null, -1)) throw new AssertionError("no activity for " + start);
    settle();

    for (int n = 0; n < lines.size(); n++) {
      String line = lines.get(n).trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      if (stack.isEmpty()) throw new AssertionError("line " + (n + 1) + ": the app has closed");
      String[] w = line.split("\\s+", 2);
      String arg = w.length > 1 ? w[1] : "";
      try {
        step(w[0], arg);
        answered = false;
        settle();
      } catch (AssertionError e) {
        throw new AssertionError("line " + (n + 1) + ": " + e.getMessage());
      }
    }
  }

  private void step(String cmd, String arg) throws Exception {
    String[] two = arg.split("\\s+", 2);
    String rest = two.length > 1 ? two[1] : "";
    switch (cmd) {
      case "screen": if (arg.isEmpty()) screen(); else { seen.clear(); print(byId(arg), "  "); } break;
      case "tap": click(touched(arg)); break;
      case "long": longClick(touched(arg)); break;
      case "type": {
        View v = byId(two[0]);
        if (!(v instanceof TextView)) throw new AssertionError("no text field " + two[0]);
        v.requestFocus();
        ((TextView) v).setText(rest);
        break;
      }
      case "pick": pick(byId(two[0]), rest); break;
      case "button": {
        Dialog d = topDialog();
        if (d == null) throw new AssertionError("no dialog is showing");
        View b = find(d.getWindow().getDecorView(), arg, true);
        if (b == null) throw new AssertionError("no button '" + arg + "' on the dialog");
        click(b);
        break;
      }
      case "back": {   // the hardware key, through the dialog's or the activity's own key handling
        Window.Callback w = topDialog() != null ? topDialog() : top().act;
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        break;
      }
      case "date": {   // the framework DatePicker cannot lay out: the date goes to the picker itself
        String[] ymd = two[0].split("-");
        View p = rest.isEmpty() ? nth(window(), "DatePicker", new int[1]) : byId(rest);
        if (!(p instanceof DatePicker)) throw new AssertionError("no date picker is showing");
        ((DatePicker) p).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        if (topDialog() instanceof DatePickerDialog) ((DatePickerDialog) topDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        break;
      }
      case "menu": menu(arg); break;
      case "shot": shot(arg); break;
      case "swipe": swipe(arg); break;
      case "wait": {
        long end = System.currentTimeMillis() + Long.parseLong(arg.trim());
        while (System.currentTimeMillis() < end) {
          pump(50);
          Thread.sleep(50);
          follow();
        }
        break;
      }
      case "start": {
        Intent it = new Intent().setClassName(PKG, two[0]);
        for (String kv : rest.split(",")) { int eq = kv.indexOf('='); if (eq > 0) it.putExtra(kv.substring(0, eq).trim(), kv.substring(eq + 1)); }
        if (!push(it, top(), -1)) throw new AssertionError("no activity " + two[0]);
        break;
      }
      case "location": location(Double.parseDouble(two[0]), Double.parseDouble(rest.trim())); break;
      default: throw new AssertionError("unknown step " + cmd);
    }
  }

  /** A fix of the phone's GPS, handed on as the system does: after the longest update interval the
   *  app asked for has passed (the clock moves on by that much first). */
  private void location(double lat, double lng) {
    android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    long ms = 0;
    for (android.location.LocationRequest r : shadowOf(lm).getLocationRequests(android.location.LocationManager.GPS_PROVIDER)) ms = Math.max(ms, r.getMinUpdateIntervalMillis());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(5);
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
    shadowOf(lm).simulateLocation(fix);
  }

  // ---- the activity stack -------------------------------------------------------------------

  private Entry top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  /** Starts the activity an intent names (or resolves to) in the app, as the system would. */
  @SuppressWarnings("unchecked")
  private boolean push(Intent intent, Entry parent, int req) {
    ComponentName cn = intent.getComponent();
    if (cn == null) {
      List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(intent, 0);
      if (!ri.isEmpty()) cn = new ComponentName(ri.get(0).activityInfo.packageName, ri.get(0).activityInfo.name);
    }
    Class<? extends Activity> cls;
    try {
      if (cn == null || !cn.getPackageName().equals(PKG)) throw new ClassNotFoundException();
      cls = (Class<? extends Activity>) Class.forName(cn.getClassName(), false, getClass().getClassLoader());
    } catch (ClassNotFoundException e) {
      boolean ours = cn != null && cn.getPackageName().equals(PKG);
      System.out.println("  -> not followed (" + (ours ? cn.getClassName() + " is not built" : "outside the app") + "): " + intent);
      return false;
    }
    intent.setComponent(cn);
    try {
      app.getPackageManager().getActivityInfo(cn, 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new AssertionError(cn.getClassName() + " is not in the manifest: a phone refuses to start it");
    }
    int fl = intent.getFlags();
    for (int i = stack.size() - 1; i >= 0; i--) {   // CLEAR_TASK / CLEAR_TOP end what they end
      if ((fl & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.get(i).act.finish();
      else if ((fl & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.get(i).act.getClass() == cls) {
        for (int j = i; j < stack.size(); j++) stack.get(j).act.finish();
        break;
      }
    }
    Entry prev = top();
    if (prev != null && !prev.stopped) prev.ctl.pause();
    Entry e = new Entry();
    e.ctl = Robolectric.buildActivity(cls, intent);
    e.act = e.ctl.get();
    e.intent = intent;
    e.parent = parent;
    e.req = req;
    stack.add(e);
    System.out.println("  -> " + cls.getName());
    e.ctl.create();
    if (!e.act.isFinishing()) e.ctl.start().postCreate(null).resume().visible();
    if (prev != null && !prev.stopped) {
      prev.ctl.stop();
      prev.stopped = true;
    }
    return true;
  }

  /** Follows started activities and services, ends finished activities, answers permissions. */
  private boolean follow() {
    boolean changed = false;
    Entry from = top();
    Map<Intent, Integer> forResult = new IdentityHashMap<>();
    if (from != null) {
      ShadowActivity.IntentForResult r;
      while ((r = shadowOf(from.act).getNextStartedActivityForResult()) != null) forResult.put(r.intent, r.requestCode);
    }
    List<Intent> started = new ArrayList<>();
    Intent i;
    while ((i = shadowOf(app).getNextStartedActivity()) != null) started.add(0, i);
    for (Intent s : started) {
      if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.getAction())) continue;  // answered below
      Integer req = forResult.get(s);
      changed |= push(s, from, req == null ? -1 : req);
    }
    while ((i = shadowOf(app).getNextStartedService()) != null) startService(i);
    for (int k = stack.size() - 1; k >= 0; k--) {
      Entry e = stack.get(k);
      if (!e.act.isFinishing() && !e.act.isDestroyed()) continue;
      boolean wasTop = e == top();
      stack.remove(k);
      changed = true;
      System.out.println("  <- " + e.act.getClass().getName() + " finished");
      if (wasTop && !e.stopped) e.ctl.pause();
      if (e.req >= 0 && stack.contains(e.parent)) {
        shadowOf(e.parent.act).receiveResult(e.intent, shadowOf(e.act).getResultCode(), shadowOf(e.act).getResultIntent());
      }
      Entry now = top();
      if (wasTop && now != null && now.stopped) now.ctl.restart().resume();
      if (wasTop && now != null) now.stopped = false;
      if (!e.stopped) e.ctl.stop();
      if (!e.act.isDestroyed()) e.ctl.destroy();
    }
    Entry t = top();
    ShadowActivity.PermissionsRequest pr = t == null ? null : shadowOf(t.act).getLastRequestedPermission();
    if (pr != null && pr != lastAsked && !answered) {   // the user answers once a step;
      lastAsked = pr;                                   // what the manifest lacks stays denied
      answered = true;
      int[] res = new int[pr.requestedPermissions.length];
      for (int k = 0; k < res.length; k++) {
        res[k] = declared.contains(pr.requestedPermissions[k]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
      }
      System.out.println("  (permissions " + Arrays.toString(pr.requestedPermissions) + " -> " + Arrays.toString(res) + ")");
      t.act.onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, res);
      changed = true;
    }
    if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    toasts = ShadowToast.shownToastCount();
    return changed;
  }

  /** Runs a service the app starts, as the system would. */
  @SuppressWarnings("unchecked")
  private void startService(Intent i) {
    Class<? extends Service> c;
    try {
      c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName(), false, getClass().getClassLoader());
    } catch (ClassNotFoundException | NullPointerException e) {
      System.out.println("  -> no such service in the app: " + i);
      return;
    }
    System.out.println("  -> service " + c.getName());
    Robolectric.buildService(c, i).create().startCommand(0, ++services);
  }

  /** Moves the clock ms on and runs the main thread's due messages, at most 2000 of them: a screen
   *  that asks for a layout in each of its layouts is drawn again each frame and never idles. */
  private static void pump(long ms) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    for (int i = 0; i < 2000 && !main.isIdle(); i++) main.runOneTask();
  }

  /** Runs the main looper, waits for the app's AsyncTasks and follows what they start. */
  private void settle() throws InterruptedException {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long end = System.currentTimeMillis() + Long.getLong("settle.ms", 30000);
    for (int round = 0; round < 50; ) {
      layout();
      pump(0);
      boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
      if (busy && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        continue;
      }
      if (busy) System.out.println("  (background work still running; 'wait <ms>' waits longer)");
      if (!follow() || busy) break;
      round++;
    }
    layout();
  }

  // ---- views ---------------------------------------------------------------------------------

  private static Activity owner(Context c) {
    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
    return c instanceof Activity ? (Activity) c : null;
  }

  private List<Dialog> dialogs() {
    List<Dialog> out = new ArrayList<>();
    Entry t = top();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Activity o = owner(d.getContext());
      out.remove(d);   // shown again: listed once, where its latest show() put it
      if (d.isShowing() && t != null && (o == null || o == t.act)) out.add(d);
    }
    return out;
  }

  private Dialog topDialog() {
    List<Dialog> d = dialogs();
    return d.isEmpty() ? null : d.get(d.size() - 1);
  }

  /** The window a finger reaches: the latest dialog if one shows, else the activity. */
  private View window() {
    Dialog d = topDialog();
    return d != null ? d.getWindow().getDecorView() : top().act.getWindow().getDecorView();
  }

  private void layout() {
    if (stack.isEmpty()) return;
    DisplayMetrics dm = app.getResources().getDisplayMetrics();
    boolean again = true;
    for (int pass = 0; again && pass < 3; pass++) {   // passes as ViewRootImpl makes for views that ask in a layout
      View root = top().act.getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, dm.widthPixels, dm.heightPixels);
      again = asked(root);
      for (Dialog d : dialogs()) {
        View v = d.getWindow().getDecorView();
        try {
          v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels * 9 / 10, View.MeasureSpec.AT_MOST),
              View.MeasureSpec.makeMeasureSpec(dm.heightPixels * 9 / 10, View.MeasureSpec.AT_MOST));
          v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } catch (NullPointerException e) {
          continue;   // the framework DatePicker cannot lay out under Robolectric (`date` sets it)
        }
        again |= asked(v);
      }
    }
  }

  /** Marks up to the root the parents of shown views that asked for a layout while theirs ran. */
  private static boolean asked(View v) {
    if (v.getVisibility() == View.GONE) return false;
    boolean again = v.isLayoutRequested() && v.getParent() instanceof View && !((View) v.getParent()).isLayoutRequested();
    for (ViewParent p = again ? v.getParent() : null; p instanceof View; p = p.getParent()) ((View) p).forceLayout();
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) again |= asked(((ViewGroup) v).getChildAt(i));
    return again;
  }

  private static String idName(View v) {
    try {
      return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
    } catch (Exception e) {
      return null;   // an id made in code
    }
  }

  /** The first shown view under root with that id name, or (byText) whose text is that text. */
  private View find(View v, String key, boolean byText) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (!byText && key.equals(idName(v))) return v;
    if (byText && v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key.trim())) return v;
    if (v instanceof ViewGroup && !(v instanceof Spinner)) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), key, byText);
        if (f != null) return f;
      }
    }
    return null;
  }

  private View byId(String name) {
    View v = find(window(), name, false);
    if (v == null) v = path(name);
    if (v == null) throw new AssertionError("no shown view with id " + name);
    return v;
  }

  /** A click where a finger would land: the clickable view or list row holding v. */
  private void click(View v) {
    for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
      if (c.isClickable() || c.hasOnClickListeners()) {
        if (!c.isEnabled()) throw new AssertionError((idName(c) != null ? idName(c) : c.getClass().getSimpleName()) + " is disabled: a tap does nothing");
        c.performClick();
        return;
      }
      if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner)) {
        AdapterView<?> av = (AdapterView<?>) c.getParent();
        int pos = av.getPositionForView(c);
        av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
        return;
      }
    }
    v.performClick();
  }

  /** A long press where a finger would rest: the long-clickable view or list row holding v. */
  private void longClick(View v) {
    for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
      if (c.isLongClickable() || (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner))) {
        c.performLongClick();
        return;
      }
    }
    v.performLongClick();
  }

  private View touched(String key) {
    View v = find(window(), key, false);
    if (v == null) v = find(window(), key, true);
    if (v == null) v = path(key);
    if (v == null) throw new AssertionError("nothing shown with id or text '" + key + "'");
    return v;
  }

  /** A view by place: Class#n is the n-th shown view of that class in the order `screen` prints,
   *  list[i] the row i of a list (scrolled to it), a/b is b within a. */
  private View path(String key) {
    View v = window();
    for (String part : key.split("/")) {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)(?:#(\\d+))?(?:\\[(\\d+)\\])?").matcher(part);
      if (v == null || !m.matches()) return null;
      v = m.group(2) == null ? find(v, m.group(1), false) : nth(v, m.group(1), new int[] {Integer.parseInt(m.group(2))});
      if (v instanceof AdapterView && m.group(3) != null) {
        AdapterView<?> av = (AdapterView<?>) v;
        int i = Integer.parseInt(m.group(3));
        if (i >= av.getCount()) return null;
        if (av.getChildAt(i - av.getFirstVisiblePosition()) == null) {
          av.setSelection(i);
          layout();
        }
        v = av.getChildAt(i - av.getFirstVisiblePosition());
      }
    }
    return v;
  }

  private static View nth(View v, String cls, int[] left) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v.getClass().getSimpleName().equals(cls) && left[0]-- == 0) return v;
    if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = nth(((ViewGroup) v).getChildAt(i), cls, left);
        if (f != null) return f;
      }
    }
    return null;
  }

  private static String texts(View v) {
    StringBuilder sb = new StringBuilder();
    if (v.getVisibility() != View.VISIBLE) return "";
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    }
    return sb.toString();
  }

  private static String rowText(AdapterView<?> av, int i) {
    Adapter a = av.getAdapter();
    View row = av instanceof Spinner ? null : av.getChildAt(i - av.getFirstVisiblePosition());
    if (row == null) row = a.getView(i, null, av);
    String t = texts(row);
    return t.isEmpty() ? String.valueOf(a.getItem(i)) : t.substring(0, t.length() - 3);
  }

  private void pick(View v, String item) {
    if (!(v instanceof AdapterView)) {
      View f = find(v, item, true);
      if (f == null) throw new AssertionError("no item '" + item + "' in " + idName(v));
      click(f);
      return;
    }
    AdapterView<?> av = (AdapterView<?>) v;
    Adapter a = av.getAdapter();
    for (int i = 0; a != null && i < a.getCount(); i++) {
      String t = rowText(av, i);
      if (t.trim().equalsIgnoreCase(item.trim()) || Arrays.asList(t.split(" \\| ")).contains(item.trim())) {
        View row = av.getChildAt(i - av.getFirstVisiblePosition());
        av.setSelection(i);
        if (!(av instanceof Spinner)) av.performItemClick(row != null ? row : a.getView(i, null, av), i, a.getItemId(i));
        return;
      }
    }
    throw new AssertionError("no item '" + item + "' in " + idName(v));
  }

  /** A finger drawn across the screen: `swipe right` from the left edge (opens a start drawer),
   *  `swipe left` from the right edge, each at mid height, in ten moves. */
  private void swipe(String dir) {
    View root = top().act.getWindow().getDecorView();
    int w = root.getWidth(), h = root.getHeight();
    boolean right = !dir.trim().equalsIgnoreCase("left");
    float x0 = right ? 1 : w - 2, x1 = right ? w * 0.9f : w * 0.1f, y = h / 2f;
    long down = android.os.SystemClock.uptimeMillis();
    for (int i = 0; i <= 11; i++) {
      int act = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      float x = x0 + (x1 - x0) * Math.min(i, 10) / 10f;
      MotionEvent ev = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), act, x, y, 0);
      root.dispatchTouchEvent(ev);
      ev.recycle();
      pump(16);
    }
  }

  private void menu(String title) {
    Activity a = top().act;
    MenuBuilder m = new MenuBuilder(a);
    a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
    a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
    MenuItem it = findItem(m, title);
    if (it == null && (title.equalsIgnoreCase("home") || title.equalsIgnoreCase("up"))) {
      it = m.add(Menu.NONE, android.R.id.home, Menu.NONE, title);
    }
    if (it == null) throw new AssertionError("no menu item '" + title + "'");
    a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it);
  }

  private static MenuItem findItem(Menu m, String title) {
    for (int i = 0; i < m.size(); i++) {
      MenuItem it = m.getItem(i);
      if (it.isVisible() && it.getTitle() != null && it.getTitle().toString().trim().equalsIgnoreCase(title.trim())) return it;
      MenuItem sub = it.hasSubMenu() ? findItem(it.getSubMenu(), title) : null;
      if (sub != null) return sub;
    }
    return null;
  }

  private void screen() {
    System.out.println("== " + top().act.getClass().getName() + " \"" + top().act.getTitle() + "\"");
    seen.clear();
    print(top().act.getWindow().getDecorView(), "  ");
    for (Dialog d : dialogs()) {
      System.out.println("== dialog " + d.getClass().getSimpleName());
      seen.clear();
      print(d.getWindow().getDecorView(), "  ");
    }
  }

  private final Map<String, Integer> seen = new HashMap<>();   // views of each class printed so far

  private void print(View v, String ind) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = idName(v), cls = v.getClass().getSimpleName();
    int n = seen.merge(cls, 1, Integer::sum) - 1;
    String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
    boolean system = (v.getId() >>> 24) == 0x01;   // the system's own frames show only their text
    boolean show = (id != null && (!system || v instanceof AdapterView)) || (text != null && !text.isEmpty())
        || (id == null && (v.isClickable() || v instanceof AdapterView));   // then by place: Class#n
    if (show) {
      StringBuilder sb = new StringBuilder(ind).append(id == null ? cls + "#" + n : id + " " + cls);
      if (text != null) sb.append(" \"").append(text).append('"');
      if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
      if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
      if (!v.isEnabled()) sb.append(" (disabled)");
      if (v instanceof Spinner) {
        Spinner s = (Spinner) v;
        sb.append(s.getSelectedItemPosition() < 0 ? " (none)" : " \"" + rowText(s, s.getSelectedItemPosition()) + "\"");
        sb.append(" of ").append(s.getCount());
      } else if (v instanceof AdapterView) {
        sb.append(" ").append(((AdapterView<?>) v).getCount()).append(" rows");
      }
      System.out.println(sb);
    }
    String in = show ? ind + "  " : ind;
    if (v instanceof Spinner) return;
    if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
      AdapterView<?> av = (AdapterView<?>) v;
      int rows = Math.min(av.getCount(), Integer.getInteger("rows", 100));
      for (int i = 0; i < rows; i++) System.out.println(in + "[" + i + "] " + rowText(av, i));
      if (rows < av.getCount()) System.out.println(in + "(" + (av.getCount() - rows) + " more rows)");
      return;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), in);
    }
  }

  /** Draws the activity and any dialogs over it into a PNG. */
  private void shot(String file) throws Exception {
    View root = top().act.getWindow().getDecorView();
    Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bm);
    c.drawColor(0xFFFFFFFF);
    root.draw(c);
    for (Dialog d : dialogs()) {
      View v = d.getWindow().getDecorView();
      c.drawColor(0x99000000);
      c.save();
      c.translate((bm.getWidth() - v.getWidth()) / 2f, (bm.getHeight() - v.getHeight()) / 2f);
      v.draw(c);
      c.restore();
    }
    File f = new File(file).getAbsoluteFile();
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    try (OutputStream o = new FileOutputStream(f)) {
      bm.compress(Bitmap.CompressFormat.PNG, 100, o);
    }
    System.out.println("  shot " + f);
  }
}
