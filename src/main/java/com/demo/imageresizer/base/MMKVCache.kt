package com.demo.imageresizer.base

import com.demo.imageresizer.utils.AppUtil
import com.tencent.mmkv.MMKV

/**
 * Thin wrapper over MMKV's default instance. Setters are instance methods reached through get();
 * readers live in the companion. Nothing is held in memory here, so every read goes to MMKV and
 * sees the last write.
 */
class MMKVCache {

    fun setRequestOne(isOne: Boolean): MMKVCache {
        MMKV.defaultMMKV().encode(is_request_one, isOne)
        return this
    }

    // 以设备序列号为键保存
    fun setFreeOne(isOne: Boolean): MMKVCache {
        // The key is the device serial number, not a constant, so the flag is per device; if the
        // serial changes, getGetFreeOne falls back to its default of true.
        MMKV.defaultMMKV().encode(AppUtil.getSerialNumber(), isOne)
        return this
    }

    fun setInsertMain(flag: Int): MMKVCache {
        MMKV.defaultMMKV().encode(INSERT_MAIN, flag)
        return this
    }

    fun setIsChieldWechatPay(chield: String): MMKVCache {
        MMKV.defaultMMKV().encode(is_chield_wechatPay, chield)
        return this
    }

     /**
      * Returns Unit, unlike the chained setters, so it ends a call chain.
      */
     fun setIsChieldAlipay(chield: String) {
        MMKV.defaultMMKV().encode(is_chield_alipay, chield)
    }

    fun setUserId(userId: String) {
        MMKV.defaultMMKV().encode(user_Id, userId)
    }

     fun setVipEndTime(vipEndTime: String) {
        MMKV.defaultMMKV().encode(VIP_END_TIME, vipEndTime)
    }

     fun isVip(isVip: Boolean) {
        MMKV.defaultMMKV().encode(IS_VIP, isVip)
    }

     fun setVipType(vipType: Int) {
        MMKV.defaultMMKV().encode(VIP_TYPE, vipType)
    }

    /**
     * Sets token.
     *
     * @param token the token
     */
     fun setToken(token: String) {
        MMKV.defaultMMKV().encode(TOKEN, token)
    }

    /**
     * Sets avatar.
     *
     * @param avatar the avatar
     */
     fun setAvatar(avatar: String) {
        MMKV.defaultMMKV().encode(AVATAR, avatar)
    }

    /**
     * Sets nickname.
     *
     * @param nickname the nickname
     */
     fun setNickname(nickname: String) {
        MMKV.defaultMMKV().encode(NICK_NAME, nickname)
    }

    /**
     * Sets is third login.
     *
     * @param isThirdLogin  the is third login
     */
     fun setIsThirdLogin(isThirdLogin: Boolean) {
        MMKV.defaultMMKV().encode(IS_THIRD_LOGIN, isThirdLogin)
    }

    /**
     * Sets login.
     *
     * @param isLogin the is login
     */
     fun setLogin(isLogin: Boolean) {
        MMKV.defaultMMKV().encode(IS_LOGIN, isLogin)
    }

    /**
     * Sets is running.
     *
     * @param isRunning the is running
     */
     fun setIsRunning(isRunning: Boolean) {
        MMKV.defaultMMKV().encode(IS_RUNNING, isRunning)
    }

    /**
     * Sets stay mode.
     *
     * @param checkMode the check mode
     */
     fun setStayMode(checkMode: Boolean) {
        MMKV.defaultMMKV().encode(STAY_MODE, checkMode)
    }


    /**
     * Sets app download url.
     *
     * @param url the url
     */
     fun setAppDownloadUrl(url: String?): MMKVCache {
        MMKV.defaultMMKV().encode(APP_DOWNLOAD_URL, url)
        return this
    }

    /**
     * Sets is mandatory update.
     *
     * @param value the value
     */
     fun setMandatoryUpdate(value: String?): MMKVCache {
        MMKV.defaultMMKV().encode(IS_MandatoryUpdate, value)
        return this
    }

