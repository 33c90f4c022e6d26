/*
 * Holds one client record as a mutable bean that fastjson fills from JSON and writes back to JSON.
 * Each field is bound by @JSONField to a key of the same name. Identity rests on id alone: equals
 * and hashCode ignore every other field, so two instances with the same id count as one client in
 * sets and maps even when their other fields differ. Times are kept as Long and the salesman count
 * as Integer, so a key missing from the JSON leaves null rather than zero.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：客户实体类
 */

public class ClientEntity implements Serializable {

    /**
     * Each annotation here repeats its field name, so the JSON key stays fixed by the annotation
     * even if the Java field is later renamed.
     */
    @JSONField(name = "createTime")
    private Long createTime;
    @JSONField(name = "status")
    private String status;
    /**
     * Because the field is named getTime, bean naming gives its accessors the doubled names
     * getGetTime and setGetTime; the annotation pins the JSON key to getTime.
     */
    @JSONField(name = "getTime")
    private Long getTime;
    @JSONField(name = "lastModifyTime")
    private Long lastModifyTime;
    /**
     * Boxed Integer: getSalesManNum returns null when the key was absent, and unboxing that into
     * an int throws NullPointerException.
     */
    @JSONField(name = "salesManNum")
    private Integer salesManNum;
    /**
     * This is the only input to equals and hashCode. If id changes while the instance sits in a
     * HashSet or is a HashMap key, the instance stays filed under its old hash and lookups no
     * longer find it.
     */
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "lastContactTime")
    private Long lastContactTime;
    @JSONField(name = "level")
    private String level;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "lastTime")
    private Long lastTime;
    @JSONField(name = "contactTel")
    private String contactTel;
    @JSONField(name = "tradeName")
    private String tradeName;
    @JSONField(name = "countNo")
    private String countNo;
    @JSONField(name = "manager")
    private String manager;
    @JSONField(name = "contactGrade")
    private String contactGrade;
    @JSONField(name = "category")
    private String category;
    @JSONField(name = "tel")
    private String tel;
    @JSONField(name = "source")
    private String source;
    @JSONField(name = "address")
    private String address;
    @JSONField(name = "webSite")
    private String webSite;
    @JSONField(name = "contactName")
    private String contactName;
    @JSONField(name = "tradeType")
    private String tradeType;
    @JSONField(name = "contactPosition")
    private String contactPosition;

    /**
     * Equal only to an object of exactly this class, not a subclass, whose id is equal; two
     * instances whose ids are both null are equal. Example: ids "a" and "a" with different names
     * give true, while "a" and null give false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ClientEntity that = (ClientEntity) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0, the same value
     * as any id whose own hashCode is 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getContactGrade() {
        return contactGrade;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPosition() {
        return contactPosition;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getCountNo() {
        return countNo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getGetTime() {
        return getTime;
    }

    public String getId() {
        return id;
    }

    public Long getLastContactTime() {
        return lastContactTime;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public String getLevel() {
        return level;
    }

    public String getManager() {
        return manager;
    }

    public String getName() {
        return name;
    }

    public Integer getSalesManNum() {
        return salesManNum;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContactGrade(String contactGrade) {
        this.contactGrade = contactGrade;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPosition(String contactPosition) {
        this.contactPosition = contactPosition;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setCountNo(String countNo) {
        this.countNo = countNo;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setGetTime(Long getTime) {
        this.getTime = getTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastContactTime(Long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSalesManNum(Integer salesManNum) {
        this.salesManNum = salesManNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

}
