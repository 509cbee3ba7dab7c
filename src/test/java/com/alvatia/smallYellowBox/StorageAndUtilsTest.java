/*
 * Tests the utilities directly. SPUtil keeps values in named stores, and UserInfoCache survives a
 * rebuilt app. Also covered: NumberUtil validation and formatting, the TimeCount countdown and
 * time comparison, LogUtil gating and splitting, the shared ToastUtil toast, and the JSON round
 * trip of the preview request. DialogsTest.screen supplies the context. tearDown switches
 * LogUtil.isDebug back off because it is static.
 */
package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.utils.*;
import com.web.library.groups.webviewsdk.a.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StorageAndUtilsTest {
    @After
    public void tearDown() {
        LogUtil.isDebug = false;
        TestSupport.reset();
    }

    @Test
    public void spUtilKeepsValuesArraysAndCookie() {
        // The activity is used as context. The overloads without a context read the same stores,
        // as the mixed calls show.
        var a = DialogsTest.screen();
        SPUtil.write(a, "f", "n", 5);
        assertEquals(5, SPUtil.readInt("f", "n"));
        SPUtil.write("f", "b", true);
        assertTrue(SPUtil.readBoolean(a, "f", "b"));
        SPUtil.write("f", "s", "v");
        assertEquals("v", SPUtil.readString(a, "f", "s"));
        // A missing key reads as an empty string, not null.
        assertEquals("", SPUtil.readString("f", "none"));

        // An array is stored as each element followed by '#', so {"a","b"} becomes "a#b#" and
        // reads back as two items.
        SPUtil.write(a, "f", "arr", new String[]{"a", "b"});
        assertEquals("a#b#", SPUtil.readString(a, "f", "arr"));
        assertEquals(Arrays.asList("a", "b"), SPUtil.readArrays(a, "f", "arr"));
        // Writing an empty array leaves the old value in place, while an empty list does overwrite
        // it and reads back empty.
        SPUtil.write(a, "f", "arr", new String[0]);
        assertEquals(Arrays.asList("a", "b"), SPUtil.readArrays(a, "f", "arr"));
        SPUtil.write(a, "f", "arr", new ArrayList<>(Arrays.asList("c")));
        assertEquals(Arrays.asList("c"), SPUtil.readArrays(a, "f", "arr"));
        SPUtil.write(a, "f", "arr", new ArrayList<>());
        assertEquals(Collections.emptyList(), SPUtil.readArrays(a, "f", "arr"));

        SPUtil.writeCookie(a, "sid=1");
        assertEquals("sid=1", SPUtil.readCookie(a));
    }

    /**
     * reset drops the cached UserInfoCache instance, so init must rebuild it from storage, as
     * after a process restart.
     */
    private static UserInfoCache restart() {
        TestSupport.reset();
        DialogsTest.screen();
        return UserInfoCache.init();
    }

    @Test
    public void userInfoCacheSurvivesRestartAndClears() {
        DialogsTest.screen();
        UserInfoCache user = UserInfoCache.init();
        assertFalse(user.isLogin());
        user.setToken("tok");
        user.setUid("42");
        user.setLogin(true);
        user.setIsAgree(true);
        user = restart();
        assertEquals("tok", user.getToken());
        assertEquals("42", user.getUid());
        assertTrue(user.isLogin());
        // clearUser empties token, uid and the login flag, and the agree flag survives it and the
        // next restart.
        user.clearUser();
        assertEquals("", user.getToken());
        assertFalse(user.isLogin());
        user = restart();
        assertEquals("", user.getToken());
        assertEquals("", user.getUid());
        assertFalse(user.isLogin());
        assertTrue(user.isIsAgree());
    }

    @Test
    public void numberRules() {
        // isPwd accepts "" and six characters but not five. isNumeric accepts "" but rejects "-1".
        assertTrue(NumberUtil.isPwd(""));
        assertTrue(NumberUtil.isPwd("abc123"));
        assertFalse(NumberUtil.isPwd("abc12"));
        assertTrue(NumberUtil.isMobileNO("13800138000"));
        assertFalse(NumberUtil.isMobileNO("23800138000"));
        assertFalse(NumberUtil.isMobileNO(null));
        assertTrue(NumberUtil.isContainMobileNO("tel:13800138000."));
        assertTrue(NumberUtil.isEmail("a.b@c.com"));
        assertFalse(NumberUtil.isEmail("a@b"));
        assertEquals("0.50", NumberUtil.getTwoPointString(0.5));
        assertTrue(NumberUtil.isPointNumeric("3.5"));
        assertFalse(NumberUtil.isPointNumeric("a1"));
        assertFalse(NumberUtil.isPointNumeric("3a"));
        assertTrue(NumberUtil.isNumeric(""));
        assertFalse(NumberUtil.isNumeric("-1"));
        // Grouping uses commas and rounds: 1234.6 gives "1,235", while isDecimalMonty keeps two
        // decimals, "1,234.50".
        assertEquals("1,234,567", NumberUtil.isDecimal(1234567));
        assertEquals("1,235", NumberUtil.isDecimal(1234.6));
        assertEquals("1,234.50", NumberUtil.isDecimalMonty(1234.5));
        // Trailing zeros go ("2.50000" to "2.5") and at most four decimals remain: "0.03125" gives
        // "0.0312". Text that is not a number comes back unchanged.
        assertEquals("2.5", NumberUtil.isDecimalMonty4_("2.50000"));
        assertEquals("0.0312", NumberUtil.isDecimalMonty4_("0.03125"));
        assertEquals("abc", NumberUtil.isDecimalMonty4_("abc"));
        // Spaces, commas and hyphens are dropped, while letters, digits and CJK characters stay.
        assertEquals("ab中1", NumberUtil.stringFilter("a b,中-1"));
    }

    @Test
    public void countdownAndCompareTime() {
        TextView tv = new TextView(DialogsTest.screen());
        // A 60 000 ms count in 1000 ms steps. After one second the label reads 59s and is
        // disabled, and at the end it is restored and enabled.
        new TimeCount(60000, 1000, tv).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("重新发送59s", tv.getText().toString());
        assertFalse(tv.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", tv.getText().toString());
        assertTrue(tv.isEnabled());

        // True when the second time is at least 30 minutes later: 10:00 to 10:30 is true, 10:29 is
        // false, and the next day is true. An unparsable input returns true.
        assertTrue(TimeCount.compareTime("2024-01-01 10:00", "2024-01-01 10:30"));
        assertFalse(TimeCount.compareTime("2024-01-01 10:00", "2024-01-01 10:29"));
        assertTrue(TimeCount.compareTime("2024-01-01 10:00", "2024-01-02 09:00"));
        assertTrue(TimeCount.compareTime("bad", "2024-01-01 10:00"));
    }

    /**
     * Reduces each entry to level and message length, so the split sizes can be compared.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.type + ":" + item.msg.length());
        return out;
    }

    @Test
    public void logsOnlyInDebugAndSplitsLongMessages() {
        // With debug off nothing is logged.
        LogUtil.e("T", "hidden");
        assertTrue(logs("T").isEmpty());
        LogUtil.isDebug = true;
        // An empty message is not logged at all.
        LogUtil.i("T", "");
        LogUtil.i("T", "shown");
        assertEquals(Arrays.asList(Log.INFO + ":5"), logs("T"));
        // A long message is split across tags with an index suffix: 5000 ASCII characters give
        // 4050 under A0 and 950 under A1. 2000 CJK characters give 1350 and 650.
        LogUtil.i("A", "a".repeat(5000));
        assertEquals(Arrays.asList(Log.INFO + ":4050"), logs("A0"));
        assertEquals(Arrays.asList(Log.INFO + ":950"), logs("A1"));
        LogUtil.e("C", "中".repeat(2000));
        assertEquals(Arrays.asList(Log.ERROR + ":1350"), logs("C0"));
        assertEquals(Arrays.asList(Log.ERROR + ":650"), logs("C1"));
    }

    @Test
    public void toastIsShared() {
        // One Toast object is reused: the second message, here from a string resource, updates the
        // same instance.
        ToastUtil.showToast("一");
        assertEquals("一", ShadowToast.getTextOfLatestToast());
        var first = ShadowToast.getLatestToast();
        ToastUtil.showToast(R.string.app_name);
        assertEquals("小黄盒", ShadowToast.getTextOfLatestToast());
        assertSame(first, ShadowToast.getLatestToast());
    }

    @Test
    public void webSdkMessagesSerialiseToJson() {
        PreviewParam param = new PreviewParam();
        param.setCurrentPosition(1);
        param.setUrls(Arrays.asList("u1", "u2"));
        PreviewRequest request = new PreviewRequest();
        request.setAction("preview");
        request.setParam(param);
        // toString returns the same JSON as toJson, and parsing it back restores the URL list.
        String json = request.toJson();
        assertEquals(json, request.toString());
        JSONObject o = JSON.parseObject(json);
        assertEquals("preview", o.getString("action"));
        assertEquals(1, o.getJSONObject("param").getIntValue("currentPosition"));
        assertEquals(Arrays.asList("u1", "u2"), o.getJSONObject("param").getJSONArray("urls"));
        assertEquals(Arrays.asList("u1", "u2"), JSON.parseObject(json, PreviewRequest.class).getParam().getUrls());
    }
}
