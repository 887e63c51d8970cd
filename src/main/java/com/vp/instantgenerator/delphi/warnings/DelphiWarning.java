/*
 * Base of the Delphi warnings: subclasses supply the text, and getMessage chooses between that
 * text and the inherited message.
 */
package com.vp.instantgenerator.delphi.warnings;

import core.util.CollectionUtil;

public abstract class DelphiWarning extends Throwable {

	public DelphiWarning() {
		super();
	}

	public String getMessage() {
		
		final String warningMessage = this.getWarningMessage();
		if( CollectionUtil.isEmpty((Object)warningMessage ) ) {
			
			// Built with the no-argument constructor, Throwable's own message here is null.
			return super.getMessage();
		}
		
		return warningMessage; 
	}

	protected abstract String getWarningMessage();
}
