/*
 * Velocity log system whose constructor and both overrides only forward to BaseLogSystem, so all
 * behavior comes from that base class.
 */
package com.vp.instantgenerator;

import org.apache.velocity.runtime.RuntimeServices;

import core.ass.BaseLogSystem;

public class LogSystemAdapter extends BaseLogSystem {
	
	public LogSystemAdapter(){
		super();
	}
	
	@Override
	public void init(RuntimeServices rs) throws Exception {
		super.init(rs);
	}
	
	@Override
	public void logVelocityMessage(int level, String message) {
		super.logVelocityMessage(level, message);
	}

}
