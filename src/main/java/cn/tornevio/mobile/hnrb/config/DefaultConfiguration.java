/*
 * Holds one global debug switch, mutable at runtime, which starts off.
 */
package cn.tornevio.mobile.hnrb.config;

public class DefaultConfiguration {
    public static boolean DEBUG = false;
}
