/*
 * Generic response wrapper: code, message and status strings around a payload of type T.
 */
package org.zl.jtapp.model;

public class BaseResult<T> {
	public String code;
	public T data;
	public String message;
	public String status;
}
