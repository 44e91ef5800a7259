/*
 * Extends BaseData with an ArrayList of IdName; the getter hands back the stored list itself, so
 * edits to it change this object.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;

public class IdNameListData extends BaseData {
    private ArrayList<IdName> data;

    public ArrayList<IdName> getData() {
        return data;
    }

    public void setData(ArrayList<IdName> data) {
        this.data = data;
    }
}
