/*
 * Carries one asset record as plain fields: identity and naming strings, type and content strings,
 * a size and timestamps. It also links to a source, group and parent by id, and holds a visibility
 * flag, a string metadata map, a tag list and a namespace. Accessors only read or write their
 * field.
 */
package com.vp.vpserver.shared.webdiagram;

import java.util.List;
import java.util.Map;

public class WDAssetDTO {
	private String id;
	private String name;
	private String description;
	private String type;
	/**
	 * size and isPublic are wrapper types, so they can be null when unset, while lastModified and
	 * createAt are primitives that default to 0.
	 */
	private Long size;
	private long lastModified;
	private long createAt;
	private String contentType;
	private String thumbnail;
	private String content;
	private String source;
	private String sourceId;
	private String groupId;
	/**
	 * Parent and group are held as id strings only; no object link is made and no check confirms
	 * that the ids exist.
	 */
	private String parentId;
	private Boolean isPublic;
	private Map<String, String> meta;
	private List<WDAssetTagDTO> tags;
	private String namespace;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getSize() {
		return size;
	}
	public void setSize(Long size) {
		this.size = size;
	}
	public long getLastModified() {
		return lastModified;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public long getCreateAt() {
		return createAt;
	}
	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	/**
	 * Named getIsPublic, so the bean property is isPublic, matching the field.
	 */
	public Boolean getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}
	/**
	 * The map and the tag list are stored and returned by reference, so edits through either
	 * getter change this object.
	 */
	public Map<String, String> getMeta() {
		return meta;
	}
	public void setMeta(Map<String, String> meta) {
		this.meta = meta;
	}
	public List<WDAssetTagDTO> getTags() {
		return tags;
	}
	public void setTags(List<WDAssetTagDTO> tags) {
		this.tags = tags;
	}
	/**
	 * namespace has no default and stays null until set.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public String getNamespace() {
		return this.namespace;
	}
}
