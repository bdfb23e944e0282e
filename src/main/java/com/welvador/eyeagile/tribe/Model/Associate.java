/*
 * Plain holder that pairs an agent code with a name; both stay null until their setters run.
 */
package com.welvador.eyeagile.tribe.Model;

public class Associate {

    private String agentCode;
    private String name;

    public String getAgentCode() {
        return agentCode;
    }

    public String getName() {
        return name;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // A null field still prints between the quotes, as agentCode='null'.
        return "Associate{" +
                "agentCode='" + agentCode + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
