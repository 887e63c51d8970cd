package com.vp.instantgenerator.xsd;

/**
 * The schema stereotypes the XSD generator knows (XSDschema, XSDelement, XSDattribute,
 * XSDattributeGroup, XSDgroup, XSDsequence, XSDchoice, XSDall, XSDsimpleType, and enumeration);
 * its classes test them by name.
 */
public interface IXsdStereotypeConstants {
}
