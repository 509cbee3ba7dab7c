/*
 * Checks user-entered strings against regular expressions (password, mobile number, email, numeric
 * text) and turns numbers into text with DecimalFormat patterns for fixed decimals, thousands
 * grouping or trimmed decimals. Every method is static and keeps no state, building its regex or
 * formatter anew on each call. DecimalFormat uses the default locale's symbols, so the decimal and
 * grouping marks can differ from '.' and ','.
 */
package com.alvatia.smallYellowBox.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class NumberUtil {

    /**
     * 用于判断密码的规则
     *
     * @param str 需要判断的数据
     * @return 有效返回true, 否则返回false
     */
    public static boolean isPwd(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            String regex = "[a-zA-Z0-9]{6,18}";// 密码6到18位，英文，数字
            // 'abc123' passes; 'abc_123' and 'abc12' fail.
            return str.matches(regex);
        }
    }

    /**
     * 手机号
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            boolean flag = false;
            // The whole string must be a 1 followed by exactly ten digits: '12345678901' passes,
            // while a '+' prefix or a twelfth digit fails.
            String regex = "[1]\\d{10}";
            if (mobiles.matches(regex)) {
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 判断是否包含手机号
     *
     * @param mobiles
     * @return
     */
    public static boolean isContainMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            boolean flag = false;
            // The .* on each side lets the run sit anywhere, and the run need not stand alone, so
            // a longer digit run containing it also matches.
            String regex = ".*[1]\\d{10}.*";
            if (mobiles.matches(regex)) {
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 判断邮箱 验证是否为邮箱,符合返回ture,不符合返回false
     *
     * @param str
     * @return

     */
    public static boolean isEmail(String str) {
        if (str == null || "".equals(str))
            return false;
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 设置输入的的小数为两位数
     *
     * @param number
     * @return
     */
    public static String getTwoPointString(double number) {
        String str = "";
        // The 0 before the point keeps a leading zero and .00 forces two decimals: 3.14159 gives
        // '3.14', 0.5 gives '0.50'; rounding is half-even.
        DecimalFormat df = new DecimalFormat("#0.00");
        str = df.format(number);
        return str;
    }
    /**
     * 设置输入的的小数为两位数
     *
     * @param number
     * @return
     */
    public static String getTwoPointString(float number) {
        String str = "";
        DecimalFormat df = new DecimalFormat("#0.00");
        // The float is widened to double before formatting, so 0.1f still prints as '0.10'.
        str = df.format(number);
        return str;
    }

    /**
     * 判断是否为数字和小数点组成的 3.5 这种
     *
     * @param str
     * @return
     */
    public static boolean isPointNumeric(String str) {
        // Digits, at most one decimal point, then digits. It throws on null.
        String regex = "[0-9]+\\.?[0-9]*"; // 1.22
        return str.matches(regex);
    }

    public static boolean isNumeric(String str) {
        // Only ASCII digits match; a sign or a decimal point makes it return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    /**
     * 数字保留1位小数
     * @param totalcount
     * @return
     */
    public static String isDecimal1(Double totalcount) {
        // Always one decimal: 2 gives '2.0', 2.46 gives '2.5'.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(totalcount);
    }
    /**
     * 数字保留2位小数
     * @param totalcount
     * @return
     */
    public static String doubleTo2(double totalcount) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(totalcount);
    }
    /**
     * 数字保留4位小数
     * @param totalcount
     * @return
     */
    public static String doubleTo4(double totalcount) {
        DecimalFormat df = new DecimalFormat("0.0000");
        return df.format(totalcount);
    }


    /**
     * 判断数字增加千位符
     * @param totalcount
     * @return
     */
    public static String isDecimal(int totalcount) {
        // The comma sets groups of three: 1234567 gives '1,234,567'.
        DecimalFormat df = new DecimalFormat(",##0");
        return df.format(totalcount);
    }
    /**
     * 判断数字增加千位符
     * @param totalcount
     * @return
     */
    public static String isDecimal(double totalcount) {
        // No decimals, so the value is rounded half-even: 2.5 gives '2', 3.5 gives '4'.
        DecimalFormat df = new DecimalFormat(",##0");
        return df.format(totalcount);
    }
    /**
     * 数字大于4位增加千位符 并保留2位小数
     * @param totalcount
     * @return
     */
    public static String isDecimalMonty(double totalcount) {
        // 1234.5 gives '1,234.50'.
        DecimalFormat df = new DecimalFormat(",##0.00");
        return df.format(totalcount);
    }
    /**
     * 数字大于4位增加千位符 并保留4位小数
     * @param totalcount
     * @return
     */
    public static String isDecimalMonty4(double totalcount) {
        // 1234.5 gives '1,234.5000'; extra decimals are rounded half-even.
        DecimalFormat df = new DecimalFormat(",##0.0000");
        return df.format(totalcount);
    }

    /**
     * 数字最多保留4位小数，无法转换时原样返回
     * @param totalcount
     * @return
     */
    public static String isDecimalMonty4_(String totalcount) {
        try {
            // The # digits drop trailing zeros: '3.14000' gives '3.14', '12.345678' gives
            // '12.3457', '5.0' gives '5'.
            DecimalFormat df = new DecimalFormat("0.####");
            // Unparseable text or null throws here, is caught, and the input is returned as it
            // came.
            totalcount = df.format(Double.valueOf(totalcount));
        }catch (Exception e){

        }
        return totalcount;
    }

    public static String stringFilter(String str)throws PatternSyntaxException{
        // Everything outside ASCII letters, digits and the range U+4E00 to U+9FA5 is removed,
        // spaces included: 'a b-1' gives 'ab1'.
        String   regEx   =  "[^a-zA-Z0-9\u4E00-\u9FA5]";//保留字母、数字以及汉字
        Pattern   p   =   Pattern.compile(regEx);
        Matcher   m   =   p.matcher(str);
                return   m.replaceAll("").trim();
    }
}
