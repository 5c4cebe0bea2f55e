/*
 * Maps a payment gateway's transaction-status reply, whose keys are upper-case names such as
 * TXNID, STATUS and RESPCODE, and renders every field in toString.
 */
package com.synelio.calus.customer.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaytmStatusAPI {

@Expose
@SerializedName("TXNID")
public String tXNID;
@Expose
@SerializedName("BANKTXNID")
public String bANKTXNID;
@Expose
@SerializedName("ORDERID")
public String oRDERID;
@Expose
@SerializedName("TXNAMOUNT")
public String tXNAMOUNT;
/**
 * STATUS, RESPCODE and RESPMSG are kept as raw text, and interpreting them is left to callers.
 */
@Expose
@SerializedName("STATUS")
public String sTATUS;
@Expose
@SerializedName("TXNTYPE")
public String tXNTYPE;
@Expose
@SerializedName("GATEWAYNAME")
public String gATEWAYNAME;
@Expose
@SerializedName("RESPCODE")
public String rESPCODE;
@Expose
@SerializedName("RESPMSG")
public String rESPMSG;
@Expose
@SerializedName("BANKNAME")
public String bANKNAME;
@Expose
@SerializedName("MID")
public String mID;
@Expose
@SerializedName("PAYMENTMODE")
public String pAYMENTMODE;
@Expose
@SerializedName("REFUNDAMT")
public String rEFUNDAMT;
@Expose
@SerializedName("TXNDATE")
public String tXNDATE;

/**
 * ErrorCode and ErrorMsg sit beside the success fields in the same object. Any key the reply omits
 * leaves its field null.
 */
@Expose
@SerializedName("ErrorCode")
public String ErrorCode;

@Expose
@SerializedName("ErrorMsg")
public String ErrorMsg;

/**
 * Builds one line listing all 16 fields in declaration order, and null values print as the word
 * null.
 */
@Override
public String toString() {
    return "PaytmStatusAPI{" +
            "tXNID='" + tXNID + '\'' +
            ", bANKTXNID='" + bANKTXNID + '\'' +
            ", oRDERID='" + oRDERID + '\'' +
            ", tXNAMOUNT='" + tXNAMOUNT + '\'' +
            ", sTATUS='" + sTATUS + '\'' +
            ", tXNTYPE='" + tXNTYPE + '\'' +
            ", gATEWAYNAME='" + gATEWAYNAME + '\'' +
            ", rESPCODE='" + rESPCODE + '\'' +
            ", rESPMSG='" + rESPMSG + '\'' +
            ", bANKNAME='" + bANKNAME + '\'' +
            ", mID='" + mID + '\'' +
            ", pAYMENTMODE='" + pAYMENTMODE + '\'' +
            ", rEFUNDAMT='" + rEFUNDAMT + '\'' +
            ", tXNDATE='" + tXNDATE + '\'' +
            ", ErrorCode='" + ErrorCode + '\'' +
            ", ErrorMsg='" + ErrorMsg + '\'' +
            '}';
}
}
