/*
 * Builds and runs a grid picker for table backgrounds or card backs. The constructor reads picture
 * names from a plist raw resource. populate then creates one PicItemView per name plus an extra
 * custom slot and adds them to the container, and layoutItems places them once the container has a
 * width. Touches come back through onItemSelected, which either asks the PicSelectionListener for
 * a custom picture or checks the chosen item, saves its name in Settings and reports it. The last
 * plist name stands for the user's own picture, stored as a private file of that name.
 */
package com.calvenex.game.solitaire.view;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.calvenex.game.solitaire.Settings;
import com.calvenex.game.solitaire.util.DisplayUtil;
import com.calvenex.game.solitaire.util.PlistParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import om.nlplazagames.calvenex.solitaire.R;

public class PicSelector implements PicItemListener {
    private Activity activity;
    /**
     * Parsed plist keyed by decimal index strings; it stays null if parsing failed.
     */
    private HashMap picMap = null;
    /**
     * Names in index order; the last one is the custom picture's file name.
     */
    private ArrayList picNames = null;
    private ArrayList itemViews;
    private FrameLayout container;
    private Settings settings;
    private PicType picType;
    private String selectedName;
    private boolean customSelected;
    private PicSelectionListener listener;

    // item padding size
    private int spacing;
    private int padding;

    // item view size
    private int itemWidth;
    private int itemHeight;

    public PicSelector(Activity activity, FrameLayout container, PicType type, Settings settings, PicSelectionListener listener) {
        this.container = container;
        this.activity = activity;
        this.settings = settings;
        this.picType = type;
        this.listener = listener;
        loadPicNames();
    }

