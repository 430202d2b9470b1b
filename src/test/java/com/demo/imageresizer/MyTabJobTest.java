/*
 * Robolectric tests of the main screen's My tab, which myTab() opens before each test. Items are
 * tapped through MainTabsJobTest.tap(), which waits out the 300 ms tap guard, and tapAndFollow()
 * returns the activity that the tap started. The ChatService shadow replaces the customer-service
 * SDK's openServiceActivity and records its title and source instead of opening a chat. One test
 * removes the active network, and the offline pages then show a toast instead of starting
 * anything.
 */
package com.demo.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.demo.imageresizer.model.AVEAppRater;
import com.demo.imageresizer.ui.MainNewActivity;
import com.demo.imageresizer.ui.WebViewActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quickzip.shartine.mobile.R;

/**
 * Job 13: the My tab shows the version and opens customer service, the store page, the share sheet,
 * and the user agreement and privacy pages (WebViewActivity), or says it is offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qiyukf.unicorn.api", shadows = MyTabJobTest.ChatService.class)
public class MyTabJobTest {

    /** The customer-service SDK's side: records the chat the app asks it to open. */
    @Implements(Unicorn.class)
    public static class ChatService {
        /**
         * Static because the shadowed method is static; myTab() resets only the title, and the
         * source is overwritten by each call.
         */
        static String title;
        static ConsultSource source;

        @Implementation
        protected static void openServiceActivity(Context context, String title, ConsultSource source) {
            ChatService.title = title;
            ChatService.source = source;
        }
    }

    private MainNewActivity main;

    @Before
    public void myTab() {
        Host.start();
        ChatService.title = null;
        // Visible so that the tab views are shown and can be clicked.
        main = Robolectric.buildActivity(MainNewActivity.class).setup().visible().get();
        MainTabsJobTest.tap(main, R.id.ll_tab_my);
    }

    /**
     * Returns null when the tap started no activity, as for customer service or when offline.
     */
    private Intent tapAndFollow(int id) {
        MainTabsJobTest.tap(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myTabItemsOpenTheirPages() {
        assertEquals("版本号: 1.0", ((TextView) main.findViewById(R.id.tv_my_version)).getText().toString());

        // Customer service starts no activity; the chat is requested through the SDK call the
        // shadow recorded.
        assertNull(tapAndFollow(R.id.ll_item_kefu));
        assertEquals("聊天窗口", ChatService.title);
        // The consult source's title carries the package, version, channel and login state.
        assertEquals("包名：quickzip.shartine.mobile  版本号：1.0 渠道：yingyongbao 用户id：NULL - 未登录 - 普通用户",
                ChatService.source.title);

        Intent market = tapAndFollow(R.id.ll_item_bbgx);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=quickzip.shartine.mobile", market.getDataString());

        // The share goes through a chooser, so the plain-text intent travels in EXTRA_INTENT.
        Intent share = tapAndFollow(R.id.ll_item_user_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("simple.jsp?pkgname=quickzip.shartine.mobile"));

        Intent agreement = tapAndFollow(R.id.ll_item_new_user);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The page is built from the tap's intent to check its header title and the URL its
        // WebView loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_navigation_bar_center)).getText().toString());
        assertEquals("https://files.example/quickzip_user.html", shadowOf((WebView) page.findViewById(R.id.wv_how_to)).getLastLoadedUrl());

        Intent privacy = tapAndFollow(R.id.ll_item_yinsi);
        // The privacy page's title and link travel as the key_title and key_link extras.
        assertEquals("隐私政策", privacy.getStringExtra("key_title"));
        assertEquals("https://files.example/quickzip_privacy.html", privacy.getStringExtra("key_link"));
    }

    @Test
    public void rateDialogWithoutStoreAppCloses() {
        // A device with no app for the market: link; the rating dialog takes any three-button layout.
        shadowOf(main.getApplication()).checkActivities(true);
        // The rater is built on the recover dialog's layout, with its content text and its left
        // and right buttons.
        AVEAppRater.app_launched(main, R.layout.dialog_recover, R.id.tv_content, R.id.tv_dialog_left_btn, R.id.tv_dialog_right_btn);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_dialog_right_btn).performClick();
        // With checkActivities(true) a start that nothing resolves fails, as on a device, and the
        // dialog must still close.
        assertFalse(rate.isShowing());
    }

    @Test
    public void offlinePagesSayTheNetworkIsDown() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertNull(tapAndFollow(R.id.ll_item_new_user));
        assertNull(tapAndFollow(R.id.ll_item_yinsi));
        // Runs the queued work so both toasts are shown before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One message per tap, in the toast's message view.
        assertEquals(2, ShadowToast.shownToastCount());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("网络连接不可用，请检查连网是否正常", message.getText().toString());
    }
}
