/*
 * Holds ten String fields describing one record, each with a plain getter and setter and no
 * validation, conversion or defaults, so every field is null until set.
 */
package com.brilevio.entitys;

public class IllegalDetailEntity {

    private String id;
    /**
     * Stored separately from id; nothing in this class links it to any other object.
     */
    private String autocarId;
    /**
     * Money and points are text: adding illegalFine "200" and illegalAgentFee "20" with + yields
     * "20020", so parse both before summing.
     */
    private String illegalFine;
    private String illegalInfo;
    private String illegalArea;
    private String illegalCode;
    private String illegalAgentFee;
    /**
     * Also a String, so a count such as "3" must be parsed before points are totaled across
     * records.
     */
    private String illegalPoints;
    private String penaltyNumber;
    /**
     * Stored as unparsed text; sorting records by this value compares characters, not instants,
     * unless every value shares one fixed-width format.
     */
    private String illegalTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAutocarId() {
        return autocarId;
    }

    public void setAutocarId(String autocarId) {
        this.autocarId = autocarId;
    }

    public String getIllegalFine() {
        return illegalFine;
    }

    public void setIllegalFine(String illegalFine) {
        this.illegalFine = illegalFine;
    }

    public String getIllegalInfo() {
        return illegalInfo;
    }

    public void setIllegalInfo(String illegalInfo) {
        this.illegalInfo = illegalInfo;
    }

    public String getIllegalArea() {
        return illegalArea;
    }

    public void setIllegalArea(String illegalArea) {
        this.illegalArea = illegalArea;
    }

    public String getIllegalCode() {
        return illegalCode;
    }

    public void setIllegalCode(String illegalCode) {
        this.illegalCode = illegalCode;
    }

    public String getIllegalAgentFee() {
        return illegalAgentFee;
    }

    public void setIllegalAgentFee(String illegalAgentFee) {
        this.illegalAgentFee = illegalAgentFee;
    }

    public String getIllegalPoints() {
        return illegalPoints;
    }

    public void setIllegalPoints(String illegalPoints) {
        this.illegalPoints = illegalPoints;
    }

    public String getPenaltyNumber() {
        return penaltyNumber;
    }

    public void setPenaltyNumber(String penaltyNumber) {
        this.penaltyNumber = penaltyNumber;
    }

    public String getIllegalTime() {
        return illegalTime;
    }

    public void setIllegalTime(String illegalTime) {
        this.illegalTime = illegalTime;
    }
}
