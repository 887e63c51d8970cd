/*
 * Gathers many values in one flat object. They cover a user's identity and login flags, and
 * license and edition data for the main product and for the forms, tabular and infoart parts. They
 * also cover evaluation and subscription options, server and service URLs and hosts, an auth token
 * and session id, a project list and a nested license object. It has no logic: each accessor reads
 * or writes one field, and only the two team edition fields start at a value other than Java's
 * default. The earlier boolean flags offer both is- and get-style getters, while the later ones
 * offer only the is-style.
 */
package com.vp.vpserver.shared.webdiagram;

import java.util.List;

public class WDClientInitDTO {
	private int userInfoId;
	private String name;
	private String email;
	private boolean evaluation;
	private boolean canSubscribe;
	private boolean canEvaluate;
	private boolean onlineEvaluable;
	private String singleSignOnName;
	private boolean adminLogin;
	private boolean hasManageProject;
	/**
	 * edition and infoartEdition are ints, while formsEdition, tabularEdition and the upgrade
	 * editions are strings, so editions cannot be compared across these fields without conversion.
	 */
	private int edition;
	private String licenseVersion;
	private boolean debug;
	private boolean demo;
	private boolean anonymous;
	private boolean willPublishDiagram;
	/**
	 * The project list is held by reference; adding to the list returned by getProjects changes
	 * this object.
	 */
	private List<WDProjectDTO> projects;
	private String serverVersion;
	private String serverBaseUrl;
	private String publicRepoUrl;
	private String spaceUrl;
	private String contentRepositoryUrl;
	private String appFunctionsUrl;
	/**
	 * authToken and sessionId are plain strings stored and returned as given; this class does not
	 * mask or check them.
	 */
	private String authToken;
	private int onlineEdition;
	private boolean onlineEvaluation;
	private int onlineEvaluationEdition;
	/**
	 * onlineExpiryDate and createDate are longs with no unit fixed by this class; a reader sees 0
	 * when they were never set.
	 */
	private long onlineExpiryDate;
	private boolean supportProject;
	private boolean cloud;
	private boolean publicationInstance;
	private boolean publicationInstanceEval;
	private boolean customProcessCanvas;
	private boolean noDashboard;
	private boolean academic;
    private int orgId;
    private String workspace;
    private String domain;
    private boolean canSubscribeForms;
    private boolean canEvaluateForms;
    private String formsEdition;
	private boolean canSubscribeTabular;
	private boolean canEvaluateTabular;
	private String tabularEdition;
	private String realtimeHost;
	private boolean enableTabular;
	private long createDate;
	/**
	 * teamEdition and teamEvaluationEdition start at -1 instead of 0, so an object whose setters
	 * were never called reports -1 for both; code reading them must allow for that value.
	 */
	private int teamEdition = -1;
	private int teamEvaluationEdition = -1;
	private boolean platformLicenseQuerybase;
	private boolean canSubscribeInfoart;
	private boolean canEvaluateInfoart;
	private int infoartEdition;
	private boolean infoartEvaluation;
	private int infoartEvaluationEdition;
	private String upgradeEdition;
	private String upgradeFormsEdition;
	private String upgradeTabularEdition;
	private String upgradeInfoartEdition;
	private String analyticsTrackId;
	private String userSn;
	private String jitsiHost;
	private String sessionId;
	private String avatarUrl;
	private String companionUrl;
	/**
	 * Nested license object held by reference; null until setAeLicense is called.
	 */
	private WDAELicenseDTO aeLicense;
	
	
	/**
	 * Explicit no-argument constructor that sets nothing, leaving every field at its initializer
	 * or Java default.
	 */
	public WDClientInitDTO() {
		
	}


	public int getUserInfoId() {
		return userInfoId;
	}


