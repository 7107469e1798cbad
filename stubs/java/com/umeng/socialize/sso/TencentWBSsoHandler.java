/*
 * Stand-in for the umeng social SDK's TencentWBSsoHandler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
