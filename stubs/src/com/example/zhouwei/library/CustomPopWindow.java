// Small working replacement for CustomPopWindow, not served by a registry: a PopupWindow built by
// a chain of setters that can dim the screen behind it while it shows.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final PopupWindow popupWindow;
    private final boolean backgroundDark;
    private final float bgDarkAlpha;
    private ViewGroupOverlay dimmedOverlay;
    private ColorDrawable dim;

    private CustomPopWindow(PopupWindowBuilder builder) {
        backgroundDark = builder.backgroundDark;
        bgDarkAlpha = builder.bgDarkAlpha;
        popupWindow = new PopupWindow(builder.context);
        popupWindow.setContentView(builder.view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::undim);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        View root = anchor.getRootView();
        // The dim is a black drawable laid on the anchor's root view overlay and sized to it at
        // show time, and a root that is not a ViewGroup gets none. The library instead lowers the
        // activity window's alpha, and it falls back to 0.7 for a value outside 0 to 1, which this
        // code uses as given.
        if (backgroundDark && root instanceof ViewGroup) {
            // bgDarkAlpha is how bright the screen behind stays: 0.7 lays 30% black over it.
            dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, root.getWidth(), root.getHeight());
            dim.setAlpha(Math.round(255 * (1 - bgDarkAlpha)));
            dimmedOverlay = ((ViewGroup) root).getOverlay();
            dimmedOverlay.add(dim);
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void undim() {
        if (dimmedOverlay != null) {
            dimmedOverlay.remove(dim);
            dimmedOverlay = null;
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean backgroundDark;
        private float bgDarkAlpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
