/*
 * Serializable response holder for a course detail view, keeping three lists side by side: related
 * courses, other courses by the same teacher, and the course-ware packages of the current course.
 * The two course lists share the CourseEntity type but stay in separate fields, so a caller must
 * pick the matching getter. All lists are null until set, and the accessors pass references
 * through unchanged.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.entitys.CourseWareEntity;

import java.io.Serializable;
import java.util.List;

public class FreeCourseDetailRes implements Serializable {

    private static final long serialVersionUID = -2388801839751824347L;

    /**
     * 当前课程的关联课程
     */
    private List<CourseEntity> courses;

    /**
     * 老师的其它课程
     */
    private List<CourseEntity> teacherCourses;

    /**
     * 当前课程的课件包
     */
    private List<CourseWareEntity> courseWares;

    public List<CourseEntity> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseEntity> courses) {
        this.courses = courses;
    }

    public List<CourseEntity> getTeacherCourses() {
        return teacherCourses;
    }

    public void setTeacherCourses(List<CourseEntity> teacherCourses) {
        this.teacherCourses = teacherCourses;
    }

    public List<CourseWareEntity> getCourseWares() {
        return courseWares;
    }

    public void setCourseWares(List<CourseWareEntity> courseWares) {
        this.courseWares = courseWares;
    }

}
