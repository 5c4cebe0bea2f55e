/*
 * Holds a rate card reply that Gson maps from JSON: a message and status, a base time and base
 * cost, a currency, waiting time and waiting factor as text, and twelve integer costs read from
 * the keys cost_1_hr through cost_12_hr. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still reads and writes it. @SerializedName ties each field
 * to its JSON key. The getters and setters only read and assign fields, with no checks or derived
 * values.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateCardResponsePojo {

	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * These int fields keep their default of 0 when the key is absent from the JSON, so a zero
	 * cannot be told apart from a missing value. Gson rejects a fractional number for an int
	 * field.
	 */
	@Expose
	@SerializedName("baseTime")
	private int baseTime;
	@Expose
	@SerializedName("baseCost")
	private int baseCost;
	@Expose
	@SerializedName("currencyType")
	private String currencyType;
	/**
	 * These two arrive as strings, so any arithmetic on them needs parsing by the caller first.
	 */
	@Expose
	@SerializedName("waitingTime")
	private String waitingTime;
	@Expose
	@SerializedName("waitingFactor")
	private String waitingFactor;
	
	@Expose
	@SerializedName("cost_1_hr")
	private int cost1Hr;
	@Expose
	@SerializedName("cost_2_hr")
	private int cost2Hr;
	@Expose
	@SerializedName("cost_3_hr")
	private int cost3Hr;
	@Expose
	@SerializedName("cost_4_hr")
	private int cost4Hr;
	@Expose
	@SerializedName("cost_5_hr")
	private int cost5Hr;
	@Expose
	@SerializedName("cost_6_hr")
	private int cost6Hr;
	@Expose
	@SerializedName("cost_7_hr")
	private int cost7Hr;
	@Expose
	@SerializedName("cost_8_hr")
	private int cost8Hr;
	@Expose
	@SerializedName("cost_9_hr")
	private int cost9Hr;
	@Expose
	@SerializedName("cost_10_hr")
	private int cost10Hr;
	@Expose
	@SerializedName("cost_11_hr")
	private int cost11Hr;
	@Expose
	@SerializedName("cost_12_hr")
	private int cost12Hr;
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(int baseTime) {
		this.baseTime = baseTime;
	}

	public int getBaseCost() {
		return baseCost;
	}

	public void setBaseCost(int baseCost) {
		this.baseCost = baseCost;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(String waitingTime) {
		this.waitingTime = waitingTime;
	}

	public String getWaitingFactor() {
		return waitingFactor;
	}

	public void setWaitingFactor(String waitingFactor) {
		this.waitingFactor = waitingFactor;
	}

	public int getCost1Hr() {
		return cost1Hr;
	}

	public void setCost1Hr(int cost1Hr) {
		this.cost1Hr = cost1Hr;
	}

	public int getCost2Hr() {
		return cost2Hr;
	}

	public void setCost2Hr(int cost2Hr) {
		this.cost2Hr = cost2Hr;
	}

	public int getCost3Hr() {
		return cost3Hr;
	}

	public void setCost3Hr(int cost3Hr) {
		this.cost3Hr = cost3Hr;
	}

	public int getCost4Hr() {
		return cost4Hr;
	}

	public void setCost4Hr(int cost4Hr) {
		this.cost4Hr = cost4Hr;
	}

	public int getCost5Hr() {
		return cost5Hr;
	}

	public void setCost5Hr(int cost5Hr) {
		this.cost5Hr = cost5Hr;
	}

	public int getCost6Hr() {
		return cost6Hr;
	}

	public void setCost6Hr(int cost6Hr) {
		this.cost6Hr = cost6Hr;
	}

	public int getCost7Hr() {
		return cost7Hr;
	}

	public void setCost7Hr(int cost7Hr) {
		this.cost7Hr = cost7Hr;
	}

	public int getCost8Hr() {
		return cost8Hr;
	}

	public void setCost8Hr(int cost8Hr) {
		this.cost8Hr = cost8Hr;
	}

	public int getCost9Hr() {
		return cost9Hr;
	}

	public void setCost9Hr(int cost9Hr) {
		this.cost9Hr = cost9Hr;
	}

	public int getCost10Hr() {
		return cost10Hr;
	}

	public void setCost10Hr(int cost10Hr) {
		this.cost10Hr = cost10Hr;
	}

	public int getCost11Hr() {
		return cost11Hr;
	}

	public void setCost11Hr(int cost11Hr) {
		this.cost11Hr = cost11Hr;
	}

	public int getCost12Hr() {
		return cost12Hr;
	}

	public void setCost12Hr(int cost12Hr) {
		this.cost12Hr = cost12Hr;
	}
}
