/*
 * Adds no fields; it gives the inherited area shape a distinct type in this package with its own
 * serialVersionUID.
 */
package com.taldero.mcp.api.jj.entitys;

/**
 * The area bean of the mcp CitysRes; the same shape as the common area.
 */
public class AreaEntity extends com.taldero.common.login.bean.AreaEntity {
	private static final long serialVersionUID = 195653983986322034L;
}
