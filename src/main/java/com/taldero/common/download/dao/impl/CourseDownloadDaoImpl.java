/*
 * Stores and queries per-user course download records in a local ORMLite table, one row per user,
 * courseware and year, with an integer status column that every method reads or rewrites. Most
 * lookups skip rows whose status is -1, and deleteByCourseWares sets that value, so those rows act
 * as removed while still stored. Save methods create rows at status 0 with empty paths and zero
 * size and speed. Bulk start and stop methods move many rows between statuses 0 and 4 in a single
 * UPDATE. The delete methods first read each row's stored paths, then change or remove the rows,
 * and only then delete the directories on disk. Database errors are printed and turned into false,
 * null or a partial list rather than thrown.
 */
package com.taldero.common.download.dao.impl;

import android.content.Context;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.db.DBHelper;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.FileUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.StringUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Guice creates one shared instance, so every caller works through the same dao built in the
 * constructor.
 */
@Singleton
public class CourseDownloadDaoImpl implements ICourseDownloadDao {

    /**
     * ORMLite dao for the CourseDownload table, keyed by an Integer _id; every method builds its
     * queries and updates from it.
     */
    private Dao<CourseDownload, Integer> dao;

    @Inject
    public CourseDownloadDaoImpl(Context context) {
        // Gets the database helper for this context from ORMLite and keeps only its CourseDownload
        // dao; the helper itself is not stored.
        this.dao = OpenHelperManager.getHelper(context, DBHelper.class).getCourseDownloadDao();
    }

    /**
     * Counts the courseware ids that have a live row for this user and year. Each id adds at most
     * one, because the lookup takes the first match only. For example, ids {a, b, c} with rows
     * only for a and c give 2.
     */
    @Override
    public int findCourseWareCount(Set<String> courseWareIds, String userId, String year) {
        List<CourseDownload> courseDownloads = findByCourseWareIds(courseWareIds, userId, year);
        return courseDownloads != null ? courseDownloads.size() : 0;
    }

