/*
 * Computes the MD5 of a string or byte array as lowercase hex, using one lazily created
 * MessageDigest shared across calls; synchronization keeps concurrent callers from mixing their
 * input in that shared digest.
 */
package com.dornezo.reporter.util;

import java.security.MessageDigest;

public class Md5Utils {
  private static MessageDigest digest = null;

  public synchronized static String md5(String src) {
    if (src == null) {
      return null;
    }
    return md5(src.getBytes());
  }

  public synchronized static String md5(byte[] src) {
    if (digest == null) {
      try {
        digest = MessageDigest.getInstance("MD5");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (digest != null) {
      digest.reset();
      digest.update(src);

      byte[] b = digest.digest();
      /// 将摘要字节数组转换成十六进制字符串
      StringBuffer buf = new StringBuffer("");
      int offset = 0;
      for (int i = 0; i < b.length; i++) {
        offset = b[i];
        // Maps the signed byte to 0-255, so -3 becomes 253 ("fd"), and values under 16 get a
        // leading 0 so that every byte makes two characters.
        if (offset < 0) offset += 256;
        if (offset < 16) buf.append("0");
        buf.append(Integer.toHexString(offset));
      }
      return buf.toString();
    }
    return "";
  }
}
