package com.taldero.common.course.dao;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.download.bean.CourseDownload;

import java.util.List;

/**
 * 课程Dao接口
 *
 */
public interface ICourseDao {

    /**
     * 保存课程
     *
     * @param course 课程实体
     */
    void insert(CourseEntity course);

    /**
     * 保存多个课程
     *
     * @param courseList 课程列表
     */
    void insertAll(List<CourseEntity> courseList);
    /**
     * 查询所有课程
     *
     * @return 查询到的课程列表
     */
    List<CourseEntity> queryAll();

    /**
     * 删除所有课程
     */
    void deleteAll();

    /**
     * 按更具条件删除课程
     *
     * @param userId 用户Id
     * @param year   年份
     * @param areaId 区域Id
     */
    void deleteBy(String userId, String year, String areaId);

    /**
     * 更具条件查询课程
     *
     * @param userId   用户Id
     * @param year     年份
     * @param downloadList 课程下载记录
     * @return 查询到的课程
     */
    List<CourseEntity> queryListByIds(String userId, String year, List<CourseDownload> downloadList);

    /**
     * 更新或者插入
     *
     * @param course 课程实体
     */
    void CreateOrUpdate(CourseEntity course);
}
