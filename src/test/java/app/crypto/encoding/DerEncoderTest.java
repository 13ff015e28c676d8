/*
 * Checks DerEncoder.encode in two ways: against the JDK's own encoding of an RSA public key, and
 * with a structure that cannot produce a primitive. The first test wraps a fresh 1024-bit key's
 * modulus and exponent as a Bouncy Castle RSAPublicKey. The second expects null instead of an
 * exception.
 */
package app.crypto.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

public class DerEncoderTest {
    /**
     * rsaEncryption with NULL parameters, the identifier form the JDK writes for RSA keys; both
     * tests pass it.
     */
    private final AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);

    @Test
    public void encodesAPublicKeyAsItsSubjectPublicKeyInfo() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        ASN1Encodable value = () -> new org.bouncycastle.asn1.pkcs.RSAPublicKey(key.getModulus(), key.getPublicExponent())
                .toASN1Primitive();
        // The JDK encodes a public key as the DER of its SubjectPublicKeyInfo.
        assertArrayEquals(key.getEncoded(), DerEncoder.encode(rsa, value));
    }

    @Test
    public void givesNullForAStructureThatCannotEncode() {
        // A lambda works because toASN1Primitive is the interface's only method; returning null
        // makes the structure unencodable.
        ASN1Encodable broken = () -> null;
        assertNull(DerEncoder.encode(rsa, broken));
    }
}
