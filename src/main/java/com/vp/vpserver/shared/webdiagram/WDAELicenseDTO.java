package com.vp.vpserver.shared.webdiagram;

/**
 * Plain data holder nested in the web diagram DTOs; it carries no fields of its own here.
 */
public class WDAELicenseDTO {

}
