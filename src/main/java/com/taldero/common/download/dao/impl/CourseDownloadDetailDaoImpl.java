/*
 * Singleton DAO for per-file download rows, backed by an ORMLite Dao taken from the shared
 * DBHelper. batchSaveUrls inserts one row per URL under a cd_id, update writes progress back,
 * getPercent turns the group's status values into a 0–100 figure, and removeByCdid deletes the
 * whole group. SQLExceptions are printed and reported as null, false or 0 rather than thrown.
 */
package com.taldero.common.download.dao.impl;

import android.content.Context;

import com.taldero.common.db.DBHelper;
import com.taldero.common.download.bean.CourseDownloadDetail;
import com.taldero.common.download.dao.ICourseDownloadDetailDao;
import com.taldero.common.util.ArithUtils;
import com.taldero.common.util.LogUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件下载详情接口实现
 * 
 */
@Singleton
public class CourseDownloadDetailDaoImpl implements
		ICourseDownloadDetailDao {
	private Dao<CourseDownloadDetail, Integer> dao;

	@Inject
	public CourseDownloadDetailDaoImpl(Context context) {
		// The Dao is looked up once here and reused for every call on this singleton.
		dao = OpenHelperManager.getHelper(context, DBHelper.class)
				.getCourseDownloadDetailDao();
	}
	
	@Override
	public List<CourseDownloadDetail> findByCourseDownloadId(long cd_id) {
		// Stays null if the query throws, so callers must check for null, as getPercent does.
		List<CourseDownloadDetail> list = null;
		try {
			QueryBuilder<CourseDownloadDetail, Integer> builder = dao
					.queryBuilder();
			builder.where().eq("cd_id", cd_id);
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 批量保存
	 * 
	 * @param downloadList
	 * @return
	 */
	@Override
	public boolean batchSaveUrls(List<String> downloadList,long cd_id, String videoSavePath, String lectureSavePath) {
		boolean result = false;
		try {
			List<CourseDownloadDetail> courseDownloadDetail = new ArrayList<CourseDownloadDetail>();
			CourseDownloadDetail down = null;
			for (String url : downloadList) {
				down = new CourseDownloadDetail();
				down.setDownload_url(url);
				down.setCd_id(cd_id);
				down.setLength(0);
				down.setStatus(0);
				// With no "/" in the URL, lastIndexOf gives -1 and the whole URL becomes the name.
				down.setFile_name(url.substring(url.lastIndexOf("/") + 1));
				down.setVideo_path(videoSavePath);
				down.setLecture_path(lectureSavePath);
				courseDownloadDetail.add(down);
				
				// Rows are inserted one at a time with no transaction, so an exception part-way
				// keeps the rows already created while the method returns false.
				dao.create(down);
			}
			// An empty list also reaches this line, returning true with no rows inserted.
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes every column of the row whose id matches down; rows are matched by id, not by cd_id.
	 */
	@Override
	public void update(CourseDownloadDetail down) {
		try {
			dao.update(down);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getPercent(long cd_id) {
		List<CourseDownloadDetail> allList = findByCourseDownloadId(cd_id);
		if (allList != null && !allList.isEmpty()) {
			long all_count = allList.size();// 获取总个数
			long ok_count = 0;
			for (CourseDownloadDetail courseDownloadDetail : allList) {
				int status = courseDownloadDetail.getStatus();//下载成功
				if (status == 1) {
					ok_count++;//已下载数+1
				}
			}
			//全部下载成功时直接返回100
			if(all_count == ok_count){
				return 100;
			}else{
				double result = ArithUtils.div(ok_count, all_count, 2);//已下载数 除以 总个数
				long p = Math.round(result * 100);//四舍五入 
				// A rounded ratio can reach 100 while some rows are unfinished, so it is capped at
				// 99 to keep 100 meaning every row has status 1.
				if (p == 100) {
					LogUtils.d("约100时数量不全成功返回99");
					p = 99L;
				}
				return p;
			}
		}
		// Reached when the group has no rows or the query failed.
		return 0;
	}

	@Override
	public boolean removeByCdid(long cd_id) {
		boolean result = false;
		try {
			DeleteBuilder<CourseDownloadDetail, Integer> builder = dao
					.deleteBuilder();
			builder.where().eq("cd_id", cd_id);
			// delete() returns the number of rows removed, so an unknown cd_id gives false, just
			// as an SQLException does.
			int delete = builder.delete();
			if (delete > 0) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
