package app.io;

/**
 * 
 * La interfaz {@code ByteStream} contempla las operaciones basicas para entrada o salida de datos.
 *
 */
public interface ByteStream {

	/**
	 * Takes no offset, unlike write, so callers cannot pick one.
	 */
	public abstract int read(byte[] databuf, int length);

	public abstract void write(byte[] databuf, int offset, int length);

	public abstract String getName();

	public abstract int available();
}