	public void setUserInfoId(int userInfoId) {
		this.userInfoId = userInfoId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	/**
	 * isEvaluation and getEvaluation both read the same field. Every flag from here through
	 * academic carries this pair, so renaming a flag means renaming both getters.
	 */
	public boolean isEvaluation() {
		return evaluation;
	}
	
	public boolean getEvaluation() {
		return evaluation;
	}


	public void setEvaluation(boolean evaluation) {
		this.evaluation = evaluation;
	}


	/**
	 * canSubscribe and canEvaluate are independent flags; nothing here stops both from being true
	 * at once.
	 */
	public boolean isCanSubscribe() {
		return canSubscribe;
	}
	
	public boolean getCanSubscribe() {
		return canSubscribe;
	}


	public void setCanSubscribe(boolean canSubscribe) {
		this.canSubscribe = canSubscribe;
	}


	public boolean isCanEvaluate() {
		return canEvaluate;
	}
	
	public boolean getCanEvaluate() {
		return canEvaluate;
	}


	public void setCanEvaluate(boolean canEvaluate) {
		this.canEvaluate = canEvaluate;
	}


	public String getSingleSignOnName() {
		return singleSignOnName;
	}


	public void setSingleSignOnName(String singleSignOnName) {
		this.singleSignOnName = singleSignOnName;
	}


	/**
	 * adminLogin and hasManageProject are separate flags; neither implies the other in this class.
	 */
	public boolean isAdminLogin() {
		return adminLogin;
	}
	
	public boolean getAdminLogin() {
		return adminLogin;
	}


	public void setAdminLogin(boolean adminLogin) {
		this.adminLogin = adminLogin;
	}


	public boolean isHasManageProject() {
		return hasManageProject;
	}
	
	public boolean getHasManageProject() {
		return hasManageProject;
	}


	public void setHasManageProject(boolean hasManageProject) {
		this.hasManageProject = hasManageProject;
	}


	/**
	 * edition is stored as given; no range check or mapping to edition names is applied here.
	 */
	public int getEdition() {
		return edition;
	}


	public void setEdition(int edition) {
		this.edition = edition;
	}


	public String getLicenseVersion() {
		return licenseVersion;
	}


	public void setLicenseVersion(String licenseVersion) {
		this.licenseVersion = licenseVersion;
	}


	public boolean isDebug() {
		return debug;
	}
	
	public boolean getDebug() {
		return debug;
	}


	public void setDebug(boolean debug) {
		this.debug = debug;
	}


	/**
	 * demo, debug and anonymous are independent booleans that default to false.
	 */
	public boolean isDemo() {
		return demo;
	}
	
	public boolean getDemo() {
		return demo;
	}


	public void setDemo(boolean demo) {
		this.demo = demo;
	}



	public boolean isWillPublishDiagram() {
		return willPublishDiagram;
	}
	
	public boolean getWillPublishDiagram() {
		return willPublishDiagram;
	}


	public void setWillPublishDiagram(boolean willPublishDiagram) {
		this.willPublishDiagram = willPublishDiagram;
	}

	public List<WDProjectDTO> getProjects() {
		return projects;
	}


	public void setProjects(List<WDProjectDTO> projects) {
		this.projects = projects;
	}


	public String getServerVersion() {
		return serverVersion;
	}


	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}


	/**
	 * serverBaseUrl and the other URL fields that follow are kept as plain strings; none is
	 * validated or combined with another here.
	 */
	public String getServerBaseUrl() {
		return serverBaseUrl;
	}


	public void setServerBaseUrl(String serverBaseUrl) {
		this.serverBaseUrl = serverBaseUrl;
	}


	public String getPublicRepoUrl() {
		return publicRepoUrl;
	}


	public void setPublicRepoUrl(String publicRepoUrl) {
		this.publicRepoUrl = publicRepoUrl;
	}


	public String getSpaceUrl() {
		return spaceUrl;
	}


	public void setSpaceUrl(String spaceUrl) {
		this.spaceUrl = spaceUrl;
	}


	public String getContentRepositoryUrl() {
		return contentRepositoryUrl;
	}


	public void setContentRepositoryUrl(String contentRepositoryUrl) {
		this.contentRepositoryUrl = contentRepositoryUrl;
	}


	public String getAppFunctionsUrl() {
		return appFunctionsUrl;
	}


	public void setAppFunctionsUrl(String appFunctionsUrl) {
		this.appFunctionsUrl = appFunctionsUrl;
	}


