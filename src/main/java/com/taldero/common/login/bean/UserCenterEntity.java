/*
 * Plain serializable holder for one study year's progress: credit totals, study minutes, a related
 * course and separate required and elective credit values. It has no logic beyond accessors and
 * toString. Values are stored as given, with no check that studied figures stay within required
 * ones.
 */
package com.taldero.common.login.bean;

import com.taldero.common.course.bean.CourseEntity;

import java.io.Serializable;

public class UserCenterEntity implements Serializable {
    private static final long serialVersionUID = -8430256246457960563L;
    /**
     * closeCourseDays is kept as a String, so any numeric use needs parsing by the caller.
     */
    private String closeCourseDays;
    /**
     * The primitive double, int and boolean fields default to 0, 0 and false when never set, so an
     * unset value looks the same as a real zero.
     */
    private double requireCredit;
    private double selectCredit;
    private double studyCredit;
    private int year;
    private boolean exam;
    /**
     * If course is non-null during Java serialization, CourseEntity must itself be Serializable,
     * or writeObject throws NotSerializableException.
     */
    private CourseEntity course;
    private double studyMinutes;;
    private double needStudyMinutes;
    
    /**
     * These six credit fields are boxed Float and stay null until set. For example, float f =
     * getRequiredCourseStudyCredit() on a fresh object throws NullPointerException on unboxing, so
     * check for null first.
     */
    private Float requiredCourseStudyCredit;
    private Float requiredCourseSelectCredit;
    private Float requiredCourseRequireCredit;
    private Float electiveCourseStudyCredit;
    private Float electiveCourseSelectCredit;
    private Float electiveCourseRequireCredit;
    /**
     * totalCourseCount is a primitive int and starts at 0.
     */
    private int totalCourseCount;
    public String getCloseCourseDays() {
        return closeCourseDays;
    }
    public void setCloseCourseDays(String closeCourseDays) {
        this.closeCourseDays = closeCourseDays;
    }
    public double getRequireCredit() {
        return requireCredit;
    }
    public void setRequireCredit(double requireCredit) {
        this.requireCredit = requireCredit;
    }
    public double getSelectCredit() {
        return selectCredit;
    }
    public void setSelectCredit(double selectCredit) {
        this.selectCredit = selectCredit;
    }
    public double getStudyCredit() {
        return studyCredit;
    }
    public void setStudyCredit(double studyCredit) {
        this.studyCredit = studyCredit;
    }
    public int getYear() {
        return year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public boolean isExam() {
        return exam;
    }
    public void setExam(boolean exam) {
        this.exam = exam;
    }
    
    public CourseEntity getCourse() {
        return course;
    }
    public void setCourse(CourseEntity course) {
        this.course = course;
    }
    
    /**
     * Minutes are doubles, so fractional values pass through without rounding here.
     */
    public double getStudyMinutes() {
        return studyMinutes;
    }
    public void setStudyMinutes(double studyMinutes) {
        this.studyMinutes = studyMinutes;
    }
    
    public double getNeedStudyMinutes() {
        return needStudyMinutes;
    }
    public void setNeedStudyMinutes(double needStudyMinutes) {
        this.needStudyMinutes = needStudyMinutes;
    }
    
    /**
     * Getters return the boxed value itself, null included, leaving the null check to the caller.
     */
    public Float getRequiredCourseStudyCredit() {
        return requiredCourseStudyCredit;
    }
    public void setRequiredCourseStudyCredit(Float requiredCourseStudyCredit) {
        this.requiredCourseStudyCredit = requiredCourseStudyCredit;
    }
    
    public Float getRequiredCourseSelectCredit() {
        return requiredCourseSelectCredit;
    }
    public void setRequiredCourseSelectCredit(Float requiredCourseSelectCredit) {
        this.requiredCourseSelectCredit = requiredCourseSelectCredit;
    }
    
    public Float getRequiredCourseRequireCredit() {
        return requiredCourseRequireCredit;
    }
    public void setRequiredCourseRequireCredit(Float requiredCourseRequireCredit) {
        this.requiredCourseRequireCredit = requiredCourseRequireCredit;
    }
    
    public Float getElectiveCourseStudyCredit() {
        return electiveCourseStudyCredit;
    }
    public void setElectiveCourseStudyCredit(Float electiveCourseStudyCredit) {
        this.electiveCourseStudyCredit = electiveCourseStudyCredit;
    }
    
    public Float getElectiveCourseSelectCredit() {
        return electiveCourseSelectCredit;
    }
    public void setElectiveCourseSelectCredit(Float electiveCourseSelectCredit) {
        this.electiveCourseSelectCredit = electiveCourseSelectCredit;
    }
    
    public Float getElectiveCourseRequireCredit() {
        return electiveCourseRequireCredit;
    }
    public void setElectiveCourseRequireCredit(Float electiveCourseRequireCredit) {
        this.electiveCourseRequireCredit = electiveCourseRequireCredit;
    }
    
    public int getTotalCourseCount() {
        return totalCourseCount;
    }
    public void setTotalCourseCount(int totalCourseCount) {
        this.totalCourseCount = totalCourseCount;
    }
    /**
     * Concatenates every field; course is rendered through CourseEntity.toString, and null Float
     * fields print as null.
     */
    @Override
    public String toString() {
        return "UserCenterEntity [closeCourseDays=" + closeCourseDays + ", requireCredit=" + requireCredit + ", selectCredit=" + selectCredit + ", studyCredit=" + studyCredit + ", year=" + year + ", exam=" + exam + ", course=" + course + ", studyMinutes="
                + studyMinutes + ", needStudyMinutes=" + needStudyMinutes + ", requiredCourseStudyCredit=" + requiredCourseStudyCredit + ", requiredCourseSelectCredit=" + requiredCourseSelectCredit + ", requiredCourseRequireCredit=" + requiredCourseRequireCredit
                + ", electiveCourseStudyCredit=" + electiveCourseStudyCredit + ", electiveCourseSelectCredit=" + electiveCourseSelectCredit + ", electiveCourseRequireCredit=" + electiveCourseRequireCredit + ", totalCourseCount=" + totalCourseCount + "]";
    }
    
}
