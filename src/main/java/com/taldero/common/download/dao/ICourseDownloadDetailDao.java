package com.taldero.common.download.dao;

import com.taldero.common.download.bean.CourseDownloadDetail;

import java.util.List;

/**
 * 课件下载详情接口
 * 
 */
public interface ICourseDownloadDetailDao {
	/**
	 * 批量保存
	 * 
	 * @param downloadList
	 * @return
	 */
	boolean batchSaveUrls(List<String> downloadList,
			long cd_id, String videoSavePath, String lectureSavePath);
	
	/**
	 * 根据cd_id（下载数据表id）查询
	 * @param cd_id
	 * @return
	 */
	List<CourseDownloadDetail> findByCourseDownloadId(long cd_id);
	
	/**
	 * 更新课件详细
	 * @param down
	 */
	void update(CourseDownloadDetail down);
	
	/**
	 * 根据下载数据表id，查询课件下载进度（已下载数/总数）
	 * @param cd_id
	 * @return 获取课件下载百分比（0-100）
	 */
	long getPercent(long cd_id);
	
	/**
	 * 根据课件下载数据表id，删除课件下载详细表
	 * @param cd_id
	 * @return
	 */
	boolean removeByCdid(long cd_id);
}
