// Stand-in for the Weex host program, which loads this module and can't be had here.
package com.taobao.weex;

public class WXSDKEngine {

    /**
     * Here it extends nothing; in Weex it extends WXModule, which holds mWXSDKInstance.
     */
    public static abstract class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
