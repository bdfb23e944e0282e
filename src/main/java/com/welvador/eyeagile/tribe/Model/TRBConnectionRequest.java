/*
 * Plain mutable record of a connection request between two users, with audit fields for who
 * created and last changed it and when. Unlike the sibling models it has no Parcel support of its
 * own.
 */
package com.welvador.eyeagile.tribe.Model;

import com.welvador.eyeagile.common.bean.Users;

public class TRBConnectionRequest {

    private Long createdTime;
    /**
     * Holds a full Users object, not a numeric id. The same holds for requesterId.
     */
    private Users receiverId;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Integer id;
    private String status;
    private Users requesterId;

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Users getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Users receiverId) {
        this.receiverId = receiverId;
    }

    public Users getCreator() {
        return creator;
    }

    public void setCreator(Users creator) {
        this.creator = creator;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Users getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(Users requesterId) {
        this.requesterId = requesterId;
    }
}
