/*
 * Holds one app-level resource record read from JSON by Gson. Each public String field is filled
 * from the JSON key named in its annotation, and a key missing from the input leaves that field
 * null.
 */
package net.sytador.shopping.common.data;

import com.google.gson.annotations.SerializedName;

public class AppResourceData {

	@SerializedName("timeZone")
	public String timeZone;

	@SerializedName("contentsSiteCode")
	public String contentsSiteCode;

	@SerializedName("trackerAdvId")
	public String trackerAdvId;

	@SerializedName("appName")
	public String appName;

	@SerializedName("siteUrl")
	public String siteUrl;

	@SerializedName("sytadorAppCode")
	public String sytadorAppCode;

	@SerializedName("jaehuId")
	public String jaehuId;

	@SerializedName("currency")
	public String currency;

	@SerializedName("openApiUrl")
	public String openApiUrl;
	
}
