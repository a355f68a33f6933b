/*
 * Adds no fields to BaseEntity; it only gives gateway replies their own type and serialVersionUID.
 */
package com.zalvafen.tyikan.beans;

/**
 * 网关接口返回：{code, msg, info}
 */
public class BaseGateWayInterfaceEntity<T> extends BaseEntity<T> {

	private static final long serialVersionUID = 1L;
}
