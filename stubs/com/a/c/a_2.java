// Stand-in for the animation library's view helper: reads a view's x/y and sets its translation.
package com.a.c;

import android.view.View;

public final class a_2 {
    public static float c(View view) {
        return view.getX();
    }

    public static float d(View view) {
        return view.getY();
    }

    public static void b(View view, float x) {
        view.setTranslationX(x);
    }

    public static void c(View view, float y) {
        view.setTranslationY(y);
    }
}
