/*
 * Carries one project's attributes as a mutable bean. It is built either empty and then filled
 * through setters, or all at once through the eight-argument constructor. Each boolean field has
 * both an is accessor and a get accessor that read the same field.
 */
package com.vp.vpserver.shared.webdiagram;

@SuppressWarnings("serial")
public class WDProjectDTO {
	private int projectId;
	private String vpId;
	private String name;
	private boolean visible;
	private int vppRevision;
	private boolean customProcessCanvas ; 
	/**
	 * This true default only survives the no-argument constructor, because the full constructor
	 * overwrites every field with its arguments.
	 */
	private boolean updatePermission = true;
	private boolean queryBaseEnabled = false;

	/**
	 * Leaves updatePermission true, queryBaseEnabled false and the other fields at Java defaults
	 * (0, null, false).
	 */
	public WDProjectDTO() {}
	
 	/**
 	 * The last three boolean parameters sit next to each other with the same type. Swapping two of
 	 * them in a call still compiles but sets the wrong flags, so callers must keep this order.
 	 */
 	public WDProjectDTO(int projectId,
					String vpId,
					String name,
					boolean visible,
					int vppRevision,
					boolean customProcessCanvas,
					boolean updatePermission,
					boolean queryBaseEnabled) {
		
		this.projectId = projectId;
		this.vpId = vpId;
		this.name = name;
		this.visible = visible;
		this.vppRevision = vppRevision;
		this.customProcessCanvas = customProcessCanvas;
		this.updatePermission = updatePermission;
		this.queryBaseEnabled = queryBaseEnabled;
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
	public boolean isVisible() {
		return visible;
	}
	/**
	 * Returns the same field as isVisible, so both accessor styles read one value.
	 */
	public boolean getVisible() {
		return visible;
	}	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public int getVppRevision() {
		return vppRevision;
	}
	public void setVppRevision(int vppRevision) {
		this.vppRevision = vppRevision;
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
	public boolean isUpdatePermission() {
		return updatePermission;
	}
	public boolean getUpdatePermission() {
		return updatePermission;
	}
	public void setUpdatePermission(boolean updatePermission) {
		this.updatePermission = updatePermission;
	}
	public boolean isQueryBaseEnabled() {
		return queryBaseEnabled;
	}
	public boolean getQueryBaseEnabled() {
		return queryBaseEnabled;
	}
	public void setQueryBaseEnabled(boolean queryBaseEnabled) {
		this.queryBaseEnabled = queryBaseEnabled;
	}
}
