/*
 * User profile mapped by ORMLite to table t_userinfo and also used as a serializable bean. Only
 * fields annotated with DatabaseField become columns. areaName, yearInfos, code and loginType live
 * only in memory, so an object loaded back from the table has them null or 0. The year list
 * appears twice, as yearInfos and as the cached yearsJsonStr text, and this class never converts
 * between them.
 */
package com.taldero.common.login.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
@DatabaseTable(tableName = "t_userinfo")
public class UserInfoEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies compatible across field changes that
     * do not break the format.
     */
    private static final long serialVersionUID = -1661404576997449010L;
    /**会计证号*/
    @DatabaseField
    private String accountantNo;
    /**地区id*/
    @DatabaseField
    private Long areaId;   
    /**头像*/
    @DatabaseField
    private String headPortraitUrl;
    /**证件号*/
    @DatabaseField
    private String idCard;
    /**证件号（后四位）*/
    @DatabaseField
    private String idCardShort;
    /**真实姓名*/
    @DatabaseField
    private String realName;
    /**性别*/
    @DatabaseField
    private Integer sex;
    /**用户id*/
    @DatabaseField
    private String userId;
    /**用户名*/
    @DatabaseField
    private String username;
    /**yearInfos json 转字符串，缓存*/
    @DatabaseField
    private String yearsJsonStr;
    /**
     * lessonCountType, sex and areaId are boxed types, so they can be null both in memory and in
     * the column; unboxing them without a null check throws NullPointerException.
     */
    @DatabaseField
    private Integer lessonCountType;
    /**
     * The URL and ranking fields are stored as plain strings with no format check.
     */
    @DatabaseField
    private String noticeUrl;
    @DatabaseField
    private String attentionUrl;
    @DatabaseField
    private String examUrl;
    @DatabaseField
    private String rankingStr;
    @DatabaseField
    private String signInTip;
    
 
    /**地区名称*/
    private String areaName;	
    /**yearInfos*/
    private List<YearInfo> yearInfos;
    
    /**
     * code and loginType are primitive ints without column mapping, so they read 0 on a fresh or
     * reloaded object.
     */
    private int code;
    /**登录方式*/
    private int loginType;
    
    
    public Integer getLessonCountType() {
        return lessonCountType;
    }
    public void setLessonCountType(Integer lessonCountType) {
        this.lessonCountType = lessonCountType;
    }
    public String getAccountantNo() {
        return accountantNo;
    }
    public void setAccountantNo(String accountantNo) {
        this.accountantNo = accountantNo;
    }
    public Long getAreaId() {
        return areaId;
    }
    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }
    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }
    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }
    public String getIdCard() {
        return idCard;
    }
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    public String getIdCardShort() {
        return idCardShort;
    }
    public void setIdCardShort(String idCardShort) {
        this.idCardShort = idCardShort;
    }
    public String getRealName() {
        return realName;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public Integer getSex() {
        return sex;
    }
    public void setSex(Integer sex) {
        this.sex = sex;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }    
    /**
     * Setting yearsJsonStr does not change yearInfos, and setYearInfos does not refresh
     * yearsJsonStr; callers must keep the two consistent.
     */
    public String getYearsJsonStr() {
        return yearsJsonStr;
    }
    public void setYearsJsonStr(String yearsJsonStr) {
        this.yearsJsonStr = yearsJsonStr;
    }
    /**
     * Returns the stored list reference itself, so changes made through it show up in this object.
     */
    public List<YearInfo> getYearInfos() {
        return yearInfos;
    }
    public void setYearInfos(List<YearInfo> yearInfos) {
        this.yearInfos = yearInfos;
    }
    public String getNoticeUrl() {
        return noticeUrl;
    }
    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }
    public String getAttentionUrl() {
        return attentionUrl;
    }
    public void setAttentionUrl(String attentionUrl) {
        this.attentionUrl = attentionUrl;
    }
    public String getExamUrl() {
        return examUrl;
    }
    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }
    public String getRankingStr() {
        return rankingStr;
    }
    public void setRankingStr(String rankingStr) {
        this.rankingStr = rankingStr;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getLoginType() {
        return loginType;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    /**
     * areaName is not persisted, so after a row is read it must be set again if it is needed.
     */
    public String getAreaName() {
        return areaName;
    }
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
    
    public String getSignInTip() {
        return signInTip;
    }
    public void setSignInTip(String signInTip) {
        this.signInTip = signInTip;
    }
    /**
     * Concatenates every field, including yearInfos. The list renders each YearInfo with Object's
     * default toString, which prints the class name and hash rather than values.
     */
    @Override
    public String toString() {
        return "UserInfoEntity [accountantNo=" + accountantNo + ", areaId=" + areaId + ", headPortraitUrl=" + headPortraitUrl + ", idCard=" + idCard + ", idCardShort=" + idCardShort + ", realName=" + realName + ", sex=" + sex + ", userId=" + userId + ", username="
                + username + ", yearsJsonStr=" + yearsJsonStr + ", yearInfos=" + yearInfos + ", lessonCountType=" + lessonCountType + ", noticeUrl=" + noticeUrl + ", attentionUrl=" + attentionUrl + ", examUrl=" + examUrl + ", rankingStr=" + rankingStr + ", code="
                + code + ", loginType=" + loginType + ", areaName=" + areaName + ", signInTip=" + signInTip + "]";
    }
 


}
