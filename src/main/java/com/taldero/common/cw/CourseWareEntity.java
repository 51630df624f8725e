/*
 * Maps one courseware item to the t_courseware table through ORMLite, holding its title, length,
 * audio, video and notes addresses, order, and the user, year and area it belongs to. Every column
 * except _id is read and written through the getters and setters, and the anti-cheating list in
 * dtos is no column at all, so it lives only in memory and is absent from rows loaded back.
 */
package com.taldero.common.cw;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 视频课件实体类，<br>
 * 里面包涵视频课件标题，章节号，章节对应的时长、音频、视频、讲义的链接、课件的id 这个要根据json中的来看<br>
 * 服务端返回的数字类型为什么这里是String需要市级转换。
 *
 */
@DatabaseTable(tableName = "t_courseware")
public class CourseWareEntity implements Serializable {

    private static final long serialVersionUID = 6273979667546610890L;
    /**
     * Local row id generated by the database on insert, separate from the server's id field below.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int _id;
    /**
     * useGetSet makes ORMLite go through getId and setId, so renaming an accessor breaks the
     * mapping for that column; the same holds for every annotated field below.
     */
    @DatabaseField(useGetSet = true)
    private String id; // 课件表主键
    @DatabaseField(useGetSet = true)
    private String title; // 课件名称
    @DatabaseField(useGetSet = true)
    private String timeLength; // 课件时长
    @DatabaseField(useGetSet = true)
    private String mobileAudio; // 课件音频，API地址
    @DatabaseField(useGetSet = true)
    private String mobileVideo; // 课件视频，API地址
    @DatabaseField(useGetSet = true)
    private String mobileNotes; // 课件讲义，API地址
    @DatabaseField(useGetSet = true)
    private int orderNo; // 排序
    /**
     * Primitive long, so an unset value reads 0.
     */
    @DatabaseField(useGetSet = true)
    private long listenLength; // 听课件时总时长
    @DatabaseField(useGetSet = true)
    private String memo; // 课件详细描述
    @DatabaseField(useGetSet = true)
    private String courseId; // 培训课程表主键
    @DatabaseField(useGetSet = true)
    private String curriculumId; // 阶段表中characterId
    @DatabaseField(useGetSet = true)
    private int areaId;    //地区ID  里面所有的地区ID，年限都一样
    /**
     * Primitive int, so it reads 0 when not set.
     */
    @DatabaseField(useGetSet = true)
    private int year;//年限 对应CourseEntity中的year
    @DatabaseField(useGetSet = true)
    private String userId;//用户ID  servicesID
    /**
     * Boxed Long, so unlike listenLength it can hold null when no timestamp has been set.
     */
    @DatabaseField(useGetSet = true)
    private Long lastListenAt;//上次监听时间戳
    /**
     * Carries no DatabaseField annotation, so the list is never written to t_courseware and is
     * null on entities read from it.
     */
    private List<AntiCheatingEntity> dtos;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * 听课件时总时长
     *
     */
    public void setListenLength(long listenLength) {
        this.listenLength = listenLength;
    }

    /**
     * 听课件时总时长
     *
     * @return
     */
    public long getListenLength() {
        return listenLength;
    }

    /**
     * 课件对应的第几章节
     *
     * @return
     */
    public String getCurriculumId() {
        return curriculumId;
    }

    /**
     * 课件对应的第几章节
     *
     * @param curriculumId
     */
    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    /**
     * 课件周对应的ID
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * 课件周对应的ID
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 课件audio保存的层级路径
     *
     * @return
     */
    public String getMobileAudio() {
        return mobileAudio;
    }

    /**
     * 课件audio保存的层级路径
     *
     * @param mobileAudio
     */
    public void setMobileAudio(String mobileAudio) {
        this.mobileAudio = mobileAudio;
    }

    /**
     * 课件讲义详情路径
     *
     * @return
     */
    public String getMobileNotes() {
        return mobileNotes;
    }

    /**
     * 课件讲义详情路径
     *
     * @param mobileNotes
     */
    public void setMobileNotes(String mobileNotes) {
        this.mobileNotes = mobileNotes;
    }

    /**
     * 课件视频路径
     *
     * @return
     */
    public String getMobileVideo() {
        return mobileVideo;
    }

    /**
     * 课件视频路径
     *
     * @param mobileVideo
     */
    public void setMobileVideo(String mobileVideo) {
        this.mobileVideo = mobileVideo;
    }

    /**
     * 章节顺序号
     *
     * @return
     */
    public int getOrderNo() {
        return orderNo;
    }

    /**
     * 章节顺序号
     *
     * @param orderNo int
     */
    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    /**
     * 课件章节名称
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 课件章节名称
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public List<AntiCheatingEntity> getDtos() {
        return dtos;
    }

    public void setDtos(List<AntiCheatingEntity> dtos) {
        this.dtos = dtos;
    }

    public Long getLastListenAt() {
        return lastListenAt;
    }

    public void setLastListenAt(Long lastListenAt) {
        this.lastListenAt = lastListenAt;
    }
}
