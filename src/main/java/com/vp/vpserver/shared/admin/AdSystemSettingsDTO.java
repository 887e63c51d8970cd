/*
 * Bundles administration settings for transfer in one object. It holds a base URL and repository
 * path, a license status and a nested query base license, and storage sizes. It also holds
 * holiday, working, client, pane, connector, permission, password and trusted device settings,
 * SAML identifiers and several feature flags. Every accessor reads or writes one field with no
 * checks, so nulls and zeros pass through unchanged. Nested settings objects and the holiday
 * profile array are stored and returned by reference.
 */
package com.vp.vpserver.shared.admin;

public class AdSystemSettingsDTO {
	private String serverBaseUrl;
	private String repositoryPath;
	private String licenseStatus;
	/**
	 * Same type as the license summary; edits made through the returned object show up in these
	 * settings too.
	 */
	private AdQueryBaseLicenseDTO queryBaseLicense;
	/**
	 * totalSize and currentSize are set independently; nothing here keeps one within the other or
	 * fixes their unit.
	 */
	private long totalSize;
	private long currentSize;
	private boolean purgeDeltaHistory;
	/**
	 * Null and empty arrays are both accepted and returned as given.
	 */
	private AdPredefinedHolidayProfileDTO[] predefinedHolidayProfiles;
	private AdWorkingSettingDTO workingSetting;
	private AdDefaultClientConfigurationResultDTO defaultClientConfiguration;
	private AdVPPanesSettingDTO panesSetting;
	private AdDSConnectorSettingDTO dsConnectorSetting;
	private AdDefaultPermissionDTO defaultPermissionDTO;
	private AdPasswordComplexityRulesDTO passwordComplexityRulesDTO;
	private AdTrustedDeviceSettingsDTO trustedDeviceSettingsDTO;
	private String saml2IdPName;
	private String saml2SpEntityId;
	private boolean engineeringMode;
	private boolean emailConfirmed;
	private boolean supportGoogleLogin;
	private boolean supportDesktop;
	private boolean enableTabular;
	private boolean vpOnline;

	public String getServerBaseUrl() {
		return serverBaseUrl;
	}

