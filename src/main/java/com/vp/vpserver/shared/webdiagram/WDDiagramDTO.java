/*
 * Carries one diagram's attributes as a mutable bean. Each getter returns its field and each
 * setter overwrites it, with no checks, copying or derived values. The status and kind fields are
 * shorts so they can hold WDConstants' short codes, and type is a String that can hold the
 * DIAGRAM_TYPE values. Fields never set keep Java defaults, except kind, which starts at 1, and
 * readOnly, which is set false explicitly.
 */
package com.vp.vpserver.shared.webdiagram;

@SuppressWarnings("serial")
public class WDDiagramDTO {
	private int id;
	/**
	 * An unset projectId reads as 0, the same value as WDConstants.DRAFT_PROJECT_ID.
	 */
	private int projectId;
	private String vpId;
	private String name;
	private String type;
	private String type2;
	private long createdAt;
	private long modifiedAt;
	private String createdBy;
	private String modifiedBy;
	/**
	 * Defaults to 0, which equals DIAGRAM_STATUS_PRIVATE.
	 */
	private short status;
	private String uuid;
	private int pages;
	private boolean favorite;
	private boolean template;
	/**
	 * Starts at 1 (DIAGRAM_KIND_DIAGRAM) rather than 0 (DIAGRAM_KIND_UNKNOWN), so a DTO whose kind
	 * is never set reports kind 1.
	 */
	private short kind = 1;
	private String url;
	private String shareTypes;
	/**
	 * Boxed, so it can be null where the int id cannot. Unboxing a null from getOriginalDiagramId
	 * into an int throws NullPointerException, and the same holds for parentDiagramId.
	 */
	private Integer originalDiagramId;
	
	private String lang;
	private char permission;
	private boolean readOnly = false;
	private Integer parentDiagramId;
	/**
	 * WDConstants declares no codes for this field, and unset it reads 0.
	 */
	private short externalStorageType;
	private String externalStorageFileId;
	private boolean premium;
	private String namespace;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getVpId() {
		return vpId;
	}
	public void setVpId(String vpId) {
		this.vpId = vpId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType2() {
		return type2;
	}
	public void setType2(String type2) {
		this.type2 = type2;
	}
	public long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	public long getModifiedAt() {
		return modifiedAt;
	}
	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getModifiedBy() {
		return modifiedBy;
	}
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getPages() {
		return pages;
	}
	public void setPages(int pages) {
		this.pages = pages;
	}
	public boolean isFavorite() {
		return favorite;
	}
	/**
	 * Returns the same field as isFavorite, so tools looking for either the is or the get prefix
	 * find the value.
	 */
	public boolean getFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}	
	public boolean isTemplate() {
		return template;
	}
	public void setTemplate(boolean template) {
		this.template = template;
	}
	public short getKind() {
		return kind;
	}
	public void setKind(short kind) {
		this.kind = kind;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShareTypes() {
		return shareTypes;
	}
	public void setShareTypes(String shareTypes) {
		this.shareTypes = shareTypes;
	}
	public Integer getOriginalDiagramId() {
		return originalDiagramId;
	}
	public void setOriginalDiagramId(Integer originalDiagramId) {
		this.originalDiagramId = originalDiagramId;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public char getPermission() {
		return permission;
	}
	public void setPermission(char permission) {
		this.permission = permission;
	}
	
	public boolean isPremium() {
		return premium;
	}
	public void setPremium(boolean premium) {
		this.premium = premium;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public Integer getParentDiagramId() {
		return parentDiagramId;
	}
	public void setParentDiagramId(Integer parentDiagramId) {
		this.parentDiagramId = parentDiagramId;
	}
	public void setExternalStorageType(short externalStorageType) {
		this.externalStorageType = externalStorageType;
	}
	public short getExternalStorageType() {
		return externalStorageType;
	}
	public void setExternalStorageFileId(String externalStorageFileId) {
		this.externalStorageFileId = externalStorageFileId;
	}
	public String getExternalStorageFileId() {
		return externalStorageFileId;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;		
	}
	public String getNamespace() {		
		return namespace;
	}
}
