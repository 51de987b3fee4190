/*
 * Plain holder describing one registered module. Its two lists hold FYDMethodInfo entries, the
 * form the debugger's list adapters take, with methods and callbacks kept apart.
 */
package com.brivania.debuger.model;

import java.util.ArrayList;

/**
 * A module registered with the debugger: key, version, display name, methods and callbacks.
 */
public class FYDRegistModuleInfo {
    private String module;
    private String version;
    private String moduleName;
    /**
     * No default lists are created, so either list stays null until its setter is called.
     */
    private ArrayList<FYDMethodInfo> methods;
    private ArrayList<FYDMethodInfo> callbackMethods;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Returns the stored list itself, so changes made through it change this module's entry.
     */
    public ArrayList<FYDMethodInfo> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<FYDMethodInfo> methods) {
        this.methods = methods;
    }

    public ArrayList<FYDMethodInfo> getCallbackMethods() {
        return callbackMethods;
    }

    public void setCallbackMethods(ArrayList<FYDMethodInfo> callbackMethods) {
        this.callbackMethods = callbackMethods;
    }
}
