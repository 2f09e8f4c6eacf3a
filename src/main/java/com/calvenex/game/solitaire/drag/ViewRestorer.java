package com.calvenex.game.solitaire.drag;

import android.os.Build;
import android.view.View;

import com.a.c.a_2;

import java.util.ArrayList;

/**
 * Animation listener that lays the animated views out at their
 * current positions once the animation ends.
 */
public class ViewRestorer implements com.a.a.b {
	
	/**
	 * Views to lay out when c runs; replaceable through setViews so the listener can be reused.
	 */
	private ArrayList views;
	
	/** Ensures single call to {@link #c(com.a.a.a)} */
	private boolean done;
	
	public ViewRestorer(ArrayList views) {
		this.views = views;
	}

	@Override
	public void a(com.a.a.a animation) {
		// Clears the guard so c acts again for the next animation.
		done = false;
	}

	/**
	 * @param views Drag views for {@link #c(com.a.a.a)}
	 */
	public void setViews(ArrayList views) {
		this.views = views;
	}

	@Override
	public void b(com.a.a.a animation) {
	}

	@Override
	public void c(com.a.a.a animation) {
		// Only the first call to c after a acts; repeat calls do nothing.
		if (!done) {
			done = true;
			// Devices before Honeycomb take a separate layout path.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && views != null) {
				for (int i = 0; i < views.size(); i++) {
					int left, top, right, bottom;
					left = (int) a_2.c((View) views.get(i)); 
					top = (int) a_2.d((View) views.get(i));
					right = ((int) a_2.c((View) views.get(i))) + ((View) views.get(i)).getWidth();
					bottom = (int) a_2.d((View) views.get(i));
					((View) views.get(i)).layout(left, top, right, ((View) views.get(i)).getHeight() + bottom);
					((View) views.get(i)).clearAnimation();
				}
			} else {
				for (int i = 0; i < views.size(); i++) {
					View view = (View)views.get(i);
					// Left and top are read before the a_2.b and a_2.c calls with 0, so the layout
					// uses the values from before those calls.
					int left = (int) a_2.c((View) view);
					int top = (int) a_2.d((View) view);
					a_2.b((View) view, 0);
					a_2.c((View) view, 0);
					((View) view).layout(left, top, left+((View) views.get(i)).getWidth(), top+((View) views.get(i)).getHeight());
					((View) view).clearAnimation();
				}
			}
		}
	}
}
