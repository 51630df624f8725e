package com.taldero.common.download.dao;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.bean.CourseDownload;

import java.util.List;
import java.util.Set;

/**
 * 课程下载表接口
 * 
 */
public interface ICourseDownloadDao {
	/**
	 * 开始下载所有课程中的所有课件
	 * 
	 * @return
	 */
	boolean startDownloadAll();

	/**
	 * 根据课件id查询下载信息表
	 * 
	 * @param courseWareId
	 * @param userId
	 * @return
	 */
	CourseDownload findByCourseWareId(String courseWareId, String userId);

	/**
	 * 根据id查询下载信息表
	 * 
	 * @param id
	 * @return
	 */
	CourseDownload findById(long id);

	/**
	 * 批量保存课件信息
	 * 
	 * @param courseWareEntities
	 * @return
	 */
	boolean batchSaveCourseDownload(List<CourseWareEntity> courseWareEntities,
			String userId, String year);

	/**
	 * 删除所有（2）
	 * 
	 * @param courseWareEntities
	 * @return
	 */
	boolean deleteByCourseWares(List<CourseWareEntity> courseWareEntities);

	/**
	 * 根据用户查询课件下载信息
	 * 
	 * @param userId
	 * @return
	 */
	List<CourseDownload> findDownloadByCourseId(String courseId, String userId);

	/**
	 * Course-wide counterpart of stopDownloadBy.
	 */
	boolean stopDownloadAllByCourse(CourseEntity course);
	boolean stopDownloadAll();
	/**
	 * Course-wide counterpart of startDownloadBy.
	 */
	boolean startDownloadAllByCourse(CourseEntity course);

	/**
	 * 下载一个课件
	 * 
	 * @param courseWareEntitie
	 * @return
	 */
	boolean startDownloadBy(CourseWareEntity courseWareEntitie);

	/**
	 * 停止下载一个课件
	 * 
	 * @param courseWareEntitie
	 * @return
	 */
	boolean stopDownloadBy(CourseWareEntity courseWareEntitie);

	/**
	 * 暂停/停止下载 ... 把下载状态改成0等待下载状态 下载类态看描述： 0：待上载 1：下载成功 >1：下载中
	 */
	boolean updateDownload(CourseDownload courseDownload);

	/**
	 * Writes only progress fields, kept apart from status changes made by updateDownload.
	 */
	void updateSpeedAndPercent(CourseDownload courseDownload);

	void updateLecturePath(CourseDownload courseDownload);

	/**
	 * Alternate delete for the same course ware list as deleteByCourseWares.
	 */
	boolean deleteByCourseWares2(List<CourseWareEntity> courseWareEntities);

	/**
	 * Single-item form of batchSaveCourseDownload.
	 */
	boolean saveCourseDownload(CourseWareEntity courseWareEntity,
			String userId, String year);

	/**
	 * 根据课程id查询下载信息
	 * @param courseId
	 * @return
	 */
	List<CourseDownload> queryByCourseId(String userid, String year, String courseId);

	/**
	 * 删除下载内容
	 * @param id
	 * @return
	 */
	boolean removeCourseDownloadById(long id);

	/**
	 * 查询所有正在下载中的id
	 * @param userid
	 * @return
	 */
	List<CourseDownload> queryLoadingCourseId(String userid, String year);

	/**
	 * 查询所有下载完成的id
	 * @return
	 */
	List<CourseDownload> queryLoadedCourseId(String userid, String year);
	
	/**
	 * 查询所有下载完成的任务id
	 * @return
	 */
	List<CourseDownload> findAllDownloadTask(String userId);
	
	/**
	 * 查询所有下载中的任务id
	 * @return
	 */
	List<CourseDownload> findAllUnDownloadTask(String userId);

	/**
	 * 查询已下载/未下载
	 * @param courseWareIds
	 * @return
	 */
	List<CourseDownload> findByCourseWareIds(Set<String> courseWareIds, String userId, String year);

	/**
	 * 指定cousrId是否存在
	 * @param courseWareIds
	 * @return
	 */
	int  findCourseWareCount(Set<String> courseWareIds, String userId, String year);
	
	//查询正在下载中的matchType(itemId)
	List<CourseDownload> queryLoadCourseId(String userid, String year);

	/**
	 * 查询已下载列表
	 * @param userid
	 * @param year
	 * @param courseId
	 * @return
	 */
	List<CourseDownload> queryLoadedByCourseId(String userid, String year, String courseId);

	/**
	 * Returns a yes/no result for the same four keys that queryByCourseWare uses.
	 */
	boolean queryById(String userid, String year, String courseId, String coursewareId);

	List<CourseDownload> queryLoadingByCourseId(String userid, String year, String courseId);

	/**
	 * Returns one record for the user, year, course and courseware.
	 */
	CourseDownload queryByCourseWare(String userid, String year, String courseId, String coursewareId);
	
	/**
	 * 查询所有下载完成的任务id
	 * @return
	 */
	List<CourseDownload> findAllDownloadTaskOrderById(String userId);
}
