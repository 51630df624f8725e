/*
 * Reads and writes study log rows (CwStudyLog) through an ORMLite Dao from DBHelper, filtered by
 * user, year, courseware id, chapter id and a status column. Single-row lookups sort newest first
 * and take the first match, grouped queries return one row per courseware, chapter or year, and
 * the time totals run raw SUM queries whose first cell is parsed into a long. The watchedAt column
 * tracks time not yet synced: the unsynced list queries pick rows where it is non-zero and
 * updateWatchAt0 clears it. Each SQLException is printed and swallowed, so lookups return null, an
 * empty list or 0.
 */
package com.taldero.common.cw;

import android.content.Context;

import com.taldero.common.db.DBHelper;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.StringUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频学习记录数据库交互
 *
 */
public class CwStudyLogDao {

    @SuppressWarnings("rawtypes")
    private Dao<CwStudyLog, Integer> dao;

    @SuppressWarnings("unchecked")
    public CwStudyLogDao(Context context) {
        // Each instance asks OpenHelperManager for the helper, which hands back the DBHelper
        // shared for the context.
        dao = OpenHelperManager.getHelper(context, DBHelper.class).getcwStudyLogDao();
    }

    /**
     * 保存一个实体类数据到数据库
     *
     * @param cwStudyLog 视频学习记录实体类
     */
    public void insert(CwStudyLog cwStudyLog) {
        try {
            dao.create(cwStudyLog);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新视频学习记录
     */
    public void update(CwStudyLog cwStudyLog) {
        try {
            // update writes by id, so the entity must come from an earlier query or insert that
            // filled its id.
            dao.update(cwStudyLog);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询视频学习记录信息
     *
     * @param userid 用户id
     * @param status 节点的状态是否被上传（上传：0;未上传：1）
     * @param mYear  年份
     * @return 返回的是CwStudyLog数据实体
     */
    @SuppressWarnings("unchecked")
    public CwStudyLog query(String userid, int status, String cwid, String mYear) {
        CwStudyLog cwLog = null;
        try {
            // Sorting descending on lastUpdateTime makes queryForFirst return the most recent
            // match; with no match, or on an error, null is returned.
            cwLog = dao.queryBuilder().orderBy("lastUpdateTime", false).where().eq("cwid", cwid).and()
                    .eq("userid", userid).and().eq("status", status).and().eq("mYear", mYear).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cwLog;
    }

    /**
     * 按章节id和课件id查询最新的视频学习记录
     *
     * @param userid 用户id
     */
    @SuppressWarnings("unchecked")
    public CwStudyLog queryByCurriculumIdAndCwId(String userid, int status, String curriculumId, String cwid, String mYear) {
        CwStudyLog cwLog = null;
        try {
            // Sorts on id descending instead of lastUpdateTime, so the most recently inserted row
            // wins even if an older row was updated later.
            cwLog = dao.queryBuilder().orderBy("id", false).where().eq("cwid", cwid).and()
                    .eq("curriculumId", curriculumId).and().eq("userid", userid).and().eq("status", status).and()
                    .eq("mYear", mYear).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cwLog;
    }


    /**
     * 按章节id查询视频学习记录信息
     *
     * @param status 节点的状态是否被上传（上传：0;未上传：1）
     * @return 返回的是CwStudyLog数据实体
     */
    @SuppressWarnings("unchecked")
    public CwStudyLog queryByCurriculumId(String userid, int status, String curriculumId, String mYear) {
        CwStudyLog cwLog = null;
        try {
            // Same newest-first rule as query, but across every courseware of the chapter.
            cwLog = dao.queryBuilder().orderBy("lastUpdateTime", false).where().eq("curriculumId", curriculumId)
                    .and().eq("userid", userid).and().eq("status", status).and().eq("mYear", mYear).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cwLog;
    }

    /**
     * 查询具体学习记录信息经过分组
     *
     * @param userId
     * @param year
     * @param curriculumId
     * @return
     */
    public List<CwStudyLog> queryStudyLogs(String userId, String year, String curriculumId) {
        // Stays null on an error, unlike queryAll, which falls back to an empty list.
        List<CwStudyLog> list = null;
        try {
            QueryBuilder<CwStudyLog, Integer> builder = dao.queryBuilder();
            // Grouping by cwid gives one row per courseware; SQLite picks which row of each group
            // supplies the other columns, so values such as times need not be the latest.
            builder.groupBy("cwid").where().eq("userId", userId).and().eq("mYear", year + "").and().eq("curriculumId", curriculumId);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询所有学习记录
     */
    @SuppressWarnings("unchecked")
    public List<CwStudyLog> queryAll() {

        List<CwStudyLog> list = new ArrayList<CwStudyLog>();
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 查询最近更新的一条学习记录
     */
    @SuppressWarnings("unchecked")
    public CwStudyLog queryFirst(String userid, int status, String mYear) {
        CwStudyLog cwLog = null;
        try {
            // Newest row across all coursewares for the user, status and year.
            cwLog = dao.queryBuilder().orderBy("lastUpdateTime", false).where().eq("userid", userid).and()
                    .eq("status", status).and().eq("mYear", mYear).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cwLog;
    }

    /**
     * 按用户和年份查询学习记录，按章节分组
     *
     * @param userId 用户id
     * @param mYear  年份
     * @return 查询出的记录
     */
    public List<CwStudyLog> queryByYearGroupByCourseId(String userId, String mYear) {
        List<CwStudyLog> list = null;
        try {
            // One row per chapter id for the user and year; null on an error.
            list = dao.queryBuilder().groupBy("curriculumId").where().eq("userId", userId).and().eq("mYear", mYear).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 学习总时长
     *
     * @return
     */
    @SuppressWarnings({"deprecation"})
    public long queryTotalStudyTime(String mYear) {
        long seconds = 0;
        try {
            // No user filter, so rows of every user in that year add up; each row contributes
            // endTime minus startTime, e.g. rows 100 to 160 and 200 to 230 give 60 + 30 = 90.
            String sql = "select sum(endTime-startTime) from cwStudyLog where mYear=?";
            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, mYear);
            // The sum arrives as text in the first cell and is parsed only when non-empty;
            // otherwise seconds stays 0.
            String[] result = rawResults.getFirstResult();
            if (!StringUtil.isEmpty(result[0])) {
                seconds = Long.parseLong(result[0]);
                LogUtils.d("\u5b66\u4e60\u603b\u65f6\u957f" + seconds);
            } else {
                LogUtils.d("\u5b66\u4e60\u603b\u65f6\u957fnull");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 未同步的学习总时长
     *
     * @return
     */
    @SuppressWarnings({"deprecation"})
    public long queryUnSynTotalStudyTime(String mYear) {
        long seconds = 0;
        try {
            // Same as queryTotalStudyTime but only rows with status 1, which the query method's
            // doc lists as not uploaded.
            String sql = "select sum(endTime-startTime) from cwStudyLog where mYear=? and status = 1";
            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, mYear);
            String[] result = rawResults.getFirstResult();
            if (!StringUtil.isEmpty(result[0])) {
                seconds = Long.parseLong(result[0]);
                LogUtils.d("\u672a\u540c\u6b65\u603b\u65f6\u957f" + seconds);
            } else {
                LogUtils.d("\u672a\u540c\u6b65\u603b\u65f6\u957fnull");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 某个课件的学习记录总时长
     *
     * @param userid
     * @param year
     * @return
     */
    @SuppressWarnings("deprecation")
    public long queryStudyTimeByCwId(String userid, String year, String cwid) {
        long seconds = 0;
        try {
            // The three ? placeholders bind to userid, year and cwid in that order, so the
            // argument order must match.
            String sql = "select sum(endTime-startTime) from cwStudyLog where userId=? and mYear=?"
                    + " and cwid=?";
            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, userid, year, cwid);
            String[] result = rawResults.getFirstResult();
            if (!StringUtil.isEmpty(result[0])) {
                seconds = Long.parseLong(result[0]);
                LogUtils.d("\u67d0\u4e2a\u8bfe\u4ef6\u603b\u65f6\u957f" + seconds);
            } else {
                LogUtils.d("\u67d0\u4e2a\u8bfe\u4ef6\u603b\u65f6\u957fnull");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 本机学习总时长
     *
     * @return
     */
    @SuppressWarnings({"deprecation"})
    public long queryPhoneStudyTime(String userid, String year) {
        long seconds = 0;
        try {
            // Totals the nativeWatcheAt column rather than endTime minus startTime, filtered by
            // user and year.
            String sql = "select sum(nativeWatcheAt) from cwStudyLog where userId=? and mYear=?";

            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, userid, year);
            String[] result = rawResults.getFirstResult();
            if (!StringUtil.isEmpty(result[0])) {
                seconds = Long.parseLong(result[0]);
                LogUtils.d("\u672c\u673a\u5b66\u4e60\u603b\u65f6\u957f" + seconds);
            } else {
                LogUtils.d("\u672c\u673a\u5b66\u4e60\u603b\u65f6\u957fnull");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 未同步总时长
     *
     * @return
     */
    @SuppressWarnings({"deprecation"})
    public long queryUnSynStudyTime(String userid, String year) {
        long seconds = 0;
        try {
            // Sums watchedAt, which updateWatchAt0 resets to 0 once data is synced, so only time
            // not yet reported is counted.
            String sql = "select sum(watchedAt) from cwStudyLog where userId=? and mYear=?";

            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, userid, year);
            String[] result = rawResults.getFirstResult();
            if (!StringUtil.isEmpty(result[0])) {
                seconds = Long.parseLong(result[0]);
                LogUtils.d("\u672a\u540c\u6b65\u603b\u65f6\u957f" + seconds);
            } else {
                LogUtils.d("\u672a\u540c\u6b65\u603b\u65f6\u957fnull");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 获取未和同步到服务器中的课程数据
     *
     * @param userid 登录用户Id
     * @param year   指定年限
     */
    public List<CwStudyLog> queryUnSynCourseWaveList(String userid, String year) {
        List<CwStudyLog> list = null;
        try {
            QueryBuilder<CwStudyLog, Integer> builder = dao.queryBuilder();
            // Rows with non-zero watchedAt are the ones still to sync; the list is null on an
            // error.
            builder.where().eq("userId", userid).and().eq("mYear", year).and().ne("watchedAt", 0);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取未和同步到服务器中的课程数据
     *
     * @param userid 登录用户Id
     */
    public List<CwStudyLog> queryUnSynCourseWaveListGroupByYear(String userid) {
        List<CwStudyLog> list = null;
        try {
            QueryBuilder<CwStudyLog, Integer> builder = dao.queryBuilder();
            // One row per year that still has unsynced time, so a caller can loop over years and
            // call queryUnSynCourseWaveList for each.
            builder.groupBy("mYear").where().eq("userId", userid).and().ne("watchedAt", 0);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新watchedAt = 0，表示数据已经同步到服务器
     *
     * @param userid 登录用户Id
     */
    public void updateWatchAt0(String userid) {
        try {
            UpdateBuilder<CwStudyLog, Integer> builder = dao.updateBuilder();
            builder.where().eq("userId", userid);
            // Clears watchedAt on every row of the user in every year, so it must run only after
            // all years' unsynced rows are uploaded; rows written between that upload and this
            // call are cleared as well.
            builder.updateColumnValue("watchedAt", 0);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
