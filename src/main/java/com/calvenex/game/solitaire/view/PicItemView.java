/*
 * Shows one thumbnail in a picture picker, loaded from a drawable name or an app-private file and
 * scaled to the view's layout size. While the item is checked, a check mark is drawn in its
 * bottom-right corner. A touch down broadcasts the item's index locally under an action chosen by
 * its picture type, tells the registered PicItemListener and dims the view; touch up restores it.
 * Every item shares the one static check-mark bitmap.
 */
package com.calvenex.game.solitaire.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvenex.game.solitaire.CardBackActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PicItemView extends ImageView implements View.OnTouchListener {
    /**
     * Sized from the height of the most recently constructed item whose height differed.
     */
    private static Bitmap checkBitmap = null;
    private boolean checked;
    private int index;
    private PicType picType;
    private PicItemListener selectListener;
    private Rect bounds;

    /**
     * The rectangle gives the size, and its left and top become margins. The check mark is a
     * square of the height divided by 2.5, truncated: a 120 pixel tall item gets a 48 pixel mark.
     */
    public PicItemView(Context context, Rect bounds, float alpha) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bounds.right - bounds.left,
                bounds.bottom - bounds.top);
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        setLayoutParams(params);

        setOnTouchListener(this);
        int w = (int)((bounds.bottom - bounds.top)/2.5);
        if (checkBitmap==null || checkBitmap.getHeight()!= w) {
            if (checkBitmap != null) checkBitmap.recycle();
            checkBitmap = CardView.loadScaledBitmap(getContext(), "gou", w, w);
        }
        this.bounds = new Rect();
    }

    public void clearImage() {

        // Recycles the shown bitmap and clears the view, so setImage must run again before it can
        // show a picture; a bitmap that is absent or already recycled is left alone.
        BitmapDrawable drawable = (BitmapDrawable)getDrawable();
        if (drawable!=null && drawable.getBitmap()!=null && !drawable.getBitmap().isRecycled()) {
            drawable.getBitmap().recycle();
            setImageBitmap(null);
        }
    }

    /**
     * With isFile true, imgName is read from the app's private files; otherwise it is a drawable
     * name. Both are scaled to the layout width and height. A missing file prints the error and
     * keeps the old image, but index and type are still updated.
     */
    public void setImage(String imgName, boolean isFile, int index, PicType type) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (isFile) {
            try {
                FileInputStream fis = getContext().openFileInput(imgName);
                setImageBitmap(CardBackActivity.decodeStreamScaled(fis, params.width, params.height));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else setImageBitmap(CardView.loadScaledBitmap(getContext(), imgName, params.width, params.height));

        this.index = index;
        this.picType = type;
    }

    public int getIdx() {
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked && checkBitmap!= null) {
            canvas.getClipBounds(bounds);
            int saveCount= canvas.getSaveCount();
            canvas.save();
            // Moves the origin so the mark's bottom-right corner meets the view's: a 150x200 view
            // with a 48 pixel mark draws it from (102,152).
            canvas.translate(bounds.right - bounds.left - checkBitmap.getWidth(),
                    bounds.bottom - bounds.top - checkBitmap.getHeight());
            canvas.clipRect(0, 0, checkBitmap.getWidth(), checkBitmap.getHeight());
            canvas.drawBitmap(checkBitmap, 0, 0, null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev){
        // Always returns true, so the view keeps the gesture and receives the matching ACTION_UP.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Receivers registered with LocalBroadcastManager for backgroundpic or cardbackpic
                // get the index under selectidx.
                if (picType == PicType.PIC_BACKGROUND) {
                    Intent i = new Intent("backgroundpic");
                    i.putExtra("selectidx", this.index);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                }
                else if (picType == PicType.PIC_CARDBACK) {
                    Intent i = new Intent("cardbackpic");
                    i.putExtra("selectidx", this.index);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                }
                if (selectListener!=null) selectListener.onItemSelected(picType, this.index);
                // Fades to 80% opacity over 200 ms; touch up runs the reverse fade back to full.
                AlphaAnimation alpha = new AlphaAnimation(1f, 0.8f);
                alpha.setDuration(200);
                this.startAnimation(alpha);
                break;
            case MotionEvent.ACTION_UP:
                alpha = new AlphaAnimation(0.8f, 1.f);
                alpha.setDuration(200);
                this.startAnimation(alpha);
                break;
        }
        return true;
    }

    /**
     * Does not redraw, so callers must invalidate to show the change, as PicSelector does.
     */
    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public void setPicViewSelectListener(PicItemListener listener) {
        this.selectListener = listener;
    }
}
