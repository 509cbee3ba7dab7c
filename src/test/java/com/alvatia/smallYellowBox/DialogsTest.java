/*
 * Robolectric tests that drive DialogUtil's dialogs and popup and the clickOk view extension
 * inside a real WebViewActivity. They check texts, gravity, sizes and cancel rules, and the order
 * of dismissing and calling back. Listeners append to the shared calls list, so assertions on it
 * read the exact sequence of events. Holder arrays let a lambda reach a dialog or popup that is
 * assigned only after the lambda is built.
 */
package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.alvatia.smallYellowBox.activity.WebViewActivity;
import com.alvatia.smallYellowBox.adapter.SelectPopAdapter;
import com.alvatia.smallYellowBox.utils.DialogUtil;
import com.alvatia.smallYellowBox.utils.extend.ViewExtendFunKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final DialogUtil util = DialogUtil.INSTANCE;
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * A WebViewActivity with a title and a blank page serves as a plain host Activity for the
     * windows under test.
     */
    static WebViewActivity screen() {
        Intent i = new Intent().putExtra("title", "T").putExtra("url", "about:blank");
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Dialog content lives under the window's decor view, so lookups start there.
     */
    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    @Test
    public void loadingAndConfirmDialogs() {
        var a = screen();
        Dialog loading = util.showLoadingDialog(a);
        assertTrue(loading.isShowing());
        assertEquals("加载中...", text(loading, R.id.tv_load_dialog));
        // In the default loading dialog, the back key cancels it but an outside tap does not.
        assertFalse(shadowOf(loading).isCancelableOnTouchOutside());
        assertTrue(shadowOf(loading).isCancelable());
        assertFalse(shadowOf(util.showLoadingDialog(a, "", false)).isCancelable());
        assertEquals("保存中", text(util.showLoadingDialog(a, "保存中"), R.id.tv_load_dialog));

        Dialog[] d = new Dialog[1];
        // With these arguments the right button is hidden. The left listener records whether the
        // dialog was still showing, and "left:true" proves it runs before the dialog is dismissed.
        d[0] = util.createIosDialog(a, "删除吗", "好", v -> calls.add("left:" + d[0].isShowing()),
                "不", null, false, true, 0, 0);
        d[0].show();
        assertEquals("删除吗", text(d[0], R.id.dialog_content));
        assertEquals(View.GONE, d[0].findViewById(R.id.dialog_right_btn).getVisibility());
        d[0].findViewById(R.id.dialog_left_btn).performClick();
        assertEquals(Arrays.asList("left:true"), calls);
        assertFalse(d[0].isShowing());

        // The short form keeps a right button labeled "取消" that only dismisses, so calls stays at
        // one entry.
        Dialog simple = util.createIosDialog(a, "c", R.color.color_333333, "ok", v -> calls.add("ok"));
        simple.show();
        View right = simple.findViewById(R.id.dialog_right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("取消", ((TextView) right).getText().toString());
        right.performClick();
        assertFalse(simple.isShowing());
        assertEquals(1, calls.size());
    }

    @Test
    public void bottomCenterAndSideDialogs() {
        var a = screen();
        View[] seen = new View[1];
        // createBottomDialog shows the dialog itself and hands its decor view to the callback. The
        // window spans the full screen width at the bottom.
        Dialog bottom = util.createBottomDialog(a, R.layout.layout_empty, v -> seen[0] = v);
        assertTrue(bottom.isShowing());
        assertSame(bottom.getWindow().getDecorView(), seen[0]);
        assertEquals("暂无数据", text(seen[0], R.id.tv));
        var lp = bottom.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, lp.width);

        Dialog center = util.createCenterDialog(a, R.layout.dialog_loading, v -> seen[0] = v, false);
        assertSame(center.getWindow().getDecorView(), seen[0]);
        assertEquals("加载中...", text(seen[0], R.id.tv_load_dialog));
        assertEquals(Gravity.CENTER, center.getWindow().getAttributes().gravity);
        assertFalse(shadowOf(center).isCancelableOnTouchOutside());

        float density = a.getResources().getDisplayMetrics().density;
        // The side width goes through the same dp rounding as dip2px: at density 2.0, 200 dp
        // becomes 400 px.
        Dialog side = util.createDialogRight(a, new View(a), 200);
        lp = side.getWindow().getAttributes();
        assertEquals((int) (200 * density + 0.5f), lp.width);
        assertEquals(a.getResources().getDisplayMetrics().heightPixels, lp.height);
        assertEquals(Gravity.RIGHT, lp.gravity);
        assertEquals((int) (300 * density + 0.5f), util.createDialogCenter(a, new View(a), 300).getWindow().getAttributes().width);
        // A negative width leaves the centered dialog at WRAP_CONTENT.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, util.createDialogCenter(a, new View(a), -1).getWindow().getAttributes().width);
    }

    @Test
    public void listPopupDismissesThenCallsListener() {
        var a = screen();
        TextView anchor = a.findViewById(R.id.tv_title);
        ListPopupWindow[] win = new ListPopupWindow[1];
        win[0] = util.createPopup(a, Arrays.asList("男", "女"), anchor,
                (parent, view, pos, id) -> calls.add(pos + ":" + win[0].isShowing()));
        win[0].show();
        // The popup's list is backed by SelectPopAdapter, with one row per given string.
        SelectPopAdapter adapter = (SelectPopAdapter) win[0].getListView().getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("女", ((TextView) adapter.getView(1, null, win[0].getListView())).getText().toString());
        // "1:false" shows the popup is dismissed before the item listener runs.
        win[0].performItemClick(1);
        assertEquals(Arrays.asList("1:false"), calls);
    }

    @Test
    public void clickOkAsksBeforeRunning() throws Exception {
        var a = screen();
        TextView tv = new TextView(a);
        tv.setText("删除");
        Function0<Unit> cancel = () -> { calls.add("cancel"); return Unit.INSTANCE; };
        Function0<Unit> ok = () -> { calls.add("ok"); return Unit.INSTANCE; };
        // default message: the clickOk$default bridge, as Kotlin callers get it
        ViewExtendFunKtKt.class.getMethod("clickOk$default", View.class, String.class, Function0.class,
                Function0.class, int.class, Object.class).invoke(null, tv, null, cancel, ok, 1, null);
        tv.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除吗?", text(d, R.id.dialog_content));
        // The right button cancels: the dialog is dismissed and only cancel is recorded.
        d.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("cancel"), calls);

        Thread.sleep(310); // app code reads the real clock (not instrumented)
        // After the pause, a second click is accepted and opens a new dialog, whose left button
        // runs ok.
        tv.performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        d2.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(d2.isShowing());
        assertEquals(Arrays.asList("cancel", "ok"), calls);
    }
}
