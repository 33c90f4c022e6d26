/*
 * Keeps the app's local state in one private SharedPreferences file named after the package:
 * account history, user and security info, sign records and offline sign queues, reminders, server
 * addresses, cookies, colours and the interface language. Callers reach it through a lazily built
 * singleton. Most typed getters and setters funnel into a few string, long and boolean helpers,
 * with entities and lists stored as fastjson text. Many keys end with the mobile number, staff id,
 * user id, account key or company id, all read from the stored user info, so which entry a call
 * touches depends on what setUserInfo last saved. Language changes go through setLocale, which
 * also rewrites the app's resource configuration and the JVM default locale.
 */
package com.fenrebex.personneltreasure.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.home.bean.SignRemindEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OfflineTokenEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.bean.SecureEntity;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.bean.talent.RemindLanguageType;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppPreferences {
    /**
     * Created by the first getInstance call; the public constructor can still build other
     * instances, and they read and write the same file.
     */
    private static AppPreferences instance;
    private SharedPreferences preferences;

    /**
     * Opens the file named after the application's package in private mode, so every instance sees
     * the same entries.
     */
    public AppPreferences(PersonnelTreasureApplication application) {
        preferences = application.getSharedPreferences
                (application.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it at once cannot each build an instance; the
     * application singleton must already exist.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(PersonnelTreasureApplication.getInstance());
        }
        return instance;
    }

    /**
     * Scopes a key to the stored user's mobile number, e.g. "SHARED_SEARCH_HISTORY" with number M
     * becomes "SHARED_SEARCH_HISTORY_M"; a null number appends "null" through string
     * concatenation.
     */
    public String keyForUser(String key) {
        return key + "_" + getMobileNo();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * apply() updates the in-memory map at once and saves to disk in the background, so a read
     * made right after the call already sees the new value.
     */
    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void putLong2(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * A missing or empty entry yields a new empty ArrayList rather than null, so callers such as
     * addOfflineSignTime and addSignPoint append without a null check; stored text is parsed as a
     * JSON array of elementClass.
     */
    private <T> List<T> readList(String key, Class<T> elementClass) {
        String listStr = getString(key, "");
        if (CheckUtils.isNotEmpty(listStr)) {
            return JSON.parseArray(listStr, elementClass);
        } else {
            return new ArrayList<>();
        }
    }

    // an empty list removes the key
    private <T> void putList(String key, List<T> list) {
        // Together with readList, this means a cleared list and a list that was never stored look
        // the same to readers.
        if (CheckUtils.isNotEmpty(list)) {
            String listStr = JSON.toJSONString(list);
            putString2(key, listStr);
        } else {
            removeKey(key);
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored text fails to parse, since
     * every parse exception is caught here.
     */
    private <T> T readJson(String key, Class<T> clazz) {
        String str = preferences.getString(key, "");
        T entity;
        if (CheckUtils.isEmpty(str)) {
            entity = null;
        } else {
            try {
                entity = JSON.parseObject(str, clazz);
            } catch (Exception e) {
                entity = null;
            }
        }
        return entity;
    }

    /**
     * Unlike readJson, a parse failure is not caught and propagates to the caller; only an absent
     * or empty entry yields defEntity.
     */
    private <T> T readJsonOrDefault(String key, Class<T> clazz, T defEntity) {
        String str = preferences.getString(key, "");
        T entity;
        if (CheckUtils.isEmpty(str)) {
            entity = defEntity;
        } else {
            entity = JSON.parseObject(str, clazz);
        }
        return entity;
    }

    // a null entity removes the key
    private <T> void putJson(String key, T entity) {
        if (entity == null) {
            removeKey(key);
        } else {
            String str = JSON.toJSONString(entity);
            preferences.edit().putString(key, str).apply();
        }
    }

    /**
     * Reads the ".ihr" file directly and neither consults nor updates the preference copy that
     * getSignToken uses.
     */
    public String readTokenFile() {
        return FileUtil.readTxtFromFile(".ihr").trim();
    }

    /**
     * Prefers the preference copy. When it is empty, falls back to the ".ihr" file and, if that
     * file holds a token, copies it back into preferences so later calls skip the file.
     */
    public String getSignToken() {
        String token = getString("APP_SIGN_TOKEN", "");
        if (CheckUtils.isEmpty(token)) {
            token = FileUtil.readTxtFromFile(".ihr").trim();
            if (CheckUtils.isNotEmpty(token)) {
                putString2("APP_SIGN_TOKEN", token);
            }
        }
        return token;
    }

    /**
     * Writes both places so that getSignToken can recover the token from the file when the
     * preference entry is empty.
     */
    public void setSignToken(String token) {
        putString2("APP_SIGN_TOKEN", token);
        FileUtil.writeTxtToFile(token, ".ihr", false);
    }

    /**
     * A missing or unparsable entry yields a fresh AccountType with the built-in dialling code,
     * and that default is not written back.
     */
    public AccountType getSelectedAccountType() {
        AccountType accountType = readJson("SELECTED_ACCOUNT_TYPE", AccountType.class);
        if (accountType == null) {
            accountType = new AccountType("+86", "CHINA", "中国");
        }
        return accountType;
    }

    public void setSelectedAccountType(AccountType type) {
        putJson("SELECTED_ACCOUNT_TYPE", type);
    }

    public String getStoredString(String key) {
        return getString(key, "");
    }

    public String getStringValue(String key) {
        return getString(key, "");
    }

    /**
     * saveKeyValue, saveValue and saveEntry all write through putString2 with the key exactly as
     * given, with no user scoping.
     */
    public void saveKeyValue(String key, String value) {
        putString2(key, value);
    }

    public void saveValue(String key, String value) {
        putString2(key, value);
    }

    public void saveEntry(String key, String value) {
        putString2(key, value);
    }

    /**
     * Most recent first, holding at most five numbers; getAccountKey treats the head of this list
     * as the current account.
     */
    public List<String> getPhoneNumbers() {
        return readList("SHARED_PHONE_NUMBER_LIST", String.class);
    }

    /**
     * Moves a number to the front, or inserts it there, then trims to five. Example: [a,b,c,d,e]
     * plus c gives [c,a,b,d,e]; plus f gives six entries, and index 5 (e) is dropped.
     */
    public void addPhoneNumber(String phoneNum) {
        List<String> phoneList = getPhoneNumbers();

        if (phoneList == null) {
            phoneList = new ArrayList<>();
        }

        // remove(Object) takes out the equal entry, so a number never appears twice.
        if (phoneList.contains(phoneNum)) {
            phoneList.remove(phoneNum);
        }

        phoneList.add(0, phoneNum);

        if (phoneList.size() > 5) {
            phoneList.remove(5);
        }

        putList("SHARED_PHONE_NUMBER_LIST", phoneList);
    }

    /**
     * Defaults to "release" when no brand has been stored.
     */
    public String getRegisterBrand() {
        return getString("SHARE_REGISTER_BRAND", "release");
    }

    public void setRegisterBrand(String brand) {
        putString2("SHARE_REGISTER_BRAND", brand);
    }

    /**
     * Locale work runs before the user is stored, so while the phone history is empty,
     * setAutoLocale, isAutoLanguage and getLocale key their entries by the previously stored
     * user's mobile number. A user without their own language choice switches the account to
     * automatic, which applies the system-derived locale. Otherwise a manual account adopts the
     * user's locale when it differs from the current one. An empty entity changes nothing.
     */
    public void setUserInfo(UserInfoEntity userInfo) {
        if (CheckUtils.isEmpty(userInfo)) {
            return;
        }
        String userLocale = userInfo.getLocale();
        if (!userInfo.isSettingLocale()) {
            setAutoLocale(true);
        }
        if (!isAutoLanguage()) {
            if (userLocale != null && !userLocale.equals(getInstance().getLocale())) {
                // 改变app语言
                getInstance().setLocale(userLocale);
            }
        }

        putJson("SHARE_USER_INFO", userInfo);
    }

    /**
     * Never returns null: a missing or unparsable entry becomes an empty UserInfoEntity, which is
     * why the key-suffix helpers below can call its getters directly.
     */
    public UserInfoEntity getUserInfo() {
        UserInfoEntity userInfo = readJson("SHARE_USER_INFO", UserInfoEntity.class);
        return userInfo == null ? new UserInfoEntity() : userInfo;
    }

    public void setSecureInfo(SecureEntity secureInfo) {
        putJson("APP_SAC_SECURE_INFO", secureInfo);
    }

    public SecureEntity getSecureInfo() {
        return readJson("APP_SAC_SECURE_INFO", SecureEntity.class);
    }

    /**
     * Keyed by staff id, so each staff member keeps one last-sign location.
     */
    public void setSignRecord(LocationEntity location) {
        putJson("SHARED_SIGN_RECORD" + getStaffId(), location);
    }

    public LocationEntity getSignRecord() {
        return readJson("SHARED_SIGN_RECORD" + getStaffId(), LocationEntity.class);
    }

    public void setStarEntity(StarEntity starEntity) {
        putJson("SHARE_STAR_ENTITY", starEntity);
    }

    public StarEntity getStarEntity() {
        return readJson("SHARE_STAR_ENTITY", StarEntity.class);
    }

    public void setRemindLanguage(RemindLanguageType remindLanguage) {
        putJson("SHARED_REMIND_LANGUAGE", remindLanguage);
    }

    public RemindLanguageType getRemindLanguage() {
        // The default is built fresh on each call from a string and a mipmap resource and is never
        // stored.
        return readJsonOrDefault("SHARED_REMIND_LANGUAGE", RemindLanguageType.class, new RemindLanguageType(CommonUtil.getString(R.string.myself_first_day), R.mipmap.myself_day));
    }

    public void setSignEndRemind(boolean signEndRemind) {
        putBoolean("SHARED_SIGN_END_REMIND", signEndRemind);
    }

    public boolean isSignEndRemind() {
        return getBoolean("SHARED_SIGN_END_REMIND", false);
    }

    public void setSignStartRemind(boolean signStartRemind) {
        putBoolean("SHARED_SIGN_START_REMIND", signStartRemind);
    }

    public boolean isSignStartRemind() {
        // Defaults to on, unlike the end reminder.
        return getBoolean("SHARED_SIGN_START_REMIND", true);
    }

    /**
     * Stores only the calendar day as formatted by TimeUtil, so several calls on one day leave the
     * same value.
     */
    public void setSignRemindDay(long day) {
        putString2("SHARED_SIGN_REMIND_DAY", TimeUtil.longToYearMonthDay(day));
    }

    /**
     * Compares formatted day strings. It is false for the rest of a day once setSignRemindDay has
     * been called with a time on that day, and true on any other day.
     */
    public boolean isSignRemindDue() {
        String saveTime = getString("SHARED_SIGN_REMIND_DAY", "");
        long currentTime = System.currentTimeMillis();
        String currentTimeStr = TimeUtil.longToYearMonthDay(currentTime);
        return !currentTimeStr.equals(saveTime);
    }

    public void setLastSignTime(long lastTime) {
        // Keyed by mobile number; 0 means no sign is recorded for that number.
        putLong2("SHARED_SIGN_LAST_TIME" + getMobileNo(), lastTime);
    }

    public long getLastSignTime() {
        return getLong("SHARED_SIGN_LAST_TIME" + getMobileNo(), 0);
    }

    public void setLastOpenNotificationTime(long lastTime) {
        putLong2("SHARED_SIGN_LAST_OPEN_NOTIFICATION" + getMobileNo(), lastTime);
    }

    public long getLastOpenNotificationTime() {
        return getLong("SHARED_SIGN_LAST_OPEN_NOTIFICATION" + getMobileNo(), 0);
    }

    /**
     * Written with putJson but read with readList, both as a JSON array. An empty list is stored
     * as an empty array, while a null list removes the entry.
     */
    public void setSignAlarms(List<SignRemindEntity> signRemindEntities) {
        putJson("HTTP_SIGN_ALARM", signRemindEntities);
    }

    public List<SignRemindEntity> getSignAlarms() {
        return readList("HTTP_SIGN_ALARM", SignRemindEntity.class);
    }

    // a null entry clears the stored list
    public void addOfflineSign(OffLineInfo offLineInfo) {
        // Read under the current mobile number, so entries queued for one user are not seen after
        // the stored user changes.
        List<OffLineInfo> signs = getOfflineSigns();
        if (signs == null) {
            signs = new ArrayList<>();
        }
        if (offLineInfo == null) {
            signs.clear();
        } else {
            signs.add(offLineInfo);
        }
        // Clearing leaves an empty list, which putList turns into removal of the key.
        putList("HTTP_OFFLINE_SIGN" + getMobileNo(), signs);
    }

    public List<OffLineInfo> getOfflineSigns() {
        return readList("HTTP_OFFLINE_SIGN" + getMobileNo(), OffLineInfo.class);
    }

    // a null entry clears the stored logs
    public void addSaveLog(OperationLog operatorLog) {

        // Nothing is recorded, not even a clear, unless staff logging has been switched on with
        // setLogStaffs.
        if (!getInstance().isLogStaffs()) {
            return;
        }
        List<OperationLog> logs = getSaveLogs();
        if (logs == null) {
            logs = new ArrayList<>();
        }
        if (operatorLog == null) {
            logs.clear();
        } else {
            logs.add(operatorLog);
        }
        putList("SHARED_SAVE_LOGS" + getStaffId(), logs);
    }

    public List<OperationLog> getSaveLogs() {
        return readList("SHARED_SAVE_LOGS" + getStaffId(), OperationLog.class);
    }

    public void setOfflineReason(String offlineReason) {
        // Keyed by user id rather than mobile number.
        putString2("HTTP_OFFLINE_REASON" + getUserInfo().getUserId(), offlineReason);
    }

    public String getOfflineReason() {
        return getString("HTTP_OFFLINE_REASON" + getUserInfo().getUserId(), "");
    }

    /**
     * Reads the merged list and appends to it, then deletes the mobile-number entry and writes
     * everything under the user-id key, moving older entries across. Example: two entries under
     * the user id and one under the mobile number, plus one new entry, yield four entries under
     * the user id and none under the mobile number.
     */
    public void addOfflineSignTime(SignParam signParam) {
        List<SignParam> signParams = getOfflineSignTimes();
        signParams.add(signParam);
        removeKey("HTTP_OFFLINE_SIGN_TIME" + getMobileNo());
        putList("HTTP_OFFLINE_SIGN_TIME" + getUserInfo().getUserId(), signParams);
    }

    public List<SignParam> getOfflineSignTimes() {
        // The user-id list comes first, then the mobile-number list; both come from readList, so
        // neither part is null.
        List<SignParam> list = readList("HTTP_OFFLINE_SIGN_TIME" + getUserInfo().getUserId(), SignParam.class);
        list.addAll(readList("HTTP_OFFLINE_SIGN_TIME" + getMobileNo(), SignParam.class));
        return list;
    }

    /**
     * Uses putJson, so an empty list is stored as an empty array rather than removed, and null
     * removes the user-id entry; the mobile-number entry is dropped in every case.
     */
    public void setOfflineSignTimes(List<SignParam> signParams) {
        removeKey("HTTP_OFFLINE_SIGN_TIME" + getMobileNo());
        putJson("HTTP_OFFLINE_SIGN_TIME" + getUserInfo().getUserId(), signParams);
    }

    public OfflineTokenEntity getOfflineToken() {
        // A missing entry yields a new OfflineTokenEntity; unparsable stored text throws, as
        // readJsonOrDefault does not catch.
        return readJsonOrDefault("APP_OFFLINE_SIGN_TOKEN", OfflineTokenEntity.class, new OfflineTokenEntity());
    }

    public void setOfflineToken(OfflineTokenEntity offlineTokenEntity) {
        putJson("APP_OFFLINE_SIGN_TOKEN", offlineTokenEntity);
    }

    public void setOfflineSignEnabled(boolean offlineSignEnabled) {
        putBoolean("APP_OFFLINE_SIGN_ENABLE", offlineSignEnabled);
    }

    public boolean isOfflineSignEnabled() {
        return getBoolean("APP_OFFLINE_SIGN_ENABLE", false);
    }

    public void setOfflineSignInfo(List<SignSchedule> signSchedules) {
        // Keyed by mobile number; an empty list removes the entry.
        putList("HTTP_OFFLINE_SIGN_INFO" + getMobileNo(), signSchedules);
    }

    public List<SignSchedule> getOfflineSignInfo() {
        return readList("HTTP_OFFLINE_SIGN_INFO" + getMobileNo(), SignSchedule.class);
    }

    public void setOfflineSignStatus(boolean offlineSignStatus) {
        putBoolean("APP_OFFLINE_SIGN_STATUS", offlineSignStatus);
    }

    public boolean isOfflineSignStatus() {
        return getBoolean("APP_OFFLINE_SIGN_STATUS", false);
    }

    public void setPhotoSignCondition(PhotoFaceEntity photoFaceEntity) {
        putJson("HTTP_PHOTO_SIGN_CONDITION" + getMobileNo(), photoFaceEntity);
    }

    public PhotoFaceEntity getPhotoSignCondition() {
        // Falls back to a fresh PhotoFaceEntity when nothing is stored for this mobile number.
        return readJsonOrDefault("HTTP_PHOTO_SIGN_CONDITION" + getMobileNo(), PhotoFaceEntity.class, new PhotoFaceEntity());
    }

    public void setFaceSignNewsTime(long faceSignNewsTime) {
        putLong2("APP_FACE_SIGN_STATUS_NEWS", faceSignNewsTime);
    }

    // true within 30 days of the stored time
    public boolean isFaceSignNewsRecent() {
        long faceSignNewTime = getLong("APP_FACE_SIGN_STATUS_NEWS", 0);
        // 30 days is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, above the int maximum, so the L
        // suffix keeps the arithmetic in long. With no stored time, the default 0 makes the
        // difference the whole current epoch time, so the result is false.
        return CommonUtil.getCurrentMillisTime() - faceSignNewTime < 30L * 24 * 60 * 60 * 1000;
    }

    public void setFaceSignSound(boolean isAnnouncement) {
        putBoolean("FACE_SIGN_SOUND", isAnnouncement);
    }

    public boolean isFaceSignSound() {
        // The announcement sound defaults to on.
        return getBoolean("FACE_SIGN_SOUND", true);
    }

    public List<String> getApplySearch() {
        return readList("APP_APPLY_SEARCH", String.class);
    }

    /**
     * Follows the same most-recent-first rule as addPhoneNumber, capped at five searches.
     */
    public void addApplySearch(String search) {

        List<String> searchs = getApplySearch();
        if (searchs == null) {
            searchs = new ArrayList<>();
        }

        if (searchs.contains(search)) {
            searchs.remove(search);
        }

        searchs.add(0, search);
        if (searchs.size() > 5) {
            searchs.remove(5);
        }
        putList("APP_APPLY_SEARCH", searchs);
    }

    public void clearApplySearch() {

        List<String> results = new ArrayList<>();

        // An empty list makes putList remove the key, so getApplySearch then returns a new empty
        // list.
        putList("APP_APPLY_SEARCH", results);
    }

    public ArrayList<String> getSearchHistory() {
        // Parses the stored text directly instead of going through readList; addSearchHistory
        // treats a null result as an empty history.
        String results = preferences.getString(keyForUser("SHARED_SEARCH_HISTORY"), "");
        return (ArrayList<String>) JSON.parseArray(results, String.class);
    }

    public void addSearchHistory(String search) {

        List<String> searchs = getSearchHistory();
        if (searchs == null) {
            searchs = new ArrayList<>();
        }

        if (searchs.contains(search)) {
            searchs.remove(search);
        }

        searchs.add(0, search);
        // The history may grow to 25 entries; when a 26th arrives it is cut back to the 20 newest.
        // Example: 25 stored plus one new gives 26, so subList(0, 20) keeps the first 20.
        searchs = searchs.size() > 25 ? searchs.subList(0, 20) : searchs;
        String results = JSON.toJSONString(searchs);
        preferences.edit().putString(keyForUser("SHARED_SEARCH_HISTORY"), results).apply();
    }

    public void clearSearchHistory() {
        // Stores an empty string rather than removing the key.
        preferences.edit().putString(keyForUser("SHARED_SEARCH_HISTORY"), "").apply();
    }

    public void setHomeHeaderColor(String themeColor) {
        // Adds a leading "#" when the string contains none, e.g. "00BF93" becomes "#00BF93"; empty
        // values are stored unchanged.
        if (CheckUtils.isNotEmpty(themeColor) && themeColor.indexOf("#") < 0) {
            themeColor = "#" + themeColor;
        }
        putString2("APP_HOME_HEADER_COLOR", themeColor);
    }

    public String getHomeHeaderColor() {
        // White when nothing is stored.
        return getStringOrDefault("APP_HOME_HEADER_COLOR", "#FFFFFF");
    }

    public String getUserPhotoUrl() {
        // Falls back to the mobile number when no photo address is stored; buildEmployee likewise
        // passes the mobile number as the image address.
        String defUrl = getMobileNo();
        return getString("SHARED_USER_PHOTO_URL", defUrl);
    }

    public void setUserPhotoUrl(String photoUrl) {
        putString2("SHARED_USER_PHOTO_URL", photoUrl);
    }

    private String getUserDept() {
        return getString("SHARED_USER_DEPT", "");
    }

    private String getUserPosition() {
        return getString("SHARED_USER_POSITION", "");
    }

    public void setSignCondition(List<SignCondition> signCondition) {
        // Keyed by mobile number; an empty list removes the entry.
        putList("HTTP_SIGN_CONDITION" + getMobileNo(), signCondition);
    }

    public List<SignCondition> getSignConditions() {
        return readList("HTTP_SIGN_CONDITION" + getMobileNo(), SignCondition.class);
    }

    public void setSignWebCondition(SignWebCondition signWebConditions) {
        putJson("HTTP_SIGN_WEB_CONDITION" + getMobileNo(), signWebConditions);
    }

    public SignWebCondition getSignWebCondition() {
        return readJson("HTTP_SIGN_WEB_CONDITION" + getMobileNo(), SignWebCondition.class);
    }

    public void setSignPoints(List<Long> signPoints) {
        // Keyed by user id; getSignPoints returns an empty list when none are stored, so
        // addSignPoint can append without a null check.
        putList("HTTP_SIGN_POINT" + getUserInfo().getUserId(), signPoints);
    }

    public List<Long> getSignPoints() {
        return readList("HTTP_SIGN_POINT" + getUserInfo().getUserId(), Long.class);
    }

    public void addSignPoint(Long signPoint) {
        List<Long> signs = getSignPoints();
        signs.add(signPoint);
        putList("HTTP_SIGN_POINT" + getUserInfo().getUserId(), signs);
    }

    // the sign token, when present, is used as the device id
    public String getDeviceUuid() {
        // getSignToken may read the token file and copy it into preferences as a side effect.
        String signToken = getSignToken();
        if (CheckUtils.isNotEmpty(signToken)) {
            return signToken;
        }
        // With no token, a UUID from DeviceUtil is generated once and kept, so later calls return
        // the same value while the entry remains.
        String uuid = preferences.getString("SHARE_DEVICE_UUID_NEW", "");
        if (CheckUtils.isEmpty(uuid)) {
            uuid = DeviceUtil.getDeviceUuid().toString();
            preferences.edit().putString("SHARE_DEVICE_UUID_NEW", uuid).apply();
        }
        return uuid;
    }

    public void setBaseUrl(String httpBaseUrl) {
        putString2("HTTP_BASE_URL", httpBaseUrl);
    }

    public String getBaseUrl() {
        // A built-in gateway address is returned until setBaseUrl stores one. getNormalBaseUrl has
        // the same default, so getCookieString's fallback applies only after one of the two is
        // changed.
        return getString("HTTP_BASE_URL", "https://www.hr-service.example/gateway/");
    }

    public void setNormalBaseUrl(String httpBaseUrl) {
        putString2("HTTP_NORMAL_BASE_URL", httpBaseUrl);
    }

    public String getNormalBaseUrl() {
        return getString("HTTP_NORMAL_BASE_URL", "https://www.hr-service.example/gateway/");
    }

    public void setSacBaseUrl(String httpBaseUrl) {
        putString2("HTTP_SAC_BASE_URL", httpBaseUrl);
    }

    public String getSacBaseUrl() {
        // The SAC, SAC normal, smart and offline addresses default to empty strings.
        return getString("HTTP_SAC_BASE_URL", "");
    }

    public void setSacNormalBaseUrl(String httpBaseUrl) {
        putString2("HTTP_SAC_NORMAL_BASE_URL", httpBaseUrl);
    }

    public String getSacNormalBaseUrl() {
        return getString("HTTP_SAC_NORMAL_BASE_URL", "");
    }

    public void setSmartBaseUrl(String smartBaseUrl) {
        putString2("HTTP_SMART_BASE_URL", smartBaseUrl);
    }

    public String getSmartBaseUrl() {
        return getString("HTTP_SMART_BASE_URL", "");
    }

    public void setOfflineBaseUrl(String offlineBaseUrl) {
        putString2("HTTP_OFFLINE_BASE_URL", offlineBaseUrl);
    }

    public String getOfflineBaseUrl() {
        return getString("HTTP_OFFLINE_BASE_URL", "");
    }

    public void setAccountBaseUrl(String httpBaseUrl) {
        putString2("HTTP_ACCOUNT_BASE_URL", httpBaseUrl);
    }

    public String getAccountBaseUrl() {
        return getString("HTTP_ACCOUNT_BASE_URL", "https://account.hr-service.example/ac/");
    }

    public String getAccountEnvUrl() {
        String superSab = AppPreferences.getInstance().getRegisterBrand();
        AppPreferences.getInstance().getAccountBaseUrl();
        "release".equals(superSab);
        // The result is the stored environment address, or the built-in account address when none
        // is stored.
        return getString("HTTP_ACCOUNT_ENV_URL", "https://account.hr-service.example/ac/");
    }

    public void setAccountEnvUrl(String accountEnvUrl) {
        putString2("HTTP_ACCOUNT_ENV_URL", accountEnvUrl);
    }

    public String getMobileNo() {
        // Read from the stored user on each call; many keys are suffixed with it.
        return getUserInfo().getMobileNo();
    }

    public String getStaffId() {
        return getUserInfo().getStaffId();
    }

    public EmployeeEntity buildEmployee() {
        // Department and position come from their own entries and default to empty strings; the
        // image address field receives the mobile number.
        EmployeeEntity entity = new EmployeeEntity();
        entity.setStaffId(getStaffId());
        entity.setDepartmentName(getUserDept());
        entity.setStaffImgUrl(getMobileNo());
        entity.setStaffName(getUserInfo().getUsername());
        entity.setPositionName(getUserPosition());
        return entity;
    }

    public Map<String, String> buildHeaders(String url) {
        // Each header map carries the cookie string for this url, the device id and the current
        // language code. Building it can therefore read the token file, or create and store a UUID
        // the first time it runs.
        Map<String, String> header = new HashMap<>();
        header.put("accept", "application/json;charset=UTF-8");
        header.put("user-agent", "FENREBEX_APP_AGENT");
        header.put("Cookie", getCookieString(url));
        header.put("udid", getDeviceUuid());
        header.put("os", "Android");
        header.put("osVersion", Build.VERSION.RELEASE);
        header.put("appKey", "com.fenrebex.personneltreasure");
        header.put("appVersion", "v5.45.5");
        header.put("irenshilocale", getLocale());
        header.put("Content-Type", "application/json; charset=utf-8");
        return header;
    }

    // falls back to the normal base url's cookie when the base url differs and has none
    public String getCookieString(String url) {
        // Cookie strings are stored under the url itself as the key. Example: with base address A
        // differing from normal address B, a request for A with no stored cookie uses B's cookie,
        // while a request for B never falls back.
        String cookieString = getString(url, "");
        if (!TextUtils.equals(getBaseUrl(), getNormalBaseUrl()) && TextUtils.equals(url, getBaseUrl())) {
            if (CheckUtils.isEmpty(cookieString)) {
                cookieString = getString(getNormalBaseUrl(), "");
            }
        }
        return cookieString;
    }

    public void setApplyApproval(String applyApproval) {
        putString2("SHARE_APPLY_APPROVAL_NEW", applyApproval);
    }

    public String getApplyApproval() {
        return getString("SHARE_APPLY_APPROVAL_NEW", "");
    }

    public boolean isPerToggle() {
        return getBoolean("SHARED_PER_TOGGLE", false);
    }

    public void setDisabledFunctions(List<String> disabledTypes) {
        // A null list is ignored and keeps the previous entry; an empty list removes it.
        if (disabledTypes == null) {
            return;
        }
        putList("APP_FUNCTION_DISABLE", disabledTypes);
    }

    public List<String> getDisabledFunctions() {
        return readList("APP_FUNCTION_DISABLE", String.class);
    }

    public void setSignImage(boolean signImage) {
        putBoolean("SHARE_SIGN_IMAGE", signImage);
    }

    public boolean isSignImage() {
        return getBoolean("SHARE_SIGN_IMAGE", true);
    }

    public void setLoginType(String loginType) {
        putString2("SHARE_LOGIN_TYPE", loginType);
    }

    public String getLoginType() {
        return getString("SHARE_LOGIN_TYPE", "");
    }

    public void setPassword(String password) {
        // Stored only after Base64Util's encoding; getPassword reverses it with the paired method.
        String dPassword = Base64Util.getIhrBase64(password);
        putString2("SHARE_PASSWORD", dPassword);
    }

    public String getPassword() {
        String eBase64 = getString("SHARE_PASSWORD", "");
        String md5 = Base64Util.ihrBase64ToStr(eBase64);
        return md5;
    }

    public void setServerTimeOffset(long offset) {
        putLong2("SERVER_LOCAL_TIME_OFFSET", offset);
    }

    public long getServerTimeOffset() {
        // Defaults to 0 when no offset has been stored.
        return getLong("SERVER_LOCAL_TIME_OFFSET", 0);
    }

    public void enablePerToggle() {
        putBoolean("SHARED_PER_TOGGLE", true);
    }

    public void setLogStaffs(boolean isLogStaffs) {
        putBoolean("SHARED_LOG_STAFFS", isLogStaffs);
    }

    public boolean isLogStaffs() {
        return getBoolean("SHARED_LOG_STAFFS", false);
    }

    public void setTestMode(String testMode) {
        putString2("SHARE_TEST_MODE", testMode);
    }

    public String getTestMode() {
        // Returns null, not an empty string, when nothing is stored.
        return getString("SHARE_TEST_MODE", null);
    }

    public void setApkDownloadCancelDate(Long date) {
        putLong2("SHARE_APK_DOWN_LOAD_CANCEL_DATE", date);
    }

    public Long getApkDownloadCancelDate() {
        // With nothing stored, the default is computed from the current time by
        // TimeUtil.getDayByOffset with offset -1, so it differs from call to call.
        return preferences.getLong("SHARE_APK_DOWN_LOAD_CANCEL_DATE", TimeUtil.getDayByOffset(System.currentTimeMillis(), -1));
    }

    public void setAutoLocale(boolean autoLocale) {
        // The flag is kept per account key. Turning it on applies the system-derived locale
        // through setLocale at once; turning it off leaves the current language in place.
        putBoolean("LAN_AUTO" + getAccountKey(), autoLocale);
        if (autoLocale) {
            String locale = getSystemLocale();
            setLocale(locale);
        }
    }

    public void enableAutoLocale() {
        setAutoLocale(true);
    }

    public boolean isAutoLanguage() {
        // False by default, so an account key uses its stored manual language until automatic mode
        // is switched on.
        return getBoolean("LAN_AUTO" + getAccountKey(), false);
    }

    public void setLocale(String locale) {

        // This comparison must run before the new code is stored: a changed language clears the
        // current company's config version. The code is then stored per account key and applied to
        // the application's resources, the JVM default locale and TimeUtil.
        if (!TextUtils.equals(getLocale(), locale)) {
            setConfigVersion("");
        }

        putString2("irenshilocale" + getAccountKey(), locale);
        Resources resources = PersonnelTreasureApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        final Locale lo;
        // Codes without a case here, including "en", "es_ES" and "tr_TR", fall to English
        // resources while the stored code keeps the original string. A null code throws, because a
        // switch on a String calls its hashCode.
        switch (locale) {
            case "zh_CN":
                lo = Locale.CHINA;
                break;
            case "zh_TW":
                lo = Locale.TAIWAN;
                break;
            case "ja":
                lo = Locale.JAPANESE;
                break;
            case "fr_FR":
                lo = Locale.FRANCE;
                break;
            case "de_DE":
                lo = Locale.GERMAN;
                break;
            case "ko_KR":
                lo = Locale.KOREA;
                break;
            case "in_ID":
                lo = Locale.forLanguageTag("in");
                break;
            case "vi_VN":
                lo = new Locale("vi");
                break;
            case "pt_PT":
                lo = Locale.forLanguageTag("pt");
                break;
            case "th_TH":
                lo = Locale.forLanguageTag("th");
                break;
            case "ar_AE":
                lo = Locale.forLanguageTag("ar");
                break;
            default:
                lo = Locale.ENGLISH;
                break;
        }
        // Resources, Locale.setDefault and TimeUtil are all updated together, so strings loaded
        // from resources and the default locale match the stored code.
        config.locale = lo;
        Locale.setDefault(lo);
        resources.updateConfiguration(config, dm);
        TimeUtil.switchLocal(lo);
    }

    public String getLocale() {
        // In automatic mode the stored code is ignored and the system-derived code is recomputed
        // on each call. Otherwise the stored code is used, falling back to that same
        // system-derived code.
        if (isAutoLanguage()) {
            return getSystemLocale();
        }
        return getString("irenshilocale" + getAccountKey(), getSystemLocale());
    }

    /**
     * 获取系统当前语言
     */
    private String getSystemLocale() {
        // Reads the first system locale on API 24 and later, where getLocales exists, and the
        // single locale field on older versions.
        Locale systemLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration().getLocales().get(0) : Resources.getSystem().getConfiguration().locale;
        String local = systemLocale.getLanguage();
        LogUtil.i("locale default= " + local);
        final String defaultLocale;
        // Maps the language code by substring tests in this order. Chinese is split by the script
        // or region in the language tag, e.g. zh-Hant-HK gives "zh_TW" and zh-Hans-CN gives
        // "zh_CN". Anything unmatched becomes "en".
        if (local.contains("zh")) {
            String languageTag = systemLocale.toLanguageTag();
            if (languageTag.contains("Hant") || languageTag.contains("TW") || languageTag.contains("HK")) {
                defaultLocale = "zh_TW";
            } else {
                defaultLocale = "zh_CN";
            }
        } else if (local.contains("ja")) {
            defaultLocale = "ja";
        } else if (local.contains("fr")) {
            defaultLocale = "fr_FR";
        } else if (local.contains("es")) {
            defaultLocale = "es_ES";
        } else if (local.contains("de")) {
            defaultLocale = "de_DE";
        } else if (local.contains("ko")) {
            defaultLocale = "ko_KR";
        } else if (local.contains("in")) {
            defaultLocale = "in_ID";
        } else if (local.contains("vi")) {
            defaultLocale = "vi_VN";
        } else if (local.contains("pt")) {
            defaultLocale = "pt_PT";
        } else if (local.contains("th")) {
            defaultLocale = "th_TH";
        } else if (local.contains("ar")) {
            defaultLocale = "ar_AE";
        } else if (local.contains("tr")) {
            defaultLocale = "tr_TR";
        } else {
            defaultLocale = "en";
        }
        // The mapped code is used only if the company's language list contains it; otherwise a
        // logged-in user gets "zh_CN" and anyone else "en". Example: a Japanese device with no
        // stored company list checks against ["zh_CN", "en"], so it yields "zh_CN" when logged in
        // and "en" when not.
        List<String> companyLanguages = getCompanyLanguages();
        String locale = "en";
        if (companyLanguages.contains(defaultLocale)) {
            locale = defaultLocale;
        } else if (getUserInfo().isLogin()) {
            locale = "zh_CN";
        }
        return locale;
    }

    // the most recent phone number, else the user's mobile number
    public String getAccountKey() {
        // Language flags, the stored language and company languages are all keyed by this value,
        // so adding a new phone number with addPhoneNumber changes which of those entries are
        // read.
        List<String> phoneList = getInstance().getPhoneNumbers();
        if (CheckUtils.isNotEmpty(phoneList)) {
            return phoneList.get(0);
        }

        return getUserInfo().getMobileNo();
    }

    public void markAnnouncementRead() {
        putBoolean("SHARED_IS_READ_20211102", true);
    }

    public boolean isAnnouncementRead() {
        return getBoolean("SHARED_IS_READ_20211102", false);
    }

    public void setCookies(String key, List<HttpCookie> cookies) {
        // The key is whatever the caller passes; getCookies' fallback looks up keys made from the
        // normal addresses by CommonUtil.stringUrlFun with "host". An empty list removes the
        // entry.
        putList(key, cookies);
    }

    public List<HttpCookie> getCookies(String key) {
        // When nothing is stored for a non-empty key, it retries through this same method with the
        // normal base address's host, provided the key is part of the base address and the two
        // addresses differ; the SAC pair is checked the same way. When both conditions hold, the
        // SAC result replaces the first one.
        List<HttpCookie> cookies = readList(key, HttpCookie.class);
        if (CheckUtils.isNotEmpty(key) && CheckUtils.isEmpty(cookies)) {
            if (getInstance().getBaseUrl().contains(key) && !TextUtils.equals(getBaseUrl(), getNormalBaseUrl())) {
                String hostUrl = CommonUtil.stringUrlFun(getInstance().getNormalBaseUrl(), "host");
                cookies = getCookies(hostUrl);
            }
            if (getInstance().getSacBaseUrl().contains(key) && !TextUtils.equals(getSacBaseUrl(), getSacNormalBaseUrl())) {
                String hostUrl = CommonUtil.stringUrlFun(getInstance().getSacNormalBaseUrl(), "host");
                cookies = getCookies(hostUrl);
            }
        }
        return cookies;
    }

    public void setConfigVersion(String ver) {
        // Keyed by the current company's id, so each company keeps its own version; setLocale
        // clears it when the language changes.
        putString2("SHARED_CONFIG_VER" + getUserInfo().getCurrentCompany().getCompanyId(), ver);
    }

    public String getConfigVersion() {
        return getString("SHARED_CONFIG_VER" + getUserInfo().getCurrentCompany().getCompanyId(), "");
    }

    public String getStringOrDefault(String key, String defVal) {
        return getString(key, defVal);
    }

    public void setCompanyLanguages(List<String> companyLanguages) {
        // Kept per account key; an empty list removes it.
        putList("COMPANY_LANS" + getAccountKey(), companyLanguages);
    }

    public List<String> getCompanyLanguages() {
        // With nothing stored, the fallback is a fixed-size list of "zh_CN" and "en", so callers
        // cannot add to it.
        List<String> companyLanguages = readList("COMPANY_LANS" + getAccountKey(), String.class);
        if (CheckUtils.isEmpty(companyLanguages)) {
            companyLanguages = Arrays.asList("zh_CN", "en");
        }
        return companyLanguages;
    }

    public void setUserVersion(String version) {
        putString2("SHARE_USER_VERSION", version);
    }

    public String getUmToken() {
        return getString("um_token", "");
    }

    public void setStaffTimeZone(String staffTimeZone) {
        // Skipped when the stored user has no staff id.
        if (CheckUtils.isNotEmpty(getUserInfo().getStaffId())) {
            putString2("SHARE_STAFF_TIME_ZONE" + getUserInfo().getStaffId(), staffTimeZone);
        }
    }

    public String getStaffTimeZone() {
        // Defaults to "UTC+8" when nothing is stored for this staff id.
        return getString("SHARE_STAFF_TIME_ZONE" + getUserInfo().getStaffId(), "UTC+8");
    }

    public void setH5PackageMessage(Map<String, Object> h5PackageMessage) {
        putJson("APP_H5_PACKAGE_MESSAGE", h5PackageMessage);
    }

    public Map<String, Object> getH5PackageMessage() {
        // Parsed as a raw Map; a missing entry gives a new empty HashMap.
        return readJsonOrDefault("APP_H5_PACKAGE_MESSAGE", Map.class, new HashMap<String, Object>());
    }

    /**
     * The stored user, as JSON, when it is the user with this uid; "" otherwise.
     */
    public String getUserCache(String uid) {
        UserInfoEntity userInfo = getUserInfo();
        // getUserInfo never returns null, so only the uid tests decide the result.
        if (CheckUtils.isNotEmpty(uid) && TextUtils.equals(uid, userInfo.getUid())) {
            return JSON.toJSONString(userInfo);
        }
        return "";
    }

    public void saveVersionName(String versionName) {
        putString2("APP_VERSION_NAME", versionName);
    }

    /**
     * The position of the current account in the account history (0 when it is not there).
     */
    public int getSelectedAccountIndex() {
        List<String> history = getPhoneNumbers();
        // indexOf yields -1 when the key is absent, and a null list is also given -1; Math.max
        // then raises that to 0.
        int index = history == null ? -1 : history.indexOf(getAccountKey());
        return Math.max(index, 0);
    }

    public void setThemeColor(String themeColor) {
        // Follows the same "#" rule as setHomeHeaderColor.
        if (CheckUtils.isNotEmpty(themeColor) && themeColor.indexOf("#") < 0) {
            themeColor = "#" + themeColor;
        }
        putString2("APP_THEME_COLOR", themeColor);
    }

    public String getThemeColor() {
        return getStringOrDefault("APP_THEME_COLOR", "#00BF93");
    }

    // The names below are those other screens call; each is the member above under that name.

    public String getCurrentStaffId() {
        return getStaffId();
    }

    public String getCurrentUid() {
        return getUserInfo().getUid();
    }

    public UserInfoEntity getAccountInfo() {
        return getUserInfo();
    }

    public UserInfoEntity getUser() {
        return getUserInfo();
    }

    public void saveUserInfo(UserInfoEntity userInfo) {
        setUserInfo(userInfo);
    }

    public SecureEntity getSecureEntity() {
        return getSecureInfo();
    }

    public String getSimpleBaseUrl() {
        return getSacBaseUrl();
    }

    public void setSmartAppBaseUrl(String smartBaseUrl) {
        setSmartBaseUrl(smartBaseUrl);
    }

    public String getCurrentUrl() {
        return getBaseUrl();
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    public void putLong(String key, Long value) {
        // A null value is stored as 0, since unboxing null for putLong2 would throw a
        // NullPointerException.
        putLong2(key, value == null ? 0L : value);
    }

    public void applyLocale(String locale) {
        setLocale(locale);
    }

    /** The language the app starts in. */
    public String getStartupSetting() {
        return getLocale();
    }

    public void applyStartupSetting(String locale) {
        setLocale(locale);
    }

    public AccountType getAccountType() {
        return getSelectedAccountType();
    }

    public AccountType getMobileType() {
        return getSelectedAccountType();
    }

    public void setAccountType(AccountType type) {
        setSelectedAccountType(type);
    }

    public List<String> getAccountHistory() {
        return getPhoneNumbers();
    }

    public List<String> getSimpleAccountHistory() {
        return getPhoneNumbers();
    }

    public String getLastAccountName() {
        return getAccountKey();
    }

    public String getCurrentAccount() {
        return getAccountKey();
    }

    public String getLoginAccount() {
        return getAccountKey();
    }

    public String getSimpleAccount() {
        return getAccountKey();
    }

    public void saveLastAccount(String account) {
        addPhoneNumber(account);
    }

    public String getSavedPassword() {
        return getPassword();
    }

    public void savePassword(String password) {
        setPassword(password);
    }

    public boolean isPrivacyAgreed() {
        return isAnnouncementRead();
    }

    public void setPrivacyAgreed() {
        markAnnouncementRead();
    }

    /** The captcha code of the server's last IHR-VERIFY-CODE-V2 header ("" for none). */
    public String getCaptchaKey() {
        return getString("APP_SAC_HEADER_VERIFY_CODE", "");
    }

    public String getContactInfo() {
        return getMobileNo();
    }

    public String getPhotoId() {
        return getUserPhotoUrl();
    }

    public List<SignRemindEntity> getSignRemindList() {
        return getSignAlarms();
    }

    /** The stored home configuration, which also holds the workbench settings. */
    public String getAppConfig() {
        return getApplyApproval();
    }

    public String getDeviceToken() {
        return getDeviceUuid();
    }

    public String getTimeZone() {
        return getStaffTimeZone();
    }

    public boolean isSignImageEnabled() {
        return isSignImage();
    }

    public void setLastOnlineSignTime(long time) {
        setLastSignTime(time);
    }

    public void setLastSignLocation(LocationEntity location) {
        setSignRecord(location);
    }

    public void setSignConditions(List<SignCondition> conditions) {
        setSignCondition(conditions);
    }

    public void addOfflineSignParam(SignParam signParam) {
        addOfflineSignTime(signParam);
    }

    public List<SignParam> getOfflineSignParams() {
        return getOfflineSignTimes();
    }

    public void setOfflineSignParams(List<SignParam> signParams) {
        setOfflineSignTimes(signParams);
    }

    /** Keeps the time of a sign made offline, as a sign point of the day. */
    public void addOfflineSignTime(long signTime) {
        // The time is boxed and appended to the user-id sign-point list, not to the SignParam
        // offline queue.
        addSignPoint(signTime);
    }
}
