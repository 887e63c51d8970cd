package com.vp.instantgenerator.odl;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;
import com.vp.instantgenerator.templatecodemodel.TemplateModelFactory;
import com.vp.instantgenerator.templatecodemodel.code.CodeClass;

import java.util.ArrayList;

import core.model.ModelElement;

public class ODLClass extends CodeClass {
	
	private String _classDefinition;

	public ODLClass(TemplateModelFactory factory, ModelElement model) {
		super(factory, model);
	}
	
	public void initiate(TemplateModelFactory factory, ModelElement element) {
		super.initiate(factory, element);
		ArrayList<Object> targets = new ArrayList<Object>();
		// Gathers realization sources, then generalization sources, each walked from the highest
		// index down.
		for(int i = realizationCount() - 1; i >= 0; i--) {
			targets.add(realizationAt(i).getFromElement());
		}
		for(int i = generalizationCount() - 1; i >= 0; i--) {
			targets.add(generalizationAt(i).getFromElement());
		}
		// join the names with ", ", starting from the last collected element: the generalizations
		// first, then the realizations, each in the model's order
		for(int i = targets.size() - 1; i >= 0; i--) {
			ITemplateObject target = (ITemplateObject)targets.get(i);
			_classDefinition = (i != targets.size() - 1 ? (_classDefinition + ", ") : "") + target.getName();
		}
		// With no targets the loop never runs, so the definition becomes empty rather than null.
		if(_classDefinition == null) {
			_classDefinition = "";
		}
	}
	
	public String getClassDefinition() {
		ensureInitiate();
		return _classDefinition;
	}
	
	protected void i_perform() {
		super.i_perform();
		// Publishes this class under "class" in the factory arguments for templates to use.
		getFactory().getArguments().put("class", this);
	}
	
}
