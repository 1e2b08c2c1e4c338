/*
 * Plays the uni-app runtime's part under Robolectric, so script steps can drive the plug-in and
 * each visible effect comes out as one printed line. The constructor fixes the screen, lets the
 * proxy's onCreate fill the WXSDKEngine registry, installs MediaStoreProvider under the
 * media-store authority and opens a first page. Pages form a stack of PageState, and call, create,
 * permissions and drag act on the top one. After each step or call, settle runs the main looper,
 * gives SurfaceViews their surfaces and prints started activities, window flag and orientation
 * changes and new media rows.
 */
package com.velrotor.ezviz.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.velrotor.ezviz.EzvizAppProxy;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The host's part, as the uni-app runtime plays it, under Robolectric: it loads the plug-in
 * through EzvizAppProxy.onCreate, opens pages, creates modules and components only from the
 * registry that onCreate filled, calls their JS methods with JS values, answers permission
 * requests as the user would, and reports every callback, event and visible change of the page
 * as one line.
 */
public class UniHost {

    /** A page of the app: like a uni-app page, it has no action bar above its content. */
    public static class Page extends Activity {
        /**
         * The feature is requested before super.onCreate and before any content is set, since a
         * window feature can't be requested once content exists.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Per-page bookkeeping: the activity controller, the SDK instance handed to every module and
     * component of the page, and the FrameLayout that top-level components join. It also keeps
     * what was last reported or answered, so reportChanges and answerPermissions act only on what
     * is new.
     */
    private static class PageState {
        ActivityController<Page> controller;
        UniSDKInstance instance;
        FrameLayout root;
        /**
         * Modules are keyed by module name and created on first use by module(). Insertion order
         * is the order in which destroyPage and answerPermissions notify them.
         */
        final Map<String, UniModule> modules = new LinkedHashMap<>();
        /**
         * Components are keyed by ref. call looks a target up here before it tries a module name.
         */
        final Map<String, WXComponent<?>> components = new LinkedHashMap<>();
        /**
         * The window flags at the last report start at 0, so a flag already set on the first
         * report is printed as on.
         */
        int flags;
        int orientation;
        /**
         * getLastRequestedPermission keeps returning the last request after it has been answered,
         * so the answered one is kept to refuse a second answer to it.
         */
        ShadowActivity.PermissionsRequest answered;
    }

    /** What call returns for a method that returns nothing. */
    public static final Object NO_RESULT = new Object();
    /**
     * print locks this consumer because callbacks may print from the worker threads that call
     * starts.
     */
    private final Consumer<String> mOut;
    private final Application mApp;
    private final MediaStoreProvider mMedia;
    private final Deque<PageState> mPages = new ArrayDeque<>();
    /**
     * SurfaceViews that currently hold a surface; only the keys matter. A view is dropped when it
     * leaves its window, so if it is attached again it gets a new surface.
     */
    private final Map<SurfaceView, Boolean> mSurfaces = new HashMap<>();
    /**
     * Keyed by the label "target.method". Callbacks may write it from a worker thread, so every
     * access locks the map.
     */
    private final Map<String, Object> mLastCallbackData = new HashMap<>();
    /**
     * The count of media rows already printed, which is also the index of the next one. Row index
     * n lives in file n+1, because insert hands out ids from 1.
     */
    private int mMediaReported;

    /**
     * Qualifiers are set before the proxy and the first page exist, so resources and dp sizes use
     * a 360x640 dp xhdpi screen, where 1 dp is 2 px. The provider is registered before any page
     * can save media.
     */
    public UniHost(Consumer<String> out) {
        mOut = out;
        mApp = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        new EzvizAppProxy().onCreate(mApp);
        mMedia = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        openPage();
    }

