/*
 * Holds login response fields: cart count, mobile, names and token.
 */
package org.zl.jtapp.model;

public class LoginResult {
	public int cart_num;
    public String mobile;
    public String name;
    public String token;
    public String username;

    public LoginResult() {
    }
}
