/*
 * Describes the signed-in account: identity strings, role and state flags, the current company,
 * the list of bound companies, authorities, enabled items, attributes, locale settings and
 * optional watermark settings. It is a data holder with getters, setters and a toString, and has
 * no other logic. Most fields start with non-null defaults so callers can chain reads without null
 * checks. The change-company adapter reads getCurrentCompany().getCompanyId() from the stored
 * instance to mark the active company. Every setter stores the given value as is, so passing null
 * removes those defaults.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoEntity {

    /**
     * Most String fields start as "" so reads and equals calls need no null check.
     * accountNameWithAgent is the exception and stays null until it is set.
     */
    private String accountName = "";
    private String accountNameWithAgent;
    private String mobileNo = "";
    private String username = "";
    private String userId = "";
    private String staffId = "";
    private String staffNo = "";
    private String email = "";
    /**
     * The boolean flags default to false, except allowCreateCompany below.
     */
    private boolean locked;
    private boolean activated;
    private String activationKey = "";
    private String resetPasswordKey = "";
    /**
     * Created empty so that getCurrentCompany().getCompanyId() returns "" instead of throwing
     * before real data is set. setCurrentCompany(null) would remove that guarantee.
     */
    private BoundCompanyEntity currentCompany = new BoundCompanyEntity();
    private String accountType = "";
    private String accountIdStr = "";
    private String locale= "";
    private boolean allowConcurrentLogin;
    private boolean staff;
    private boolean hr;
    /**
     * Starts as an empty list, so it can be iterated at once. The getter hands out this same list.
     */
    private List<SimpleEnableEntity> enabledItems = new ArrayList<>();
    private boolean bound;
    private boolean admin;
    /**
     * Starts as a fresh Attributes object, so getAttributes returns non-null until setAttributes
     * replaces it.
     */
    private Attributes attributes = new Attributes();
    private List<AuthorityEntity> authorities = new ArrayList<>();//权限
    /**
     * Holds BoundCompanyEntity objects. Each has a companyId that can be compared with
     * currentCompany's to find the active entry.
     */
    private List<BoundCompanyEntity> boundCompanyList = new ArrayList<>();

    /**
     * Defaults to "", like the other identity strings.
     */
    private String loginType = "";

    private String uid = "";
    private boolean settingLocale;
    /**
     * The only flag that defaults to true, so an object whose setter never runs allows company
     * creation.
     */
    private boolean allowCreateCompany = true;
    /**
     * Has no default and stays null when absent, so callers must check it before reading watermark
     * fields.
     */
    private WatermarkEntity watermarkInfo;

    /**
     * Defaults to false until setLogin runs.
     */
    private boolean login;
    private boolean loginIpLimited;//该企业客户是否存在 IP 访问限制

    public String getAccountIdStr() {
        return accountIdStr;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNameWithAgent() {
        return accountNameWithAgent;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers that add to it change this
     * object.
     */
    public List<AuthorityEntity> getAuthorities() {
        return authorities;
    }

    public List<BoundCompanyEntity> getBoundCompanyList() {
        return boundCompanyList;
    }

    /**
     * Non-null by default. It is only null if setCurrentCompany was given null.
     */
    public BoundCompanyEntity getCurrentCompany() {
        return currentCompany;
    }

    public String getEmail() {
        return email;
    }


    public List<SimpleEnableEntity> getEnabledItems() {
        return enabledItems;
    }

    public String getLocale() {
        return locale;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getResetPasswordKey() {
        return resetPasswordKey;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public WatermarkEntity getWatermarkInfo() {
        return watermarkInfo;
    }


    public boolean isActivated() {
        return activated;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAllowConcurrentLogin() {
        return allowConcurrentLogin;
    }

    public boolean isAllowCreateCompany() {
        return allowCreateCompany;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isHr() {
        return hr;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isLoginIpLimited() {
        return loginIpLimited;
    }

    public boolean isSettingLocale() {
        return settingLocale;
    }

    public boolean isStaff() {
        return staff;
    }

    public void setAccountIdStr(String accountIdStr) {
        this.accountIdStr = accountIdStr;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNameWithAgent(String accountNameWithAgent) {
        this.accountNameWithAgent = accountNameWithAgent;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAllowConcurrentLogin(boolean allowConcurrentLogin) {
        this.allowConcurrentLogin = allowConcurrentLogin;
    }

    public void setAllowCreateCompany(boolean allowCreateCompany) {
        this.allowCreateCompany = allowCreateCompany;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setAuthorities(List<AuthorityEntity> authorities) {
        this.authorities = authorities;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setBoundCompanyList(List<BoundCompanyEntity> boundCompanyList) {
        this.boundCompanyList = boundCompanyList;
    }

    /**
     * Stores the reference as is. Later changes to the passed entity are visible through
     * getCurrentCompany.
     */
    public void setCurrentCompany(BoundCompanyEntity currentCompany) {
        this.currentCompany = currentCompany;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public void setEnabledItems(List<SimpleEnableEntity> enabledItems) {
        this.enabledItems = enabledItems;
    }

    public void setHr(boolean hr) {
        this.hr = hr;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setLoginIpLimited(boolean loginIpLimited) {
        this.loginIpLimited = loginIpLimited;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setResetPasswordKey(String resetPasswordKey) {
        this.resetPasswordKey = resetPasswordKey;
    }

    public void setSettingLocale(boolean settingLocale) {
        this.settingLocale = settingLocale;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWatermarkInfo(WatermarkEntity watermarkInfo) {
        this.watermarkInfo = watermarkInfo;
    }

    @Override
    public String toString() {
        // Builds a one-line summary that embeds currentCompany's own toString and each list's
        // element strings. It leaves out staffNo, accountIdStr and every field declared after
        // boundCompanyList.
        return "UserInfoEntity{" +
                "accountName='" + accountName + '\'' +
                ", accountNameWithAgent='" + accountNameWithAgent + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", email='" + email + '\'' +
                ", locked=" + locked +
                ", activated=" + activated +
                ", activationKey='" + activationKey + '\'' +
                ", resetPasswordKey='" + resetPasswordKey + '\'' +
                ", currentCompany=" + currentCompany +
                ", accountType='" + accountType + '\'' +
                ", locale='" + locale + '\'' +
                ", allowConcurrentLogin=" + allowConcurrentLogin +
                ", staff=" + staff +
                ", hr=" + hr +
                ", bound=" + bound +
                ", admin=" + admin +
                ", attributes=" + attributes +
                ", authorities=" + authorities +
                ", boundCompanyList=" + boundCompanyList +
                '}';
    }

}
