/*
 * Holds one media item's image URLs, likes, caption, owner and layout box, and is Serializable so
 * it can travel inside a serializable results object. Identity rests on the standard-resolution
 * URL alone: hashCode and equals read only that field, so two items with the same URL count as one
 * in sets and maps, whatever their other fields hold. The natural order, used when search results
 * are sorted, is by createdTime ascending.
 */
package com.zenvinor.android.data;

import java.io.Serializable;

public class Media implements Comparable<Media>, Serializable {
	private String standard_resolution;
	private String low_resolution;
	private String id;
	private int likes;
	private long createdTime;
	private String link;
	private String caption;
	private User user;
	private Rect rect;
	private int standartResolutionWidth;
	private int standartResolutionHeight;

	public int getStandartResolutionWidth() {
		return standartResolutionWidth;
	}

	public void setStandartResolutionWidth(int standartResolutionWidth) {
		this.standartResolutionWidth = standartResolutionWidth;
	}

	public int getStandartResolutionHeight() {
		return standartResolutionHeight;
	}

	public void setStandartResolutionHeight(int standartResolutionHeight) {
		this.standartResolutionHeight = standartResolutionHeight;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLow_resolution() {
		return low_resolution;
	}

	public void setLow_resolution(String low_resolution) {
		this.low_resolution = low_resolution;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getStandard_resolution() {
		return standard_resolution;
	}

	public void setStandard_resolution(String standard_resolution) {
		this.standard_resolution = standard_resolution;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the standard-resolution URL, the same one the downloader fetches and the
	 * reachability check probes.
	 */
	public String url(){
		return standard_resolution;
	}
	/**
	 * A fixed extension, whatever the URL ends with; DownloadMediaHelper appends it to its
	 * hash-based file name.
	 */
	public String fileExt(){
		return ".jpg";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With result starting at 1, this yields 31 plus the URL's hash, or exactly 31 when the
		// URL is null.
		result = prime
				* result
				+ ((standard_resolution == null) ? 0 : standard_resolution
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Media other = (Media) obj;
		// Null URLs match each other, so two items that both lack the URL are equal.
		if (standard_resolution == null) {
			if (other.standard_resolution != null)
				return false;
		} else if (!standard_resolution.equals(other.standard_resolution))
			return false;
		return true;
	}

	@Override
	public int compareTo(Media another) {
		// Ascending order: an item created at 100 sorts before one created at 200. Long.compareTo
		// avoids the overflow that subtracting two longs could hit.
		return Long.valueOf(createdTime).compareTo(another.getCreatedTime());
	}

	@Override
	public String toString(){
		return "Media [standard_resolution=" + standard_resolution
				+ ", low_resolution=" + low_resolution + ", id=" + id
				+ ", likes=" + likes + ", createdTime=" + createdTime
				+ ", link=" + link + ", caption=" + caption + ", user=" + user
				+ ", rect=" + rect + ", standartResolutionWidth="
				+ standartResolutionWidth + ", standartResolutionHeight="
				+ standartResolutionHeight + "]";
	}
}
