package com.vp.instantgenerator.python;

import org.apache.velocity.VelocityContext;

/**
 * The context a Python class template is merged with; an operation body written apart
 * ({@link GeneratorManager#generatePart}) is merged with the same context, which holds itself as
 * "context".
 */
public class VThinkVelocityContext extends VelocityContext {

	public VThinkVelocityContext() {
		// A template reaches this context as $context, which refers to the context itself.
		put("context", this);
	}
}
