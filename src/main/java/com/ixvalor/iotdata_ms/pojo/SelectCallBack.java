/*
 * Callback that receives the chosen item's position and name when an item is selected.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 选择项目的回调接口
 */
public interface SelectCallBack {
    void onSelect(int position,String name);
}
