/*
 * Pins the texts CommonUtils makes from dates, time stamps, date strings, durations, byte counts
 * and payment codes. Before each test the default zone is set to Asia/Shanghai (UTC+8), and
 * afterwards the saved zone is restored. This keeps the expected wall-clock texts the same on any
 * machine. dateToBeforeStr and dateAfterCurr are checked against the real clock, so those tests
 * build their inputs from the current time.
 */
package com.ixvalor.iotdata_ms.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The date, duration and size texts the screens show. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilsFormatTest {
    private lateinit var savedZone: TimeZone

    @Before
    fun setZone() {
        savedZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(savedZone)
    }

    /**
     * clear() drops the current time, so fields that are not given, and the milliseconds, are
     * zero. mo is 1-based while Calendar months are 0-based, hence mo - 1.
     */
    private fun date(y: Int, mo: Int, d: Int, h: Int = 0, mi: Int = 0, s: Int = 0): Date =
            Calendar.getInstance().apply { clear(); set(y, mo - 1, d, h, mi, s) }.time

    @Test
    fun formatDateFormatsDatesAndTimeStampsInSecondsOrMilliseconds() {
        val d = date(2020, 5, 12, 10, 30, 5)
        assertEquals("2020-05-12 10:30:05", CommonUtils.formatDate(d))
        assertEquals("2020年05月12日 10:30:05", CommonUtils.formatDate(d, "yyyy年MM月dd日 HH:mm:ss"))
        assertEquals("20200512", CommonUtils.formatDate(d, "yyyyMMdd"))
        // The digits in the pattern are not pattern letters, so they pass through literally. This
        // gives the last second of d's day, whatever d's time.
        assertEquals("2020-05-12 23:59:59", CommonUtils.formatDate(d, "yyyy-MM-dd 23:59:59"))
        // a stamp too small for milliseconds is read as seconds
        assertEquals("2020-05-12 10:30", CommonUtils.formatDate(d.time, "yyyy-MM-dd HH:mm"))
        // In seconds the stamp is 1589250605 (02:30:05 UTC, which is 10:30:05 in Shanghai). That
        // is a thousand times smaller than the millisecond stamp, yet formatDate gives the same
        // minute.
        assertEquals("2020-05-12 10:30", CommonUtils.formatDate(d.time / 1000, "yyyy-MM-dd HH:mm"))
        // The same seconds value also fits the Int overload, since 1589250605 is below Int's limit
        // of 2147483647.
        assertEquals("2020-05-12 10:30", CommonUtils.formatDate((d.time / 1000).toInt(), "yyyy-MM-dd HH:mm"))
        // The cast selects the Date overload, and a null Date gives an empty string.
        assertEquals("", CommonUtils.formatDate(null as Date?))
    }

    @Test
    fun textDatesAreReformattedAndUnreadableTextStaysAsItCame() {
        // Input with seconds, input without seconds and date-only input are all accepted.
        assertEquals("2019-08-21", CommonUtils.formatStrDate("2019-08-21 11:08:00", "yyyy-MM-dd"))
        assertEquals("08.21 11:08", CommonUtils.formatStrDate("2019-08-21 11:08", "MM.dd HH:mm"))
        assertEquals("2019年08月21日", CommonUtils.formatStrDate("2019-08-21", "yyyy年MM月dd日"))
        assertEquals("不是日期", CommonUtils.formatStrDate("不是日期", "yyyy-MM-dd"))
        assertEquals("", CommonUtils.formatStrDate(null, "yyyy-MM-dd"))
        // formatStr1Date reads the compact yyyyMMddHHmmss form.
        assertEquals("2020-05-12 10:30:00", CommonUtils.formatStr1Date("20200512103000", "yyyy-MM-dd HH:mm:ss"))

        assertEquals(date(2021, 3, 1, 9, 15), CommonUtils.formatStrToDate("2021-03-01 09:15:00"))
        // Text that cannot be parsed gives the epoch, Date(0), rather than null, so the result can
        // still be compared.
        assertEquals(Date(0), CommonUtils.formatStrToDate("abc"))
        // A date-only string counts as midnight. 2021-03-02 00:00 is later than 09:15 on the day
        // before.
        assertEquals(true, CommonUtils.formatStrToDate("2021-03-01 09:15:00") < CommonUtils.formatStrToDate("2021-03-02"))
    }

    @Test
    fun utcTimesShowInLocalTime() {
        // The Z marks UTC, so 02:30 moves by Shanghai's 8 hours to 10:30. The same happens with or
        // without milliseconds.
        assertEquals("2020-05-12 10:30:00", CommonUtils.formatUTCDate("2020-05-12T02:30:00Z"))
        assertEquals("2020-05-12 10:30:00", CommonUtils.formatUTCDate("2020-05-12T02:30:00.000Z"))
        // formatUTCDate's output is in a form that formatStrDate reads back.
        assertEquals("2020年05月12日",
                CommonUtils.formatStrDate(CommonUtils.formatUTCDate("2020-05-12T02:30:00Z"), "yyyy年MM月dd日"))
        assertEquals("", CommonUtils.formatUTCDate(""))
    }

    @Test
    fun dateToBeforeStrCountsMinutesHoursAndDaysThenShowsTheDate() {
        // Each gap is one second past a whole unit. So 5 minutes and 1 second reads 5分钟前, 3 hours
        // and 1 second reads 3小时前, and 2 days and 1 second reads 2天前. A 20-second gap is under a
        // minute and reads 刚刚.
        val now = System.currentTimeMillis()
        assertEquals("刚刚", CommonUtils.dateToBeforeStr(Date(now - 20_000)))
        assertEquals("5分钟前", CommonUtils.dateToBeforeStr(Date(now - 5 * 60_000 - 1000)))
        assertEquals("3小时前", CommonUtils.dateToBeforeStr(Date(now - 3 * 3600_000 - 1000)))
        assertEquals("2天前", CommonUtils.dateToBeforeStr(Date(now - 2 * 86400_000L - 1000)))
        // Forty days back is beyond the range shown as days, so the plain yyyy-MM-dd date is
        // shown.
        val old = Date(now - 40 * 86400_000L)
        assertEquals(CommonUtils.formatDate(old, "yyyy-MM-dd"), CommonUtils.dateToBeforeStr(old))
        // text dates, as push_time and created_at arrive
        assertEquals("5分钟前", CommonUtils.dateToBeforeStr(CommonUtils.formatDate(Date(now - 5 * 60_000 - 1000))))
        // The String overload parses the text first, so an old text date also falls back to its
        // day.
        assertEquals("2019-08-21", CommonUtils.dateToBeforeStr("2019-08-21 11:08:00"))
    }

    @Test
    fun dateAfterCurrNamesNearDays() {
        // Setting noon keeps each added day inside its calendar day, so only the date decides the
        // label. Each label, including the fallback date, ends with a space.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }
        assertEquals("今天 ", CommonUtils.dateAfterCurr(today.time))
        today.add(Calendar.DAY_OF_MONTH, 1)
        assertEquals("明天 ", CommonUtils.dateAfterCurr(today.time))
        today.add(Calendar.DAY_OF_MONTH, 1)
        assertEquals("后天 ", CommonUtils.dateAfterCurr(today.time))
        // Seven days ahead is past 后天, so the date itself is shown.
        today.add(Calendar.DAY_OF_MONTH, 5)
        assertEquals(CommonUtils.formatDate(today.time, "yyyy-MM-dd") + " ", CommonUtils.dateAfterCurr(today.time))
    }

    @Test
    fun durationsShowAsClockTimes() {
        // formatTime shows mm:ss under an hour and HH:mm:ss from 3600 seconds on; for example,
        // 3601 seconds is 1 hour, 0 minutes and 1 second. formatSeconds shows three fields even
        // for 59 seconds.
        assertEquals("00:00", CommonUtils.formatTime(0))
        assertEquals("01:05", CommonUtils.formatTime(65))
        assertEquals("59:59", CommonUtils.formatTime(3599))
        assertEquals("01:00:01", CommonUtils.formatTime(3601))
        assertEquals("00:00:59", CommonUtils.formatSeconds(59))
        assertEquals("02:03:04", CommonUtils.formatSeconds(2 * 3600 + 3 * 60 + 4L))
    }

    @Test
    fun fileSizesUseTheLargestFittingUnit() {
        // Each unit is 1024 of the one below. 1572864 bytes is 1.5 × 1024², and 2415919104 bytes
        // is 2.25 × 1024³. Whole values drop the decimals, giving 1KB.
        assertEquals("0B", CommonUtils.formatFileSize(0L))
        assertEquals("512B", CommonUtils.formatFileSize(512L))
        assertEquals("1KB", CommonUtils.formatFileSize(1024L))
        assertEquals("1.5MB", CommonUtils.formatFileSize(1024L * 1024 * 3 / 2))
        assertEquals("2.25GB", CommonUtils.formatFileSize(1024L * 1024 * 1024 * 9 / 4))
        // The String overload parses a number first. Text that is not a number comes back
        // unchanged.
        assertEquals("1.5KB", CommonUtils.formatFileSize("1536"))
        assertEquals("未知", CommonUtils.formatFileSize("未知"))
    }

    @Test
    fun paymentTypesAndComparisons() {
        // Codes 1 to 3 name cash, WeChat and Alipay. Another code, such as 99, gives 其他.
        assertEquals("现金", CommonUtils.getPaymentType(1))
        assertEquals("微信", CommonUtils.getPaymentType(2))
        assertEquals("支付宝", CommonUtils.getPaymentType(3))
        assertEquals("其他", CommonUtils.getPaymentType(99))
        // An empty string and null count as equal.
        assertEquals(true, CommonUtils.compareStr("", null))
        assertEquals(false, CommonUtils.compareStr("已启用", "已停用"))
    }
}
