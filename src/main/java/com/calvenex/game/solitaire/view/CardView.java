/*
 * Draws one solitaire card, or an empty tableau, stock or foundation spot, as an ImageView, and
 * loads its bitmaps by drawable name. The card back, empty, stock, foundation, hint glow and gray
 * shadow bitmaps are shared by every view through static fields. They load lazily on first use and
 * are scaled to the static card size, which set_w and set_h must fill before loading if images are
 * to be scaled. Each view keeps its own face image, and onDraw layers the glow, the back or face,
 * and the shadow according to the card's state. Recycling a shared bitmap affects every view that
 * draws it.
 */
package com.calvenex.game.solitaire.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvenex.game.solitaire.CardBackActivity;
import com.calvenex.game.solitaire.activity.MainActivity;
import com.calvenex.game.solitaire.model.Card;
import com.calvenex.game.solitaire.model.PileType;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class CardView extends ImageView {
    private static String cardBackName = "cardback1";
    private static String emptyName = "spottableaublack";
    private static String stockName = "spotstockblack";
    private static String foundationName = "spotfoundationblack";
    private static String shadowName = "black_transparent";
    private static String hintName = "hintglow";
    /**
     * Target card size in pixels, shared by all views; while it is zero, loaded bitmaps keep their
     * sampled size instead of being scaled.
     */
    private static int cardWidth;
    private static int cardHeight;

    private static Bitmap cardBackBitmap = null;
    private static Bitmap emptyBitmap = null;
    private static Bitmap stockBitmap = null;
    private static Bitmap foundationBitmap = null;
    private static Bitmap hintBitmap = null;
    /**
     * recycleCachedBitmaps does not free this one; resetShadowBitmap only drops the reference, so
     * the next getShadowBitmap loads it again.
     */
    public static Bitmap shadowBitmap = null;

    private Card card;
    private Bitmap image;
    /**
     * When true, onDraw lays the shadow bitmap over the face image.
     */
    private boolean gray;
    /**
     * Reused on every draw to receive the canvas clip bounds, so no Rect is allocated per frame.
     */
    private Rect bounds;

    public CardView(Card card, float x, float y, float width, float height, Context context) {
        super(context);
        // A null card shows the empty tableau spot and leaves the card field null, so onDraw
        // treats the view as face up with no highlight.
        if (card == null) {
            image = getEmptyBitmap();
        }
        else {
            image = loadBitmapByName(card.getImageName());
            this.card = card;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width), (int) (height));
        params.gravity = 6;
        setLayoutParams(params);
        setScaleType(ScaleType.FIT_CENTER);
        // Positions the view at once instead of waiting for a layout pass by the parent; the pile
        // constructor does not do this.
        layout((int) x, (int) y, (int) (x + width), (int) (y + height));
        bounds = new Rect();

        // All card views share one touch listener held by MainActivity.
        setOnTouchListener(MainActivity.cardTouchListener);
    }

    public CardView(PileType type, float x, float y, float width, float height, Context context) {
        super(context);
        // Only the stock spot gets the touch listener; unknown types fall back to the empty spot
        // image.
        if (type == PileType.TYPE_EMPTY) {
            image = getEmptyBitmap();
        }
        else if (type == PileType.TYPE_STOCK) {
            image = getStockBitmap();
            setOnTouchListener(MainActivity.cardTouchListener);
        }
        else if (type == PileType.TYPE_FOUNDATION) {

            image = getFoundationBitmap();
        }
        else {
            image = getEmptyBitmap();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width), (int) (height));
        params.gravity = 6;
        setLayoutParams(params);
        setScaleType(ScaleType.FIT_CENTER);
        bounds = new Rect();
    }

    public Bitmap loadBitmapByName(String filename) {
        return loadBitmap(getContext(), filename);
    }

    /**
     * Picks the decode sample size as the smaller of the rounded height and width ratios. Example:
     * a 400x600 image requested at 200x200 gives ratios 3 and 2, so 2, and decodes at 200x300.
     * Returns 1 when the image already fits both limits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Sized to the card plus the glow padding on every side: with 8 pixels of padding, a 100x140
     * card gets a 116x156 glow. It is cached on the first call, so a later change of card size
     * needs recycleCachedBitmaps before it takes effect.
     */
    public static Bitmap getHintBitmap(Context context) {
        if (hintBitmap == null) {
            int p = getGlowPadding();
            hintBitmap = loadScaledBitmap(context, CardView.hintName, CardView.cardWidth + p * 2, CardView.cardHeight + p * 2);
        }
        return hintBitmap;
    }

    public static Bitmap loadBitmap(Context context, String filename) {
        return loadScaledBitmap(context, filename, cardWidth, cardHeight);
    }

    /**
     * Looks the drawable up by name, decodes it sampled toward 200x200, then scales it to the
     * exact size when both dimensions are positive. The sampled bitmap is recycled once the scaled
     * copy exists; if scaling throws, the sampled bitmap is returned as it is.
     */
    public static Bitmap loadScaledBitmap(Context context, String filename, int width, int height) {
        int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        Bitmap bitmap = decodeSampledResource(context.getResources(), id, 200, 200);
        if (width > 0 && height > 0) {

            Bitmap scaledBitmap = null;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmap.recycle();
                bitmap = scaledBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Works in two passes: the first only reads the image dimensions into options, and the second
     * decodes pixels using the sample size computed from them.
     */
    public static Bitmap decodeSampledResource(final Resources res,
                                               final int resId, final int reqWidth,
                                               final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void resetShadowBitmap() {
        shadowBitmap = null;
    }

    /**
     * Switches the shared card back and recycles the old bitmap first. Names starting with
     * userdefined are decoded from the given stream and other names from drawables, in both cases
     * only when the card size is already known.
     */
    public static void setCardBackImage(Context context, String filename, InputStream is) {
        if (cardBackName != filename) {
            if (cardBackBitmap != null) cardBackBitmap.recycle();
            // Loaded again by getCardBackBitmap when nothing is loaded here.
            cardBackBitmap = null;
            cardBackName = filename;
            if (cardWidth > 0 && cardHeight > 0) {
                if (cardBackName.startsWith("userdefined")) {
                    if (is != null) cardBackBitmap = CardBackActivity.decodeStreamScaled(is, cardWidth, cardHeight);
                }
                else cardBackBitmap = loadBitmap(context, cardBackName);
            }
        }
    }

    /**
     * Reloads the face image from the card's image name without changing the stored card, unlike
     * setNewCard.
     */
    public void updateCardImage(Card card) {
        if (image != null)
            image.recycle();
        image = loadBitmapByName(card.getImageName());
    }

    /**
     * Card backs whose name starts with userdefined are read from the app's private file of that
     * name. If the file is missing, the error is printed and null is returned, and the next call
     * tries again.
     */
    public Bitmap getCardBackBitmap() {
        if (cardBackBitmap==null) {
            if (cardBackName.startsWith("userdefined")) {
                try {
                    InputStream is = getContext().openFileInput(cardBackName);
                    cardBackBitmap = CardBackActivity.decodeStreamScaled(is, cardWidth, cardHeight);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else cardBackBitmap = loadBitmapByName(cardBackName);
        }
        return cardBackBitmap;
    }

    public Bitmap getEmptyBitmap() {
        if (emptyBitmap==null) {
            emptyBitmap = loadBitmapByName(emptyName);
        }
        return emptyBitmap;
    }


    public Bitmap getStockBitmap() {
        if (stockBitmap==null) {
            stockBitmap = loadBitmapByName(stockName);
        }
        return stockBitmap;
    }

    public Bitmap getFoundationBitmap() {
        if (foundationBitmap==null) {
            foundationBitmap = loadBitmapByName(foundationName);
        }
        return foundationBitmap;
    }

    /**
     * Pixels of glow around a highlighted card; getHintBitmap and onDraw both rely on this value.
     */
    public static int getGlowPadding() {
        return 8;
    }

    public static Bitmap getShadowBitmap(Context context) {
        if (shadowBitmap == null) {
            shadowBitmap = loadBitmap(context, CardView.shadowName);
        }
        return shadowBitmap;
    }

    public static int get_h() {
        return cardHeight;
    }

    public static int get_w() {
        return cardWidth;
    }

    public static void set_h(int height) {
        cardHeight = height;
    }

    public static void set_w(int width) {
        cardWidth = width;
    }

    /**
     * Frees every shared bitmap except the shadow; each getter reloads its bitmap on next use, at
     * the card size current then.
     */
    public static void recycleCachedBitmaps() {
        if (cardBackBitmap != null) {
            cardBackBitmap.recycle();
            cardBackBitmap = null;
        }
        if (emptyBitmap != null) {
            emptyBitmap.recycle();
            emptyBitmap = null;
        }
        if (stockBitmap != null) {
            stockBitmap.recycle();
            stockBitmap = null;
        }
        if (foundationBitmap != null) {
            foundationBitmap.recycle();
            foundationBitmap = null;
        }
        if (hintBitmap != null) {
            hintBitmap.recycle();
            hintBitmap = null;
        }

    }


    public Card getCard() {
        return card;
    }

    /**
     * Frees this view's own face image, after which onDraw adds nothing to what the ImageView
     * draws.
     */
    public void recycleImage() {
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

    public boolean isGray() {
        return gray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view whose image was recycled or never loaded draws only what the ImageView itself
        // draws.
        if (image != null && !image.isRecycled()) {
            canvas.getClipBounds(bounds);
            Bitmap glowBitmap = getHintBitmap(getContext());

            // The glow is drawn first, at the origin, so the face shifted by the padding below
            // sits inside it.
            if (card != null && card.isHighlighted()) {
                canvas.drawBitmap(glowBitmap, 0, 0, null);
            }

            // Face-down cards draw the shared back at the origin, with no glow offset and no
            // shadow.
            if (card != null && !card.isFaceUp()) {
                canvas.drawBitmap(getCardBackBitmap(), 0, 0, null);
            }
            else {
                // The translation and clip are undone by restoring to this count, so drawing after
                // this block is not shifted.
                int saveCount= canvas.getSaveCount();
                canvas.save();
                if (card != null && card.isHighlighted()) {
                    int p = getGlowPadding();
                    canvas.translate(p, p);
                    // Clips the face to the view size less the padding on each side: with padding
                    // 8 and a 116x156 clip, the face is limited to 100x140, starting at (8,8).
                    canvas.clipRect(0, 0,
                            bounds.right - bounds.left - p*2,
                            bounds.bottom - bounds.top - p*2);
                }
                canvas.drawBitmap(image, 0, 0, null);

                // The shadow is drawn inside the saved state, so it gets the same offset and clip
                // as the face.
                if (isGray()) {
                    canvas.drawBitmap(getShadowBitmap(getContext()), 0, 0, null);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Replaces the empty spot image shared by all views, recycling the old bitmap and loading the
     * new one at once; it acts only when the name is a different reference from the stored one.
     */
    public void setEmptyImage(String filename) {
        if (emptyName != filename) {
            if (emptyBitmap != null)
                emptyBitmap.recycle();
            emptyName = filename;
            emptyBitmap = loadBitmapByName(filename);
        }
    }

    /**
     * Same as setEmptyImage, for the shared foundation spot image.
     */
    public void setFoundationImage(String filename) {
        if (foundationName != filename) {
            if (foundationBitmap != null)
                foundationBitmap.recycle();
            foundationName = filename;
            foundationBitmap = loadBitmapByName(filename);
        }
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    /**
     * Binds the view to another card and loads that card's face image, recycling the previous one.
     */
    public void setNewCard(Card card) {
        if (image != null)
            image.recycle();
        image = loadBitmapByName(card.getImageName());
        this.card = card;
    }

    /**
     * Same as setEmptyImage, for the shared stock spot image.
     */
    public void setStockImage(String filename) {
        if (stockName != filename) {
            if (stockBitmap != null)
                stockBitmap.recycle();
            stockName = filename;
            stockBitmap = loadBitmapByName(filename);
        }
    }
}
