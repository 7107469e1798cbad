/*
 * Stand-in for the umeng social SDK's SinaSsoHandler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
