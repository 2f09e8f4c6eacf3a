/*
 * Shows a grid of background choices, saves the chosen one and paints it behind the picker. The
 * static loadBackgrounds must fill the shared name list from the raw plist before the activity
 * starts. onStart reads the saved choice, sizes the cells and builds one PicItemView per entry,
 * then applies the background and binds the images. A global layout listener added in onResume
 * calls layoutItems once the container has a width. A choice arrives either as a local
 * "backgroundpic" broadcast, handled by selectBackground, or as a gallery result in
 * onActivityResult, which fills the last, user-defined slot.
 */
package com.calvenex.game.solitaire;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvenex.game.solitaire.activity.MainActivity;
import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.PlistParser;
import com.calvenex.game.solitaire.view.PicItemView;
import com.calvenex.game.solitaire.view.PicType;

import java.io.FileNotFoundException;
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

public class BackImageActivity extends Activity {

    private FrameLayout container;
    private RelativeLayout backgroundView;

    private int screenWidth;
    private int screenHeight;

    /**
     * Holds either a drawable resource name or, after a gallery pick, the last entry of
     * backgroundNames; applyBackground loads from a private file whenever the value starts with
     * "userdefined".
     */
    private String selectedBackground;
    /**
     * Mirrors the "userdefined-background" preference; when false, the last item (the user image
     * slot) stays invisible and gets no image.
     */
    private boolean userDefined;

    /**
     * One PicItemView per plist entry, rebuilt by each onStart; index i here matches index i in
     * backgroundNames.
     */
    private ArrayList itemViews;

    private int itemWidth;
    private int itemHeight;
    /**
     * Space between cells, at least 10 pixels; itemWidth plus gap is the width of one grid cell.
     */
    private int gap;

    private BroadcastReceiver receiver;

    /**
     * Filled by loadBackgrounds and shared by every instance; onStart reads its size, so a load
     * must have succeeded before this activity starts.
     */
    private static HashMap backgroundMap = null;
    /**
     * Plist values in key order "0", "1", and so on; a position here is the item index carried by
     * "selectidx", and the last position is the user image slot.
     */
    private static ArrayList backgroundNames = null;

    private void bindItems() {
        // Loops over the plist count, which equals itemViews.size() because onStart makes one view
        // per entry. With five entries, indexes 0 to 3 get built-in images and index 4 is bound
        // from the saved file only when userDefined is set.
        for(int i = 0; i < backgroundMap.size(); i++) {
            PicItemView view = (PicItemView) itemViews.get(i);
            if(i + 1 == backgroundNames.size()) {
                if(userDefined) {
                    view.setImage((String)backgroundNames.get(backgroundNames.size() - 1),true, i, PicType.PIC_BACKGROUND);
                    continue;
                }
                continue;
            }

            view.setImage((String)backgroundNames.get(i), false, i, PicType.PIC_BACKGROUND);
        }
    }

    private void selectBackground(Intent intent) {
        // A missing extra falls back to index 0; an index outside backgroundNames makes the get
        // below throw.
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

        selectedBackground = (String)backgroundNames.get(selected);
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        Editor editor  =  settings.edit();
        editor.putString("background", selectedBackground);
        // commit writes synchronously, so the new name is stored before the background is redrawn.
        editor.commit();

        applyBackground();
    }


