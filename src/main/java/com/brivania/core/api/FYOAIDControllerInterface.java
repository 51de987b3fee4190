/*
 * A callback pair reporting either the oaid string obtained or an error message.
 */
package com.brivania.core.api;

public interface FYOAIDControllerInterface {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(String message);
}
