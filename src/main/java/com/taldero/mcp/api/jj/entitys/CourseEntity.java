/*
 * Inherits every field; the subclass only gives the type its own serialization identity.
 */
package com.taldero.mcp.api.jj.entitys;

/**
 * The course bean of the free course and home replies; the same shape as the common course.
 */
public class CourseEntity extends com.taldero.common.course.bean.CourseEntity {
	private static final long serialVersionUID = 350321705533182798L;
}
