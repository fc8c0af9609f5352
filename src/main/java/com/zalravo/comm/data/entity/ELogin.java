/*
 * Holds the fields of a login response on top of the result code kept by ResultData. Nearly all
 * members are plain string getters and setters that store values unchecked, including null. A few
 * helpers read subFlag, carrierBossId or the result code and turn them into booleans by exact text
 * comparison, so a null field counts as not set.
 */
package com.zalravo.comm.data.entity;

import android.text.TextUtils;

import com.zalravo.comm.data.role.IRelation;
import com.zalravo.comm.data.role.Relation;
import com.zalravo.comm.http.entity.ResultData;

public class ELogin extends ResultData {
    private String examineType; // 审核类型(0:没画面;1:有画面)
    private String isSalesman; // 是否是业务人员(1是、0不是),只有审核通过时本字段才有值
    private String heavyTruckFlag;// 是否全天跟车 0不跟车 1跟车
    private String userType;// 02 必须实名 03必须建档
    private String carrierBossUserType;//是否车俩小于10辆   "02" 是
    private String carrierBossUserName; // 货主姓名
    /**
     * A non-empty value here makes relevanceBoss() return true.
     */
    private String carrierBossId;
    private String userId;//用户ID登录ID
    private String memberName;
    private String idCardNo;
    private String mobile;
    private String carrierBossMobile;
    private String userName;   //用户手机号
    private String userHeadPic;    //头像地址
    private String carrierBossCustomerId;//货主
    private String signId;
    private String readProtocol;    //是否阅读协议 1是、0 否

    //子账户
    private String subFlag;
    /**
     * Stored and returned as is; no helper in this class interprets it, unlike subFlag.
     */
    private String subType;

    //MAC
    private String mac;
    /**
     * Plain holder; setSsoTokenId stores whatever value is passed, null included.
     */
    private String ssoTokenId;

    /** 是否需要绑定 1需要 0不需要 */
    private String riskAudit;

    /** 是否开启获取设备信息 1否、0是 */
    private String deviceFlag;

    public String getReadProtocol() {
        return readProtocol;
    }
    //下次登录是否要改密码的标志  1是、0否
    private String whetherChangePassword;
    /**
     * Reads the same field as getWhetherChangePassword further down, so both getters always agree.
     */
    public String getWheterChangePassword() {
        return whetherChangePassword;
    }
    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getExamineType() {
        return examineType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setExamineType(String examineType) {
        this.examineType = examineType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIsSalesman() {
        return isSalesman;
    }

    public void setIsSalesman(String isSalesman) {
        this.isSalesman = isSalesman;
    }

    public String getCarrierBossId() {
        return carrierBossId;
    }

    public String getHeavyTruckFlag() {
        return heavyTruckFlag;
    }

    public String getCarrierBossCustomerId() {
        return carrierBossCustomerId;
    }

    public String getCarrierBossUserType() {
        return carrierBossUserType;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public String getCarrierBossUserName() {
        return carrierBossUserName;
    }

    public String getCarrierBossMobile() {
        return carrierBossMobile;
    }

    public void setCarrierBossId(String carrierBossId) {
        this.carrierBossId = carrierBossId;
    }

    public void setHeavyTruckFlag(String heavyTruckFlag) {
        this.heavyTruckFlag = heavyTruckFlag;
    }

    public void setCarrierBossCustomerId(String carrierBossCustomerId) {
        this.carrierBossCustomerId = carrierBossCustomerId;
    }

    public void setCarrierBossUserType(String carrierBossUserType) {
        this.carrierBossUserType = carrierBossUserType;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public void setCarrierBossUserName(String carrierBossUserName) {
        this.carrierBossUserName = carrierBossUserName;
    }

    public void setCarrierBossMobile(String carrierBossMobile) {
        this.carrierBossMobile = carrierBossMobile;
    }

    public String getSubFlag() {
        return subFlag;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * True only when subFlag is exactly "1"; TextUtils.equals is null-safe, so a null or "0"
     * subFlag gives false rather than throwing.
     */
    public boolean isChild() {
        return TextUtils.equals("1", subFlag);
    }

    public String getMac() {
        return mac;
    }

    public String getSsoTokenId() {
        return ssoTokenId;
    }

    public void setSsoTokenId(String ssoTokenId) {
        this.ssoTokenId = ssoTokenId;
    }

    /**
     * Delegates to Relation.builder, passing this login object itself.
     */
    public IRelation getRelation() {
        return Relation.builder(this);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so only a non-empty carrierBossId counts as
     * linked; a value of a single space still counts.
     */
    public boolean relevanceBoss() {
        return !TextUtils.isEmpty(carrierBossId);
    }

    public String getRiskAudit() {
        return riskAudit;
    }

    public String getDeviceFlag() {
        return deviceFlag;
    }

    /**
     * Compares the result code inherited from ResultData with three fixed codes; any match gives
     * true, and a null code gives false.
     */
    public boolean isExitsAndDel() {
        return TextUtils.equals("MC300001", getResultCode())
                || TextUtils.equals("MC300003", getResultCode())
                || TextUtils.equals("MC300229", getResultCode());
    }

    /**
     * 汇中账户
     */
    public boolean isHZAccunt() {
        // True only for this one exact result code, using the same null-safe comparison as
        // isExitsAndDel.
        if(TextUtils.equals("MC300189", getResultCode())){
            return true;
        }
        return false;
    }

    /**
     * 承运方账户
     */
    public boolean isCyfAccunt() {
        // Mirrors isHZAccunt with a different code, so the two cannot both be true for the same
        // result code.
        if(TextUtils.equals("MC300190", getResultCode())){
            return true;
        }
        return false;
    }

    /**
     * Filled through setChildId; no other member of this class reads it.
     */
    private String childId;
    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    //绑定的货主Id的父货主名称
    private String carrierBossCustomerName;
    public String getCarrierBossCustomerName() {
        return carrierBossCustomerName;
    }
    public void setCarrierBossCustomerName(String carrierBossCustomerName) {
        this.carrierBossCustomerName = carrierBossCustomerName;
    }

    private String udid;
    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * isChild reads subFlag on every call, so a new value here changes its result at once.
     */
    public void setSubFlag(String subFlag) {
        this.subFlag = subFlag;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRiskAudit(String riskAudit) {
        this.riskAudit = riskAudit;
    }

    public void setDeviceFlag(String deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    /**
     * Both this getter and getWheterChangePassword return this field; setWhetherChangePassword is
     * the only setter that changes it.
     */
    public String getWhetherChangePassword() {
        return whetherChangePassword;
    }

    public void setWhetherChangePassword(String whetherChangePassword) {
        this.whetherChangePassword = whetherChangePassword;
    }

    public void setReadProtocol(String readProtocol) {
        this.readProtocol = readProtocol;
    }

    /**
     * mobileType, systemVersion and deviceId below are plain holders; their setters store the
     * value without checks.
     */
    private String mobileType;
    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }
    private String systemVersion;
    public String getSystemVersion() {
        return systemVersion;
    }
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
    private String deviceId;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
