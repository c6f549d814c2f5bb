/*
 * Colors or dims the status bar by making the window's own bar transparent and placing a View as
 * tall as the status bar, tagged TAG_COLOR or TAG_ALPHA, into the decor or content view. The color
 * path hides the alpha view before it shows its own view, and the alpha path hides the color view,
 * and both reuse an existing tagged view instead of adding another. Below KitKat the public
 * setters return without changing anything.
 */
package com.ixnenex.singrecordapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class StatusBarUtil {

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        // Looks up the dimen status_bar_height by name in the android package and returns it in
        // pixels; getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        Resources resources = AppContextHolder.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 使用默认透明度112设置状态栏颜色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     */
    public static void setColor(Activity activity, int color) {
        // Alpha 112 keeps 1 - 112/255 ≈ 0.561 of each color channel, and the view goes into the
        // content view.
        setColorAndAlpha(activity, color, 112, false);
    }

    /**
     * @param activity     需要设置的activity
     * @param color        状态栏颜色值
     * @param alpha        状态栏透明度
     * @param useDecorView true时加到顶层视图，否则加到内容视图
     */
    public static void setColorAndAlpha(Activity activity, int color, int alpha,
                                        boolean useDecorView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Order matters: hide the dimming view, make the system bar transparent, then add or
        // update the color view so it shows through the bar.
        hideAlphaView(activity);
        setupWindowTransparency(activity);
        addColorView(activity, color, alpha, useDecorView);
    }

    /**
     * 通过黑色半透明view设置状态栏透明度
     *
     * @param activity the activity should be set.
     * @param alpha    the value of alpha.
     */
    public static void setAlpha(Activity activity, int alpha) {
        setAlphaView(activity, alpha, false);
    }

    /**
     * @param activity     需要设置的activity
     * @param alpha        状态栏透明度
     * @param useDecorView true时加到顶层视图，否则加到内容视图
     */
    public static void setAlphaView(Activity activity, int alpha, boolean useDecorView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Mirror of setColorAndAlpha: the color view is hidden so only the dark overlay shows
        // behind the bar.
        hideColorView(activity);
        setupWindowTransparency(activity);
        addAlphaView(activity, alpha, useDecorView);
    }

    private static void addColorView(Activity activity, int color, int alpha,
                                     boolean useDecorView) {
        ViewGroup rootView;
        //获取顶层视图
        if (useDecorView)
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        else//获取内容视图
            rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        // The lookup covers only the chosen root's subtree, so the same useDecorView value must be
        // passed each time for the existing view to be reused.
        View fakeView = rootView.findViewWithTag("TAG_COLOR");
        if (fakeView != null) {
            if (fakeView.getVisibility() == View.GONE) {
                fakeView.setVisibility(View.VISIBLE);
            }
            fakeView.setBackgroundColor(blendColor(color, alpha));
        } else {
            View view = createColorView(rootView.getContext(), color, alpha);
            rootView.addView(view);
        }
    }

    private static void addAlphaView(Activity activity, int alpha,
                                     boolean useDecorView) {
        ViewGroup rootView;
        if (useDecorView)
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        else
            rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        View fakeView = rootView.findViewWithTag("TAG_ALPHA");
        if (fakeView != null) {
            if (fakeView.getVisibility() == View.GONE) {
                fakeView.setVisibility(View.VISIBLE);
            }
            // Pure black at the given alpha, so the overlay dims whatever is drawn beneath it;
            // alpha 0 leaves it invisible.
            fakeView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            View view = createAlphaView(rootView.getContext(), alpha);
            rootView.addView(view);
        }
    }

    private static void hideColorView(Activity activity) {
        // Searches the decor view, whose subtree contains the content view, so the first matching
        // view under either root is hidden.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = rootView.findViewWithTag("TAG_COLOR");
        if (fakeView == null) {
            return;
        }
        fakeView.setVisibility(View.GONE);
    }

    private static void hideAlphaView(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = rootView.findViewWithTag("TAG_ALPHA");
        if (fakeView == null) {
            return;
        }
        fakeView.setVisibility(View.GONE);
    }

    // 按透明度将颜色向黑色加深，结果不透明
    private static int blendColor(int color, int alpha) {
        // Alpha 0 returns the color unchanged, keeping its own alpha byte; every other value
        // yields a fully opaque result.
        if (alpha == 0) {
            return color;
        }
        // Fraction of each channel kept, darkening toward black: for 0xFF3366CC with alpha 112, a
        // ≈ 0.561, so red 51 becomes (int)(28.6 + 0.5) = 29, green 102 becomes 57 and blue 204
        // becomes 114.
        float a = 1F - alpha / 255F;
        // Shift then mask extracts each 8-bit channel; the input's alpha byte is dropped.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        // Adding 0.5 before the int cast rounds to the nearest integer for non-negative values.
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        // Alpha byte forced to 255, so the bar color is opaque.
        return 255 << 24 | red << 16 | green << 8 | blue;
    }

    private static View createColorView(Context context, int color, int alpha) {
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(blendColor(color, alpha));
        view.setTag("TAG_COLOR");
        return view;
    }

    private static View createAlphaView(Context context, int alpha) {
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        view.setTag("TAG_ALPHA");
        return view;
    }

    private static void setupWindowTransparency(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop the window draws the bar background itself, the layout flags extend
        // content under the bar, and the transparent bar color lets the added view show through;
        // KitKat supports only the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
