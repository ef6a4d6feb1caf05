/*
 * Checks a typed password against a stored value that is URL-safe Base64 of a 4-byte salt followed
 * by the SHA-256 digest of the salt plus the UTF-8 password.
 */
package com.lanvonia.framework.utils.base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 系统用户密码校验工具
 * <p/>
 * 规则：
 * 密码使用 "sha-256" MessageDigest。
 * 保存的密码 =  Base64(4个盐字节 + message digest)
 */
public class CubePasswordUtil {
    public static boolean verify(String inputPw, String savedPw) {
        try {
            byte[] savedPw_bytes;
            try {
                savedPw_bytes = Base64Util.decodeUrlSafe(savedPw);
            } catch (IllegalArgumentException e) {
                // not valid base64
                return false;
            }

            byte[] inputPw_bytes = inputPw.getBytes("utf-8");

            // For a 36-byte decoded value, bytes 0 to 3 are the salt and bytes 4 to 35 are the
            // 32-byte digest to match.
            byte[] salt = ByteArrayUtil.subArray(savedPw_bytes, 0, 4);
            byte[] savedPw_hashed = ByteArrayUtil.subArray(savedPw_bytes, 4);

            byte[] inputPw_salted = ByteArrayUtil.combineArrays(salt, inputPw_bytes);

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] inputPw_hashed = messageDigest.digest(inputPw_salted);

            // Arrays.equals also compares lengths, so a stored value whose digest part is not 32
            // bytes never matches.
            return Arrays.equals(savedPw_hashed, inputPw_hashed);
        } catch (Exception e) {
            // Any other failure, such as an unavailable digest algorithm, is rethrown unchecked
            // instead of being reported as a mismatch.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws UnsupportedEncodingException {
        String savedPw = "0QQW7KLTAR0D0QlWP2YkTUiEOQxeGFfdDVpHYRcbtip3tzW7";
        byte[] savedPw_bytes = Base64Util.decodeUrlSafe(savedPw);

        byte[] savedPw_hashed = ByteArrayUtil.subArray(savedPw_bytes, 4);

        System.out.println(new String(savedPw_hashed, "utf-8"));

    }
}
