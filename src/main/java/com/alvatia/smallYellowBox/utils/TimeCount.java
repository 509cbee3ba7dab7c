/*
 * Runs a countdown in one of two modes, chosen by the constructor used. In the first, it keeps a
 * TextView disabled and showing the remaining seconds, then re-enables it with its plain label at
 * the end. In the second, it passes each tick and the finish to a TimeCallBack. A static helper
 * separately checks whether two minute-precision timestamps lie at least 30 minutes apart.
 */
package com.alvatia.smallYellowBox.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeCount extends CountDownTimer {
    TextView tv;
    private TimeCallBack timeCallBack;

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    public TimeCount(long millisInFuture, long countDownInterval, TimeCallBack timeCallBack) {
        super(millisInFuture, countDownInterval);
        this.timeCallBack = timeCallBack;
    }

    @Override
    public void onFinish() {
        if (timeCallBack != null)
            timeCallBack.onFinish();
        if (tv != null) {
            tv.setText("重新发送");
            tv.setEnabled(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (timeCallBack != null)
            timeCallBack.onTick(millisUntilFinished);
        if (tv != null) {
            tv.setEnabled(false);
            // Integer division truncates, so 5,900 ms remaining shows as 5s, and the last tick
            // before finishing can show 0s.
            tv.setText("重新发送" + millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Returns true when endTime is at least 30 minutes after startTime. The gap is split into
     * days, hours and minutes, and any whole hour or day also counts. For example, 10:00 to 10:29
     * gives false and 10:00 to 11:05 gives true. An end before the start gives false, because the
     * truncated parts are zero or negative. Input that fails to parse, including null, is logged
     * and returns true. The seconds part is always zero at this format's precision and only
     * appears in the printed line.
     */
    public static boolean compareTime(String startTime, String endTime) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date now = myFmt2.parse(startTime);
            Date date = myFmt2.parse(endTime);
            long diff = date.getTime() - now.getTime();
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff / (60 * 60 * 1000) - day * 24);
            long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            System.out.println("" + day + "天" + hour + "小时" + min + "分" + s + "秒");
            return day > 0 || hour > 0 || min >= 30;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public interface TimeCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
