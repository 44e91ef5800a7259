/*
 * Helpers that classify files by extension, take a path's extension, pull img src values out of
 * HTML, mask phone numbers, derive media URLs and format timestamps.
 */
package com.ixvalor.iotdata_ms.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//判断是否是视频
fun isVideo(file: String):Boolean{
    // The match is exact and case-sensitive on the bare extension, so "mp4" matches while "MP4"
    // and "a.mp4" do not. Pass the result of getFileFormat.
    return arrayListOf("avi","3gp","flv","mkv","mov","mp4","mpg","rmvb","swf","vob","wmv").contains(file)
}

//判断是否是图片
fun isImage(file: String):Boolean{
    return arrayListOf("jpg","jpeg","png","gif","jfif","pjpeg","pjp","bmp","dib").contains(file)
}

//判断是否是音频
fun isAudio(file: String):Boolean{
    return arrayListOf("mp3","wma","wav","amr","m4a","ogg").contains(file)
}

//获取 路径文件名后缀
fun getFileFormat(path: String): String {
    // The extension is the text after the last dot. For example, "a/b.tar.gz" gives "gz", while no
    // dot or a trailing dot gives "".
    return if (path.lastIndexOf(".") == -1) {
        ""
    } else {
        path.substring(path.lastIndexOf(".") + 1, path.length)
    }
}

//提取html中img标签的src地址
fun getHtmlImageUrlList(source: String):ArrayList<String> {
    val regexImg = Regex("<img.*?(?:>|\\/>)")
    val regexSrc = Regex("src=[\\'\\\"]?([^\\'\\\"]*)[\\'\\\"]?")
    val imgUrlList = regexImg.findAll(source).toList()
    val lastImgUrlList = arrayListOf<String>()
    if (imgUrlList.isNotEmpty()) {
        imgUrlList.forEach {
            val srcMatch = regexSrc.find(it.value)
            val scrUrl = srcMatch?.value
            if (!scrUrl.isNullOrBlank()) {
                // The match includes the prefix, so substring(5, length-1) removes the prefix and
                // both quotes. For example, src="a.png" gives a.png.
                val lastUrl = srcMatch!!.value.substring(5,srcMatch.value.length-1)
                lastImgUrlList.add(lastUrl)
            }
        }
    }
    return lastImgUrlList
}

//将手机号中间四位替换成*
fun hidePhone(phone: String):String{
    val stringBuffer = StringBuilder()
    val length = phone.length
    if(length > 0){
        if(phone.length>6){
            for (i in 0 until length){
                val c = phone[i]
                // Indices 3 to 6 become stars, so "13812345678" gives "138****5678". Input of 6
                // characters or fewer returns "".
                if (3 > i || 6 < i) {
                    stringBuffer.append(c)
                }else{
                    stringBuffer.append('*')
                }
            }
        }
    }
    return stringBuffer.toString()
}

fun getVideoCoverGif(url:String):String{
    // The extension after the last dot is replaced, so "a/b.mp4" gives "a/b.webp". A URL with no
    // dot gives "".
    return if (url.lastIndexOf(".") == -1) {
        ""
    } else {
        val filePath = url.substring(0,url.lastIndexOf(".") + 1)
        "${filePath}webp"
    }
}

fun getVideoThumb(url: String):String{
    // A fixed video-snapshot processing query is appended to the URL.
    return "$url?x-oss-process=video/snapshot,t_1000,w_400,h_0,f_jpg"
}

fun timestamp2Date(time: Long, format:String= "yyyy-MM-dd HH:mm:ss"):String{
    // time is in epoch milliseconds and is formatted in the device's default time zone.
    val sdf = SimpleDateFormat(format, Locale.CHINESE)
    return sdf.format(Date(time))
}
