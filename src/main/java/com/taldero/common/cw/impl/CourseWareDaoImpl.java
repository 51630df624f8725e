/*
 * Implements courseware storage on an ORMLite DAO that the constructor takes once from the shared
 * DBHelper; each method then builds a fresh query or delete builder on it. Every SQLException is
 * caught and printed, so callers never see a failure: writes stop silently, and reads return an
 * empty, partial or null result depending on the method. The lookups driven by download records
 * run one query per record.
 */
package com.taldero.common.cw.impl;

import android.content.Context;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.db.DBHelper;
import com.taldero.common.download.bean.CourseDownload;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Singleton
public class CourseWareDaoImpl implements ICourseWareDao {
	/**
	 * Set once in the constructor; every method reads it and none reassigns it.
	 */
	private Dao<CourseWareEntity, Integer> dao;

	@Inject
	public CourseWareDaoImpl(Context context) {
		// OpenHelperManager returns the process-wide DBHelper and counts each acquisition.
		DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
		dao = helper.getCourseWareDao();
	}

	public void insert(CourseWareEntity courseWareEntity) {
		try {
			this.dao.create(courseWareEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(CourseWareEntity courseWareEntity) {
		try {
			// Matches the row by the entity's id field; the printed count is 0 when no row has
			// that id.
			int updated = dao.update(courseWareEntity);
			System.out.println(updated);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insertAll(List<CourseWareEntity> courseWareEntityList) {
		// One try wraps the whole loop, so a failure on any entity ends it: earlier rows stay
		// inserted, later ones are skipped, and nothing is rolled back.
		try {
			if (courseWareEntityList != null && courseWareEntityList.size() > 0) {
				for (CourseWareEntity courseWareEntity : courseWareEntityList) {
					this.dao.create(courseWareEntity);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 查询所有
	public List<CourseWareEntity> queryAll() {
		List<CourseWareEntity> courseWareEntities = new ArrayList<CourseWareEntity>();
		try {
			// On failure the empty list created above is returned rather than null.
			courseWareEntities = this.dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return courseWareEntities;
	}

	// 删除全部
	public void deleteAll() {
		try {
			DeleteBuilder<CourseWareEntity, Integer> deleteBuilder = this.dao
					.deleteBuilder();
			// With no where clause, this deletes every row in the table.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteBy(String userId, String year, String areaId,
			String courseId) {
		try {
			DeleteBuilder<CourseWareEntity, Integer> deleteBuilder = this.dao
					.deleteBuilder();
			// A row is removed only when all four columns match; here the course is matched on
			// column courseId, while queryListByCourseId matches it on curriculumId.
			deleteBuilder.where().eq("userId", userId).and().eq("areaId", areaId)
			.and().eq("year", year).and().eq("courseId", courseId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 根据课件id查询课件信息
	public CourseWareEntity getById(String courseware_id) {
		CourseWareEntity courseWareEntity = null;
		try {
			QueryBuilder<CourseWareEntity, Integer> queryBuilder = this.dao
					.queryBuilder();
			// Only the first match is kept; with no match or on error the result stays null.
			queryBuilder.where().eq("id", courseware_id);
			List<CourseWareEntity> cwEntities = queryBuilder.query();
			if (cwEntities != null && cwEntities.size() > 0) {
				courseWareEntity = cwEntities.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return courseWareEntity;
	}

	// 根据课程id查询
	public List<CourseWareEntity> queryListByCourseId(String userId,
			String year, String courseId) {
		// Stays null when the query throws; when nothing matches, the query returns an empty list
		// instead.
		List<CourseWareEntity> cwEntities = null;
		try {
			QueryBuilder<CourseWareEntity, Integer> queryBuilder = this.dao
					.queryBuilder();
			// The courseId argument is compared with column curriculumId.
			queryBuilder.where().eq("curriculumId", courseId).and()
					.eq("userId", userId).and().eq("year", year);
			cwEntities = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cwEntities;
	}

	@Override
	public List<CourseWareEntity> queryListByCwId(String userid, String year,
			List<CourseDownload> courseList) {
		List<CourseWareEntity> courseWarelList = new ArrayList<CourseWareEntity>();
		try {
			// A null or empty input skips all queries and returns the empty list.
			if (courseList != null && courseList.size() > 0) {
				for (CourseDownload courseDownload : courseList) {
					QueryBuilder<CourseWareEntity, Integer> queryBuilder = dao
							.queryBuilder();
					// Matches on courseware id plus the given user and year; records with no
					// stored courseware are dropped, so the result can be shorter than the input.
					queryBuilder.where()
							.eq("id", courseDownload.getCourseware_id()).and()
							.eq("userId", userid).and().eq("year", year);
					CourseWareEntity courseWare = queryBuilder.queryForFirst();
					if (courseWare != null) {
						courseWarelList.add(courseWare);
					}
				}
				if (courseWarelList.size() > 0) {
					// Sorts by orderNo ascending: for orderNo 3 and 1, compare returns 3 - 1 = 2 >
					// 0, so the entry with 1 comes first.
					Collections.sort(courseWarelList,
							new Comparator<CourseWareEntity>() {

								@Override
								public int compare(CourseWareEntity lhs,
										CourseWareEntity rhs) {
									return lhs.getOrderNo()
											- rhs.getOrderNo();
								}
							});
				}
			}
		} catch (SQLException e) {
			// One failing query ends the loop and skips the sort, so the rows found so far are
			// returned in input order.
			e.printStackTrace();
		}
		return courseWarelList;
	}

	/**
	 * 按每条下载记录自身的年份查询对应的课件
	 */
	@Override
	public List<CourseWareEntity> queryListByCwId(String userid,
			List<CourseDownload> list) {
		List<CourseWareEntity> courseList = new ArrayList<CourseWareEntity>();
		if (list != null && list.size() > 0) {
			try{
			for (CourseDownload courseDown : list) {
				QueryBuilder<CourseWareEntity, Integer> queryBuilder = dao
						.queryBuilder();
				// Same per-record lookup as the overload above, but the year comes from each
				// record, so one call can span several years; results keep input order and are not
				// sorted by orderNo.
				queryBuilder.where()
						.eq("id", courseDown.getCourseware_id()).and()
						.eq("userId", userid).and()
						.eq("year", courseDown.getYear());
				CourseWareEntity courseWare = queryBuilder.queryForFirst();
				if (courseWare != null) {
					courseList.add(courseWare);
				}
			}
			}catch(SQLException e){
				// A failing query ends the loop, and the rows collected so far are returned.
				e.printStackTrace();
			}
		}
		return courseList;
	}
}