	public void setServerBaseUrl(String serverBaseUrl) {
		this.serverBaseUrl = serverBaseUrl;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

	/**
	 * License status is free text here; this class enforces no set of allowed values.
	 */
	public String getLicenseStatus() {
		return licenseStatus;
	}

	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	public AdQueryBaseLicenseDTO getQueryBaseLicense() {
		return queryBaseLicense;
	}

	public void setQueryBaseLicense(AdQueryBaseLicenseDTO queryBaseLicense) {
		this.queryBaseLicense = queryBaseLicense;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's contents.
	 */
	public AdPredefinedHolidayProfileDTO[] getPredefinedHolidayProfiles() {
		return predefinedHolidayProfiles;
	}

	public void setPredefinedHolidayProfiles(
			AdPredefinedHolidayProfileDTO[] predefinedHolidayProfiles) {
		this.predefinedHolidayProfiles = predefinedHolidayProfiles;
	}

	public AdWorkingSettingDTO getWorkingSetting() {
		return workingSetting;
	}

	public void setWorkingSetting(AdWorkingSettingDTO workingSetting) {
		this.workingSetting = workingSetting;
	}

	public AdDefaultClientConfigurationResultDTO getDefaultClientConfiguration() {
		return defaultClientConfiguration;
	}

	public void setDefaultClientConfiguration(
			AdDefaultClientConfigurationResultDTO defaultClientConfiguration) {
		this.defaultClientConfiguration = defaultClientConfiguration;
	}

	public AdVPPanesSettingDTO getPanesSetting() {
		return panesSetting;
	}

	public void setPanesSetting(AdVPPanesSettingDTO panesSetting) {
		this.panesSetting = panesSetting;
	}

	public AdDSConnectorSettingDTO getDsConnectorSetting() {
		return dsConnectorSetting;
	}

	public void setDsConnectorSetting(AdDSConnectorSettingDTO dsConnectorSetting) {
		this.dsConnectorSetting = dsConnectorSetting;
	}

	/**
	 * Both SAML values are plain strings held as given, with no format check here.
	 */
	public String getSaml2IdPName() {
		return saml2IdPName;
	}

	public void setSaml2IdPName(String saml2IdPName) {
		this.saml2IdPName = saml2IdPName;
	}

	public String getSaml2SpEntityId() {
		return saml2SpEntityId;
	}

	public void setSaml2SpEntityId(String saml2SpEntityId) {
		this.saml2SpEntityId = saml2SpEntityId;
	}

	/**
	 * purgeDeltaHistory and engineeringMode have only an is-style getter, unlike the later flags,
	 * which also have a get-style one.
	 */
	public boolean isPurgeDeltaHistory() {
		return purgeDeltaHistory;
	}

	public void setPurgeDeltaHistory(boolean purgeDeltaHistory) {
		this.purgeDeltaHistory = purgeDeltaHistory;
	}

	public boolean isEngineeringMode() {
		return engineeringMode;
	}

	public void setEngineeringMode(boolean engineeringMode) {
		this.engineeringMode = engineeringMode;
	}

	/**
	 * The accessors keep the DTO suffix, so the bean property is defaultPermissionDTO; the same
	 * holds for the password rules and trusted device settings below.
	 */
	public AdDefaultPermissionDTO getDefaultPermissionDTO() {
		return this.defaultPermissionDTO;
	}

	public void setDefaultPermissionDTO(
			AdDefaultPermissionDTO defaultPermissionDTO) {
		this.defaultPermissionDTO = defaultPermissionDTO;
	}

	public AdPasswordComplexityRulesDTO getPasswordComplexityRulesDTO() {
		return passwordComplexityRulesDTO;
	}

	public void setPasswordComplexityRulesDTO(
			AdPasswordComplexityRulesDTO passwordComplexityRulesDTO) {
		this.passwordComplexityRulesDTO = passwordComplexityRulesDTO;
	}

	public AdTrustedDeviceSettingsDTO getTrustedDeviceSettingsDTO() {
		return this.trustedDeviceSettingsDTO;
	}

	public void setTrustedDeviceSettingsDTO(
			AdTrustedDeviceSettingsDTO trustedDeviceSettingsDTO) {
		this.trustedDeviceSettingsDTO = trustedDeviceSettingsDTO;
	}

	/**
	 * isEmailConfirmed and getEmailConfirmed read the same field. Both spellings are kept for
	 * every flag from here on, so a rename must change both.
	 */
	public boolean isEmailConfirmed() {
		return emailConfirmed;
	}
	
	public boolean getEmailConfirmed() {
		return emailConfirmed;
	}

	public void setEmailConfirmed(boolean emailConfirmed) {
		this.emailConfirmed = emailConfirmed;
	}

	public boolean isSupportGoogleLogin() {
		return supportGoogleLogin;
	}
	
	public boolean getSupportGoogleLogin() {
		return supportGoogleLogin;
	}

	public void setSupportGoogleLogin(boolean supportGoogleLogin) {
		this.supportGoogleLogin = supportGoogleLogin;
	}

	/**
	 * supportDesktop also exposes both getter spellings over one field.
	 */
	public boolean isSupportDesktop() {
		return supportDesktop;
	}

	public boolean getSupportDesktop() {
		return supportDesktop;
	}

	public void setSupportDesktop(boolean supportDesktop) {
		this.supportDesktop = supportDesktop;
	}


	public boolean isEnableTabular() {
		return enableTabular;
	}
	
	public boolean getEnableTabular() {
		return enableTabular;
	}

	public void setEnableTabular(boolean enableTabular) {
		this.enableTabular = enableTabular;
	}

	/**
	 * vpOnline ends the list; like the other flags it stays false until its setter is called.
	 */
	public boolean isVpOnline() {
		return vpOnline;
	}
	
	public boolean getVpOnline() {
		return vpOnline;
	}

	public void setVpOnline(boolean vpOnline) {
		this.vpOnline = vpOnline;
	}

}
