/*
 * Inherits every field; the subclass only gives the type its own serialization identity.
 */
package com.taldero.mcp.api.jj.entitys;

/**
 * The courseware bean of the mcp replies; the same shape as the common courseware.
 */
public class CourseWareEntity extends com.taldero.common.cw.CourseWareEntity {
	private static final long serialVersionUID = -5431395451787847928L;
}
