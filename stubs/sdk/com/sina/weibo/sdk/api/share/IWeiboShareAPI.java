// Stand-in for the Weibo SDK: the share API handle (a type only here).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
