/*
 * Stand-in for the Baidu Mobads native-ad SDK: why no ad came.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    NO_AD
}
