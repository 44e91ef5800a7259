/*
 * Extends BaseData with a single payload of the nested type TaskDetailsBean.ParentTaskBean, which
 * is null until set.
 */
package com.ixvalor.iotdata_ms.pojo;

public class GuideTaskData extends BaseData {

    private TaskDetailsBean.ParentTaskBean data;

    public TaskDetailsBean.ParentTaskBean getData() {
        return data;
    }

    public void setData(TaskDetailsBean.ParentTaskBean data) {
        this.data = data;
    }
}
