// Stand-in for the maker's update library (cn.com.voc.mobile.versionupdate): the newest version the
// server names, as AutoUpdateApk hands it to its observers.
package cn.com.voc.mobile.versionupdate;

public class UpdateInfo {

	private final String versionName;
	private final String description;
	private final String url;
	private final String filePath;

	UpdateInfo(String versionName, String description, String url, String filePath) {
		this.versionName = versionName;
		this.description = description;
		this.url = url;
		this.filePath = filePath;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	/** Where the new package is to be fetched from. */
	public String getUrl() {
		return url;
	}

	/** Where the new package is to be saved on the device. */
	public String getFilePath() {
		return filePath;
	}
}
