/*
 * Holds one shared table of bank codes and bank names, which the object initializer fills once.
 * getBankName looks a name up from its code, and getBankList1 exposes the same list.
 */
package com.ixvalor.iotdata_ms.utils

import com.ixvalor.iotdata_ms.pojo.TypeName

object StaticListUtils {
    /**
     * Both lists are public vars, so any caller can replace or mutate them, and every later lookup
     * sees that change.
     */
    var bankList: ArrayList<TypeName> = ArrayList()
    var cardList: ArrayList<TypeName> = ArrayList()

    init {
        bankList.add(TypeName("1100","工商银行"))
        bankList.add(TypeName("1101","农业银行"))
        bankList.add(TypeName("1102","招商银行"))
        bankList.add(TypeName("1103","兴业银行"))
        bankList.add(TypeName("1104","中信银行"))
        bankList.add(TypeName("1106","建设银行"))
        bankList.add(TypeName("1107","中国银行"))
        bankList.add(TypeName("1108","交通银行"))
        bankList.add(TypeName("1109","浦发银行"))
        bankList.add(TypeName("1110","民生银行"))
        bankList.add(TypeName("1111","华夏银行"))
        bankList.add(TypeName("1112","光大银行"))
        bankList.add(TypeName("1113","北京银行"))
        bankList.add(TypeName("1114","广发银行"))
        bankList.add(TypeName("1115","南京银行"))
        bankList.add(TypeName("1116","上海银行"))
        bankList.add(TypeName("1117","杭州银行"))
        bankList.add(TypeName("1118","宁波银行"))
        bankList.add(TypeName("1119","邮储银行"))
        bankList.add(TypeName("1120","浙商银行"))
        bankList.add(TypeName("1121","平安银行"))
        bankList.add(TypeName("1122","东亚银行"))
        bankList.add(TypeName("1123","渤海银行"))
        bankList.add(TypeName("1124","北京农商银行"))
        bankList.add(TypeName("1127","浙江泰隆商业银行"))
    }
    /**
     * Scans every entry with no early exit, so if ids are duplicated the last match wins. An id
     * that is not in the list gives the empty string.
     */
    fun getBankName(id:String):String{
        var bankName =""
        bankList.forEach {
            if (it.id==id){
                bankName = it.name
            }
        }
        return bankName
    }
    fun getBankList1(): ArrayList<TypeName> {
        // Returns the live list rather than a copy, so a caller's edits also change what
        // getBankName finds.
        return bankList
    }
}
