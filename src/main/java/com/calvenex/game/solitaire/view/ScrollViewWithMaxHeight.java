/*
 * A ScrollView that caps its measured height when the parent offers an AT_MOST limit.
 */
package com.calvenex.game.solitaire.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithMaxHeight extends ScrollView {
	/**
	 * A ScrollView whose height can be capped with setMaxHeight.
	 */
	private int maxHeight;
	/**
	 * Sentinel meaning no cap; passing it to setMaxHeight removes an earlier cap.
	 */
	public static int unsetMaxHeight = -1;

	public ScrollViewWithMaxHeight(Context context) {
		super(context);
		maxHeight = unsetMaxHeight;
	}

	public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxHeight = unsetMaxHeight;
	}

	public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxHeight = unsetMaxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = heightMeasureSpec;
		try {
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// Only AT_MOST specs are capped, while EXACTLY and UNSPECIFIED pass through unchanged.
			// Example: AT_MOST 800 with maxHeight 600 becomes AT_MOST 600, while AT_MOST 400 stays
			// 400.
			if (heightMode == MeasureSpec.AT_MOST) {
				if (maxHeight != unsetMaxHeight && heightSize > maxHeight) {
					heightSize = maxHeight;
				}
				h = MeasureSpec.makeMeasureSpec(heightSize,  MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
			return;
		} finally {
			// Runs even after the catch returns, so the view is always measured, using the
			// original spec if anything failed.
			super.onMeasure(widthMeasureSpec, h);
		}

	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}
}
