/*
 * Lets a presenter hand a result code and a payload back to its view.
 */
package com.fenmevel.core.base;

public interface IActionContainer {

    void notifyDataChanged(int code, Object data);
}
