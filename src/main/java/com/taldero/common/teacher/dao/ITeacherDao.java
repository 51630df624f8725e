/*
 * Contract for storing teacher records and for finding or deleting them all by category id.
 */
package com.taldero.common.teacher.dao;

import com.taldero.common.teacher.bean.TeacherEntity;

import java.util.List;

public interface ITeacherDao {

    void insert(TeacherEntity teacherEntity);

    List<TeacherEntity> queryByCategoryId(String categoryId);

    void deleteByCategoryId(String categoryId);
}