    /** Runs one step of a script (see the README) and reports what it brought. */
    public void run(JSONObject step) {
        // The step is echoed first, so the lines it causes follow it.
        print("> " + step.toJSONString());
        try {
            // The first key that matches, in this order, decides the step kind. A step with both
            // "component" and "method" only creates the component.
            if (step.containsKey("component")) {
                create(step.getString("component"), step.getString("ref"), step.getString("parent"),
                        step.getJSONObject("attrs"), step.getJSONObject("style"));
            } else if (step.containsKey("method")) {
                String target = step.containsKey("module") ? step.getString("module") : step.getString("ref");
                JSONArray args = step.getJSONArray("args");
                // Missing args become an empty array, so a method that takes parameters then fails
                // the count check in call.
                Object result = call(target, step.getString("method"), args == null ? new Object[0] : args.toArray());
                // Only methods declared void give NO_RESULT. A real result, null included, is
                // printed.
                if (result != NO_RESULT) {
                    print("  return: " + text(result));
                }
            } else if (step.containsKey("permissions")) {
                // Any value other than "grant" denies.
                answerPermissions("grant".equals(step.getString("permissions")));
            } else if (step.containsKey("wifi")) {
                joinWifi(step.getString("wifi"));
            } else if (step.containsKey("page")) {
                // Any value other than "open" destroys the top page.
                if ("open".equals(step.getString("page"))) {
                    openPage();
                } else {
                    destroyPage();
                }
            } else if (step.containsKey("drag")) {
                drag(step.getString("drag"), step.getIntValue("dx"));
            } else if (step.containsKey("wait")) {
                waitFor(step.getLongValue("wait"));
            } else {
                throw new IllegalArgumentException("unknown step");
            }
        } catch (Exception e) {
            // A failing step is printed, not thrown, so the script goes on. settle still runs to
            // report what the step changed before it failed.
            print("  error: " + e);
        }
        settle();
    }

