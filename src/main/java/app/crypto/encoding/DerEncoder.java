package app.crypto.encoding;

import org.bouncycastle.asn1.ASN1Encodable;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * 
 * La clase {@code DerEncoder} codifica estructuras de clave con el formato Distinguished Encoding Rules (DER).
 * 
 */
public class DerEncoder {

	/**
	 * 
	 * Codifica a traves de los par&aacute;metros del algoritmo y la clave.
	 * 
	 * @param params
	 *            par&aacute;metros del algoritmo
	 * @param publicKey
	 *            clave a codificar
	 * @return codificado por DER, o {@code null} si falla
	 */
	public static byte[] encode(AlgorithmIdentifier params, ASN1Encodable publicKey) {

		// Any failure while building the key structure is swallowed, and null is returned instead
		// of an exception.
		try {

			SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(params, publicKey);
			return encodeDer(publicKeyInfo);
		} catch (Exception ignored) {
			
		}
		
		return null;
	}

	/**
	 * 
	 * Codifica con el formato DER la estructura de clave.
	 * 
	 * @param encapsulatedPublicKey
	 *            estructura de clave a codificar
	 * @return codificado por DER, o {@code null} si falla
	 */
	public static byte[] encodeDer(SubjectPublicKeyInfo encapsulatedPublicKey) {
		
		try {
			// Encoding errors are swallowed too, so callers must check for a null result.
			return encapsulatedPublicKey.getEncoded("DER");
		} catch (Exception ignored) {
			
		}
		
		return null;
	}
}
