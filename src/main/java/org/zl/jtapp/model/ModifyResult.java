/*
 * Carries only the status string of a modify response.
 */
package org.zl.jtapp.model;

public class ModifyResult {
	public String status;
}
