// Stand-in for the animation library's animator: moves views to given x/y positions on Android's
// own animation classes and tells its listeners at start, repeat and end.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

public class a {
    private final AnimatorSet set = new AnimatorSet();
    private final ArrayList<Animator> parts = new ArrayList<Animator>();

    /** Adds a view to move from where it is now to x, y (its left/top plus translation). */
    public a a(View view, float x, float y) {
        parts.add(ObjectAnimator.ofFloat(view, "x", x));
        parts.add(ObjectAnimator.ofFloat(view, "y", y));
        return this;
    }

    public a a(final b listener) {
        final a self = this;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(self);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.b(self);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.c(self);
            }
        });
        return this;
    }

    /** Starts every move together, over the given milliseconds. */
    public void b(long duration) {
        set.playTogether(parts);
        set.setDuration(duration);
        set.start();
    }

    /** Stops the moves where they are; the listeners are told of the end. */
    public void c() {
        set.cancel();
    }
}
