/*
 * Checks that PrintUtils writes each command's bytes and each text's GBK bytes to the stream given
 * to setOutputStream, in call order. It also checks that printThreeData pads three columns into a
 * 48-byte line. Widths are counted in GBK bytes, where a Chinese character takes two and an ASCII
 * character takes one, so 商品名称 counts as 8.
 */
package com.ixvalor.iotdata_ms.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/** The till receipt: ESC/POS commands and GBK text written to the printer's stream, and its three-column lines. */
class PrintUtilsTest {
    private val gbk = Charset.forName("GBK")

    private fun width(s: String) = s.toByteArray(gbk).size

    @Test
    fun commandsAndTextGoToTheStreamInOrderWithTextInGbk() {
        val out = ByteArrayOutputStream()
        // PrintUtils keeps this stream as shared state, and later calls write to it.
        PrintUtils.setOutputStream(out)
        PrintUtils.selectCommand(PrintUtils.RESET)
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER)
        PrintUtils.printText("小票\n")
        PrintUtils.selectCommand(PrintUtils.CUT)
        val expected = byteArrayOf(0x1b, 0x40) + byteArrayOf(0x1b, 0x61, 0x01) +
            "小票\n".toByteArray(gbk) + byteArrayOf(0x1d, 0x56, 0x41, 0x00)
        assertArrayEquals(expected, out.toByteArray())
        // Reset takes 2 bytes, centring 3, the text 5 and the cut 4, which makes 14.
        assertEquals(4 + 1 + 2 + 3 + 4, out.size()) // two Chinese characters take two bytes each
    }

    @Test
    fun threeColumnLineStartsColumnsAt0And24AndEndsTheRightOneAt48() {
        val line = PrintUtils.printThreeData("商品名称", "数量", "金额\n")
        assertEquals("商品名称", line.substring(0, 4))
        assertEquals(48, width(line.removeSuffix("\n")))
        assertEquals(24, width(line.substring(0, line.indexOf("数量"))))
        assertEquals("\n", line.takeLast(1))

        val plain = PrintUtils.printThreeData("Lip", "2", "59.90")
        // Lip is 3 bytes plus 21 spaces, so 2 starts at byte 24. After it come 18 spaces and
        // 59.90, ending at 3+21+1+18+5 = 48.
        assertEquals("Lip" + " ".repeat(21) + "2" + " ".repeat(18) + "59.90", plain)
    }

    @Test
    fun aLongNameIsCutWithDotsBeforeTheMiddleColumn() {
        val line = PrintUtils.printThreeData("超长的商品名称超长的商品名称", "1", "9.9")
        val left = line.substring(0, line.indexOf("1")).trimEnd()
        assertEquals(true, left.endsWith(".."))
        assertEquals(true, width(left) <= 22)
        assertEquals(24, width(line.substring(0, line.indexOf("1"))))
        assertEquals(48, width(line))
    }
}
