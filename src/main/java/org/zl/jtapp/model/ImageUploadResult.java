/*
 * Maps an image-upload response. Every field, including success, code and status, is a String, so
 * callers compare text rather than booleans or numbers.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

public class ImageUploadResult {

	@SerializedName("fileName")
	public String fileName;

	@SerializedName("success")
	public String success;

	@SerializedName("msg")
	public String msg;

	@SerializedName("fileUrl")
	public String fileUrl;

	@SerializedName("code")
	public String code;

	@SerializedName("fileId")
	public String fileId;

	@SerializedName("status")
	public String status;
}
