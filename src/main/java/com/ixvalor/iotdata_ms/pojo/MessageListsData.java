/*
 * Extends BaseData with a single MessageLists payload; getData returns null until setData assigns
 * one.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 消息列表数据结构
 */
public class MessageListsData extends BaseData {
    private MessageLists data;

    public MessageLists getData() {
        return data;
    }

    public void setData(MessageLists data) {
        this.data = data;
    }
}
