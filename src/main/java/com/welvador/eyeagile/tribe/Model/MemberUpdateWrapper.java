/*
 * Bundles a list of Users with one TRBSpaces so both travel as a single object; each field stays
 * null until its setter runs.
 */
package com.welvador.eyeagile.tribe.Model;

import com.welvador.eyeagile.common.bean.Users;

import java.util.List;

public class MemberUpdateWrapper {

   private List<Users> userList;
    private TRBSpaces space;

    public TRBSpaces getSpace() {
        return space;
    }

    public List<Users> getUserList() {
        return userList;
    }

    public void setSpace(TRBSpaces space) {
        this.space = space;
    }

    public void setUserList(List<Users> userList) {
        this.userList = userList;
    }
}
