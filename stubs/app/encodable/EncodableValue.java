// Stand-in, under the name DerEncoder uses, for Bouncy Castle's ASN1Encodable (bcprov).
package encodable;

import org.bouncycastle.asn1.ASN1Encodable;

public interface EncodableValue extends ASN1Encodable {
}
