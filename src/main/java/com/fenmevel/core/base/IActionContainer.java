package com.fenmevel.core.base;

/**
 * 接收业务结果的界面
 */
public interface IActionContainer {

    void notifyDataChanged(int code, Object data);
}
