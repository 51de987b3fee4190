/*
 * Holds one module key with its version string; the version is written through setVerSion and read
 * through getVersion.
 */
package com.brivania.debuger.model;

/**
 * A module's version sent to the debugger.
 */
public class FYDebugerVersionInfo {
    private String module;
    private String version;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVersion() {
        return version;
    }

    public void setVerSion(String version) {
        this.version = version;
    }
}
