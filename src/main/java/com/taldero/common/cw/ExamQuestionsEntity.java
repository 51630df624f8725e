/*
 * Holds one exam question's numbering, answer key, score and status flag as a serializable bean.
 * It has no logic: each field is read and written only through its own getter and setter, with no
 * checks or derived values.
 */
package com.taldero.common.cw;

import java.io.Serializable;

public class ExamQuestionsEntity implements Serializable {

	
	/**
	 * Fixed so that serialized instances stay readable across builds of this class; changing it
	 * makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -8665703584849906940L;
	private String bigSubject;  // 大题号
	private Integer choiceType;  // 选择类型
	private String examId;  // 试题ID
	private String id;
	private String realAnswer;  // 正确答案
	/**
	 * A primitive, so an unset score reads as 0.0, while the Integer fields choiceType and status
	 * read as null until set.
	 */
	private double scoreValue;  // 分数
	private String smallSubject; //小题号
	private Integer status;  // 是否收藏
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
	
	
	
}
