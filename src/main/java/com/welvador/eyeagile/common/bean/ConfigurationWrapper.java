/*
 * Groups eight lists of Integer ids, one per category such as priority, status or severity. Each
 * list starts empty, so getters return a list until a setter stores null. Setters keep the list
 * they are given, not a copy, so later changes by the caller show here. The fields are
 * package-private, so classes in this package can also reach them without the accessors.
 */
package com.welvador.eyeagile.common.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationWrapper {
    /**
     * Elements are Integer objects, so null entries are allowed, and unboxing one to int throws
     * NullPointerException.
     */
    List<Integer> priority=new ArrayList<>();
    List<Integer> meeting=new ArrayList<>();
    List<Integer> task_category=new ArrayList<>();
    List<Integer> tags=new ArrayList<>();
    List<Integer> status=new ArrayList<>();
    List<Integer> ticket_type=new ArrayList<>();
    List<Integer> severity=new ArrayList<>();
    List<Integer> enviroment=new ArrayList<>();

    public List<Integer> getEnviroment() {
        return enviroment;
    }

    public List<Integer> getMeeting() {
        return meeting;
    }

    public List<Integer> getPriority() {
        return priority;
    }

    public List<Integer> getSeverity() {
        return severity;
    }

    public List<Integer> getStatus() {
        return status;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public List<Integer> getTask_category() {
        return task_category;
    }

    public List<Integer> getTicket_type() {
        return ticket_type;
    }

    public void setEnviroment(List<Integer> enviroment) {
        this.enviroment = enviroment;
    }

    public void setMeeting(List<Integer> meeting) {
        this.meeting = meeting;
    }

    public void setPriority(List<Integer> priority) {
        this.priority = priority;
    }

    public void setSeverity(List<Integer> severity) {
        this.severity = severity;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public void setTask_category(List<Integer> task_category) {
        this.task_category = task_category;
    }

    public void setTicket_type(List<Integer> ticket_type) {
        this.ticket_type = ticket_type;
    }
}
