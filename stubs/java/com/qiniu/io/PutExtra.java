/*
 * Stand-in for the Qiniu upload SDK, old 6.x API (Qiniu's cloud storage; the old API is served by no
 * registry). Extra parameters of an upload: custom "x:" variables, and whether the server checks
 * the file's CRC32 (1) or not (0).
 */
package com.qiniu.io;

import java.util.HashMap;
import java.util.Map;

public class PutExtra {
    public Map<String, String> params = new HashMap<String, String>();
    public int checkCrc;
}
