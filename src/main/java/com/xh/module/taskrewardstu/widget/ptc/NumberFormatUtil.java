/*
 * Spells numbers in Chinese numerals: formatInteger reads an int with place units,
 * formatFractionalPart reads digits one by one, and formatDecimal splits a double at the point and
 * joins the two.
 */
package com.xh.module.taskrewardstu.widget.ptc;

import java.math.BigDecimal;

/**
 * 阿拉伯数字转换为汉字
 */
public class NumberFormatUtil {

    static String[] units = {"", "十", "百", "千", "万", "十万", "百万",
            "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * 整数部分
     */
    public static String formatInteger(int inputNum) {
        // Traces: 10 gives 十 because the leading 一 is dropped only for two-digit numbers, 105
        // gives 一百零五 because its zero comes before a non-zero digit, and 100000000 gives 一亿
        // because the all-zero group after it adds no 万. A negative input throws
        // NumberFormatException on the minus sign.
        char[] val = String.valueOf(inputNum).toCharArray();
        int len = val.length;
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            // 单位序号：节内只读十、百、千，万、亿在节末补上
            int pos = (len - 1) - i;
            // 十, 百 and 千 repeat inside each group of four digits; 万 or 亿 is appended separately at
            // the group's last digit.
            String unit = units[pos % 4];
            // 本节（到这一位为止的四位）全为零时不补万、亿
            boolean sectionZero = Integer.parseInt(new String(val, Math.max(0, i - 3), Math.min(i, 3) + 1)) == 0;
            if (isZero) {
                // 零只在单独的0或下一位不是零时读一次，万、亿位上的零只在本节全为零时读
                if (len == 1 || (i + 1 < len && val[i + 1] != '0' && (pos % 4 != 0 || sectionZero))) {
                    ret.append(numArray[0]);
                }
            } else {
                char num = numArray[n];
                // 修改单独因为 十几而多输出一个一的情况。
                if (num == '零' || (num == '一' && len == 2 && i == 0)) {
                    // 不输出该数字，只输出单位
                } else {
                    ret.append(num);
                }
                ret.append(unit);
            }
            if (pos % 4 == 0 && pos > 0 && !sectionZero) {
                ret.append(units[pos]);
            }
        }
        return ret.toString();

    }

    /**
     * 浮点数，整数部分按数位读出，小数部分逐位读出具体的数字。
     */
    public static String formatDecimal(double inputNum) {

        // 不用科学计数法，且至少保留一位小数，如1.0E-4读作0.0001，2.0仍为2.0
        BigDecimal plainNum = BigDecimal.valueOf(inputNum).stripTrailingZeros();
        String strInputNum = plainNum.setScale(Math.max(1, plainNum.scale())).toPlainString();
        String strIntegerNum;
        String strDecimalNum;

        int index = strInputNum.indexOf(".");

        strIntegerNum = strInputNum.substring(0, index);
        strDecimalNum = strInputNum.substring(index + 1);

        // An integer part beyond int range throws NumberFormatException here.
        int integerNum = Integer.valueOf(strIntegerNum);
        long real_decimalNum = Long.valueOf(strDecimalNum);

        String retIntegerNum = formatInteger(integerNum);
        String retDecimalNum = formatFractionalPart(real_decimalNum);
        // 补回小数部分开头被整数转换丢掉的零
        int leadingZeros = strDecimalNum.length() - String.valueOf(real_decimalNum).length();
        // For 3.05 the decimal text 05 parses to 5, so one 零 is put in front, giving 三.零五; 2.0
        // gives 二.零.
        for (int i = 0; i < leadingZeros; i++) {
            retDecimalNum = numArray[0] + retDecimalNum;
        }

        return retIntegerNum + "." + retDecimalNum;
    }

    /**
     * 小数部分
     */
    public static String formatFractionalPart(long inputFractional) {
        // Digits only, with no units; leading zeros are already gone from the long, so
        // formatDecimal adds them back.
        char[] val = String.valueOf(inputFractional).toCharArray();
        int len = val.length;
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            char num = numArray[n];
            ret.append(num);
        }
        return ret.toString();
    }
}
