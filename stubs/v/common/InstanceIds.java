// Stand-in for the modelling core's instance ids: v.cde.y's new unique id under another name.
package v.common;

import v.cde.y;

public class InstanceIds extends y {

	public static String getInstanceId() {
		return a();
	}
}
