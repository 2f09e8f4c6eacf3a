/*
 * Shows a grid of card back choices and saves the chosen one in preferences; unlike the background
 * picker, it applies nothing on screen. Its lifecycle matches that picker: loadCardBacks fills the
 * shared list, onStart builds and binds one PicItemView per entry, and the global layout callback
 * places the items through layoutItems. Choices arrive as "cardbackpic" broadcasts or as a gallery
 * result that fills the last slot. The file also holds static helpers that BackImageActivity uses:
 * decodeStreamScaled and decodeFileScaled (two-pass decode, then exact scaling), getPathFromUri
 * and readAll.
 */
package com.calvenex.game.solitaire;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calvenex.game.solitaire.activity.MainActivity;
import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.PlistParser;
import com.calvenex.game.solitaire.view.CardView;
import com.calvenex.game.solitaire.view.PicItemView;
import com.calvenex.game.solitaire.view.PicType;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import om.nlplazagames.calvenex.solitaire.R;

import org.xml.sax.SAXException;

public class CardBackActivity extends Activity {

    private FrameLayout container;
    /**
     * Name of the chosen card back as stored under "cardback"; after a gallery pick it is the last
     * entry of cardBackNames.
     */
    private String selectedCardBack;
    /**
     * Mirrors "userdefined-backcard" and controls whether the last item gets an image and is
     * visible.
     */
    private boolean userDefined;
    private ArrayList itemViews;
    private int itemWidth;
    private int itemHeight;
    /**
     * Horizontal and vertical spacing differ here, unlike the single gap of the background picker.
     */
    private int horizontalGap;
    private int verticalGap;
    private BroadcastReceiver receiver;

    /**
     * Filled by loadCardBacks and shared by all instances; onStart needs it non-null.
     */
    private static HashMap cardBackMap = null;
    /**
     * Values in key order; a position equals the item idx and the "selectidx" extra, and the last
     * position is the user slot.
     */
    private static ArrayList cardBackNames = null;

    public static Bitmap decodeStreamScaled(InputStream stream, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, so inSampleSize can be chosen before any pixels
        // are allocated.
        options.inJustDecodeBounds = true;

        try {
            // Reads the stream once into memory because both decode passes need the same data; the
            // caller still owns and closes the stream.
            byte[] bytes = readAll(stream);

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // CardView.calculateInSampleSize picks the subsampling factor from the measured bounds
            // and the requested size.
            options.inSampleSize = CardView.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            if(bitmap != null){
                // Scales to exactly reqWidth by reqHeight, so the aspect ratio is not kept; a null
                // from undecodable data is passed through.
                bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
            }

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a read error.
        return null;
    }

    public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass on the file, the same two-step scheme as decodeStreamScaled but without
        // buffering the data.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = CardView.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if(bitmap != null){
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }

