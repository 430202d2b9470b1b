// Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service SDK, closed and not served).
// Plain: there is no chat service here, so it opens no chat screen; it only lets the callers
// (ui/MainNewActivity.kt, ui/fragment/MyFragment.kt) run.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    public static void initSdk() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