    /**
     * Runs one query per courseware id instead of a single IN query. An empty set returns an empty
     * list. If a query fails, the rows found before the failure are still returned.
     */
    @Override
    public List<CourseDownload> findByCourseWareIds(Set<String> courseWareIds, String userId, String year) {
        List<CourseDownload> list = new ArrayList<>();
        try {
            for (String courseWareId : courseWareIds) {
                QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
                // queryForFirst keeps one row per id even when several rows match, so the result
                // never holds two rows for the same courseware.
                CourseDownload courseDownload = queryBuilder
                        .where()
                        .eq("user_id", userId)
                        .and()
                        .ne("status", "-1")
                        .and()
                        .eq("courseware_id", courseWareId)
                        .and()
                        .eq("year", year)
                        .queryForFirst();
                if (courseDownload != null) {
                    list.add(courseDownload);
                }
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts a new row only when no live row exists for this user, courseware and year. It
     * returns true only when create reports exactly one row written. An existing row or a
     * SQLException gives false.
     */
    @Override
    public boolean saveCourseDownload(CourseWareEntity coursewaveEntity, String userId, String year) {
        boolean insert;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            CourseDownload cd = queryBuilder
                    .where()
                    .eq("user_id", userId)
                    .and()
                    .eq("courseware_id", coursewaveEntity.getId())
                    .and()
                    .eq("year", year)
                    .and()
                    .ne("status", "-1")
                    .queryForFirst();
            // The new row starts at status 0, with empty file and lecture paths and zero size and
            // speed. dl_date is today's date formatted with DateUtil.
            if (cd == null) {
                CourseDownload courseDownload = new CourseDownload();
                courseDownload.setCourse_id(coursewaveEntity.getCurriculumId());
                courseDownload.setCourseware_id(coursewaveEntity.getId());
                courseDownload.setDl_date(DateUtil.getTime(System.currentTimeMillis(), DateUtil.DATE_FORMAT_DATE));
                courseDownload.setFile_path("");
                courseDownload.setStatus(0);
                courseDownload.setUser_id(userId);
                courseDownload.setTotalSize(0L);
                // The stored year comes from the entity, not from the year argument used in the
                // lookup above; the two should match, or later lookups by year may miss this row.
                courseDownload.setYear(coursewaveEntity.getYear() + "");
                courseDownload.setSpeed(0);
                courseDownload.setLecture_path("");
                insert = dao.create(courseDownload) == 1;
            } else {
                insert = false;
            }
        } catch (SQLException e) {
            insert = false;
            e.printStackTrace();
        }
        return insert;
    }

    /**
     * Creates rows for the given coursewares that have no live row yet for this user and year. The
     * result reflects only the last create. Earlier failures are printed and not reported. An
     * empty list returns false.
     */
    @Override
    public boolean batchSaveCourseDownload(List<CourseWareEntity> courseWareEntities, String userId, String year) {
        boolean inserted = false;

        // Ids are collected into a set, so repeated entities are looked up once. The filter below
        // checks them only against the database, so two equal entities that are both new are both
        // inserted.
        Set<String> courseWareIds = new HashSet<>();
        for (CourseWareEntity courseWareEntity : courseWareEntities) {
            courseWareIds.add(courseWareEntity.getId());
        }
        List<CourseDownload> byCourseWareIds = findByCourseWareIds(courseWareIds, userId, year);

        List<CourseWareEntity> _courseWarePos = null;
        // The map and filter are built only when some rows already exist. Otherwise _courseWarePos
        // stays null and is replaced by the whole input list. For example, three entities with one
        // existing row leave two to create.
        if (byCourseWareIds != null && !byCourseWareIds.isEmpty()) {
            Map<String, CourseDownload> downloadById = new HashMap<>();
            for (CourseDownload courseDownload : byCourseWareIds) {
                downloadById.put(courseDownload.getCourseware_id(), courseDownload);
            }

            _courseWarePos = new ArrayList<>();
            for (CourseWareEntity courseWareEntity : courseWareEntities) {
                if (downloadById.get(
                        courseWareEntity.getId()) == null) {
                    _courseWarePos.add(courseWareEntity);
                }
            }
        }
        if (_courseWarePos == null) {
            _courseWarePos = courseWareEntities;
        }
        // Each row is created separately, with no transaction. A failure in the middle leaves the
        // rows before it in the table.
        for (int i = 0; i < _courseWarePos.size(); i++) {
            CourseDownload courseDownload = new CourseDownload();
            courseDownload.setCourse_id(_courseWarePos.get(i).getCurriculumId());
            courseDownload.setCourseware_id(_courseWarePos.get(i).getId());
            courseDownload.setDl_date(DateUtil.getTime(System.currentTimeMillis(), DateUtil.DATE_FORMAT_DATE));
            courseDownload.setFile_path("");
            courseDownload.setStatus(0);
            courseDownload.setUser_id(userId);
            courseDownload.setTotalSize(0L);
            courseDownload.setYear(_courseWarePos.get(i).getYear() + "");
            courseDownload.setSpeed(0);
            courseDownload.setLecture_path("");
            try {
                // Only the last iteration sets inserted, so true means the final create wrote one
                // row.
                if (i == (_courseWarePos.size() - 1)) {
                    inserted = dao.create(courseDownload) == 1;
                } else {
                    dao.create(courseDownload);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }

    /**
     * Loads all of the user's rows in ascending _id order and keeps those with status 0 or 1 in
     * memory. Rows at -1 are therefore dropped as well. The result is null on a SQLException and
     * an empty list when nothing matches.
     */
    @Override
    public List<CourseDownload> findAllUnDownloadTask(String userId) {
        List<CourseDownload> list = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            List<CourseDownload> unDownloadlist = queryBuilder.orderBy("_id", true).where().eq("user_id", userId).query();
            list = new ArrayList<>();
            for (CourseDownload courseDownload : unDownloadlist) {
                if (courseDownload.getStatus() == 1 || courseDownload.getStatus() == 0) {
                    list.add(courseDownload);
                }
            }
            LogUtils.d("为下载的列表：" + list.toString());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Returns every row of the user except status -1, in the order the database returns them, or
     * null when the query fails.
     */
    @Override
    public List<CourseDownload> findAllDownloadTask(String userId) {
        List<CourseDownload> list = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            list = queryBuilder.where().eq("user_id", userId).and().ne("status", "-1").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same filter as findAllDownloadTask, but newest first by descending _id.
     */
    @Override
    public List<CourseDownload> findAllDownloadTaskOrderById(String userId) {
        List<CourseDownload> list = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            list = queryBuilder
                    .orderBy("_id", false)
                    .where()
                    .eq("user_id", userId)
                    .and()
                    .ne("status", "-1")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets status 0 on every row, for all users, whose status is not 2, 1 or -1. Rows already at 0
     * also match and count toward the result, so true only means at least one row matched.
     */
    @Override
    public boolean startDownloadAll() {
        boolean attr = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().ne("status", 2)
                    .and().ne("status", 1)
                    .and().ne("status", -1);
            updateBuilder.updateColumnValue("status", 0);
            int update = updateBuilder.update();
            if (update > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            attr = false;
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Sets status 4 on every row, for all users, except those at 2 or -1. Rows at 0, 1 and 4 all
     * match, so true is returned whenever any such row exists.
     */
    @Override
    public boolean stopDownloadAll() {
        boolean attr = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().ne("status", 2)
                    .and().ne("status", -1);
            updateBuilder.updateColumnValue("status", 4);
            int update = updateBuilder.update();

            if (update > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Sets status 4 on this courseware's rows for the entity's user, across all years, leaving
     * rows at 2 or -1 unchanged. The result is true when at least one row matched.
     */
    @Override
    public boolean stopDownloadBy(CourseWareEntity courseWareEntity) {
        boolean attr = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder
                    .where()
                    .eq("courseware_id", courseWareEntity.getId())
                    .and()
                    .eq("user_id", courseWareEntity.getUserId())
                    .and()
                    .ne("status", 2)
                    .and()
                    .ne("status", -1);
            updateBuilder.updateColumnValue("status", 4);
            int update = updateBuilder.update();
            if (update > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Sets status 0 on this courseware's rows for the entity's user, across all years. Only -1 is
     * excluded, so rows at 1 or 2 are also reset to 0, unlike startDownloadAll.
     */
    @Override
    public boolean startDownloadBy(CourseWareEntity courseWarePo) {
        boolean attr = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder
                    .where()
                    .eq("courseware_id", courseWarePo.getId())
                    .and()
                    .eq("user_id", courseWarePo.getUserId())
                    .and()
                    .ne("status", -1);
            updateBuilder.updateColumnValue("status", 0);
            int update = updateBuilder.update();
            if (update > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Returns every live row of one course for the user, across all years, or null when the query
     * fails.
     */
    @Override
    public List<CourseDownload> findDownloadByCourseId(String course_id, String userId) {
        List<CourseDownload> courseDownloads = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .where()
                    .eq("course_id", course_id)
                    .and()
                    .eq("user_id", userId)
                    .and()
                    .ne("status", -1);
            courseDownloads = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseDownloads;
    }

    /**
     * Returns the first live row for this courseware and user, across all years, or null. When
     * rows exist in several years, which one comes first is left to the database.
     */
    @Override
    public CourseDownload findByCourseWareId(String courseWareId, String userId) {
        CourseDownload courseDownload = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            List<CourseDownload> downloads = queryBuilder
                    .where()
                    .eq("courseware_id", courseWareId)
                    .and()
                    .eq("user_id", userId)
                    .and()
                    .ne("status", -1)
                    .query();
            if (downloads != null && downloads.size() > 0) {
                courseDownload = downloads.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseDownload;
    }

    /**
     * Same as stopDownloadAll, but only for the given course and the entity's user.
     */
    @Override
    public boolean stopDownloadAllByCourse(CourseEntity courseEntity) {
        boolean flag = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().ne("status", 2)
                    .and()
                    .ne("status", -1)
                    .and()
                    .eq("course_id", courseEntity.getCourseId())
                    .and()
                    .eq("user_id", courseEntity.getUserId());
            updateBuilder.updateColumnValue("status", 4);
            int update = updateBuilder.update();
            if (update > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same filter as startDownloadAll, but only for the given course and the entity's user. Rows
     * at 1, 2 or -1 keep their status.
     */
    @Override
    public boolean startDownloadAllByCourse(CourseEntity courseEntity) {
        boolean flag = false;
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder
                    .where()
                    .ne("status", 2)
                    .and()
                    .ne("status", 1)
                    .and()
                    .ne("status", -1)
                    .and()
                    .eq("course_id", courseEntity.getCourseId())
                    .and()
                    .eq("user_id", courseEntity.getUserId());
            updateBuilder.updateColumnValue("status", 0);
            int update = updateBuilder.update();
            if (update > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (SQLException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Marks the given coursewares' rows as -1, then deletes their stored directories. It returns
     * true when at least one row changed. An empty or null list returns false.
     */
    @Override
    public boolean deleteByCourseWares(List<CourseWareEntity> courseWareEntities) {
        if (courseWareEntities != null && !courseWareEntities.isEmpty()) {
            String userId = "";
            Set<String> courseWareIds = new HashSet<>();
            Set<String> filePath = new HashSet<>();
            Set<String> lecturePath = new HashSet<>();
            for (CourseWareEntity courseWarePo : courseWareEntities) {
                courseWareIds.add(courseWarePo.getId());
                // userId is overwritten on each pass, so the updates below all use the last
                // entity's user id.
                userId = courseWarePo.getUserId();
                // Paths are read before the status change, because queryByCourseWare skips rows at
                // -1 and could not find them afterwards. This lookup also matches the curriculum
                // id as course id, which the update below does not.
                CourseDownload courseDownload = queryByCourseWare(userId, courseWarePo.getYear() + "", courseWarePo
                                .getCurriculumId(),
                        courseWarePo.getId());
                if (courseDownload != null) {
                    String file_path = courseDownload.getFile_path();
                    if (!StringUtil.isEmpty(file_path)) {
                        // Keeps the part of the path before the first "video". For example,
                        // "/a/b/video/c.mp4" gives "/a/b/", so the parent directory is deleted
                        // once, even for many coursewares.
                        if (file_path.contains("video")) {
                            int indexOf = file_path.indexOf("video");
                            filePath.add(file_path.substring(0, indexOf));
                        }
                    }
                    String lecture_path = courseDownload.getLecture_path();
                    if (!StringUtil.isEmpty(lecture_path)) {
                        // Same trimming for lecture paths, cut before the first "lecture".
                        if (lecture_path.contains("lecture")) {
                            int indexOf = lecture_path.indexOf("lecture");
                            lecturePath.add(lecture_path.substring(0, indexOf));
                        }
                    }
                }
            }
            try {
                int update = 0;
                // update sums the rows changed for all coursewares, so file deletion and the true
                // result hold when any of them matched a row.
                for (CourseWareEntity courseWarePo : courseWareEntities) {
                    UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
                    updateBuilder
                            .where()
                            .eq("user_id", userId)
                            .and()
                            .eq("courseware_id", courseWarePo.getId())
                            .and()
                            .eq("year", courseWarePo.getYear() + "");
                    updateBuilder.updateColumnValue("status", -1);
                    update += updateBuilder.update();
                }
                // Directories are deleted only after the database change succeeded. A failed
                // delete is logged and does not change the true result.
                if (update > 0) {
                    for (String path : filePath) {
                        if (FileUtil.delDir(new File(path), true)) {
                            LogUtils.d("清空下载的课件文件成功 >> " + path);
                        } else {
                            LogUtils.e("清空下载的课件文件失败 >> " + path);
                        }
                    }
                    for (String path : lecturePath) {
                        if (FileUtil.delDir(new File(path), true)) {
                            LogUtils.d("清空下载的讲义文件成功 >> " + path);
                        } else {
                            LogUtils.e("清空下载的讲义文件失败 >> " + path);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same two passes as deleteByCourseWares, but it removes the rows instead of setting status
     * -1. The delete has no status filter, so rows already at -1 for this user, courseware and
     * year are removed too.
     */
    @Override
    public boolean deleteByCourseWares2(List<CourseWareEntity> courseWareEntities) {
        if (courseWareEntities != null && !courseWareEntities.isEmpty()) {
            String userId = "";
            Set<String> courseWareIds = new HashSet<>();
            Set<String> filePath = new HashSet<>();
            Set<String> lecturePath = new HashSet<>();
            for (CourseWareEntity courseWarePo : courseWareEntities) {
                courseWareIds.add(courseWarePo.getId());
                userId = courseWarePo.getUserId();
                CourseDownload courseDownload = queryByCourseWare(userId, courseWarePo.getYear() + "", courseWarePo
                                .getCurriculumId(),
                        courseWarePo.getId());
                if (courseDownload != null) {
                    String file_path = courseDownload.getFile_path();
                    if (!StringUtil.isEmpty(file_path)) {
                        if (file_path.contains("video")) {
                            int indexOf = file_path.indexOf("video");
                            filePath.add(file_path.substring(0, indexOf));
                        }
                    }
                    String lecture_path = courseDownload.getLecture_path();
                    if (!StringUtil.isEmpty(lecture_path)) {
                        if (lecture_path.contains("lecture")) {
                            int indexOf = lecture_path.indexOf("lecture");
                            lecturePath.add(lecture_path.substring(0, indexOf));
                        }
                    }
                }
            }
            try {
                int update = 0;
                for (CourseWareEntity courseWarePo : courseWareEntities) {
                    DeleteBuilder<CourseDownload, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder
                            .where()
                            .eq("user_id", userId)
                            .and()
                            .eq("courseware_id", courseWarePo.getId())
                            .and()
                            .eq("year", courseWarePo.getYear() + "");
                    // delete returns the removed row count. The sum is positive when any
                    // courseware had a row, which gates the directory deletion below.
                    update += deleteBuilder.delete();
                }
                if (update > 0) {
                    for (String path : filePath) {
                        if (FileUtil.delDir(new File(path), true)) {
                            LogUtils.d("清空下载的课件文件成功 >> " + path);
                        } else {
                            LogUtils.e("清空下载的课件文件失败 >> " + path);
                        }
                    }
                    for (String path : lecturePath) {
                        if (FileUtil.delDir(new File(path), true)) {
                            LogUtils.d("清空下载的讲义文件成功 >> " + path);
                        } else {
                            LogUtils.e("清空下载的讲义文件失败 >> " + path);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes every field of the object to the row with the same id. It returns true when a row was
     * updated, and false when none matched or the write failed.
     */
    @Override
    public boolean updateDownload(CourseDownload courseDownload) {
        boolean attr = false;
        try {
            int update = dao.update(courseDownload);
            if (update > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Looks up by the primary key. It returns null when no row exists or the query fails. Rows at
     * -1 are returned here, since there is no status filter.
     */
    @Override
    public CourseDownload findById(long dl_id) {
        CourseDownload courseDownload = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("_id", dl_id);
            List<CourseDownload> downloads = queryBuilder.query();
            if (downloads != null && downloads.size() > 0) {
                courseDownload = downloads.get(0);
            } else {
                courseDownload = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseDownload;
    }

    /**
     * Deletes the row with this id from the table, whatever its status. It returns true only when
     * a row was removed.
     */
    @Override
    public boolean removeCourseDownloadById(long id) {
        boolean attr = false;
        try {
            DeleteBuilder<CourseDownload, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("_id", id);
            int delete = deleteBuilder.delete();
            if (delete > 0) {
                attr = true;
            } else {
                attr = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attr;
    }

    /**
     * Groups rows by course_id to return one row per course that still has rows not at status 2 or
     * -1. Which row stands for each course is chosen by the database.
     */
    @Override
    public List<CourseDownload> queryLoadingCourseId(String userid, String year) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            // The status conditions sit in WHERE, so they filter rows before grouping. A course
            // with both status 2 and status 0 rows still appears.
            queryBuilder.groupBy("course_id").where().eq("user_id", userid).and()
                    .eq("year", year).and().ne("status", 2).and().ne("status", -1);
            query = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Returns one row per course with any live row for this user and year, sorted by dl_date
     * descending.
     */
    @Override
    public List<CourseDownload> queryLoadCourseId(String userid, String year) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            // dl_date holds formatted date text, so the sort compares strings, and rows from the
            // same day have no further order.
            queryBuilder.groupBy("course_id").orderBy("dl_date", false).where().eq("user_id", userid).and()
                    .eq("year", year).and().ne("status", -1);
            query = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Returns one course's rows for this user and year whose status is neither 2 nor -1.
     */
    @Override
    public List<CourseDownload> queryLoadingByCourseId(String userid, String year, String courseId) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userid).and().eq("year", year).and().eq("course_id", courseId).and()
                    .ne("status", 2).and().ne("status", -1);
            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Looks up a single live row by user, year, course and courseware. Both delete methods use it
     * to read stored paths, and it returns null when nothing matches or the query fails.
     */
    @Override
    public CourseDownload queryByCourseWare(String userid, String year, String courseId, String coursewareId) {
        CourseDownload course = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userid).and().eq("year", year).and().eq("course_id", courseId).and()
                    .eq("courseware_id", coursewareId).and().ne("status", -1);
            course = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return course;
    }

    /**
     * Returns one row per course that has rows at status 2 for this user and year. As in
     * queryLoadingCourseId, the representative row is chosen by the database.
     */
    @Override
    public List<CourseDownload> queryLoadedCourseId(String userid, String year) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.groupBy("course_id").where().eq("user_id", userid).and()
                    .eq("year", year).and().eq("status", 2);
            query = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Returns one course's rows at status 2 for this user and year.
     */
    @Override
    public List<CourseDownload> queryLoadedByCourseId(String userid, String year, String courseId) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userid).and().eq("year", year).and().eq("course_id", courseId).and()
                    .eq("status", 2);
            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Same match as queryByCourseWare, but it only reports whether any live row exists. A
     * SQLException also gives false.
     */
    @Override
    public boolean queryById(String userid, String year, String courseId, String coursewareId) {
        boolean exist = false;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userid).and().eq("year", year).and().eq("course_id", courseId).and()
                    .eq("courseware_id", coursewareId).and().ne("status", -1);
            List<CourseDownload> query = queryBuilder.query();
            if (query != null && query.size() != 0) {
                exist = true;
            } else {
                exist = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Writes only speed and percent to the row with this _id and leaves other columns as stored.
     * updateDownload, by contrast, writes every field.
     */
    @Override
    public void updateSpeedAndPercent(CourseDownload courseDownload) {
        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            // No row is updated when the object's _id is not in the table, and nothing reports
            // that.
            updateBuilder.where().eq("_id", courseDownload.get_id());
            updateBuilder.updateColumnValue("speed", courseDownload.getSpeed());
            updateBuilder.updateColumnValue("percent", courseDownload.getPercent());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all live rows of one course for this user and year, whatever their status besides
     * -1.
     */
    @Override
    public List<CourseDownload> queryByCourseId(String userid, String year, String courseId) {
        List<CourseDownload> query = null;
        try {
            QueryBuilder<CourseDownload, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("user_id", userid).and().eq("year", year).and().eq("course_id", courseId).and()
                    .ne("status", -1);
            query = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Writes only lecture_path and lecture_status to the row with this _id. Failures are printed
     * and not reported.
     */
    @Override
    public void updateLecturePath(CourseDownload courseDownload) {

        try {
            UpdateBuilder<CourseDownload, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("_id", courseDownload.get_id());
            updateBuilder.updateColumnValue("lecture_path", courseDownload.getLecture_path());
            updateBuilder.updateColumnValue("lecture_status", courseDownload.getLecture_status());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
