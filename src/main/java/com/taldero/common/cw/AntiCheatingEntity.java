/*
 * Holds one anti-cheating prompt from the server: the question to show, the code that identifies
 * it and how long it stays on screen. CourseWareEntity keeps a list of these in its dtos field.
 */
package com.taldero.common.cw;

import java.io.Serializable;

/**
 * 此类是存储反作弊的信息<br>
 * 反作弊的时候服务端返回的信息json<br>
 * question 题目对应json的question <br>
 * verifyCode 问题(题目)的唯一标识对应json的dto.verifyCode<br>
 * verifySecond 定义反作弊的显示时间对应json的dto.verifySecond<br>
 */
public class AntiCheatingEntity implements Serializable {


    private static final long serialVersionUID = -7575694275024865292L;
    private ExamQuestionsEntity question;// 题目
    private String verifyCode;// 问题(题目)的唯一标识
    /**
     * Primitive int, so it reads 0 when the server leaves it out.
     */
    private int verifySecond;// 定义反作弊的显示时间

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

    public ExamQuestionsEntity getQuestion() {
        return question;
    }

    public void setQuestion(ExamQuestionsEntity question) {
        this.question = question;
    }

}