	public String getAuthToken() {
		return authToken;
	}


	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}


	/**
	 * onlineEdition, onlineEvaluation and onlineEvaluationEdition are set independently; nothing
	 * here keeps them consistent with one another.
	 */
	public int getOnlineEdition() {
		return onlineEdition;
	}


	public void setOnlineEdition(int onlineEdition) {
		this.onlineEdition = onlineEdition;
	}


	public boolean isOnlineEvaluation() {
		return onlineEvaluation;
	}
	
	public boolean getOnlineEvaluation() {
		return onlineEvaluation;
	}


	public void setOnlineEvaluation(boolean onlineEvaluation) {
		this.onlineEvaluation = onlineEvaluation;
	}


	public int getOnlineEvaluationEdition() {
		return onlineEvaluationEdition;
	}


	public void setOnlineEvaluationEdition(int onlineEvaluationEdition) {
		this.onlineEvaluationEdition = onlineEvaluationEdition;
	}


	public long getOnlineExpiryDate() {
		return onlineExpiryDate;
	}


	public void setOnlineExpiryDate(long onlineExpiryDate) {
		this.onlineExpiryDate = onlineExpiryDate;
	}


	/**
	 * supportProject, cloud and the two publication instance flags each default to false and are
	 * set one at a time.
	 */
	public boolean isSupportProject() {
		return supportProject;
	}

	public boolean getSupportProject() {
		return supportProject;
	}


	public void setSupportProject(boolean supportProject) {
		this.supportProject = supportProject;
	}


	public boolean isCloud() {
		return cloud;
	}

	public boolean getCloud() {
		return cloud;
	}


	public void setCloud(boolean cloud) {
		this.cloud = cloud;
	}


	public boolean isPublicationInstance() {
		return publicationInstance;
	}
	
	public boolean getPublicationInstance() {
		return publicationInstance;
	}


	public void setPublicationInstance(boolean publicationInstance) {
		this.publicationInstance = publicationInstance;
	}


	public boolean isPublicationInstanceEval() {
		return publicationInstanceEval;
	}
	
	public boolean getPublicationInstanceEval() {
		return publicationInstanceEval;
	}


	public void setPublicationInstanceEval(boolean publicationInstanceEval) {
		this.publicationInstanceEval = publicationInstanceEval;
	}


	/**
	 * onlineEvaluable is declared near the top but its accessors sit here; it is independent of
	 * onlineEvaluation.
	 */
	public boolean isOnlineEvaluable() {
		return onlineEvaluable;
	}
	
	public boolean getOnlineEvaluable() {
		return onlineEvaluable;
	}


	public void setOnlineEvaluable(boolean onlineEvaluable) {
		this.onlineEvaluable = onlineEvaluable;
	}


	public boolean isCustomProcessCanvas() {
		return customProcessCanvas;
	}


	public boolean getCustomProcessCanvas() {
		return customProcessCanvas;
	}

	
	public void setCustomProcessCanvas(boolean customProcessCanvas) {
		this.customProcessCanvas = customProcessCanvas;
	}


	public boolean isNoDashboard() {
		return noDashboard;
	}


	public boolean getNoDashboard() {
		return noDashboard;
	}

	
	public void setNoDashboard(boolean noDashboard) {
		this.noDashboard = noDashboard;
	}


	/**
	 * academic is the last flag with both getter spellings before the org fields.
	 */
	public boolean isAcademic() {
		return academic;
	}

	public boolean getAcademic() {
		return academic;
	}


	public void setAcademic(boolean academic) {
		this.academic = academic;
	}

    /**
     * orgId defaults to 0 when never set, the same value a caller would see for an org id of 0.
     */
    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

	/**
	 * The forms flags keep both getter spellings, but the tabular and infoart flags below have
	 * only the is-style getter, so bean tools see no get-style getter for them.
	 */
	public boolean isCanSubscribeForms() {
		return canSubscribeForms;
	}

	public boolean getCanSubscribeForms() {
		return canSubscribeForms;
	}

	public void setCanSubscribeForms(boolean canSubscribeForms) {
		this.canSubscribeForms = canSubscribeForms;
	}

	public boolean isCanEvaluateForms() {
		return canEvaluateForms;
	}

	public boolean getCanEvaluateForms() {
		return canEvaluateForms;
	}

	public void setCanEvaluateForms(boolean canEvaluateForms) {
		this.canEvaluateForms = canEvaluateForms;
	}

	/**
	 * formsEdition is a string, unlike the int edition field, and is null until set.
	 */
	public String getFormsEdition() {
		return formsEdition;
	}

	public void setFormsEdition(String formsEdition) {
		this.formsEdition = formsEdition;
	}

	/**
	 * canSubscribeTabular, canEvaluateTabular and enableTabular form the tabular group; they are
	 * set one by one and no rule here ties them together.
	 */
	public boolean isCanSubscribeTabular() {
		return canSubscribeTabular;
	}

	public void setCanSubscribeTabular(boolean canSubscribeTabular) {
		this.canSubscribeTabular = canSubscribeTabular;
	}

	public boolean isCanEvaluateTabular() {
		return canEvaluateTabular;
	}

	public void setCanEvaluateTabular(boolean canEvaluateTabular) {
		this.canEvaluateTabular = canEvaluateTabular;
	}

	public String getTabularEdition() {
		return tabularEdition;
	}

	public void setTabularEdition(String tabularEdition) {
		this.tabularEdition = tabularEdition;
	}

	/**
	 * realtimeHost and jitsiHost hold host values as strings; no port or scheme handling is done
	 * here.
	 */
	public String getRealtimeHost() {
		return realtimeHost;
	}

	public void setRealtimeHost(String realtimeHost) {
		this.realtimeHost = realtimeHost;
	}

	public boolean isEnableTabular() {
		return enableTabular;
	}

	public void setEnableTabular(boolean enableTabular) {
		this.enableTabular = enableTabular;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * Only an is-style getter exists, so the bean property is platformLicenseQuerybase.
	 */
	public boolean isPlatformLicenseQuerybase() {
		return platformLicenseQuerybase;
	}

	public void setPlatformLicenseQuerybase(boolean platformLicenseQuerybase) {
		this.platformLicenseQuerybase = platformLicenseQuerybase;
	}

	/**
	 * The infoart values mirror the online ones: subscribe and evaluate flags, an edition, an
	 * evaluation flag and an evaluation edition, all set independently.
	 */
	public boolean isCanSubscribeInfoart() {
		return canSubscribeInfoart;
	}

	public void setCanSubscribeInfoart(boolean canSubscribeInfoart) {
		this.canSubscribeInfoart = canSubscribeInfoart;
	}

	public boolean isCanEvaluateInfoart() {
		return canEvaluateInfoart;
	}

	public void setCanEvaluateInfoart(boolean canEvaluateInfoart) {
		this.canEvaluateInfoart = canEvaluateInfoart;
	}

	public int getInfoartEdition() {
		return infoartEdition;
	}

	public void setInfoartEdition(int infoartEdition) {
		this.infoartEdition = infoartEdition;
	}

	/**
	 * infoartEvaluation and infoartEvaluationEdition are set apart from infoartEdition; nothing
	 * keeps them in step.
	 */
	public boolean isInfoartEvaluation() {
		return infoartEvaluation;
	}

	public void setInfoartEvaluation(boolean infoartEvaluation) {
		this.infoartEvaluation = infoartEvaluation;
	}

	public int getInfoartEvaluationEdition() {
		return infoartEvaluationEdition;
	}

	public void setInfoartEvaluationEdition(int infoartEvaluationEdition) {
		this.infoartEvaluationEdition = infoartEvaluationEdition;
	}

	/**
	 * The upgrade edition strings are separate from the current edition fields and are null if
	 * their setter was never called.
	 */
	public String getUpgradeEdition() {
		return upgradeEdition;
	}

	public void setUpgradeEdition(String upgradeEdition) {
		this.upgradeEdition = upgradeEdition;
	}

	public String getUpgradeFormsEdition() {
		return upgradeFormsEdition;
	}

	public void setUpgradeFormsEdition(String upgradeFormsEdition) {
		this.upgradeFormsEdition = upgradeFormsEdition;
	}

	public String getUpgradeTabularEdition() {
		return upgradeTabularEdition;
	}

	public void setUpgradeTabularEdition(String upgradeTabularEdition) {
		this.upgradeTabularEdition = upgradeTabularEdition;
	}

	public String getUpgradeInfoartEdition() {
		return upgradeInfoartEdition;
	}

	public void setUpgradeInfoartEdition(String upgradeInfoartEdition) {
		this.upgradeInfoartEdition = upgradeInfoartEdition;
	}

	/**
	 * analyticsTrackId and userSn are passed through as given.
	 */
	public String getAnalyticsTrackId() {
		return analyticsTrackId;
	}

	public void setAnalyticsTrackId(String analyticsTrackId) {
		this.analyticsTrackId = analyticsTrackId;
	}

	public String getUserSn() {
		return userSn;
	}

	public void setUserSn(String userSn) {
		this.userSn = userSn;
	}

	public String getJitsiHost() {
		return jitsiHost;
	}

	public void setJitsiHost(String jitsiHost) {
		this.jitsiHost = jitsiHost;
	}

	/**
	 * anonymous is declared among the early flags but, unlike them, has only an is-style getter.
	 */
	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * Reads the field through this, which behaves the same as the bare field reads elsewhere.
	 */
	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * companionUrl and avatarUrl are plain strings like the other URLs; neither is checked here.
	 */
	public String getCompanionUrl() {
		return companionUrl;
	}

	public void setCompanionUrl(String companionUrl) {
		this.companionUrl = companionUrl;
	}

	/**
	 * Returns -1 unless setTeamEdition was called, because of the field initializer.
	 */
	public int getTeamEdition() {
		return teamEdition;
	}

	public void setTeamEdition(int teamEdition) {
		this.teamEdition = teamEdition;
	}

	public int getTeamEvaluationEdition() {
		return teamEvaluationEdition;
	}

	/**
	 * Any int is accepted, including -1, so callers cannot tell an explicit -1 from the initial
	 * one.
	 */
	public void setTeamEvaluationEdition(int teamEvaluationEdition) {
		this.teamEvaluationEdition = teamEvaluationEdition;
	}

	public WDAELicenseDTO getAeLicense() {
		return aeLicense;
	}

	/**
	 * Replaces the nested license reference; passing null clears it.
	 */
	public void setAeLicense(WDAELicenseDTO aeLicense) {
		this.aeLicense = aeLicense;
	}

}
