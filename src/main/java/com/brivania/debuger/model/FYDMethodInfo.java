package com.brivania.debuger.model;

/**
 * A method or callback a module registers with the debugger: its name and a display name.
 */
public class FYDMethodInfo {
    /**
     * method is also the suffix of the log key (module + method). methodName is only displayed.
     */
    private String method;
    private String methodName;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