    /**
     * On any parse or read error the stack trace is printed and both fields stay null. The map
     * must hold the keys 0 to size minus 1, because a missing key gives null and the toString call
     * throws.
     */
    private void loadPicNames() {
        InputStream ins =null;
        PlistParser p = new PlistParser();
        try {
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            int resId;
            if (picType == PicType.PIC_BACKGROUND) resId = R.raw.background;
            else resId = R.raw.cardback;

            ins = activity.getResources().openRawResource(resId);
            if (ins ==null) return;
            sp.parse(ins, p);
        }
        catch (javax.xml.parsers.ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }
        catch (org.xml.sax.SAXException e) {
            e.printStackTrace();
            return;
        }
        catch (IOException e){
            e.printStackTrace();
            return;
        }
        finally {
            try {
                if (ins != null) ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        picMap = p.getResult();
        picNames = new ArrayList();
        for (int i = 0; i< picMap.size(); i++){
            picNames.add(picMap.get(String.valueOf(i)).toString());
        }
    }

    /**
     * Must follow a successful load. Reads the current choice from Settings, sizes items in dp for
     * tablet or phone, and creates the items parked off screen at -900 until layoutItems places
     * them.
     */
    public void populate() {
        if (picType == PicType.PIC_CARDBACK) {
            selectedName = settings.getCardBack();
            customSelected = settings.isUserDefinedBackcard();
        }
        else {
            selectedName = settings.getBackground();
            customSelected = settings.isUserDefinedBackground();
        }

        if (DisplayUtil.isTablet(activity)) {
            itemWidth = DisplayUtil.dpToPx(activity, 80);
            itemHeight = DisplayUtil.dpToPx(activity, 120);
            spacing = DisplayUtil.dpToPx(activity, 60);
            padding = DisplayUtil.dpToPx(activity, 20);
        }
        else {
            itemWidth = DisplayUtil.dpToPx(activity, 60);
            itemHeight = DisplayUtil.dpToPx(activity, 80);
            spacing = DisplayUtil.dpToPx(activity, 30);
            padding = DisplayUtil.dpToPx(activity, 10);
        }

        itemViews = new ArrayList();
        for (int i = 0; i<picMap.size(); i++) {
            PicItemView item = new PicItemView(activity, new Rect(-900, -900, itemWidth - 900 ,itemHeight-900), 0);
            // The slot of the last name shows the user's file when a custom picture is chosen, and
            // the custom_bg placeholder otherwise.
            if (i+1 == picNames.size()) {
                if (customSelected) item.setImage((String)picNames.get(picNames.size()-1), true, i, picType);
                else item.setImage("custom_bg", false, i, picType);
            }
            else {
                // Backgrounds use a name_small thumbnail drawable, while card backs use the full
                // drawable.
                if (picType == PicType.PIC_BACKGROUND) item.setImage((String)picNames.get(i)+"_small", false, i, picType);
                else item.setImage((String)picNames.get(i), false, i, picType);
            }
            item.setCheck(false);
            item.setPicViewSelectListener(this);
            itemViews.add(item);
            container.addView(item);
        }
        // custom image pic
        PicItemView item = new PicItemView(activity, new Rect(-900, -900, itemWidth-900, itemHeight-900), 0);
        // Its index equals the name count, one past the last name, so it never matches a name. It
        // is shown only once a custom picture exists, which lets the user replace that picture.
        item.setImage("custom_bg", false, picNames.size(), picType);
        item.setCheck(false);
        item.setPicViewSelectListener(this);
        itemViews.add(item);
        container.addView(item);
        if  (!customSelected) item.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemSelected(PicType type, int idx){
        // && binds tighter than ||. With 5 names, index 4 without a custom picture, or index 5 at
        // any time, asks for a custom picture; indices 0 to 3, or 4 once a custom picture is set,
        // select that name.
        if (idx == (picNames.size()-1) && !customSelected || idx == picNames.size()) {
            if (listener != null) listener.onPicTypeSelected(type);
        }
        else {
            for (int i = 0;i<itemViews.size();i++) {
                PicItemView item = (PicItemView)itemViews.get(i);

                // Only the touched item is checked; postInvalidate redraws each item and may be
                // called from any thread.
                if (item.getIdx() == idx) item.setCheck(true);
                else item.setCheck(false);

                item.postInvalidate();

            }
            selectedName = (String)picNames.get(idx);
            if (type == PicType.PIC_CARDBACK) settings.setCardBack(selectedName);
            else settings.setBackground(selectedName);
            if (listener!=null) listener.onPicNameSelected(type, selectedName);
        }
    }

    /**
     * Needs the container to be at least spacing plus itemWidth wide; otherwise itemsPerRow is 0
     * and the next division fails. Each row is split into equal columns with the leftover centred:
     * width 600, spacing 30 and item width 60 give 6 columns of 100 and a spare of 10, so item 7
     * lands in row 1 at left 100+15+5 = 120.
     */
    public void layoutItems() {
        int overallItemWidth = spacing+itemWidth;
        int overallItemHeight = padding+itemHeight;
        int itemsPerRow = container.getWidth()/overallItemWidth;
        int columnWidth = container.getWidth()/itemsPerRow;
        int spareWidth = columnWidth-overallItemWidth;
        // The minimum height is the number of rows, rounded up, times the row height.
        container.setMinimumHeight(((itemViews.size() + itemsPerRow - 1)/itemsPerRow) * overallItemHeight);
        int selectedIdx = picNames.indexOf(selectedName);

        // Re-checks the saved choice; a name that is not in the list checks nothing.
        if (selectedIdx >=0) ((PicItemView)itemViews.get(selectedIdx)).setCheck(true);

        for (int i = 0;i<itemViews.size();i++) {
            PicItemView item = (PicItemView)itemViews.get(i);
            int idx = item.getIdx();
            // Placement uses the item's own index, which matches its list position here.
            item.layout(idx % itemsPerRow*columnWidth + spacing/2 + spareWidth/2, idx / itemsPerRow * overallItemHeight + padding/2,
                    idx % itemsPerRow*columnWidth + spacing/2 + spareWidth/2 + itemWidth, idx / itemsPerRow * overallItemHeight + padding/2 + itemHeight);
            item.postInvalidate();

        }

    }

    /**
     * Frees every item bitmap, so items need setImage again before they can show anything.
     */
    public void recycleItemImages() {
        for (int i = 0; i<itemViews.size();i++){
            PicItemView item = (PicItemView)itemViews.get(i);
            if (item != null) item.clearImage();
        }
    }

    public String getLastPicName() {
        return (String)picNames.get(picNames.size()-1);
    }

    /**
     * Called once the user's picture has been saved under the last name. The previous name must be
     * in the list, because its index is used directly. Marks the choice as user-defined in
     * Settings, reloads the last slot from the file, and reveals the extra slot so the picture can
     * be replaced.
     */
    public void selectCustomPic() {
        int oldSelectedIdx = picNames.indexOf(selectedName);
        ((PicItemView)itemViews.get(oldSelectedIdx)).setCheck(false);

        ((PicItemView)itemViews.get(oldSelectedIdx)).postInvalidate();
        selectedName = getLastPicName();
        if (picType == PicType.PIC_CARDBACK) {
            settings.setCardBack(selectedName);
            settings.markUserDefinedBackcard();
        }
        else {
            settings.setBackground(selectedName);
            settings.markUserDefinedBackground();
        }
        customSelected = true;
        PicItemView customImgView = (PicItemView)itemViews.get(picNames.size()-1);
        customImgView.setCheck(true);
        customImgView.setImage(selectedName, true, picNames.size()-1, picType);
        Log.i("debug", "l: " + customImgView.getLeft() + "t: " + customImgView.getTop() + "w: " + customImgView.getWidth() + " h: " + customImgView.getHeight());
        customImgView.postInvalidate();

        ((PicItemView)itemViews.get(itemViews.size()-1)).setVisibility(View.VISIBLE);
        if (listener!=null) listener.onPicNameSelected(picType, selectedName);
    }

}
