/*
 * Carries the two courseware lists the download screen redraws from, one still downloading and one
 * finished, in a single Serializable object.
 */
package com.taldero.common.cw;

import java.io.Serializable;
import java.util.List;

/**
 * 下载管理模块更新UI需要两个列表 一一个正在下载，一个是已经下载完成
 *
 */
public class DownloadChapter2List implements Serializable {

    private static final long serialVersionUID = -8794113581002359186L;
    private List<CourseWareEntity> downloadingList; // 正在下载的
    /**
     * Finished downloads; both lists stay null until set.
     */
    private List<CourseWareEntity> downloadedList;


    public List<CourseWareEntity> getDownloadingList() {
        return downloadingList;
    }

    public void setDownloadingList(List<CourseWareEntity> downloadingList) {
        this.downloadingList = downloadingList;
    }

    public List<CourseWareEntity> getDownloadedList() {
        return downloadedList;
    }

    public void setDownloadedList(List<CourseWareEntity> downloadedList) {
        this.downloadedList = downloadedList;
    }

    @Override
    public String toString() {
        // CourseWareEntity defines no toString, so each element prints as its class name and hash
        // code; a null list prints as null.
        return "DownloadChapter2List [downloadingList=" + downloadingList
                + ", downloadedList=" + downloadedList + "]";
    }

}
