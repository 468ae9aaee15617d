/*
 * Holds a resolution string with a selected flag, plus a display-text field and a Context; three
 * constructors fill different subsets, and getters and setters expose them.
 */
package com.ld.dashcam.library.bean.hi;

import android.content.Context;

public class ResolutionBean {
    private String resolution;
    private boolean isSelected;
    private String resolutionText;
    /**
     * Set only by the first constructor; toString leaves it out, and no getter exposes it.
     */
    private Context context;

    @Override
    public String toString() {
        return "ResolutionBean{" +
                "resolution='" + resolution + '\'' +
                ", isSelected=" + isSelected +
                ", resolutionText='" + resolutionText + '\'' +
                '}';
    }

    public ResolutionBean(Context context,String resolution,boolean isSelected)
    {
        this.context=context;
        this.resolution=resolution;
        this.isSelected=isSelected;
        initText(resolution);
    }

    public ResolutionBean(String resolution,boolean isSelected)
    {
        this.resolution=resolution;
        this.isSelected=isSelected;
        initText(resolution);
    }
    /**
     * Leaves resolution and resolutionText null; only the flag is set.
     */
    public ResolutionBean(boolean isSelected)
    {
        this.isSelected=isSelected;
    }

    private void initText(String resolution) {

    }


    public String getResolution() {
        return resolution;
    }

    /**
     * No setter exists for this field, so its value can come only from inside the class.
     */
    public String getResolutionText() {
        return resolutionText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
