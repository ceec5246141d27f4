/*
 * Stand-in for the Qiniu upload SDK, old 6.x API (Qiniu's cloud storage; the old API is served by no
 * registry). The bucket that uploads go to, with the upload token and the download domain of that
 * bucket. The stand-in's token only names the bucket; its domain is "<bucket>.qiniu.example".
 */
package com.qiniu.conf;

public class Conf {
    private static String bucketName;

    public static void setBUCKET_NAME(String bucket) {
        bucketName = bucket;
    }

    public static String getToken() {
        return "upload-token:" + bucketName;
    }

    public static String getDomain() {
        return bucketName + ".qiniu.example";
    }
}
