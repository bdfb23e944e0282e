package com.welvador.eyeagile.idea.bean;

import com.welvador.eyeagile.common.bean.Users;

/**
 * A user returned by rest/Users/getUserByRoleName as a possible approver. It carries the same
 * fields as Users (userid, firstname, lastname), so it is one.
 */
public class ApproverData extends Users {
}
