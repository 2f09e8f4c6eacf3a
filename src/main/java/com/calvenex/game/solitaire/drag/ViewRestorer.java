package com.calvenex.game.solitaire.drag;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * Animation listener that lays the animated views out at their
 * current positions once the animation ends.
 */
public class ViewRestorer implements Animator.AnimatorListener {
	
	/**
	 * Views to lay out when onAnimationEnd runs; replaceable through setViews so the listener can be reused.
	 */
	private ArrayList views;
	
	/** Ensures single call to {@link #onAnimationEnd(Animator)} */
	private boolean done;
	
	public ViewRestorer(ArrayList views) {
		this.views = views;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Clears the guard so onAnimationEnd acts again for the next animation.
		done = false;
	}

	/**
	 * @param views Drag views for {@link #onAnimationEnd(Animator)}
	 */
	public void setViews(ArrayList views) {
		this.views = views;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the first call to onAnimationEnd after onAnimationStart acts; repeat calls do nothing.
		if (!done) {
			done = true;
			// Devices before Honeycomb take a separate layout path.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && views != null) {
				for (int i = 0; i < views.size(); i++) {
					int left, top, right, bottom;
					left = (int) ViewHelper.getX((View) views.get(i)); 
					top = (int) ViewHelper.getY((View) views.get(i));
					right = ((int) ViewHelper.getX((View) views.get(i))) + ((View) views.get(i)).getWidth();
					bottom = (int) ViewHelper.getY((View) views.get(i));
					((View) views.get(i)).layout(left, top, right, ((View) views.get(i)).getHeight() + bottom);
					((View) views.get(i)).clearAnimation();
				}
			} else {
				for (int i = 0; i < views.size(); i++) {
					View view = (View)views.get(i);
					// Left and top are read before the translations are set to 0, so the layout
					// uses the values from before those calls.
					int left = (int) ViewHelper.getX(view);
					int top = (int) ViewHelper.getY(view);
					ViewHelper.setTranslationX(view, 0);
					ViewHelper.setTranslationY(view, 0);
					view.layout(left, top, left+view.getWidth(), top+view.getHeight());
					view.clearAnimation();
				}
			}
		}
	}
}
