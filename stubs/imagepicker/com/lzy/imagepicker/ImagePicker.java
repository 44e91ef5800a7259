// Stand-in for ImagePicker (jeasonlzy) 0.6.x com.lzy.imagepicker.ImagePicker: the shared settings
// of the picker screen (ui.ImageGridActivity) and the keys of its result.
package com.lzy.imagepicker;

public class ImagePicker {
    /** Result code of a confirmed pick; the data holds EXTRA_RESULT_ITEMS. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** An ArrayList of bean.ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean multiMode = true;
    private boolean crop = true;
    private int selectLimit = 9;
    private boolean showCamera = true;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isCrop() {
        return crop;
    }

    /** Kept for the callers; the stand-in picker does not crop. */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /** Kept for the callers; there is no camera, so the stand-in picker shows no camera tile. */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}
