/*
 * Serializable per-year record holding the accounting year, whether electives are shown, an
 * integer study state, and a flag for steps still needed before continuing. It has accessors only.
 */
package com.taldero.common.login.bean;

import java.io.Serializable;

/**
 * 会计年份信息
 */
public class YearInfo implements Serializable {
    private static final long serialVersionUID = -123966448887713733L;
    
    /**会计年份*/
    private int year;    
    /**是否是允许选修课*/
    private boolean showElective;
    /**学习状态*/
    private int studyState;
    /**继续学习的情况 是否需要进行完教材报名等操作*/
    private boolean needDoneWhenNext;
    
    public int getYear() {
        return year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public boolean isShowElective() {
        return showElective;
    }
    public void setShowElective(boolean showElective) {
        this.showElective = showElective;
    }
    /**
     * studyState is a raw int with no named values here; an unset state reads as 0, like an unset
     * year.
     */
    public int getStudyState() {
        return studyState;
    }
    public void setStudyState(int studyState) {
        this.studyState = studyState;
    }
    /**
     * Both boolean flags default to false when never set.
     */
    public boolean isNeedDoneWhenNext() {
        return needDoneWhenNext;
    }
    public void setNeedDoneWhenNext(boolean needDoneWhenNext) {
        this.needDoneWhenNext = needDoneWhenNext;
    }
   
}
