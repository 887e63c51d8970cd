package com.vp.instantgenerator.templatecodemodel;

import app.project.Project2;
import core.model.ModelRepository;

/**
 * The repository the template model's own elements are made for.
 */
public class MetaModelRepository extends ModelRepository {

	/**
	 * All state and behaviour come from ModelRepository; this type only marks the repository.
	 */
	public MetaModelRepository(Project2 project) {
		super(project);
	}
}
