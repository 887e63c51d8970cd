package com.vp.instantgenerator.delphi;

import com.vp.instantgenerator.templatecodemodel.code.CodeModelConverter;

/**
 * The accessor names of a Delphi attribute that an existing operation of its class may already
 * have: the first candidate of each (the prefixed name the attribute itself would give), as the
 * converter's name picker takes by default.
 */
public class DelphiAttributeInfo implements CodeModelConverter.GetterSetterNameConverter {
}
