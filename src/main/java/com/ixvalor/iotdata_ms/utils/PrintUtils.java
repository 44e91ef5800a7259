package com.ixvalor.iotdata_ms.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Receipt printing over a printer's stream in ESC/POS: commands as bytes, text in GBK, and a
 * three-column line (name, quantity, price) laid out on the 48-column paper.
 */
public class PrintUtils {
    private static final Charset GBK = Charset.forName("GBK");
    /** bytes (half-width columns) in one line of 80 mm paper */
    private static final int LINE_BYTE_SIZE = 48;
    private static final int LEFT_COLUMN = 24;

    public static final byte[] RESET = {0x1b, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    /** normal character size */
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    /** feed and full cut */
    public static final byte[] CUT = {0x1d, 0x56, 0x41, 0x00};

    private static OutputStream outputStream;

    public static void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    public static void selectCommand(byte[] command) throws IOException {
        write(command);
    }

    public static void printText(String text) throws IOException {
        write(text.getBytes(GBK));
    }

    private static void write(byte[] bytes) throws IOException {
        outputStream.write(bytes);
        outputStream.flush();
    }

    private static int width(String text) {
        return text.getBytes(GBK).length;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(' ');
        return sb.toString();
    }

    /**
     * One line of three columns: left text from column 0 (cut with ".." when it reaches the
     * middle column), middle text from column 24, right text ending at column 48. A line break at
     * the end of the right text stays at the end.
     */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        String end = "";
        if (rightText.endsWith("\n")) {
            end = "\n";
            rightText = rightText.substring(0, rightText.length() - 1);
        }
        if (width(leftText) > LEFT_COLUMN - 2) {
            StringBuilder cut = new StringBuilder();
            for (char c : leftText.toCharArray()) {
                if (width(cut.toString() + c) > LEFT_COLUMN - 4) break;
                cut.append(c);
            }
            leftText = cut + "..";
        }
        StringBuilder sb = new StringBuilder(leftText);
        sb.append(spaces(LEFT_COLUMN - width(leftText)));
        sb.append(middleText);
        int used = LEFT_COLUMN + width(middleText);
        sb.append(spaces(Math.max(1, LINE_BYTE_SIZE - used - width(rightText))));
        sb.append(rightText);
        return sb.append(end).toString();
    }
}
