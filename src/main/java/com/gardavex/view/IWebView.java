/*
 * Declares an empty interface with no methods.
 */
package com.gardavex.view;

public interface IWebView {
}
