/*
 * Holds one video's record: status, author, like, watch, share and comment counts, cover, video
 * and raw URIs, title, ids, music and two display values (flag and index), with setters for some
 * fields.
 */
package com.yy.ent.mobile.vo;

import com.yy.ent.mobile.model.UserInfo;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the class shape, and
 * changing fields breaks reading older serialized copies. Serializing also walks author and music,
 * so a non-null UserInfo must itself be Serializable.
 */
public class VideoVo implements Serializable {

	private String status;
	private UserInfo author;
	private long likeCount;
	/**
	 * watchCount, shareCount, userid, rawUri and minCoverUri have no setter, so only code writing
	 * private fields directly, such as reflection, can fill them.
	 */
	private long watchCount;
	private long shareCount;
	private long commentCount;
	/**
	 * isMyLike is an int, unlike the boolean flag, and this class puts no range on it.
	 */
	private int isMyLike;
	private String likeAuthor;
	private String coverUri;
	private String minCoverUri;
	private String userid;
	private String title;
	private String resid;
	private MusicInfo music;
	private String videoUri;
	private String rawUri;
	private String cvodid;
	private boolean flag;
	/**
	 * index is plain state: it is set through setIndex and returned by getIndex, with no checks.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public void setCvodid(String cvodid) {
		this.cvodid = cvodid;
	}

	public void setLikeAuthor(String likeAuthor) {
		this.likeAuthor = likeAuthor;
	}

	public void setIsMyLike(int isMyLike) {
		this.isMyLike = isMyLike;
	}

	public void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}

	public void setVideoUri(String videoUri) {
		this.videoUri = videoUri;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMusic(MusicInfo music) {
		this.music = music;
	}

	public String getLikeAuthor() {
		return likeAuthor;
	}

	public String getResid() {
		return resid;
	}

	public String getUserid() {
		return userid;
	}

	public UserInfo getAuthor() {
		return author;
	}

	public String getCvodid() {
		return cvodid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public MusicInfo getMusic() {
		return music;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public long getWatchCount() {
		return watchCount;
	}

	public long getShareCount() {
		return shareCount;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public String getCoverUri() {
		return coverUri;
	}

	public String getTitle() {
		return title;
	}

	public int getIsMyLike() {
		return isMyLike;
	}

	public String getVideoUri() {
		return videoUri;
	}

	public String getRawUri() {
		return rawUri;
	}

	public String getMinCoverUri() {
		return minCoverUri;
	}

	public void setAuthor(UserInfo author) {
		this.author = author;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}
}
