/*
 * Carries one download progress update for an emoticon package: how far it has got, the package it
 * concerns, a status and size figures. Instances are handed to observers through
 * EmojiObservable.notifyChanged and reach DownloadObserver.onEvent. Being Serializable, an event
 * can also be passed around in serialized form.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.io.Serializable;

public class DownloadEvent implements Serializable {
	private float progress;
	private EmoticonPackage emoticonPackage;
	/**
	 * Public, with no getter or setter, so senders and receivers set and read it directly.
	 */
	public DownloadStatus status;
	/**
	 * Write-only here: it has a setter but no getter.
	 */
	private String description;
	private float totalSize;
	/** The package's isDefaultPackage flag ("0" the default package, "1" any other). */
	private String isDefaultPackage;
	
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public EmoticonPackage getEmoticonPackage() {
		return emoticonPackage;
	}
	public void setEmoticonPackage(EmoticonPackage emoticonPackage) {
		this.emoticonPackage = emoticonPackage;
	}
	public float getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(float totalSize) {
		this.totalSize = totalSize;
	}
	public String getIsDefaultPackage() {
		return isDefaultPackage;
	}
	public void setIsDefaultPackage(String isDefaultPackage) {
		this.isDefaultPackage = isDefaultPackage;
	}
	
}
