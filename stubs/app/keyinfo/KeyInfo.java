// Stand-in, under the name DerEncoder uses, for Bouncy Castle's SubjectPublicKeyInfo (bcprov).
package keyinfo;

import encodable.EncodableValue;
import java.io.IOException;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class KeyInfo extends SubjectPublicKeyInfo {
    public KeyInfo(AlgorithmParams params, EncodableValue publicKey) throws IOException {
        super(params, publicKey);
    }
}
