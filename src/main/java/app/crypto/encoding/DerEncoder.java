package app.crypto.encoding;

import encodable.EncodableValue;

import keyinfo.AlgorithmParams;
import keyinfo.KeyInfo;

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
	public static byte[] encode(AlgorithmParams params, EncodableValue publicKey) {

		// Any failure while building the key structure is swallowed, and null is returned instead
		// of an exception.
		try {

			KeyInfo publicKeyInfo = new KeyInfo(params, publicKey);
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
	public static byte[] encodeDer(KeyInfo encapsulatedPublicKey) {
		
		try {
			// Encoding errors are swallowed too, so callers must check for a null result.
			return encapsulatedPublicKey.getEncoded("DER");
		} catch (Exception ignored) {
			
		}
		
		return null;
	}
}