    public static void loadBackgrounds(Resources resources) {
        // Parses R.raw.background with a SAX parser into PlistParser. On a parser setup, XML or
        // read error it logs and returns, leaving both static fields as they were, which is null
        // before the first successful load.
        PlistParser parser = new PlistParser();

        try {
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            InputStream stream = resources.openRawResource(R.raw.background);
            if(stream == null) return ;
            try {
                sp.parse(stream, parser);
            } finally {
                // Closes the raw stream even when parsing throws; the outer catch then handles the
                // error.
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

        backgroundMap = parser.getResult();
        backgroundNames = new ArrayList();

        // Keys must run from "0" to size-1 with no gaps: a missing key gives null from the map and
        // toString then throws.
        for(int i = 0; i < backgroundMap.size(); i++) {
            backgroundNames.add(backgroundMap.get(String.valueOf(i)).toString());
        }
    }

    private void applyDither(BitmapDrawable backgroundDrawable)  {
        // All three places that set a background drawable pass it through here first: resource,
        // saved file and fresh gallery pick.
        backgroundDrawable.setDither(true);
    }

    // Lets the broadcast receiver reach the private selection handler.
    static void onBackgroundSelected(BackImageActivity activity, Intent intent) {
        activity.selectBackground(intent);
    }

    private void saveBitmap(String fileName, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            // MODE_PRIVATE replaces any earlier file with this name, so a new pick overwrites the
            // previous user image.
            output = openFileOutput(fileName, MODE_PRIVATE);
            bitmap.compress(CompressFormat.PNG, 100, output);
            output.flush();
            output.close();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    private void applyBackground() {
        if(selectedBackground.startsWith("userdefined")) {
            // The file read is always the last list entry, which onActivityResult also stores as
            // selectedBackground.
            String filepath = (String)backgroundNames.get(backgroundNames.size() - 1);
            InputStream input = null;

            try {
                input = openFileInput(filepath);
                // Decodes to the full screen pixel size measured in onCreate. A missing file
                // raises FileNotFoundException, which is logged, and the current background stays
                // in place.
                Bitmap backBitmap = CardBackActivity.decodeStreamScaled(input, screenWidth, screenHeight);
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backBitmap);
                applyDither(backgroundDrawable);
                backgroundView.setBackgroundDrawable(backgroundDrawable);
                input.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Looks up a drawable by the stored name; getIdentifier returns 0 when no such
            // drawable exists, and then the background is left unchanged.
            int resourceId = getResources().getIdentifier(selectedBackground, "drawable", getPackageName());

            if(resourceId != 0) {
                @SuppressWarnings("deprecation")
                BitmapDrawable backgroundDrawable = (BitmapDrawable)getResources().getDrawable(resourceId);
                applyDither(backgroundDrawable);
                backgroundView.setBackgroundDrawable(backgroundDrawable);
            }
        }
    }

    /**
     * Grid math, for example: panel 1080, item 400, gap 54 gives w = 454, columns = 2,
     * columnWidth = 540, padding = 86. The panel must be at least one cell (w) wide so columns is at
     * least 1.
     */
    final void layoutItems() {
        int i;
        int w = itemWidth + gap;
        int h = itemHeight + gap;
        int panelW = container.getWidth();
        int columns = panelW / w;
        int columnWidth = panelW / columns;
        int padding = columnWidth - w;
        int cellIndex = 0;
        int left 	 = 0;
        int top 	 = 0;
        int right 	 = 0;
        int bottom   = 0;

        // Reserves items/columns plus two rows, in integer math: seven items in two columns give
        // 7/2 + 2 = 5 rows, so the height is 5 * h pixels.
        container.getLayoutParams().height = h * (itemViews.size()/columns + 2);
        // selectedBackground must be one of backgroundNames: otherwise indexOf gives -1 and
        // get(-1) throws.
        int selected = backgroundNames.indexOf(selectedBackground);
        PicItemView picItem = (PicItemView)itemViews.get(selected);
        picItem.setCheck(true);

        for(i = 0; i < itemViews.size(); i++) {
            picItem = (PicItemView)itemViews.get(i);
            // Placement follows the idx each item got from setImage, not its position in
            // itemViews.
            cellIndex  = picItem.getIdx();



            // Column is idx % columns and row is idx / columns. In the example, column 1 starts at 540 +
            // 27 + 43 = 610.
            left 	= (cellIndex%columns) * columnWidth + gap/2 + padding/2;
            // With the example numbers, h = 400 + 54 = 454, so idx 3 in two columns sits in row 1
            // with top = 454 + 27 = 481.
            top 	= (cellIndex/columns) * h + gap/2;
            right 	= (cellIndex%columns) * columnWidth + gap/2 + padding/2 + itemWidth;
            bottom 	= (cellIndex/columns) * h + gap/2 + itemHeight;

            // Sets the child bounds directly; the global layout callback calls this after layout
            // passes, so these bounds replace the ones the FrameLayout assigned.
            picItem.layout(left, top, right, bottom);
            picItem.postInvalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one onPickImage uses for the gallery pick.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                String path = CardBackActivity.getPathFromUri(selectedImageUri, this);
                // decodeFileScaled stretches the image to exactly screen width by height; a null
                // result, as for an undecodable file, leaves all state unchanged.
                Bitmap bitmap = CardBackActivity.decodeFileScaled(path, screenWidth, screenHeight);

                if(bitmap != null){
                    String filepath = (String)backgroundNames.get(backgroundNames.size() - 1);
                    // Copies the picked image into a private file named by the last list entry,
                    // which applyBackground reads on later starts.
                    saveBitmap(filepath, bitmap);

                    // Unchecks the old choice before selectedBackground is overwritten, because
                    // its index is looked up by the old name.
                    int selected = backgroundNames.indexOf(selectedBackground);
                    PicItemView itemView = (PicItemView)itemViews.get(selected);
                    itemView.setCheck(false);
                    itemView.postInvalidate();

                    selectedBackground = filepath;
                    SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                    Editor editor  =  settings.edit();
                    // Both keys are written together, so the next onStart shows the user slot and
                    // treats it as selected.
                    editor.putBoolean("userdefined-background", true);
                    editor.putString("background", selectedBackground);
                    editor.commit();
                    userDefined = true;

                    // Shows the decoded bitmap at once instead of reading the just-saved file back
                    // through applyBackground.
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                    applyDither(backgroundDrawable);
                    backgroundView.setBackgroundDrawable(backgroundDrawable);

                    itemView = (PicItemView)itemViews.get(itemViews.size() - 1);
                    itemView.setCheck(true);
                    // The last item may have been invisible and without an image, so it is bound
                    // to the saved file, checked and made visible here.
                    itemView.setImage(selectedBackground,true, backgroundNames.size() - 1, PicType.PIC_BACKGROUND);
                    itemView.setVisibility(View.VISIBLE);
                    Log.i("debug", "l: " + itemView.getLeft() + "t: " + itemView.getTop() + "w: " +itemView.getWidth() + " h: " +itemView.getHeight());
                    itemView.postInvalidate();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_image);
        // Created once here; onStart registers it and onStop unregisters it, so selections arrive
        // only while the activity is started.
        receiver =  new BackgroundReceiver(this);
        container = (FrameLayout)findViewById(R.id.picparent);
        backgroundView = (RelativeLayout)findViewById(R.id.back_ground_view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full display size in pixels. onStart uses it to size the grid cells, and applyBackground
        // and onActivityResult use it as the decode size.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        DisplayUtil.applyOrientation(this);
    }

    @Override
    protected void onDestroy() {
        // Release resources
        PicItemView view = null;
        // Releases each item's image in the list built by the latest onStart.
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
        // The result comes back to onActivityResult with request code 2.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {
        // The container has no width until it is laid out, so item placement waits for the global
        // layout callback, which calls layoutItems.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new BackImageLayoutListener(this));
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
        // Register the receiver for background selection broadcasts
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // The action matches the one BackgroundReceiver checks; selectBackground reads the chosen
        // index from the "selectidx" extra.
        manager.registerReceiver(receiver, new IntentFilter("backgroundpic"));
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        // Without a saved choice, the default is the theme's entry in DisplayUtil.backgrounds,
        // indexed by the theme ordinal.
        selectedBackground = settings.getString("background", DisplayUtil.backgrounds[DisplayUtil.theme.ordinal()]);
        userDefined = settings.getBoolean("userdefined-background", false);
        // Square cells are sized from the shorter side, at a little under half of it. For 1080 by
        // 1920, gap = max(54, 10) = 54; if dpToPx(this, 20) gives 60, then itemWidth = 540 - 54 -
        // 60 = 426.
        if(screenWidth < screenHeight) {
            gap = Math.max(screenWidth/20, 10);
            itemWidth = screenWidth/2 - gap - DisplayUtil.dpToPx(this, 20);
            itemHeight = itemWidth;
        } else {
            gap = Math.max(screenHeight/20, 10);
            itemHeight = screenHeight/2 - gap - DisplayUtil.dpToPx(this, 20);
            itemWidth = itemHeight;
        }
        // onStart runs again after onStop: the items of the last pass make way for new ones.
        container.removeAllViews();
        itemViews = new ArrayList();

        for(int i = 0; i < backgroundMap.size(); i++) {
            // Each view starts with bounds far off-screen, so nothing shows at the origin before
            // layoutItems places it.
            PicItemView view = new PicItemView(this, new Rect(-900, -900, itemWidth - 900, itemHeight - 900), 5.0f);
            view.setCheck(false);
            itemViews.add(view);
            container.addView(view);
        }

        // The last slot stays invisible until a user image exists.
        if(itemViews.size() > 0) {
            ((PicItemView)itemViews.get(itemViews.size() - 1)).setVisibility(userDefined?View.VISIBLE:View.INVISIBLE);
        }

        // Bind images
        applyBackground();
        bindItems();
        container.postInvalidate();
    }
}
