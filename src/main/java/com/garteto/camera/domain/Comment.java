package com.garteto.camera.domain;

/**
 * A comment on a photo in a family, friend or shared album. A reply points to the comment it
 * answers through parentNodeRemoteId (and, once loaded, parentNodeComment).
 */
public class Comment extends PraiseAndCommentMessage {

	private static final long serialVersionUID = 1L;

	private String id;
	private String remoteId;
	private String content;
	private String parentNodeRemoteId;
	private Comment parentNodeComment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentNodeRemoteId() {
		return parentNodeRemoteId;
	}

	public void setParentNodeRemoteId(String parentNodeRemoteId) {
		this.parentNodeRemoteId = parentNodeRemoteId;
	}

	public Comment getParentNodeComment() {
		return parentNodeComment;
	}

	public void setParentNodeComment(Comment parentNodeComment) {
		this.parentNodeComment = parentNodeComment;
	}
}
