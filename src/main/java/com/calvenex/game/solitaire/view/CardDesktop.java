/*
 * A FrameLayout that does no child placement of its own and hides its children from accessibility
 * services.
 */
package com.calvenex.game.solitaire.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CardDesktop extends FrameLayout {

    public CardDesktop(Context context) {
        super(context);
    }

    public CardDesktop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With an empty body, this view never calls layout on its children, so they keep whatever
     * bounds are set on them elsewhere.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    // children are not exposed to accessibility services
    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
    }
}
