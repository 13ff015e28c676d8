// Stand-in, under the name DerEncoder uses, for Bouncy Castle's AlgorithmIdentifier (bcprov).
package keyinfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class AlgorithmParams extends AlgorithmIdentifier {
    public AlgorithmParams(ASN1ObjectIdentifier algorithm, ASN1Encodable parameters) {
        super(algorithm, parameters);
    }
}
