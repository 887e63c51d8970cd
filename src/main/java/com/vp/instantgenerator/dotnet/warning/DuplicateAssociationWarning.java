package com.vp.instantgenerator.dotnet.warning;

import com.vp.instantgenerator.dotnet.DotNetAssociation;
import com.vp.instantgenerator.dotnet.DotNetAssociationEnd;

/**
 * An association left out because the member its end would become clashes with another member
 * of the class.
 */
public class DuplicateAssociationWarning extends DotNetCodeGenerationWarning {

	private final DotNetAssociation _association;

	private final DotNetAssociationEnd _end;

	/**
	 * Both must be non-null by the time the message is read, since the message reads from each.
	 */
	public DuplicateAssociationWarning(DotNetAssociation association, DotNetAssociationEnd end) {
		_association = association;
		_end = end;
	}

	public DotNetAssociation getAssociation() {
		return _association;
	}

	public DotNetAssociationEnd getEnd() {
		return _end;
	}

	@Override
	protected String getWarningMessage() {
		// The end becomes a member of the class at the other end of the association.
		return "Class \"" + (_end.isFrom() ? _association.getToElement() : _association.getFromElement()).getName()
				+ "\" ignore duplicate association end \"" + _end.getVariableName() + "\"";
	}
}