    /**
     * Sets is update.
     *
     * @param value the value
     * @return the Mmkv cache
     */
     fun setIsUpdate(value: String?): MMKVCache {
        MMKV.defaultMMKV().encode(IS_UPDATE, value)
        return this
    }

    fun setLoadInsertNum(loadInsertNum: String?): MMKVCache {
        MMKV.defaultMMKV().encode(LOAD_INSERT_NUM, loadInsertNum)
        return this
    }

    fun setLoadBannerNum(loadBannerNum: String?): MMKVCache {
        MMKV.defaultMMKV().encode(LOAD_BANNER_NUM, loadBannerNum)
        return this
    }

    /**
     * Ad flags are stored as strings, not booleans; the splash screen compares against "true", so
     * any other spelling turns the ad off.
     */
    fun setLoadSplashNum(loadSplashNum: String?): MMKVCache {
        MMKV.defaultMMKV().encode(LOAD_SPLASH_NUM, loadSplashNum)
        return this
    }

    //是否加载广告
    fun setLoadAdSwitch(loadAdSwitch: String?): MMKVCache {
        MMKV.defaultMMKV().encode(LOAD_AD_SWITCH, loadAdSwitch)
        return this
    }

    /**
     * Sets insert baidu inter.
     *
     * @param insertBaiduInter the insert baidu inter
     * @return the Mmkv cache
     */
    fun setInsertBaiduInter(insertBaiduInter: Int): MMKVCache {
        MMKV.defaultMMKV().encode(INSERT_BAIDU_INTER, insertBaiduInter)
        return this
    }

    /**
     * Sets insert delete button.
     *
     * @param deleteButton the delete button
     * @return the Mmkv cache
     */
    fun setInsertDeleteButton(deleteButton: Int): MMKVCache {
        MMKV.defaultMMKV().encode(INSERT_DELETE_BUTTON, deleteButton)
        return this
    }

    /**
     * Sets interface replace.
     *
     * @param isInterfaceReplace the is interface replace
     * @return the Mmkv cache
     */
    fun setInterfaceReplace(isInterfaceReplace: String?): MMKVCache {
        MMKV.defaultMMKV().encode(IS_InterfaceReplace, isInterfaceReplace)
        return this
    }


    /**
     * Sets agree privacy.
     *
     * @param isAgreePrivacy the is agree privacy
     */
     fun setAgreePrivacy(isAgreePrivacy: Boolean) {
        // Written under the same key isAgreePrivacy reads; storing false keeps the dialog coming
        // back on each launch.
        MMKV.defaultMMKV().encode(IS_AGREE_PRIVACY, isAgreePrivacy)
    }

    /**
     * Sets block retrieval.
     *
     * @param isBlockRetrieval the is block retrieval
     * @return the Mmkv cache
     */
     fun setBlockRetrieval(isBlockRetrieval: String?): MMKVCache {
        MMKV.defaultMMKV().encode(IS_BlockRetrieval, isBlockRetrieval)
        return this
    }

