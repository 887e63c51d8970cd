package com.vp.instantgenerator.dotnet;

/**
 * The property through which a field with a getter or setter is read and written. It takes the
 * visibility the attribute was modelled with; its name follows the naming option ("price" gives
 * "Price" when the naming guidelines are followed).
 */
public abstract class DotNetProperty {

	private final DotNetAttribute _attribute;

	private String _visibility;

	private boolean _override;

	protected DotNetProperty(DotNetAttribute attribute) {
		_attribute = attribute;
		// The visibility is read once, here, from the model element of the attribute's id; no
		// element, or an empty value, gives "private".
		String visibility = attribute.getFactory().getModel(attribute.getId()) == null ? null
				: attribute.getFactory().getModel(attribute.getId()).getModelPropertyAsString("visibility");
		_visibility = visibility == null || visibility.length() == 0 ? "private" : visibility;
	}

	/** A copy of this property for the copy of its attribute. */
	public abstract DotNetProperty clone(DotNetAttribute attribute);

	/**
	 * Copies only the state that can change after construction; the attribute comes from the new
	 * property's own constructor, and the visibility read there is overwritten.
	 */
	protected DotNetProperty copyTo(DotNetProperty property) {
		property._visibility = _visibility;
		property._override = _override;
		return property;
	}

	public DotNetAttribute getAttribute() {
		return _attribute;
	}

	public String getName() {
		// Computed on each call from the attribute's current name and the factory's option, so a
		// later rename of the attribute shows here.
		String name = _attribute.getName();
		DotNetCodeModelFactory factory = (DotNetCodeModelFactory) _attribute.getFactory();
		return factory.getOption().isFollowingMSNamingConvention() ? DotNetGeneratorUtil.toFirstLetterUpper(name) : name;
	}

	/** The type of the property: its field's type. */
	public String getType() {
		return _attribute.getVariableType();
	}

	public boolean hasGetter() {
		return _attribute.hasGetter();
	}

	public boolean hasSetter() {
		return _attribute.hasSetter();
	}

	public String getVisibility() {
		return _visibility;
	}

	public void setVisibility(String visibility) {
		_visibility = visibility;
	}

	public boolean isOverride() {
		return _override;
	}

	public void setOverride(boolean override) {
		_override = override;
	}

	/** The visibility becomes the language's keyword. */
	public void perform(DotNetModelConvertor converter) {
		// Replaces the stored UML visibility with the converter's keyword: "package" gives
		// "internal" in C# and "Friend" in VB.NET.
		_visibility = converter.convertVisibility(_attribute, _visibility, _attribute.getFactory().getProperty());
	}
}