        return bitmap;
    }

    public static String getPathFromUri(Uri uri, Activity activity) {
        // Asks MediaStore for the DATA column of the picked URI and returns that value from the
        // first row; managedQuery ties the cursor to the activity's lifecycle.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Same grid math as the background picker, with separate gaps. For example: item 120,
     * horizontal gap 60, panel 720 gives w = 180, columns = 4, columnWidth = 180, padding = 0. Column 2
     * then starts at 360 + 30 = 390.
     */
    final void layoutItems() {
        int i;
        int w = itemWidth + horizontalGap;
        int h = itemHeight + verticalGap;
        int panelW = container.getWidth();
        int columns = panelW / w;
        int columnWidth = panelW / columns;
        int padding = columnWidth - w;
        int cellIndex = 0;
        int left 	 = 0;
        int top 	 = 0;
        int right 	 = 0;
        int bottom   = 0;

        // Reserves items/columns plus two rows: with 12 items and 4 columns that is 3 + 2 = 5 rows
        // of h.
        container.getLayoutParams().height = h * (itemViews.size()/columns + 2);
        // selectedCardBack must be in cardBackNames; otherwise indexOf returns -1 and get throws.
        int selected = cardBackNames.indexOf(selectedCardBack);
        PicItemView picItem = (PicItemView)itemViews.get(selected);
        picItem.setCheck(true);
        for(i = 0; i < itemViews.size(); i++) {
            picItem = (PicItemView)itemViews.get(i);
            cellIndex  = picItem.getIdx();
            left 	= (cellIndex%columns) * columnWidth + horizontalGap/2 + padding/2;
            // If itemHeight is 160 and verticalGap is 20, then h = 180, so idx 5 in four columns
            // is in row 1 with top = 180 + 10 = 190.
            top 	= (cellIndex/columns) * h + verticalGap/2;
            right 	= (cellIndex%columns) * columnWidth + horizontalGap/2 + padding/2 + itemWidth;
            bottom 	= (cellIndex/columns) * h + verticalGap/2 + itemHeight;

            picItem.layout(left, top, right, bottom);
            picItem.postInvalidate();
        }
    }

    private void selectCardBack(Intent intent) {
        // Defaults to index 0 when the extra is absent.
        int selected = intent.getIntExtra("selectidx", 0);
        for(int i = 0; i < itemViews.size(); i++) {
            PicItemView view = (PicItemView) itemViews.get(i);
            if(view.getIdx() == selected) {
                view.setCheck(true);
            } else {
                view.setCheck(false);
            }

            view.postInvalidate();
        }

        // Only saves the choice; nothing else in this activity is redrawn.
        selectedCardBack = (String)cardBackNames.get(selected);
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        Editor editor  =  settings.edit();

        editor.putString("cardback", selectedCardBack);
        editor.commit();
    }

    public static void loadCardBacks(Resources resources) {
        // Same SAX plist load as the background list, from R.raw.cardback. On an error it returns
        // with both static fields unchanged.
        PlistParser parser = new PlistParser();

        try {
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            InputStream stream = resources.openRawResource(R.raw.cardback);
            if(stream == null) return ;
            try {
                sp.parse(stream, parser);
            } finally {
                stream.close();
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        } catch (SAXException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        cardBackMap = parser.getResult();
        cardBackNames = new ArrayList();

        // Keys "0" to size-1 must all exist; a missing one makes toString throw.
        for(int i = 0; i < cardBackMap.size(); i++) {
            cardBackNames.add(cardBackMap.get(String.valueOf(i)).toString());
        }
    }

    // Lets the broadcast receiver reach the private selection handler.
    static void onCardBackSelected(CardBackActivity activity, Intent intent) {
        activity.selectCardBack(intent);
    }

    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;

        // Copies the stream in 1024-byte chunks until read returns -1. An empty stream gives a
        // zero-length array, and the stream is left open.
        while ((read = input.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, read);
            output.flush();
        }

        return output.toByteArray();
    }

    public void saveBitmap(String fileName, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            // MODE_PRIVATE overwrites any earlier file of this name, so each pick replaces the
            // previous user card back.
            output = openFileOutput(fileName, MODE_PRIVATE);
            bitmap.compress(CompressFormat.PNG, 100, output);
            output.flush();
            output.close();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 pairs with onPickImage here; the background picker uses 2.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                String path = getPathFromUri(selectedImageUri, this);
                // Card backs are scaled to a fixed 104 by 145 pixels, whatever the screen size.
                Bitmap bitmap = decodeFileScaled(path, 104, 145);

                if(bitmap != null){
                    String filepath = (String)cardBackNames.get(cardBackNames.size() - 1);
                    saveBitmap(filepath, bitmap);

                    // Finds the old checked item by name before selectedCardBack changes.
                    int selected = cardBackNames.indexOf(selectedCardBack);
                    PicItemView itemView = (PicItemView)itemViews.get(selected);
                    itemView.setCheck(false);
                    itemView.postInvalidate();

                    selectedCardBack = filepath;
                    SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                    Editor editor  =  settings.edit();
                    // This key differs from the background picker's, so the two user images are
                    // tracked separately.
                    editor.putBoolean("userdefined-backcard", true);
                    editor.putString("cardback", selectedCardBack);
                    editor.commit();
                    userDefined = true;

                    // The last slot is bound to the saved file, checked and shown, even if it was
                    // hidden before.
                    itemView = (PicItemView)itemViews.get(itemViews.size() - 1);
                    itemView.setCheck(true);
                    itemView.setImage(selectedCardBack,true, cardBackNames.size() - 1, PicType.PIC_CARDBACK);
                    itemView.setVisibility(View.VISIBLE);

                    Log.i("debug", "l: " + itemView.getLeft() + "t: " + itemView.getTop() + "w: " +itemView.getWidth() + " h: " +itemView.getHeight());
                    itemView.postInvalidate();

                    Log.i("INFO", selectedImageUri.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_back);
        // Created once; onStart registers it and onStop unregisters it.
        receiver =  new CardBackReceiver(this, this);
        container = (FrameLayout)findViewById(R.id.picparent);

        DisplayUtil.applyOrientation(this);
    }

    @Override
    protected void onDestroy() {
        // Release resources
        PicItemView view = null;
        for(int i = 0; i < itemViews.size(); i++) {
            view = (PicItemView) itemViews.get(i);
            if(view != null) {
                view.clearImage();
            }
            view = null;
        }

        super.onDestroy();
    }

    public void onOKButton(View view) {
        finish();
    }

    public void onPickImage(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onResume() {
        // layoutItems needs the container's real width, so it runs from the global layout
        // callback.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new CardBackLayoutListener(this));
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Registered again by onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register the receiver for card back selection broadcasts
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Listens for "cardbackpic" broadcasts while started; selectCardBack reads "selectidx"
        // from them.
        manager.registerReceiver(receiver, new IntentFilter("cardbackpic"));
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        // Without a saved choice, the default is the current theme's entry in
        // DisplayUtil.cardBacks.
        selectedCardBack = settings.getString("cardback", DisplayUtil.cardBacks[DisplayUtil.theme.ordinal()]);
        userDefined = settings.getBoolean("userdefined-backcard", false);
        // Fixed dp cell sizes, larger on tablets; the grid then fits as many columns as the panel
        // width allows.
        if(DisplayUtil.isTablet(this)) {
            itemWidth = DisplayUtil.dpToPx(this, 80);
            itemHeight = DisplayUtil.dpToPx(this, 120);
            horizontalGap = DisplayUtil.dpToPx(this, 60);  // gap/2 + gap/2
            verticalGap = DisplayUtil.dpToPx(this, 20);	  // gap/2 + gap/2
        } else {
            itemWidth = DisplayUtil.dpToPx(this, 60);
            itemHeight = DisplayUtil.dpToPx(this, 80);
            horizontalGap = DisplayUtil.dpToPx(this, 30);  // gap/2 + gap/2
            verticalGap = DisplayUtil.dpToPx(this, 10);	  // gap/2 + gap/2
        }
        // onStart runs again after onStop: the items of the last pass make way for new ones.
        container.removeAllViews();
        itemViews = new ArrayList();

        for(int i = 0; i < cardBackMap.size(); i++) {
            // Starts off-screen until layoutItems positions it. Images are bound here in the same
            // loop, unlike the background picker's separate bindItems.
            PicItemView view = new PicItemView(this, new Rect(-900, -900, itemWidth - 900, itemHeight - 900), 0.0f);

            // The last entry is the user slot: it is bound from the saved file only when
            // userDefined is set, otherwise left without an image.
            if(i + 1== cardBackNames.size()) {
                if(userDefined) {
                    view.setImage((String)cardBackNames.get(cardBackNames.size() - 1),true, i, PicType.PIC_CARDBACK);
                }
            } else {
                view.setImage((String)cardBackNames.get(i), false, i, PicType.PIC_CARDBACK);
            }


            view.setCheck(false);
            itemViews.add(view);
            container.addView(view);
        }

        // The last slot is visible only once a user image exists.
        if(itemViews.size() > 0) {
            ((PicItemView)itemViews.get(itemViews.size() - 1)).setVisibility(userDefined?View.VISIBLE:View.INVISIBLE);
        }
    }
}
