package com.talvatra.zwsaleticket.bean;

/**
 * greenDAO entity of an operator account.
 */
public class User {

    private Long id;

    private String user_no;

    private String user_name;

    private String user_password;

    public User() {
    }

    public User(Long id, String user_no, String user_name, String user_password) {
        this.id = id;
        this.user_no = user_no;
        this.user_name = user_name;
        this.user_password = user_password;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
