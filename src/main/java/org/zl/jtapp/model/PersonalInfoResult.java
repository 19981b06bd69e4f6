/*
 * Carries a user's profile as public fields that are read and written directly. All of them are
 * text except the integer cart_num, and the class is serializable under a fixed version id.
 */
package org.zl.jtapp.model;

import java.io.Serializable;

public class PersonalInfoResult implements Serializable {
    
    
    private static final long serialVersionUID = 4832887423196887799L;
    
    public String id;
    public String name;
    public String username;
    public String level;
    public String address;
    public String open_id;
    public String head_img;
    public String mobile;
    public String create_time;
    public String third_user_id;
    public String company_id;
    public int    cart_num;
    
}
