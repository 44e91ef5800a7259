/*
 * Adds a TaskBean list to BaseData; the list starts null until it is set or parsed.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 任务消息列表
 */
public class TaskListsData extends BaseData {
    private List<TaskBean> data;

    public List<TaskBean> getData() {
        return data;
    }

    public void setData(List<TaskBean> data) {
        this.data = data;
    }
}
