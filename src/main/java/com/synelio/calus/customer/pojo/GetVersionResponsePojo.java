/*
 * Holds a version-check reply: status, current version, message and a force-update flag, all as
 * text that starts as empty strings.
 */
package com.synelio.calus.customer.pojo;

public class GetVersionResponsePojo {
String status = "";
String CurrentVersion = "";
String message = "";
/**
 * ForceUpdate is a String, so callers compare its text rather than read a boolean.
 */
String ForceUpdate = "";

public String getForceUpdate() {
    return ForceUpdate;
}

public void setForceUpdate(String forceUpdate) {
    ForceUpdate = forceUpdate;
}

public String getStatus() {
    return status;
}

public void setStatus(String status) {
    this.status = status;
}

public String getCurrentVersion() {
    return CurrentVersion;
}

public void setCurrentVersion(String currentVersion) {
    CurrentVersion = currentVersion;
}

public String getMessage() {
    return message;
}

public void setMessage(String message) {
    this.message = message;
}
}
