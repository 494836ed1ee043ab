/*
 * Keeps one crosshair overlay on screen and rebuilds it whenever its look changes. Static settings
 * (crosshair, color, size, scale and skin name) are set through setConfig and setSkinName. A
 * change to any of them except scale discards the current instance. The next getInstance then
 * builds a new one, whose constructor reads those settings to create a CrossHairView. The view is
 * added hidden, and show and hide only toggle its visibility. Adding, removing, showing and hiding
 * are posted to a main-looper Handler, so they run in the order requested.
 */
package material.com.floating_window.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

import com.garsario.data.manager.SaveGameManager;
import com.dornezo.report.FirstStartStats;
import material.com.base.util.DensityUtils;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.AppInfoUtil;
import material.com.floating_window.util.ResourceUtil;
import material.com.floating_window.util.WindowManagerHelper;
import material.com.floating_window.component.CrossHairView;

public class CrossHairManager {

    private CrossHairView view;
    private static CrossHairManager instance;
    private Context context;
    private WindowManager windowManager;
    private String tag = CrossHairManager.class.getSimpleName();
    private int screenWidth;
    private int screenHeight;
    private Handler handler;
    /**
     * The value -1 marks an unset setting, so the first setConfig call that passes anything else
     * counts as a change and discards any existing instance.
     */
    private static int size = -1;
    private static int crosshair = -1;
    private static int color = -1;
    private static String skinName = "";
    private static float scale;


    /**
     * Created lazily on the main looper, so posted work runs on the UI thread whatever thread
     * calls show, hide or removeView.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    // A changed crosshair, color or size drops the current instance so it is rebuilt on next use
    public static void setConfig(int _crosshair, int _color, int _size, float _scale) {
        // For example, after setConfig(2, 5, 40, 1f), a call of setConfig(2, 5, 40, 1.5f) only
        // updates scale, while setConfig(3, 5, 40, 1f) also removes the view and clears instance.
        if (crosshair != _crosshair || color != _color || size != _size) {
            crosshair = _crosshair;
            color = _color;
            size = _size;
            if (instance != null) {
                instance.removeView();
            }
            instance = null;
        }
        // Scale is outside the change check, so a new scale reaches a view only when something
        // else causes a rebuild.
        scale = _scale;
    }

    public static int getCrosshair() {
        return crosshair;
    }

    public static int getColor() {
        return color;
    }

    public static int getSize() {
        return size;
    }

    public static float getScale() {
        return scale;
    }

    public static void setSkinName(String _skinName) {
        // This compares contents, so only a different name drops the instance.
        if (skinName == null ? _skinName != null : !skinName.equals(_skinName)) {
            skinName = _skinName;
            if (instance != null) {
                instance.removeView();
            }
            instance = null;
        }
    }

    // Falls back to the controller's skin key when no skin name is set
    public static String getSkinName() {
        // The fallback is stored back into skinName, so later setSkinName calls compare against
        // it; if the key is empty too, createView builds no view.
        skinName = AppInfoUtil.isEmpty(skinName) ? FloatingWindowController.getCrosshairSkinKey() : skinName;
        return skinName;
    }

    private CrossHairManager(Context context) {
        this.context = context;
        windowManager = WindowManagerHelper.getWindowManager(this.context);
        screenWidth = DensityUtils.getScreenWidth(this.context);
        screenHeight = DensityUtils.getScreenHeight(this.context);
        createView();
    }

    /**
     * The context of the call that builds the instance is kept; later calls return that instance
     * and their context goes unused.
     */
    public static CrossHairManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CrossHairManager.class) {
                if (instance == null) {
                    instance = new CrossHairManager(context);
                }
            }
        }
        return instance;
    }


    public void show() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // The event is logged only on a change from GONE, so repeated show calls while
                    // visible do not log again.
                    if (view.getVisibility() == View.GONE) {
                        try {
                            // Parts 3, 4 and 5 of the underscore-split name are logged, so it
                            // needs at least six parts; a shorter name throws inside the try and
                            // only skips the event.
                            String skins[] = splitSkin(getSkinName());
                            if (skins != null) {
                                HashMap params = new HashMap<>();
                                params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                                params.put("pkgVer", AppInfoUtil.getAppVersion(context));
                                params.put("crosshair", skins == null ? "" : skins[3]);
                                params.put("color", skins == null ? "" : skins[4]);
                                params.put("size", skins == null ? "" : skins[5]);
                                params.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));
                                FirstStartStats.logEventMap("main_pubg_crosshair_show", params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void createView() {
        // With no skin name or no matching drawable, view stays null and show, hide and removeView
        // do nothing.
        if (AppInfoUtil.isEmpty(getSkinName())) {
            Log.e(tag, "cross hair skin is non-existent");
            return;
        }
        int resId = ResourceUtil.getDrawableId(getSkinName());
        if (resId == 0) {
            Log.e(tag, "resId is non-existent");
            return;
        }
        view = new CrossHairView(context, screenWidth, screenHeight, getCrosshair(),
                getColor(), getSize(), getScale(), getSkinName(), resId);
        view.show();
        // The view is forced to GONE after view.show() so the overlay stays hidden until show()
        // runs; addView is posted so it runs on the main thread.
        view.setVisibility(View.GONE);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(view, view.getLayoutParams());
            }
        });
    }

    public void hide() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Detaches the view from the window manager, on the same queue as the posted addView.
     */
    private void removeView() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    windowManager.removeView(view);
                }
            }
        });
    }

    private String[] splitSkin(String skinName) {
        if (AppInfoUtil.isEmpty(skinName)) {
            return null;
        }
        return skinName.split("_");
    }
}
