package com.vp.instantgenerator.ada95;

import com.vp.instantgenerator.templatecodemodel.ITemplateObject;

/**
 * Helpers of the Ada 95 code model.
 */
public class Ada95Util
{
	/** The object's documentation as comment lines, none when it has no documentation. */
	public static String[] getComments(ITemplateObject object)
	{
		String documentation = object.getDocumentation();
		// A blank documentation gives no lines rather than one empty comment.
		if (documentation == null || documentation.trim().length() == 0)
		{
			return new String[0];
		}
		// Trimmed first, so blank lines at either end add no empty comment. CRLF, LF and CR all
		// split.
		return documentation.trim().split("\r?\n|\r");
	}
}
