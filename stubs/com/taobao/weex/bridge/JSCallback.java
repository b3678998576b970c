// Stand-in for the Weex host program: the page's callback, handed in by the host.
package com.taobao.weex.bridge;

/**
 * Here it declares only invoke; Weex's also declares invokeAndKeepAlive.
 */
public interface JSCallback {
    void invoke(Object data);
}
