// Stand-in for the modelling core's Velocity log system: template errors and warnings go to standard error.
package core.ass;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

@SuppressWarnings("deprecation")
public class BaseLogSystem implements LogSystem {

	public void init(RuntimeServices rs) throws Exception {
	}

	/** Warnings and errors are written; debug and info messages are dropped. */
	public void logVelocityMessage(int level, String message) {
		if (level >= LogSystem.WARN_ID) {
			System.err.println("Velocity: " + message);
		}
	}
}
