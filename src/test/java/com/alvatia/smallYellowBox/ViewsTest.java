/*
 * Robolectric tests of the app's view helpers: click debouncing and field checks, Glide image
 * loading, the title icon span, tab spacing, empty views, the pager adapter, CenterAlignImageSpan
 * drawing and FitUtil density scaling. They also cover activity-result callbacks across
 * re-creation and the three main fragments. Each test takes its host activity from
 * DialogsTest.screen(), records callback results in the got list and calls TestSupport.reset
 * afterwards.
 */
package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.text.SpannableString;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.alvatia.smallYellowBox.activity.*;
import com.alvatia.smallYellowBox.base.MyViewPagerAdapter;
import com.alvatia.smallYellowBox.fragment.*;
import com.alvatia.smallYellowBox.utils.*;
import com.alvatia.smallYellowBox.utils.extend.*;
import com.alvatia.smallYellowBox.view.CenterAlignImageSpan;
import com.google.android.material.tabs.TabLayout;

import kotlin.Unit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Holds the arguments that callbacks receive, in order. JUnit creates a new test instance for
     * each test method, so the list starts empty in every test.
     */
    private final List<Object> got = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Converts dp to pixels with the app's own helper, so expected sizes follow the same rounding
     * the app uses.
     */
    private static int dp(Activity a, float v) { return DisplayUtil.dip2px(a, v); }

    @Test
    public void clickDebounceAndFieldChecks() throws Exception {
        var a = DialogsTest.screen();
        View v = new View(a), w = new View(a);
        v.setId(5);
        w.setId(6);
        // With a 300 ms window, the second of two immediate clicks is dropped, which leaves one
        // recorded click.
        ViewExtendFunKtKt.click(v, 300, x -> { got.add(x); return Unit.INSTANCE; });
        v.performClick();
        v.performClick();
        assertEquals(1, got.size());
        // The first check on w passes and an immediate second check fails. After this, the next
        // click on v is accepted even within 300 ms, while the click right after it is still
        // dropped.
        assertTrue(ViewExtendFunKtKt.isClick(w));
        assertFalse(ViewExtendFunKtKt.isClick(w));
        v.performClick();
        v.performClick();
        assertEquals(2, got.size());
        Thread.sleep(310); // app code reads the real clock
        v.performClick();
        // Once more than 300 ms have passed, the next click is accepted, and every accepted click
        // hands the clicked view to the callback.
        assertEquals(Arrays.asList(v, v, v), got);

        TextView phone = new TextView(a), next = new TextView(a);
        // Empty input returns null and shows the given message as a toast.
        assertNull(check(phone, "请输入手机号", next));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the pattern "1\d{10}", which needs a 1 followed by ten more digits
        // (eleven in all).
        phone.setText("1380013800");
        assertNull(check(phone, "手机号有误", next));
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        // A valid value returns the next view. The toast still holds the earlier text, so success
        // shows no toast.
        assertSame(next, check(phone, "x", next));
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
    }

    private static TextView check(TextView tv, String msg, TextView next) {
        return ViewExtendFunKtKt.checkValue(tv, msg, next, "1\\d{10}");
    }

    /**
     * The fixed 100×100 layout params give Glide a target size, so it can load into a view that
     * was never laid out.
     */
    private static ImageView sized(Activity a) {
        ImageView iv = new ImageView(a);
        iv.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return iv;
    }

    /**
     * This is true when the loaded drawable's width is r times its height. For example, the 40×20
     * source gives r = 2 and a circle crop gives r = 1.
     */
    private static boolean ratio(ImageView iv, int r) {
        Drawable d = iv.getDrawable();
        return d != null && d.getIntrinsicHeight() > 0 && d.getIntrinsicWidth() == r * d.getIntrinsicHeight();
    }

    @Test
    public void glideLoadsLocalImages() throws Exception {
        var a = DialogsTest.screen();
        File file = new File(a.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×20 image (width twice the height), so each load mode can be told apart by the
            // aspect ratio it produces.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView plain = sized(a), circle = sized(a), round = sized(a);
        ViewExtendFunKtKt.loadUrlFile(plain, file, false);
        ViewExtendFunKtKt.loadUrlFile(circle, file, true);
        ViewExtendFunKtKt.loadUrlRound(round, file.getPath(), 8);
        // Glide decodes in the background, so this polls. The plain and rounded loads keep 2:1,
        // and the circle crop becomes square.
        TestSupport.waitFor(() -> ratio(plain, 2) && ratio(circle, 1) && ratio(round, 2));
    }

    @Test
    public void titleIconTabsEmptyViewsPagerSpanAndFit() throws Exception {
        var a = DialogsTest.screen();
        SpannableString title = ViewUtils.setTitleView(a, "小黄盒", true);
        // The title gains two leading spaces: the image span covers the first one and the second
        // separates the icon from the text.
        assertEquals("  小黄盒", title.toString());
        CenterAlignImageSpan[] spans = title.getSpans(0, title.length(), CenterAlignImageSpan.class);
        assertEquals("1:0-1", spans.length + ":" + title.getSpanStart(spans[0]) + "-" + title.getSpanEnd(spans[0]));
        // The icon is sized to 30×14 dp.
        assertEquals(new Rect(0, 0, dp(a, 30), dp(a, 14)), spans[0].getDrawable().getBounds());

        // The theme wrapper supplies the Material theme that TabLayout requires.
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(a, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        tabs.addTab(tabs.newTab().setText("首页"));
        tabs.addTab(tabs.newTab().setText("全部订单"));
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(tabs);
        // The tabs are attached to the content view before reflex is called. Idling the looper
        // then runs any posted layout work before the margins are read.
        ViewUtils.reflex(tabs, a);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        var p0 = (LinearLayout.LayoutParams) strip.getChildAt(0).getLayoutParams();
        var p1 = (LinearLayout.LayoutParams) strip.getChildAt(1).getLayoutParams();
        assertEquals(dp(a, 16), p0.leftMargin);
        assertEquals(dp(a, 40), p1.leftMargin);
        // The second tab is wider than the first because its text is longer.
        assertTrue(p0.width > 0 && p1.width > p0.width);

        // A null message, and for getEmptyView2 an empty message, fall back to the default text
        // "暂无数据".
        assertEquals("暂无数据", ((TextView) EmptyViewUtil.getEmptyView(a, null)).getText().toString());
        assertEquals("没有订单", ((TextView) EmptyViewUtil.getEmptyView(a, "没有订单")).getText().toString());
        assertEquals("暂无数据", ((TextView) EmptyViewUtil.getEmptyView2(a, "").findViewById(R.id.tv)).getText().toString());

        View p1v = new View(a), p2v = new View(a);
        MyViewPagerAdapter pager = new MyViewPagerAdapter(Arrays.asList(p1v, p2v), new String[]{"一", "二"});
        FrameLayout container = new FrameLayout(a);
        // instantiateItem adds the page at that position to the container and returns the page
        // itself. destroyItem removes it again, and a null page list gives a count of 0.
        Object item = pager.instantiateItem(container, 1);
        assertSame(p2v, item);
        assertSame(container, p2v.getParent());
        assertEquals("二", pager.getPageTitle(1));
        pager.destroyItem(container, 1, item);
        assertEquals(0, container.getChildCount());
        assertEquals(0, new MyViewPagerAdapter(null, null).getCount());

        Drawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 10, 14);
        Paint paint = new Paint();
        paint.setTextSize(40);
        float[] moved = new float[2];
        // This canvas only records the translate offsets, which are all that the span's placement
        // depends on.
        Canvas canvas = new Canvas() {
            @Override public void translate(float dx, float dy) { moved[0] = dx; moved[1] = dy; }
        };
        // The span is drawn at x = 5 on a line from top 0 to bottom 120 with baseline y = 100, and
        // the icon is 14 px tall. The expected dy is the text's vertical centre, (2·100 + descent
        // + ascent) / 2 in integer division, minus half the icon height (7).
        new CenterAlignImageSpan(icon).draw(canvas, "x", 0, 1, 5f, 0, 100, 120, paint);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        assertEquals(5f, moved[0], 0f);
        assertEquals((200 + fm.descent + fm.ascent) / 2 - 7, moved[1], 0f);

        float width = a.getWindowManager().getDefaultDisplay().getWidth();
        android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // The screen is scaled to a 375-dp design width. For example, a width of 750 px gives
        // density 2 with false, and densityDpi (int)(2 / 2 · 160) = 160 with true.
        FitUtil.autoFit(a, true);
        assertEquals((int) (width / 375 / 2 * 160), dm.densityDpi);
        FitUtil.autoFit(a, false);
        assertEquals(width / 375, dm.density, 1e-6);
    }

    @Test
    public void resultOfStartedScreenReachesCallback() {
        var a = DialogsTest.screen();
        var sa = shadowOf(a);
        // Each request is answered before the next starts, so every callback gets its own result,
        // in order.
        for (String value : new String[]{"first", "second"}) {
            ContextExtendFunKtKt.startActivityForResult(a, new Intent(a, LoginActivity.class),
                    data -> { got.add(data.getStringExtra("v")); return Unit.INSTANCE; });
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = sa.getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            sa.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("v", value));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("first", "second"), got);

        // The second part queues two requests without answering them, then re-creates the activity
        // before a result arrives.
        var controller = Robolectric.buildActivity(WebViewActivity.class, a.getIntent()).setup();
        for (String value : new String[]{"third", "fourth"}) {
            ContextExtendFunKtKt.startActivityForResult(controller.get(), new Intent(a, LoginActivity.class),
                    data -> { got.add(data.getStringExtra("v") + value); return Unit.INSTANCE; });
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This takes the first queued request's code. The assertNotNull then shows that the second
        // request was started too.
        int code = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // recreate destroys the activity and builds a new instance, so the callback must survive
        // re-creation.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("v", "r"));
        shadowOf(Looper.getMainLooper()).idle();
        // The result delivered with the first request's code, after re-creation, is handled by the
        // callback registered second, and only once.
        assertEquals(Arrays.asList("first", "second", "rfourth"), got);
    }

    @Test
    public void fragmentsShowTheirLayouts() {
        var a = DialogsTest.screen();
        Fragment[] fragments = {new HomeFragment(), new MessageFragment(), new MineFragment()};
        String[] texts = {"首页", "消息", "我的"};
        for (int i = 0; i < 3; i++) {
            // commitNow attaches the fragment synchronously, so its view exists and is attached as
            // soon as this call returns.
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragments[i]).commitNow();
            ViewGroup root = (ViewGroup) fragments[i].getView();
            assertTrue(root.isAttachedToWindow());
            assertEquals(texts[i], ((TextView) root.getChildAt(0)).getText().toString());
        }
    }
}
