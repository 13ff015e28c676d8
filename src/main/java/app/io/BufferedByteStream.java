package app.io;

/**
 * 
 * La interfaz {@code BufferedByteStream} extiende a {@link ByteStream} con una operacion de actualizacion.
 * 
 */
public interface BufferedByteStream extends ByteStream {

	/**
	 * Argument order differs from write: the length comes before the offset.
	 */
	public abstract int update(byte[] plaintext, int inputLength, int plaintextOffset);
}
