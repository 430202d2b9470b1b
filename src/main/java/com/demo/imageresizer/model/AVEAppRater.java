/*
 * Shows a rating dialog on the first launch and records the user's choice in the private
 * "app_rater" shared preferences. app_launched loads the stored counters into static fields,
 * stores the first-launch time and bumps the launch count, then calls showRateDialog. The dialog's
 * button listeners read those static fields at click time and write updated counts or the
 * do_not_show_again flag back. app_launched must run first, because showRateDialog inflates its
 * layout through the static context that app_launched sets, and that context has to be an
 * Activity.
 */
package com.demo.imageresizer.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class AVEAppRater {
    /**
     * Public and mutable; at its initial value of 5, the launch-date update in app_launched is
     * skipped.
     */
    public static int DAYS_UNTIL_PROMPT = 5;
    public static final int MAX_NEVER_PROMPT = 1;
    public static final int MAX_RATE_PROMPT = 2;
    public static final int MAX_REMIND_PROMPT = 1;
    public static Context context;
    public static int total_launch_count;
    public static int never_count;
    public static int rate_count;
    public static Long first_launch_date_time;
    public static Long launch_date_time;

    /**
     * @desc App进入时，判断是否需要弹出评分
     */
    public static void app_launched(Context mContext, int contentview, int never, int later, int rate) {
        context = mContext;
        SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Get the App total launch count
        total_launch_count = prefs.getInt("total_launch_count", 1);
        // Counters default to 1 when nothing is stored yet, and that default is what marks the
        // first launch below.
        never_count = prefs.getInt("never_count", 1);
        rate_count = prefs.getInt("rate_count", 1);
        if (prefs.getBoolean("do_not_show_again", false)) {
            return;
        }
        // Get date of first launch
        first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
        // 0 means the time was never stored; the current time is written through the editor and
        // committed at the end of the method.
        if (first_launch_date_time == 0) {
            editor.putLong("first_launch_date_time", (first_launch_date_time = System.currentTimeMillis()));
        }
        launch_date_time = prefs.getLong("launch_date_time", 0);
        // Trace: launch_date_time defaults to 0, so the 24-hour test passes, but with
        // DAYS_UNTIL_PROMPT at 5 the inner branch is skipped and nothing is written.
        if (System.currentTimeMillis() >= launch_date_time + (24 * 60 * 60L * 1000L)) {
            if (DAYS_UNTIL_PROMPT <= 1) {
                editor.putLong("launch_date_time", System.currentTimeMillis());
                DAYS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT + 1;
            }
        }

        // Trace: the first launch reads the default 1, stores 2 and shows the dialog; later
        // launches read 2 and skip the whole block, so this path shows the dialog only while the
        // stored count is 1 or less.
        if (AVEAppRater.total_launch_count <= 1) {
            if (editor != null) {
                editor.putInt("total_launch_count", total_launch_count + 1);
                editor.commit();
            }
            if (AVEAppRater.total_launch_count == 1) {
                showRateDialog(context, contentview, never, later, rate);
            } else if (System.currentTimeMillis() >= launch_date_time + (24 * 60 * 60L * 1000L)) {
                showRateDialog(context, contentview, never, later, rate);
            }

        }
        // Also persists the first-launch time written above when the launch-count block is
        // skipped.
        editor.commit();
    }

    /**
     * @desc 显示评分弹框
     */
    public static void showRateDialog(Context mContext, int contentview, int never, int later, int rate) {
        SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        // Checked again because this method is public and can be called without going through
        // app_launched's check.
        if (prefs.getBoolean("do_not_show_again", false)) {
            return;
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor a touch outside closes it, so one of the three buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Activity mActivity;
        // Uses the static context from app_launched, not mContext; if that context is not an
        // Activity, this throws ClassCastException.
        mActivity = (Activity) context;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(contentview, null);
        // All three ids must exist in the inflated layout, because each view gets a listener
        // without a null check.
        View tvNever = dialogView.findViewById(never);
        View tvLater = dialogView.findViewById(later);
        View tvRate = dialogView.findViewById(rate);
        dialogView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // never_count is the value loaded at launch: with 1, the first tap stores 2, and
                // only after a later app_launched reloads 2 does a tap set do_not_show_again.
                if (never_count <= MAX_NEVER_PROMPT) {
                    if (edit != null) {
                        edit.putInt("never_count", never_count + 1);
                        edit.commit();
                    }
                } else {
                    if (edit != null) {
                        edit.putBoolean("do_not_show_again", true);
                        edit.commit();
                    }
                }
                dialog.dismiss();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: counts 1 and 2 each store the next value and open the store page; at 3
                // the flag is set and the store is not opened.
                if (rate_count <= MAX_RATE_PROMPT) {
                    if (edit != null) {
                        edit.putInt("rate_count", rate_count + 1);
                        edit.commit();
                    }
                    // The market: URI addresses the store listing for this app's own package.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Nothing on the device handles the market: scheme; the dialog just closes.
                    }
                } else {
                    if (edit != null) {
                        edit.putBoolean("do_not_show_again", true);
                        edit.commit();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }
}
