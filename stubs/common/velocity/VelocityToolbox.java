// Stand-in for the modelling core's Velocity tools: the helper objects every template can use.
package common.velocity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class VelocityToolbox {

	/** "date": the time of generation; "math": java.lang.Math's static methods. */
	public static Map defaultTools() {
		Map tools = new LinkedHashMap();
		tools.put("date", new Date());
		tools.put("math", Math.class);
		return tools;
	}
}
