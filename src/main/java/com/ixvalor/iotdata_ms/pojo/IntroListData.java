/*
 * Holds a list of IntroInfo entries and a list of IdName tags on top of whatever BaseData carries.
 * Both lists are null until they are set.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

/**
 * 公告列表结构
 */
public class IntroListData extends BaseData {
    private ArrayList<IntroInfo> data;
    private ArrayList<IdName> tags;

    public ArrayList<IntroInfo> getData() {
        return data;
    }

    public void setData(ArrayList<IntroInfo> data) {
        this.data = data;
    }

    public ArrayList<IdName> getTags() {
        return tags;
    }

    public void setTags(ArrayList<IdName> tags) {
        this.tags = tags;
    }
}
