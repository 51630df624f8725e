/*
 * Declares storage for courseware rows: single and bulk insert, full and filtered queries, and
 * deletes. Most lookups are scoped by user and year, and the queryListByCwId overloads are driven
 * by a list of download records.
 */
package com.taldero.common.cw;

import com.taldero.common.download.bean.CourseDownload;

import java.util.List;

/**
 * 课件表详细信息
 * 
 */
public interface ICourseWareDao {

	public void insert(CourseWareEntity courseWareEntity);

	public void insertAll(List<CourseWareEntity> list);

	public List<CourseWareEntity> queryAll();

	public void deleteAll();

	public void deleteBy(String userId, String year, String areaId,
			String courseId);

	public List<CourseWareEntity> queryListByCourseId(String userId,
			String year, String courseId);

	public CourseWareEntity getById(String courseware_id);

	public List<CourseWareEntity> queryListByCwId(String userId, String year,
			List<CourseDownload> list);

	/**
	 * Takes no year argument; the implementation reads the year from each download record instead.
	 */
	public List<CourseWareEntity> queryListByCwId(String userId,
			List<CourseDownload> list);

}
