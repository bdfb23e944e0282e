package com.welvador.eyeagile.idea.bean;

/**
 * Status names that screens compare against (by toString) and that comments are saved under.
 */
public enum TabStatus {
    New, InProgress, Accepted, Approved, AwaitingApproval, Declined, Rejected
}
