/* The project's replacement of the unpublished com.futils framework: what GalleryPreviewActivity shows (extra "intent_data"). */
package com.futils.config;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryConfig implements Serializable {

    private ArrayList<String> data = new ArrayList<>();
    private boolean save;
    private String titleText;
    private int[] anim;

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isSave() {
        return save;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        return titleText;
    }

    /** The window rect of the tapped picture; the viewer grows out of it. */
    public void setAnim(int x, int y, int width, int height) {
        anim = new int[]{x, y, width, height};
    }

    public int[] getAnim() {
        return anim;
    }
}
