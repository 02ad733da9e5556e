/*
 * Holds one track from a musicList array, as filled by MusicListParser.parseMusic, which sets
 * every field and uses an empty string for any key that is absent or skipped. All values,
 * including the count and date, are kept as the text JsonReader.nextString returned. A JSON number
 * like 5 is therefore stored as "5", and nothing is converted or checked here.
 */
package com.yy.ent.mobile.musiclist;

public final class MusicInfo2 {
	private String useCount;
	private String author;
	private String title;
	private String lyric;
	private String musicId;
	private String description;
	private String coverUri;
	private String musicUri;
	private String cdate;
	private String cvodid;
	
	public final String getUseCount() {
		return useCount;
	}
	public final void setUseCount(String useCount) {
		this.useCount = useCount;
	}
	public final String getAuthor() {
		return author;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setLyric(String lyric) {
		this.lyric = lyric;
	}
	public final String getMusicId() {
		return musicId;
	}
	public final void setMusicId(String musicId) {
		this.musicId = musicId;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	public final String getCoverUri() {
		return coverUri;
	}
	public final void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}
	public final String getMusicUri() {
		return musicUri;
	}
	public final void setMusicUri(String musicUri) {
		this.musicUri = musicUri;
	}
	public final void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public final void setCvodid(String cvodid) {
		this.cvodid = cvodid;
	}
}
