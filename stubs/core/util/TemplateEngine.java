// Stand-in for the modelling core's template engine: one Velocity 1.7 engine with the generator's log system and resource loader.
package core.util;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

import com.vp.instantgenerator.LogSystemAdapter;
import com.vp.instantgenerator.ResourceLoaderAdapter;

public class TemplateEngine {

	private static final TemplateEngine INSTANCE = new TemplateEngine();

	private VelocityEngine engine;

	public static TemplateEngine getInstance() {
		return INSTANCE;
	}

	/**
	 * The template of that name: a file path, or a path on the class path. Templates read with
	 * #parse are found the same way.
	 */
	public synchronized Template getTemplate(String name) throws Exception {
		if (engine == null) {
			VelocityEngine velocity = new VelocityEngine();
			velocity.setProperty("runtime.log.logsystem", new LogSystemAdapter());
			velocity.setProperty("resource.loader", "generator");
			velocity.setProperty("generator.resource.loader.instance", new ResourceLoaderAdapter());
			velocity.setProperty("generator.resource.loader.cache", "false");
			velocity.setProperty("velocimacro.library", "");
			velocity.setProperty("input.encoding", "UTF-8");
			velocity.init();
			engine = velocity;
		}
		return engine.getTemplate(name.replace('\\', '/'), "UTF-8");
	}

	public static TemplateEngine instance() {
		return INSTANCE;
	}

	public static TemplateEngine get() { return getInstance(); }
}
