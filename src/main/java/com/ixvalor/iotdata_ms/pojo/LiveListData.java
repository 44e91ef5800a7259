/*
 * Pairs a list of LiveInfo entries with a list of IdName tags on top of BaseData. The setters keep
 * the caller's lists by reference, so later changes to those lists show through here.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

/**
 * 直播列表数据结构
 */
public class LiveListData extends BaseData {
    private ArrayList<LiveInfo> data;
    private ArrayList<IdName> tags;

    public ArrayList<LiveInfo> getData() {
        return data;
    }

    public void setData(ArrayList<LiveInfo> data) {
        this.data = data;
    }

    public ArrayList<IdName> getTags() {
        return tags;
    }

    public void setTags(ArrayList<IdName> tags) {
        this.tags = tags;
    }
}
