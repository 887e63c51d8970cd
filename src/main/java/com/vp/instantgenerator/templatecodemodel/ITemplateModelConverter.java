/*
 * Declares one hook for each value a template object reads. Each hook takes the object, the value
 * read and a map, and returns the value the templates get. Every hook except convertStructure
 * returns the same type as the value it is given, whether boolean, int, String, Date,
 * ITemplateObject or TemplateTaggedValueDefinition. A language's converter overrides only the
 * hooks it needs, as the ODL converter does for convertName with this same signature.
 */
package com.vp.instantgenerator.templatecodemodel;

import java.util.Date;
import java.util.Map;

/**
 * Converts the values a template object reads from its model element into the form of the
 * language generated (names, visibilities, types, documentation ...), and the object's place in
 * the structure. The language's model factory supplies it through getModelConverter.
 */
public interface ITemplateModelConverter {

	/**
	 * A boolean hook receives the flag read from the model element and returns the flag the
	 * templates see.
	 */
	boolean convertAbstract(ITemplateObject template, boolean value, Map map);

	boolean convertActive(ITemplateObject template, boolean value, Map map);

	String convertAggregation(ITemplateObject template, String value, Map map);

	String convertAggregationKind(ITemplateObject template, String value, Map map);

	String convertAuthor(ITemplateObject template, String value, Map map);

	String convertDateTime(ITemplateObject template, String value, Map map);

	/**
	 * This overload converts a default value held as a template object, and the next converts one
	 * held as text. Java picks between them by the static type of the value argument.
	 */
	ITemplateObject convertDefaultValue(ITemplateObject template, ITemplateObject value, Map map);

	String convertDefaultValue(ITemplateObject template, String value, Map map);

	boolean convertDerived(ITemplateObject template, boolean value, Map map);

	String convertDirection(ITemplateObject template, String value, Map map);

	String convertDocumentation(ITemplateObject template, String value, Map map);

	ITemplateObject convertFeature(ITemplateObject template, ITemplateObject value, Map map);

	/**
	 * Unlike the other hooks, the getter and setter hooks type their first argument as
	 * TemplateAttribute, so only attributes reach them.
	 */
	boolean convertHasGetter(TemplateAttribute templateAttribute, boolean value, Map map);

	boolean convertHasSetter(TemplateAttribute templateAttribute, boolean value, Map map);

	boolean convertIn(ITemplateObject template, boolean value, Map map);

	ITemplateObject convertInitialValue(ITemplateObject template, ITemplateObject value, Map map);

	boolean convertLeaf(ITemplateObject template, boolean value, Map map);

	String convertMapping(ITemplateObject template, String value, Map map);

	String convertMultiplicity(ITemplateObject template, String value, Map map);

	/**
	 * An override can build on the base result. The ODL converter calls super first, then turns
	 * "order-id" into "order_id" and, because '9' is not a letter, "9lives" into "_9lives".
	 */
	String convertName(ITemplateObject template, String name, Map map);

	/**
	 * The first parameter here, named value, is the template object, and value2 is the int read;
	 * only the names differ from the other hooks, not the order.
	 */
	int convertNavigable(ITemplateObject value, int value2, Map map);

	boolean convertOrdered(ITemplateObject template, boolean value, Map map);

	boolean convertOut(ITemplateObject template, boolean value, Map map);

	String convertPmAuthor(ITemplateObject template, String value, Map map);

	/**
	 * The two project-management date hooks pass java.util.Date values, while convertDateTime
	 * works on text.
	 */
	Date convertPmCreateDateTime(ITemplateObject template, Date value, Map map);

	String convertPmDifficulty(ITemplateObject template, String value, Map map);

	String convertPmDiscipline(ITemplateObject template, String value, Map map);

	String convertPmIteration(ITemplateObject template, String value, Map map);

	Date convertPmLastModified(ITemplateObject template, Date value, Map map);

	String convertPmPhase(ITemplateObject template, String value, Map map);

	String convertPmPriority(ITemplateObject template, String value, Map map);

	String convertPmStatus(ITemplateObject template, String value, Map map);

	String convertPmVersion(ITemplateObject template, String value, Map map);

	boolean convertProvideGetterMethod(ITemplateObject template, boolean value, Map map);

	boolean convertProvideSetterMethod(ITemplateObject template, boolean value, Map map);

	boolean convertQuery(ITemplateObject template, boolean value, Map map);

	boolean convertReadonly(ITemplateObject template, boolean value, Map map);

	String convertReturnTypeDocumentation(ITemplateObject template, String value, Map map);

	String convertReturnTypeModifier(ITemplateObject template, String value, Map map);

	boolean convertRoot(ITemplateObject template, boolean value, Map map);

	String convertScope(ITemplateObject template, String value, Map map);

	ITemplateObject convertSpecification(ITemplateObject template, ITemplateObject value, Map map);

	/**
	 * Returns nothing and takes no value or map: it acts on the template object's place in the
	 * structure instead of mapping a read value.
	 */
	void convertStructure(ITemplateObject template);

	boolean convertSubstitutable(ITemplateObject template, boolean value, Map map);

	int convertType(ITemplateObject template, int value, Map map);

	String convertTypeModifier(ITemplateObject template, String value, Map map);

	boolean convertUnique(ITemplateObject template, boolean value, Map map);

	ITemplateObject convertValue(ITemplateObject template, ITemplateObject value, Map map);

	TemplateTaggedValueDefinition convertTagDefinition(ITemplateObject template, TemplateTaggedValueDefinition value, Map map);

	String convertVisibility(ITemplateObject template, String value, Map map);

	boolean convertVisible(ITemplateObject template, boolean value, Map map);

	int convertWildcard(ITemplateObject template, int value, Map map);
}