    /**
     * Calls a JS method of a module (by name) or of a component (by ref) with JS values; "cb"
     * stands for a JS function. Returns what the method returns.
     */
    public Object call(final String target, String method, Object... args) throws Exception {
        // A component ref wins over a module name with the same text. Otherwise module() creates
        // the module on its first call.
        final Object object = page().components.containsKey(target) ? page().components.get(target) : module(target);
        // The method is searched among public methods, inherited ones included, by name and
        // UniJSMethod annotation.
        final Method jsMethod = jsMethod(object.getClass(), method);
        Class<?>[] types = jsMethod.getParameterTypes();
        // There are no optional parameters, so the count must match exactly.
        if (types.length != args.length) {
            throw new IllegalArgumentException(method + " takes " + types.length + " arguments");
        }
        final Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // The label "target.method" names any callback built for this call in the output and
            // in lastCallbackData.
            values[i] = convert(args[i], types[i], target + "." + method);
        }
        Object result;
        // A uiThread method runs here on the test thread, which is Robolectric's main looper
        // thread. Any other method runs on a new thread that is joined, so it runs off the main
        // thread and call still returns its result synchronously.
        if (jsMethod.getAnnotation(UniJSMethod.class).uiThread()) {
            try {
                result = jsMethod.invoke(object, values);
            } catch (InvocationTargetException e) {
                // The reflection wrapper is removed so the error line shows the method's own
                // exception. An Error cause stays wrapped.
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        } else {
            // These references carry the outcome out of the lambda. join makes their values
            // visible to this thread.
            final AtomicReference<Object> answer = new AtomicReference<>();
            final AtomicReference<Exception> failure = new AtomicReference<>();
            Thread thread = new Thread(() -> {
                try {
                    answer.set(jsMethod.invoke(object, values));
                } catch (InvocationTargetException e) {
                    failure.set(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (Exception e) {
                    failure.set(e);
                }
            });
            thread.start();
            // join waits only for the method to return. Work it posts to the main looper or leaves
            // on other threads is given time by waitFor below.
            thread.join();
            if (failure.get() != null) {
                throw failure.get();
            }
            result = answer.get();
        }
        // Waits 30 ms, in three 10 ms rounds of real sleep plus looper time, so worker threads and
        // short delayed posts started by the method can run before settle reports.
        waitFor(30);
        settle();
        // The declared return type decides void, not the value returned.
        return jsMethod.getReturnType() == void.class ? NO_RESULT : result;
    }

    /** Creates a component of the page: "root" (or no parent) puts it on the page itself. */
    public WXComponent<?> create(String type, String ref, String parent, Map<String, Object> attrs, Map<String, Object> style) throws Exception {
        // The type is looked up in the registry that the proxy's onCreate filled. An unknown type
        // fails before anything is built.
        Class<?> componentClass = WXSDKEngine.getComponentClass(type);
        if (componentClass == null) {
            throw new IllegalArgumentException("no component " + type);
        }
        AbsVContainer container = null;
        // A null parent or "root" places the component on the page. Any other parent must be the
        // ref of an existing container on the current page.
        if (parent != null && !"root".equals(parent)) {
            WXComponent<?> parentComponent = page().components.get(parent);
            if (!(parentComponent instanceof AbsVContainer)) {
                throw new IllegalArgumentException("no container " + parent);
            }
            container = (AbsVContainer) parentComponent;
        }
        // Every component class needs a constructor taking the page instance, the container (null
        // at top level) and a BasicComponentData that carries the ref and attrs.
        WXComponent<?> component = (WXComponent<?>) componentClass
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(page().instance, container, new BasicComponentData(ref, attrs));
        page().components.put(ref, component);
        component.createViewImpl();
        View view = component.getHostView();
        // Without a style, the view's own layout params stand.
        if (style != null) {
            // Style values are in dp. A missing width or height means MATCH_PARENT, and a missing
            // left or top means 0. For example, {"width":100,"top":10} gives a view 200 px wide at
            // full height, with a 20 px top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(style, "width"), size(style, "height"));
            params.leftMargin = dp(style.get("left"));
            params.topMargin = dp(style.get("top"));
            view.setLayoutParams(params);
        }
        // A child goes through its container's addChild. A top-level component's view goes
        // straight into the page's FrameLayout.
        if (container != null) {
            container.addChild(component);
        } else {
            page().root.addView(view);
        }
        settle();
        return component;
    }

    public WXComponent<?> component(String ref) {
        return page().components.get(ref);
    }

    public Activity activity() {
        return page().controller.get();
    }

    /** The data of the last answer to a callback, by its label (target.method). */
    public Object lastCallbackData(String label) {
        // Locks the map as answer() does, since answer() may run on a worker thread.
        synchronized (mLastCallbackData) {
            return mLastCallbackData.get(label);
        }
    }

    /** The user answers the pending permission request, and the page hands the answer to its modules. */
    public void answerPermissions(boolean grant) {
        PageState page = page();
        ShadowActivity.PermissionsRequest request = shadowOf(page.controller.get()).getLastRequestedPermission();
        // The same object as the one answered means the page has asked nothing new since.
        if (request == null || request == page.answered) {
            throw new IllegalStateException("no permission request is pending");
        }
        page.answered = request;
        if (grant) {
            // The answer is set on the application's shadow, so later permission checks see it
            // too.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(mApp).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED. Every permission
        // in the request gets the same answer.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        print("  page: the user " + (grant ? "grants " : "denies ") + String.join(", ", request.requestedPermissions));
        // Every module of the page hears the result, whichever module asked. The loop runs over a
        // copy, so a module added during delivery doesn't disturb it.
        for (UniModule module : new ArrayList<>(page.modules.values())) {
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The phone joins that Wi-Fi. */
    public void joinWifi(String ssid) {
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on, its connection info gets the SSID and the Wi-Fi network is marked
        // connected. Code that reads either WifiManager or ConnectivityManager then sees the phone
        // on that network.
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        print("  page: the phone is on Wi-Fi " + ssid);
    }

    /** A new page opens over the current one. */
    public void openPage() {
        if (!mPages.isEmpty()) {
            // The page below is paused and stopped, as an activity covered by a new one would be.
            page().controller.pause().stop();
        }
        PageState page = new PageState();
        page.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        page.controller = Robolectric.buildActivity(Page.class).create();
        page.root = new FrameLayout(page.controller.get());
        // The root is set as content between create and start, so it is in place before the page
        // shows.
        page.controller.get().setContentView(page.root);
        // visible() attaches the decor view to a window, which createSurfaces needs before it
        // hands out any surface.
        page.controller.start().postCreate(null).resume().visible();
        page.instance = new UniSDKInstance(page.controller.get());
        // One SDK instance per page. Its listener prints each event it receives, with the params
        // as JSON.
        page.instance.addEventListener((ref, type, params) -> print("  event " + ref + " " + type + (params == null ? "" : " " + text(params))));
        mPages.push(page);
        // The page number is the stack depth, so the first page is #1.
        print("  page: " + Page.class.getName() + " #" + mPages.size() + " opens");
        settle();
    }

    /** The current page is destroyed: its modules and components hear of it, and the page below comes back. */
    public void destroyPage() {
        // pop throws NoSuchElementException when no page is open. Modules are told first, then
        // each component is told and destroyed, and the activity is destroyed last.
        PageState page = mPages.pop();
        for (UniModule module : page.modules.values()) {
            module.onActivityDestroy();
        }
        for (WXComponent<?> component : page.components.values()) {
            component.onActivityDestroy();
            component.destroy();
        }
        page.controller.pause().stop().destroy();
        print("  page: #" + (mPages.size() + 1) + " is destroyed");
        if (!mPages.isEmpty()) {
            // The page below comes back to the foreground through restart, start and resume.
            page().controller.restart().start().resume();
        }
        // settle lets createSurfaces send surfaceDestroyed for views of the destroyed page once
        // they have left their window.
        settle();
    }

    /** The user drags the view of that component sideways by dx pixels, then lets go. */
    public void drag(String ref, int dx) {
        View view = page().components.get(ref).getHostView();
        // The gesture starts at the view's centre, in the view's own coordinates.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves, 16 ms apart, each step dx/10. For example, dx=200 on a 400 px wide view moves
        // x from 200 through 220, 240 and so on up to 400.
        for (int i = 1; i <= 10; i++) {
            idle(16);
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y);
        }
        // The finger holds still for 200 ms and repeats the end point before lifting, so the
        // release follows a pause rather than motion.
        idle(200);
        touch(view, down, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y);
        // drag does not settle. Its caller, run, does that after the delayed posts of these 500 ms
        // have run.
        idle(500);
    }

    /** Worker threads and the page's queue (delayed posts too) run for that long. */
    public void waitFor(long millis) throws InterruptedException {
        // Real sleep lets worker threads run, and looper time runs due posts, in 10 ms steps. 25
        // rounds up to three steps (30 ms), and 0 or less does nothing.
        for (long waited = 0; waited < millis; waited += 10) {
            Thread.sleep(10);
            idle(10);
        }
    }

    private void touch(View view, long downTime, int action, float x, float y) {
        // Every event shares the ACTION_DOWN time, so the view treats them as one gesture. The
        // event time is the looper clock that idle advances between moves.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void idle(long millis) {
        // idleFor moves the main looper's clock and runs what falls due. Surfaces come right
        // after, so a view laid out by those tasks gets its surface at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        createSurfaces();
    }

    /** Lets the page's queue run, gives laid-out SurfaceViews their surfaces, reports the page's changes. */
    private void settle() {
        // The looper runs a second time because surface callbacks may post work that must run
        // before changes are reported.
        shadowOf(Looper.getMainLooper()).idle();
        createSurfaces();
        shadowOf(Looper.getMainLooper()).idle();
        reportChanges();
    }

    /** What the window system does: a SurfaceView gets a surface once laid out in a window, and loses it when it leaves. */
    private void createSurfaces() {
        List<SurfaceView> found = new ArrayList<>();
        for (PageState page : mPages) {
            // Views of every open page are searched, covered ones included.
            collect(page.controller.get().getWindow().getDecorView(), found);
        }
        for (SurfaceView view : found) {
            // A view gets a surface once per attachment, and only when it is attached and has a
            // nonzero width. A zero-width view is tried again on the next pass.
            if (!mSurfaces.containsKey(view) && view.isAttachedToWindow() && view.getWidth() > 0) {
                mSurfaces.put(view, true);
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
                // Each callback hears surfaceCreated, then surfaceChanged with RGBA_8888 and the
                // view's size. The loop runs over a copy, so callbacks may add or remove
                // callbacks.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
        // This pass covers every view holding a surface, including views of pages already popped.
        for (SurfaceView view : new ArrayList<>(mSurfaces.keySet())) {
            if (!view.isAttachedToWindow()) {
                mSurfaces.remove(view);
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
    }

    private static void collect(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView) {
            found.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private void reportChanges() {
        Intent started;
        // Drains Robolectric's record of started intents, printing only each action. This also
        // happens when no page is open.
        while ((started = shadowOf(mApp).getNextStartedActivity()) != null) {
            print("  page: starts activity " + started.getAction());
        }
        if (mPages.isEmpty()) {
            return;
        }
        PageState page = page();
        Activity activity = page.controller.get();
        // Only the FLAG_SECURE and FLAG_FULLSCREEN bits are compared with the last report, then
        // the whole value is stored.
        int flags = activity.getWindow().getAttributes().flags;
        reportFlag(flags, page.flags, WindowManager.LayoutParams.FLAG_SECURE, "FLAG_SECURE");
        reportFlag(flags, page.flags, WindowManager.LayoutParams.FLAG_FULLSCREEN, "FLAG_FULLSCREEN");
        page.flags = flags;
        int orientation = activity.getRequestedOrientation();
        if (orientation != page.orientation) {
            page.orientation = orientation;
            // Landscape and portrait are named. Any other requested orientation is printed as its
            // number.
            print("  page: orientation " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
                    : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : String.valueOf(orientation)));
        }
        // Locks the provider, as its insert and update do, since the plug-in may save from worker
        // threads.
        synchronized (mMedia) {
            // Only new rows are printed. A row updated after it was printed, for example a pending
            // flag cleared, is not printed again.
            for (; mMediaReported < mMedia.rows.size(); mMediaReported++) {
                ContentValues row = mMedia.rows.get(mMediaReported);
                print("  page: MediaStore entry " + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + " ("
                        + row.getAsString(MediaStore.MediaColumns.MIME_TYPE) + ", " + mMedia.file(mMediaReported + 1).length()
                        + " bytes, pending " + row.getAsInteger(MediaStore.MediaColumns.IS_PENDING) + ")");
            }
        }
    }

    private void reportFlag(int flags, int before, int flag, String name) {
        // A line is printed only when this one bit differs: "on" when it became set, "off" when it
        // was cleared.
        if ((flags & flag) != (before & flag)) {
            print("  page: " + name + ((flags & flag) != 0 ? " on" : " off"));
        }
    }

    private PageState page() {
        if (mPages.isEmpty()) {
            throw new IllegalStateException("no page is open");
        }
        // The head of the deque is the newest page.
        return mPages.peek();
    }

    private UniModule module(String name) throws Exception {
        UniModule module = page().modules.get(name);
        if (module == null) {
            Class<?> moduleClass = WXSDKEngine.getModuleClass(name);
            if (moduleClass == null) {
                throw new IllegalArgumentException("no module or component ref " + name);
            }
            // Each name gets one module per page, built with its public no-argument constructor.
            // Both instance fields are set to the page's SDK instance before any method runs.
            module = (UniModule) moduleClass.getConstructor().newInstance();
            module.mUniSDKInstance = page().instance;
            module.mWXSDKInstance = page().instance;
            page().modules.put(name, module);
        }
        return module;
    }

    private static Method jsMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no JS method " + name);
    }

    /** A JS value as the parameter type asks; "cb" is a JS function. */
    private Object convert(Object value, Class<?> type, String label) {
        if (type == UniJSCallback.class) {
            // Any argument other than "cb" passes null for a callback parameter.
            return "cb".equals(value) ? callback(label) : null;
        }
        if (value == null) {
            // A JS null becomes false for boolean, a boxed 0 for other primitives, and null for
            // objects.
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // JSON numbers are truncated, so 2.9 becomes 2.
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            // Only a real JSON boolean passes. The string "true" throws ClassCastException.
            return (Boolean) value;
        }
        // Any other type, such as a JSONObject parameter, must already match what the JSON parser
        // produced.
        return type.cast(value);
    }

    private UniJSCallback callback(final String label) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                answer(label, data, "");
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // The two kinds of answer differ only in the note printed.
                answer(label, data, " (kept alive)");
            }
        };
    }

    private void answer(String label, Object data, String how) {
        synchronized (mLastCallbackData) {
            // The data is stored before it is printed, so lastCallbackData already holds it when
            // the line appears.
            mLastCallbackData.put(label, data);
        }
        print("  callback " + label + how + ": " + text(data));
    }

    /** JSON of a value, long ones cut short. */
    private static String text(Object value) {
        String json = JSON.toJSONString(value);
        // JSON over 400 characters keeps its first 360 and the total. A 1000-character value
        // becomes 360 characters plus "...(1000 chars)".
        return json.length() > 400 ? json.substring(0, 360) + "...(" + json.length() + " chars)" : json;
    }

    private int size(Map<String, Object> style, String key) {
        // A key present with a null value gives 0 through dp().
        return style.containsKey(key) ? dp(style.get(key)) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int dp(Object value) {
        // dp converts at the display density, and the cast drops the fraction: 10.3 dp at xhdpi is
        // 20.6 px, which becomes 20.
        return value == null ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((Number) value).floatValue(),
                mApp.getResources().getDisplayMetrics());
    }

    private void print(String line) {
        synchronized (mOut) {
            mOut.accept(line);
        }
    }
}
