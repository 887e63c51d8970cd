package com.vp.instantgenerator.perl;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * An operation body that names its template and element when requested: the engine's operation
 * reference, answered from the resource {@link #p_request} fills.
 */
public interface IOperationVmReference extends TemplateOperation.Reference {

	/** Fills the resource: the template file and the {@link IPerlTemplateConstant#MODEL_ELEMENT}. */
	void p_request(ParameterizedResource resource);

	/** A resource filled by {@link #p_request}. */
	default ParameterizedResource request() {
		// A fresh resource is made each time, so p_request, with any preparation it does, runs
		// again on every call. getTemplateFile and getTemplateObject each make their own request.
		ParameterizedResource resource = new ParameterizedResource();
		p_request(resource);
		return resource;
	}

	default String getTemplateFile() {
		return request().getVmFile();
	}

	default ITemplateObject getTemplateObject() {
		// Gives null when the element is unset; a value that is not an ITemplateObject fails the
		// cast.
		return (ITemplateObject) request().getParam(IPerlTemplateConstant.MODEL_ELEMENT);
	}
}
