/*
 * Immutable value holder filled only by its constructor, which takes URL, folder, file name and
 * part count in that order; only getters follow.
 */
package com.taldero.common.download;

/**
 * What to fetch and where to save it: source URL, target folder, file name and the number of
 * parts the file is fetched in.
 */
public class SiteInfoBean {
	private String sSiteURL;
	private String sFilePath;
	private String sFileName;
	private int nSplitter;

	public SiteInfoBean(String sURL, String sPath, String sName, int nSpiltter) {
		this.sSiteURL = sURL;
		this.sFilePath = sPath;
		this.sFileName = sName;
		// The part count is stored as given; a value of 0 or less is not rejected here.
		this.nSplitter = nSpiltter;
	}

	public String getSSiteURL() {
		return sSiteURL;
	}

	public String getSFilePath() {
		return sFilePath;
	}

	public String getSFileName() {
		return sFileName;
	}

	public int getNSplitter() {
		return nSplitter;
	}
}
