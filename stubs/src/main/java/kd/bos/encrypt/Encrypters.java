// Stand-in for the host platform: secret decoding; the stand-in keeps secrets as plain text.
package kd.bos.encrypt;

public class Encrypters {

    public static String decode(String text) {
        return text;
    }
}
