package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Map;

import core.util.CollectionUtil;
import app.project.Project2;
import v.project.FlagSet;
import v.link.LinkFolder;
import v.link.ProjectLink;
import core.model.ModelElement;
import core.model.ModelRepository;

/**
 * Default converter: every convertXxx method hands the value back unchanged, except
 * convertStructure, which delegates. Subclasses override only the properties they need to rewrite.
 */
public class TemplateModelConverter implements ITemplateModelConverter {

	/**
	 * Receives every convertStructure call; it is not null-checked here, so a null passed to the
	 * constructor fails only when convertStructure runs.
	 */
	private final ConvertStructure _convertStructure;

	/**
	 * Constructor of TemplateModelConverter
	 */
	public TemplateModelConverter(ConvertStructure convertStructure) {
		_convertStructure = convertStructure;
	}

	/**
	 * @see ITemplateModelConverter#convertAbstract(ITemplateObject, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertAbstract(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertActive(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertActive(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertAggregation(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertAggregation(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertAggregationKind(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertAggregationKind(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertAuthor(ITemplateObject, String, Map)
	 */
	@Override
	public String convertAuthor(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDateTime(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertDateTime(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDefaultValue(ITemplateObject,
	 *      ITemplateObject, Map)
	 */
	@Override
	public ITemplateObject convertDefaultValue(ITemplateObject template,
			ITemplateObject value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDefaultValue(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertDefaultValue(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDerived(ITemplateObject, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertDerived(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDirection(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertDirection(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertDocumentation(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertDocumentation(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertFeature(ITemplateObject,
	 *      ITemplateObject, Map)
	 */
	@Override
	public ITemplateObject convertFeature(ITemplateObject template,
			ITemplateObject value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertHasGetter(TemplateAttribute, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertHasGetter(TemplateAttribute templateAttribute,
			boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertHasSetter(TemplateAttribute, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertHasSetter(TemplateAttribute templateAttribute,
			boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertIn(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertIn(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertInitialValue(ITemplateObject,
	 *      ITemplateObject, Map)
	 */
	@Override
	public ITemplateObject convertInitialValue(ITemplateObject template,
			ITemplateObject value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertLeaf(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertLeaf(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertMapping(ITemplateObject, String, Map)
	 */
	@Override
	public String convertMapping(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertMultiplicity(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertMultiplicity(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertName(ITemplateObject, String, Map)
	 */
	@Override
	public String convertName(ITemplateObject template, String name, Map map) {
		return name;
	}

	/**
	 * @see ITemplateModelConverter#convertNavigable(ITemplateObject, int, Map)
	 */
	@Override
	public int convertNavigable(ITemplateObject value, int value2, Map map) {
		return value2;
	}

	/**
	 * @see ITemplateModelConverter#convertOrdered(ITemplateObject, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertOrdered(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertOut(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertOut(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmAuthor(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertPmAuthor(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmCreateDateTime(ITemplateObject,
	 *      Date, Map)
	 */
	@Override
	public Date convertPmCreateDateTime(ITemplateObject template, Date value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmDifficulty(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertPmDifficulty(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmDiscipline(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertPmDiscipline(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmIteration(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertPmIteration(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmLastModified(ITemplateObject,
	 *      Date, Map)
	 */
	@Override
	public Date convertPmLastModified(ITemplateObject template, Date value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmPhase(ITemplateObject, String, Map)
	 */
	@Override
	public String convertPmPhase(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmPriority(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertPmPriority(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmStatus(ITemplateObject, String, Map)
	 */
	@Override
	public String convertPmStatus(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertPmVersion(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertPmVersion(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertProvideGetterMethod(ITemplateObject,
	 *      boolean, Map)
	 */
	@Override
	public boolean convertProvideGetterMethod(ITemplateObject template,
			boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertProvideSetterMethod(ITemplateObject,
	 *      boolean, Map)
	 */
	@Override
	public boolean convertProvideSetterMethod(ITemplateObject template,
			boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertQuery(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertQuery(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertReadonly(ITemplateObject, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertReadonly(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertReturnTypeDocumentation(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertReturnTypeDocumentation(ITemplateObject template,
			String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertReturnTypeModifier(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertReturnTypeModifier(ITemplateObject template,
			String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertRoot(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertRoot(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertScope(ITemplateObject, String, Map)
	 */
	@Override
	public String convertScope(ITemplateObject template, String value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertSpecification(ITemplateObject,
	 *      ITemplateObject, Map)
	 */
	@Override
	public ITemplateObject convertSpecification(ITemplateObject template,
			ITemplateObject value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertStructure(ITemplateObject)
	 */
	@Override
	public void convertStructure(ITemplateObject template) {
		// Delegates the whole structural pass to the ConvertStructure given at construction; the
		// template is passed through as is.
		_convertStructure.convert(template);
	}

	/**
	 * @see ITemplateModelConverter#convertSubstitutable(ITemplateObject,
	 *      boolean, Map)
	 */
	@Override
	public boolean convertSubstitutable(ITemplateObject template,
			boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertType(ITemplateObject, int, Map)
	 */
	@Override
	public int convertType(ITemplateObject template, int value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertTypeModifier(ITemplateObject,
	 *      String, Map)
	 */
	@Override
	public String convertTypeModifier(ITemplateObject template,
			String value, Map map) {
		return value;
	}
	
	/**
	 * Replaces the type modifier with "[]" only for attributes whose multiplicity reduces to "m".
	 * For example, an attribute with "0..*" gets "[]" and one with "0..1" keeps value. Any other
	 * template type keeps value unchanged.
	 */
	protected String convertTypeModifierForMultiplicity(ITemplateObject template, String value, Map map){
		if((template instanceof TemplateAttribute) &&
				"m".equals(getMultiplicity((TemplateAttribute)template)))
			return "[]";
		return value;
	}
	
	/**
	 * Reduces a multiplicity string to "1" (single), "m" (many) or "-1" (undetermined). The fixed
	 * spellings below are checked before any parsing.
	 */
	protected String getMultiplicity(TemplateAttribute attribute){
		String mul = attribute.getMultiplicity();
		// An empty multiplicity is treated as single; any null case rests on
		// CollectionUtil.isEmpty.
		if(CollectionUtil.isEmpty((Object)mul))
			return "1";
		// The literal "Unspecified" counts as single, not as undetermined.
		if("Unspecified".equals(mul))
			return "1";
		if("1".equals(mul))
			return "1";
		if("0..1".equals(mul))
			return "1";
		if("0..*".equals(mul))
			return "m";
		if("1..*".equals(mul))
			return "m";
		if("*".equals(mul) || "n".equals(mul) || mul.endsWith("..*") || mul.endsWith("..n"))
			return "m";
		// Any other text is split on "..", and the largest integer bound decides the result. For
		// example, "2..5" gives 5 and therefore "m", while "0..1" would give 1.
		String[] nums = mul.split("\\.\\.");
        // Starting at 0 means parts that cannot be parsed add nothing; an upper bound "n" or "*"
        // was taken as many above.
        int  max = 0;
        for(int i = 0; i < nums.length; ++i){
        	try{
        		// Each part is parsed on its own, so one bad bound does not hide a readable one.
        		// For example, "n..3" still yields 3.
        		max = Math.max(max, Integer.parseInt(nums[i]));
        	}catch(NumberFormatException exception){
        		//Do nothing
        	}
        }
        // Only the largest bound counts. For example, "1..1" gives "1", while "0..0" or text with
        // no numbers at all falls through to "-1".
        if(max == 1)
        	return "1"; 
        if(max > 1)
        	return "m"; 
		// Undetermined. Callers comparing the result with "m" treat this the same as single.
		return "-1";
	}

	/**
	 * @see ITemplateModelConverter#convertUnique(ITemplateObject, boolean, Map)
	 */
	@Override
	public boolean convertUnique(ITemplateObject template, boolean value, Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertValue(ITemplateObject,
	 *      ITemplateObject, Map)
	 */
	@Override
	public ITemplateObject convertValue(ITemplateObject template,
			ITemplateObject value, Map map) {
		return value;
	}
	
	@Override
	public TemplateTaggedValueDefinition convertTagDefinition(ITemplateObject template, TemplateTaggedValueDefinition value, Map map){
		return value; 
	}

	/**
	 * @see ITemplateModelConverter#convertVisibility(ITemplateObject, String,
	 *      Map)
	 */
	@Override
	public String convertVisibility(ITemplateObject template, String value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertVisible(ITemplateObject, boolean,
	 *      Map)
	 */
	@Override
	public boolean convertVisible(ITemplateObject template, boolean value,
			Map map) {
		return value;
	}

	/**
	 * @see ITemplateModelConverter#convertWildcard(ITemplateObject, int, Map)
	 */
	@Override
	public int convertWildcard(ITemplateObject template, int value, Map map) {
		return value;
	}
	
	/**
	 * Get corresponding meta model element with the specified id.
	 * 
	 * @param metaModelRepository -
	 *            the meta model repository
	 * @param id -
	 *            the required id
	 * 
	 * @return the corresponding meta model element with the specified id
	 */
	private ModelElement getMetaModelElementById(
			ModelRepository metaModelRepository, String id) {
		// Ids may carry a project prefix separated by the first '#'.
		int index = id.indexOf("#");
		String prjId = null;
		// A '#' at position 0 or as the last character leaves the id whole and unscoped. For
		// example, "#abc" is looked up literally with no project filter. Only "p#e" with both
		// sides non-empty splits into prjId "p" and id "e".
		if (index <= 0 || index >= id.length() - 1) {
			// id without project prefix
		} else {
			// id in format of "<project id>#<element id>"
			prjId = id.substring(0, index);
			id = id.substring(index + 1);
		}
		Project2 project = metaModelRepository.getProject();
		// Without a project in the repository there is nothing to search, so null is returned.
		if (project != null) {
			// The search starts at the root project. The fresh FlagSet tracks visited projects for
			// this one lookup only.
			return getMetaModelElementByIdImpl(project.getRoot(), prjId, id,
					new FlagSet());
		}
		return null;
	}
	
	/**
	 * Searches the project and, recursively, its linked projects; flagSet
	 * records the projects already visited.
	 */
	private ModelElement getMetaModelElementByIdImpl(Project2 project,
			String prjId, String id, FlagSet flagSet) {
		// Already visited: this stops cycles between projects that link to each other and avoids
		// searching a project twice.
		if (flagSet.contains(project)) {
			return null;
		}
		flagSet.add(project);
		// A null prjId matches every project. Otherwise only the project whose id equals prjId is
		// searched directly, but its links are still followed so nested projects can be reached.
		if (prjId == null || prjId.equals(project.getId())) {
			ModelRepository metaModelRepository = project.getModelRepository();
			if (metaModelRepository != null) {
				// The first match wins, so the current project takes precedence over its links,
				// and earlier links over later ones.
				ModelElement el = metaModelRepository
						.getElementById(id);
				if (el != null) {
					// found in here
					return el;
				}
			}
		}
		// search in link folders
		LinkFolder folder = project.getLinkFolder(false);
		if (folder != null) {
			ProjectLink[] links = folder.getLinks();
			if (links != null) {
				for (ProjectLink link : links) {
					// Excluded links are skipped, so elements reachable only through them are
					// never found.
					if (link.isExcluded()) {
						continue;
					}
					// Links that cannot be resolved are skipped instead of ending the search.
					Project2 subPrj = link.resolveProject(project);
					if (subPrj == null)
						continue;
					ModelElement targetElement = getMetaModelElementByIdImpl(
							subPrj, prjId, id, flagSet);
					if (targetElement != null) {
						return targetElement;
					}
				}
			}
		}
		return null;
	}

}
