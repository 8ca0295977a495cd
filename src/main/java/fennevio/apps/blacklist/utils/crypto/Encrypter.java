package fennevio.apps.blacklist.utils.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-encrypted backups. A file starts with the header "BLENC1", a 16-byte salt, a 16-byte
 * IV and a 16-byte password check; then comes the data in AES/CTR, whose key and check are drawn
 * from the password with PBKDF2. CTR writes each byte at once, so a stream that is never closed
 * still holds all that was written.
 */
public class Encrypter
{
	private static final byte[] HEADER = { 'B', 'L', 'E', 'N', 'C', '1' };

	private final char[] password;

	public Encrypter( String password )
	{
		this.password = password == null ? new char[ 0 ] : password.toCharArray();
	}

	/**
	 * Reads the first bytes of the stream and tells whether they are the header.
	 */
	public static boolean hasHeader( InputStream in ) throws IOException
	{
		final byte[] head = new byte[ HEADER.length ];
		return readFully( in, head ) && Arrays.equals( head, HEADER );
	}

	public OutputStream encryptStream( OutputStream out ) throws IOException
	{
		final SecureRandom random = new SecureRandom();
		final byte[] salt = new byte[ 16 ];
		final byte[] iv = new byte[ 16 ];
		random.nextBytes( salt );
		random.nextBytes( iv );
		final byte[] keys = deriveKeys( salt );

		out.write( HEADER );
		out.write( salt );
		out.write( iv );
		out.write( keys, 16, 16 );
		return new CipherOutputStream( out, cipher( Cipher.ENCRYPT_MODE, keys, iv ) );
	}

	/**
	 * Returns the decrypted content, or null when the stream has no header or the password does
	 * not match.
	 */
	public InputStream decryptStream( InputStream in ) throws IOException
	{
		final byte[] salt = new byte[ 16 ];
		final byte[] iv = new byte[ 16 ];
		final byte[] check = new byte[ 16 ];
		if( !hasHeader( in ) || !readFully( in, salt ) || !readFully( in, iv ) || !readFully( in, check ) )
			return null;

		final byte[] keys = deriveKeys( salt );
		if( !MessageDigest.isEqual( check, Arrays.copyOfRange( keys, 16, 32 ) ) )
			return null;

		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final byte[] buffer = new byte[ 8192 ];
		for( int n; ( n = in.read( buffer ) ) > 0; )
			data.write( buffer, 0, n );
		try
		{
			return new ByteArrayInputStream( cipher( Cipher.DECRYPT_MODE, keys, iv ).doFinal( data.toByteArray() ) );
		}
		catch( GeneralSecurityException e )
		{
			throw new IOException( e );
		}
	}

	private byte[] deriveKeys( byte[] salt ) throws IOException
	{
		try
		{
			final SecretKeyFactory factory = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA1" );
			return factory.generateSecret( new PBEKeySpec( password, salt, 10000, 256 ) ).getEncoded();
		}
		catch( GeneralSecurityException e )
		{
			throw new IOException( e );
		}
	}

	private static Cipher cipher( int mode, byte[] keys, byte[] iv ) throws IOException
	{
		try
		{
			final Cipher cipher = Cipher.getInstance( "AES/CTR/NoPadding" );
			cipher.init( mode, new SecretKeySpec( keys, 0, 16, "AES" ), new IvParameterSpec( iv ) );
			return cipher;
		}
		catch( GeneralSecurityException e )
		{
			throw new IOException( e );
		}
	}

	private static boolean readFully( InputStream in, byte[] buffer ) throws IOException
	{
		try
		{
			new DataInputStream( in ).readFully( buffer );
			return true;
		}
		catch( java.io.EOFException e )
		{
			return false;
		}
	}
}
