/*
 * Gson target for a page of comments: BaseData's envelope fields plus data, which stays null when
 * the answer has no data key.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.List;

/**
 * 一页评论，data 为评论列表
 */
public class CommentData extends BaseData {
    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }
}
