/*
 * Callback interface with a single onExit method that takes no arguments.
 */
package com.gardavex.listener;

public interface OnWebViewExitListener {

    void onExit();

}
