// Stand-in for ImagePicker (jeasonlzy) 0.6.x com.lzy.imagepicker.bean.ImageItem: one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public int width;
    public int height;
}
