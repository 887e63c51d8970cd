package com.vp.vpserver.shared.admin;

/**
 * Plain data holder nested in the system settings; it carries no fields of its own here.
 */
public class AdWorkingSettingDTO {

}
