package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

/**
 * 一张已领取的票券，TicketLists 的元素。没有代码读取它的字段，所以这里不声明字段；
 * Serializable 让 TicketLists.writeToParcel 的 writeList 能写入它。
 */
class Ticket : Serializable
