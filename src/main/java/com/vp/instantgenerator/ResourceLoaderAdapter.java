/*
 * Velocity resource loader in which the constructor and every override only call the same method
 * in BaseResourceLoader. Initialization, loader selection, stream lookup, modification checks and
 * template-name handling therefore behave exactly as in the base class. Protected methods stay
 * protected.
 */
package com.vp.instantgenerator;

import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

import core.ass.BaseResourceLoader;

public class ResourceLoaderAdapter extends BaseResourceLoader {

	public ResourceLoaderAdapter() {
		super();
	}

	@Override
	public void commonInit(RuntimeServices runtimeservices,
			ExtendedProperties extendedproperties) {
		super.commonInit(runtimeservices, extendedproperties);
	}

	@Override
	public long getLastModified(Resource resource) {
		return super.getLastModified(resource);
	}

	@Override
	protected ResourceLoader getPossibleLoader(String name) {
		return super.getPossibleLoader(name);
	}

	@Override
	public InputStream getResourceStream(String name)
			throws ResourceNotFoundException {
		// A ResourceNotFoundException from the base class reaches the caller unchanged.
		return super.getResourceStream(name);
	}

	@Override
	public void init(ExtendedProperties configuration) {
		super.init(configuration);
	}

	@Override
	public boolean isSourceModified(Resource resource) {
		return super.isSourceModified(resource);
	}

	@Override
	protected String updateTemplateName(String template) {
		return super.updateTemplateName(template);
	}

}
