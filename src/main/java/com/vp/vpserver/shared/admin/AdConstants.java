/*
 * Holds paired codes: watcher interest as model only or model and view, query base user active or
 * inactive, and activity availability type.
 */
package com.vp.vpserver.shared.admin;

public interface AdConstants {
	public static final short PROJECT_WATCHER_INTEREST_MODEL_ONLY = 1;
	public static final short PROJECT_WATCHER_INTEREST_MODEL_AND_VIEW = 2;
	
	public static final boolean PROJECT_QUERY_BASE_USER_ACTIVE = true;
	public static final boolean PROJECT_QUERY_BASE_USER_INACTIVE = false;

	public static final short ACTIVITY_AVAILABLE_TYPE_JIT = 0;
	public static final short ACTIVITY_AVAILABLE_TYPE_PROCESS_CANVAS = 1;

}
