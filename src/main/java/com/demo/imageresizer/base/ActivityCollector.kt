/*
 * Keeps a process-wide registry of live activities behind a lazily created singleton reached
 * through instance or get. add and remove keep a HashSet that is created on first add, and exit
 * finishes every registered activity and then ends the process. A second set, loginAndComboList,
 * can only be added to and read.
 */
package com.demo.imageresizer.base

import android.app.Activity
import android.os.Process

import java.util.Collections
import kotlin.system.exitProcess

class ActivityCollector {

    /**
     * The M Activities.
     */
    var mActivities: MutableSet<Activity>? = null

    /**
     * 登录页面和套餐支付页面。
     *
     */
    var loginAndComboList: MutableSet<Activity>? = null

    /**
     * Add.
     *
     * @param activity the activity
     */
    fun add(activity: Activity) {
        // Created on the first add; calling remove before any add does nothing.
        if (mActivities == null) {
            mActivities = HashSet()
        }
        mActivities!!.add(activity)
    }

    fun addLoginAndCombo(activity: Activity) {
        if (loginAndComboList == null) {
            loginAndComboList = HashSet()
        }
        loginAndComboList?.add(activity)
    }

    val loginAndCombo: Set<Activity>?
        get() = loginAndComboList

    /**
     * Exit.
     */
    fun exit() {
        if (mActivities != null) {
            synchronized(Collections.unmodifiableSet(mActivities)) {
                for (activity in mActivities!!) {
                    activity.finish()
                }
            }
        }
        // Runs after the finish calls, and killProcess ends the process immediately, so no later
        // code runs.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Remove.
     *
     * @param activity the activity
     */
    fun remove(activity: Activity) {
        if (mActivities != null) {
            mActivities!!.remove(activity)
        }
    }

    companion object {

        var mActivityCollector: ActivityCollector? = null

        @JvmStatic
        val instance: ActivityCollector?
            get() {
                // Locking on the class object means concurrent first calls create a single
                // collector.
                synchronized(ActivityCollector::class.java) {
                    if (mActivityCollector == null) {
                        mActivityCollector = ActivityCollector()
                    }
                    return mActivityCollector
                }
            }

        @Synchronized
         fun get(): ActivityCollector {
           // The getter above always assigns before returning, so the non-null assertion holds.
           return instance!!
        }
    }
}
