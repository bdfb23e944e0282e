/*
 * Pairs a user with a free-form action string in a plain mutable holder, with no parceling, no
 * validation and no defaults beyond null fields.
 */
package com.welvador.eyeagile.tribe.Model;

import com.welvador.eyeagile.common.bean.Users;

public class TRBUsers {

    private Users user;
    private String userAction;

    public Users getUser() {
        return user;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }
}
