// Stand-in for the loose BASE64Decoder jar (package Decoder): hands on to the JDK's MIME Base64 decoder.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String s) throws IOException {
        return Base64.getMimeDecoder().decode(s);
    }
}