    companion object {

        private val TAG = "MMKVCache"

        //user id
        private const val user_Id = "user_id"
        private const val TOKEN = "token"
        private const val AVATAR = "avatar"
        private const val NICK_NAME = "nickname"
        private const val IS_THIRD_LOGIN = "isThirdLogin"
        private const val IS_LOGIN = "isLogin"
        private const val IS_RUNNING = "isRunning"
        private const val STAY_MODE = "stayMode"

        // VIP 信息
        private const val VIP_END_TIME = "vipEndTime"
        private const val IS_VIP = "isVip"
        private const val VIP_TYPE = "vipType"
        private const val INSERT_MAIN = "insert_main"
        private const val INSERT_BAIDU_INTER = "insert_baidu_inter"
        private const val INSERT_DELETE_BUTTON = "insert_delete_button"
        /**
         * Created lazily by instance; the class has no fields, so every copy would behave the
         * same.
         */
        private var mmkvCache: MMKVCache? = null
        private const val is_chield_wechatPay = "is_chield_wechatPay"
        private const val is_chield_alipay = "is_chield_alipay"
        private const val is_request_one = "request_one"
        //更新下载地址
        private const val APP_DOWNLOAD_URL = "appDownloadUrl"
        //是否强制更新
        private const val IS_MandatoryUpdate = "isMandatoryUpdate"
        //是否更新
        private const val IS_UPDATE = "isUpdate"
        //返回是否加载广告 true 加载 false：不加载广告
        private const val LOAD_INSERT_NUM = "loadInsertNum"
        //返回是否加载banner广告 true 加载 false：不加载广告
        private const val LOAD_BANNER_NUM = "loadBannerNum"
        //返回是否加载splash广告 true 加载 false：不加载广告
        private const val LOAD_SPLASH_NUM = "loadSplashNum"
        //是否加载广告
        private const val LOAD_AD_SWITCH = "loadAdSwitch"
        /**
         * Read with a default of false, so a fresh install shows the privacy dialog before any SDK
         * starts.
         */
        private const val IS_AGREE_PRIVACY = "is_agree_privacy"
        private const val IS_BlockRetrieval = "isBlockRetrieval"
        /**
         * interfaceReplace reads "false" when unset, while blockRetrieval reads "true".
         */
        private const val IS_InterfaceReplace = "isInterfaceReplace"

        @JvmStatic
        private val instance: MMKVCache?
            get() {
                // The outer check skips the lock once the object exists; the inner check repeats
                // the test while holding it.
                if (mmkvCache == null) {
                    synchronized(MMKVCache::class.java) {
                        if (mmkvCache == null) {
                            mmkvCache = MMKVCache()
                        }
                    }
                }
                return mmkvCache
            }

        @Synchronized
        fun get(): MMKVCache {
            // Never null: instance always creates the object before returning.
            return instance!!
        }

        fun isRequestOne(): Boolean {
            // Defaults to false, so the request counts as not made until setRequestOne(true) is
            // stored.
            return MMKV.defaultMMKV().decodeBool(is_request_one, false)
        }

        fun getGetFreeOne(): Boolean {
            // Reads true for a serial that was never written.
            return MMKV.defaultMMKV().decodeBool(AppUtil.getSerialNumber(), true)
        }

        /**
         * Int settings here read 0 when never written.
         */
        @JvmStatic
        val insertMain: Int
            get() = MMKV.defaultMMKV().decodeInt(INSERT_MAIN, 0)

        fun getInsertBaiduInter(): Int {
            return MMKV.defaultMMKV().decodeInt(INSERT_BAIDU_INTER, 0)
        }

        fun getInsertDeleteButton(): Int {
            return MMKV.defaultMMKV().decodeInt(INSERT_DELETE_BUTTON, 0)
        }

        fun isChieldWechatPay(): String? {
            // Missing key reads as the string "true", not as a boolean.
            return MMKV.defaultMMKV().decodeString(is_chield_wechatPay, "true")
        }

        fun isChieldAlipay(): String? {
            return MMKV.defaultMMKV().decodeString(is_chield_alipay, "true")
        }

        /**
         * 获取用户id
         */
        fun getUserId(): String? {
            // Unset user fields below read as an empty string rather than null.
            return MMKV.defaultMMKV().decodeString(user_Id, "")
        }

        //返回会员结束时间
        fun getVipEndTime(): String? {
            return MMKV.defaultMMKV().decodeString(VIP_END_TIME, "")
        }

        fun isVip(): Boolean {
            return MMKV.defaultMMKV().decodeBool(IS_VIP, false)
        }

        fun getVipType(): Int {
            return MMKV.defaultMMKV().decodeInt(VIP_TYPE, 0)
        }


        /**
         * Gets token.
         *
         * @return the token
         */
        fun getToken(): String? {
            return MMKV.defaultMMKV().decodeString(TOKEN, "")
        }

        /**
         * Gets avatar.
         *
         * @return the avatar
         */
        fun getAvatar(): String? {
            return MMKV.defaultMMKV().decodeString(AVATAR, "")
        }

        /**
         * Gets nickname.
         *
         * @return the nickname
         */
        fun getNickname(): String? {
            return MMKV.defaultMMKV().decodeString(NICK_NAME, "")
        }

        /**
         * Is third login boolean.
         *
         * @return the boolean
         */
        fun isThirdLogin(): Boolean {
            return MMKV.defaultMMKV().decodeBool(IS_THIRD_LOGIN, false)
        }

        /**
         * Is login boolean.
         *
         * @return the boolean
         */
        fun isLogin(): Boolean {
            return MMKV.defaultMMKV().decodeBool(IS_LOGIN, false)
        }

        /**
         * Is running boolean.
         *
         * @return the boolean
         */
        fun isRunning(): Boolean {
            // isRunning and getStayMode default to true, unlike the login flags, which default to
            // false.
            return MMKV.defaultMMKV().decodeBool(IS_RUNNING, true)
        }

        /**
         * Gets stay mode.
         *
         * @return the stay mode
         */
        fun getStayMode(): Boolean {
            return MMKV.defaultMMKV().decodeBool(STAY_MODE, true)
        }

        /**
         * Gets app download url.
         *
         * @return the app download url
         */
        fun getAppDownloadUrl(): String? {
            return MMKV.defaultMMKV().decodeString(APP_DOWNLOAD_URL, "true")
        }

        /**
         * Gets is mandatory update.
         *
         * @return the is mandatory update
         */
        fun getMandatoryUpdate(): String? {
            // Update flags are strings and read "false" until written.
            return MMKV.defaultMMKV().decodeString(IS_MandatoryUpdate, "false")
        }

        /**
         * Gets is update.
         *
         * @return the is update
         */
        fun isUpdate(): String? {
            return MMKV.defaultMMKV().decodeString(IS_UPDATE, "false")
        }

        /**
         * All ad flags default to "true", so ads stay on until a stored value turns them off.
         */
        @JvmStatic
        val loadInsertNum: String?
            get() = MMKV.defaultMMKV().decodeString(LOAD_INSERT_NUM, "true")
        //返回是否加载banner广告 true 加载 false：不加载广告
        val loadBannerNum: String?
            get() = MMKV.defaultMMKV().decodeString(LOAD_BANNER_NUM, "true")
        //返回是否加载splash广告 true 加载 false：不加载广告
         fun getLoadSplashNum(): String? {
            return MMKV.defaultMMKV().decodeString(LOAD_SPLASH_NUM, "true")
        }
        /**
         * 是否加载广告.
         *
         * @return the ad switch
         */
        @JvmStatic
        val loadAdSwitch: String?
            get() = MMKV.defaultMMKV().decodeString(LOAD_AD_SWITCH, "true")
        /**
         * Is agree privacy boolean.
         *
         * @return the boolean
         */
        //返回是否同意隐私协议
        @JvmStatic
        val isAgreePrivacy: Boolean
            get() = MMKV.defaultMMKV().decodeBool(IS_AGREE_PRIVACY, false)

        /**
         * Gets interface replace.
         *
         * @return the interface replace
         */
        @JvmStatic
        val interfaceReplace: String?
            get() = MMKV.defaultMMKV().decodeString(IS_InterfaceReplace, "false")

        /**
         * Gets block retrieval.
         *
         * @return the block retrieval
         */
        @JvmStatic
        val blockRetrieval: String?
            get() = MMKV.defaultMMKV().decodeString(IS_BlockRetrieval, "true")
    }

}
