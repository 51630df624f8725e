/*
 * Maps one exam or quiz question and the user's state for it to the t_question table via ORMLite:
 * subject texts, question type, correct answer, score, completion status, and the user, year,
 * courseware and course it belongs to. It also stores the same verifyCode and verifySecond pair
 * that AntiCheatingEntity carries. Every field is a plain column named after the field.
 */
package com.taldero.common.cw;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 从考试到题库答案
 * 针对上传接口类型使用
 * 数据库的类
 *
 */
@DatabaseTable(tableName = "t_question")
public class DBExamQuestionsEntity implements Serializable {

    private static final long serialVersionUID = -8665703584849906940L;

    /**
     * id pk
     */
    @DatabaseField()
    private String id;

    /**
     * 大题名称
     */
    @DatabaseField()
    private String bigSubject;

    /**
     * 题型
     */
    @DatabaseField()
    private Integer choiceType;

    /**
     * examId
     */
    @DatabaseField()
    private String examId;

    /**
     * 解析标准答案
     */
    @DatabaseField()
    private String realAnswer;

    /**
     * Primitive double, so an unset score reads 0.0.
     */
    @DatabaseField()
    private double scoreValue;

    @DatabaseField()
    private String smallSubject;

    /**
     * 判断这个题是否已经完成
     * 0：未作 1：已作未提交 2：已做已提交
     */
    @DatabaseField()
    private Integer status;

    @DatabaseField()
    private String userId;

    /**
     * Primitive int, unlike choiceType and status, which are boxed Integers and can be null in a
     * row.
     */
    @DatabaseField()
    private int year;

    /**
     * Courseware and course ids are kept as strings, like courseId in CourseWareEntity.
     */
    @DatabaseField()
    private String coursewareId;


    @DatabaseField()
    private String courseId;

    /**
     * 设置反作弊标示，考试场合此项可为空
     */
    @DatabaseField()
    private String verifyCode;

    /**
     * Primitive int, so it reads 0 unless set, for example when no anti-cheating prompt applies.
     */
    @DatabaseField()
    private int verifySecond;

    public String getBigSubject() {
        return bigSubject;
    }

    public void setBigSubject(String bigSubject) {
        this.bigSubject = bigSubject;
    }

    public Integer getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(Integer choiceType) {
        this.choiceType = choiceType;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    // pk
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealAnswer() {
        return realAnswer;
    }

    public void setRealAnswer(String realAnswer) {
        this.realAnswer = realAnswer;
    }

    public double getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(double scoreValue) {
        this.scoreValue = scoreValue;
    }

    public String getSmallSubject() {
        return smallSubject;
    }

    public void setSmallSubject(String smallSubject) {
        this.smallSubject = smallSubject;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 课件周对应的ID
     *
     * @return
     */
    public String getCoursewareId() {
        return coursewareId;
    }

    /**
     * 课件周对应的ID
     *
     * @param coursewareId
     */
    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getVerifySecond() {
        return verifySecond;
    }

    public void setVerifySecond(int verifySecond) {
        this.verifySecond = verifySecond;
    }
}
