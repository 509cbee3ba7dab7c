/*
 * Prints info or error messages to logcat only while isDebug is set. Any message over 4050 bytes
 * is split into pieces whose tags get the piece index appended. The public i and e methods both go
 * through log, which tries each piece at 4050 characters and shortens it by 300 until its bytes
 * fit.
 */
package com.alvatia.smallYellowBox.utils;

import android.text.TextUtils;
import android.util.Log;

public final class LogUtil {
    /**
     * 日志logCat缓存区大小为4k 一个汉字用3个字节表示,所以此处直接将缓存区大小定义为4050
     */
    private static final int _4K = 4050;
    /** 控制Log打印 */
    public static boolean isDebug;

    public static void i(String tag, String msg) {  // 信息太长,分段打印
        log(0, tag, msg);
    }

    /** 错误log */
    public static void e(String tag, String msg) {
        log(1, tag, msg);
    }

    /**
     * 打印logCat日志，logCat缓存区大小为4k 超过4k数据会截断
     *
     * @param priority 0 为 info，1 为 error
     * @param tag
     * @param msg
     */
    private static void log(int priority, String tag, String msg) {
        if (!isDebug) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // 未超过缓存直接打印
        if (msg.getBytes().length <= _4K) {
            // Priorities other than 0 and 1 print nothing.
            if (priority == 0) {
                Log.i(tag, msg);
            } else if (priority == 1) {
                Log.e(tag, msg);
            }
            return;
        }

        final int MAX_LOG_COUNT = 999;
        int contentLen = msg.length();
        StringBuilder sb = new StringBuilder();
        int temp;
        int startNum = 0;
        // At most 999 pieces are printed; any text left after that is not logged.
        for (int index = 0; index < MAX_LOG_COUNT; index++) {
            if (startNum >= contentLen) {
                break;
            }

            // 每段从4050个字符开始，每次缩短300个字符，直到字节数不超过缓存区，最少1350个字符
            int step = 4350;
            // In UTF-8 a char takes at most 3 bytes, so 1350 chars is at most 4050 bytes; the 1350
            // floor always fits and the inner loop ends.
            while (step > 999) {
                step -= 300;
                if (step < 1350) {
                    step = 1350;
                }
                int endNum = step + startNum;
                // Example: a 10000-char ASCII message prints as tag0 for 0 to 4050, tag1 for 4050
                // to 8100 and tag2 for the clipped 8100 to 10000.
                temp = endNum > contentLen ? contentLen : endNum;
                sb.delete(0, sb.length()).append(msg.substring(
                        startNum, temp));

                if (sb.toString().getBytes().length <= _4K) {
                    if (priority == 0) {
                        Log.i(tag + index, sb.toString());
                    } else if (priority == 1) {
                        Log.e(tag + index, sb.toString());
                    }

                    // startNum may pass the end here; the check at the top of the outer loop then
                    // stops it.
                    startNum = endNum;
                    break;
                }

            }
        }
    }

    /**
     * Cuts fixed 4050-char windows without checking their byte size, for at most 100 pieces.
     */
    private static void log2(int priority, String tag, String msg) {
        if (!isDebug) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        int contentLen = msg.length();// 数据总长度
        int postion = _4K;// 当前数据区域截至位置
        int temp = 0;// 上一次数据区域截至位置
        int count = 0; // 循环计数器
        int maxlen = 100; // 最大循环次数
        while (count < maxlen) {
            if (contentLen > postion) {
                if (priority == 0)
                    Log.i(tag + count, msg.substring(temp, postion));
                else if (priority == 1)
                    Log.e(tag + count, msg.substring(temp, postion));
                count++;
                temp = postion;
                postion += _4K; // 下标延长4050
            } else {
                if (priority == 0) // 如果剩余数据可以一次性打出
                    Log.i(tag + count, msg.substring(temp, contentLen));
                else if (priority == 1)
                    Log.e(tag + count, msg.substring(temp, contentLen));
                break;
            }
        }
    }
}
