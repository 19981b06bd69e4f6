/*
 * Carries one HTML string, bound from the html_content JSON key.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

public class HtmlBean {

	@SerializedName("html_content")
	public String htmlContent;
}
