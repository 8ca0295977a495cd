/*
 * Round-trips text through Encrypter streams held in memory. The encrypted bytes start with a
 * header that hasHeader detects, do not contain the plain text, and decrypt only with the same
 * password. A wrong password or unencrypted input makes decryptStream return null.
 */
package fennevio.apps.blacklist.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Password-protected backups (BackupActivity's tasks).
 */
public class EncrypterTest
{
	private static byte[] encrypt( String password, String text ) throws Exception
	{
		final ByteArrayOutputStream file = new ByteArrayOutputStream();
		final OutputStream out = new Encrypter( password ).encryptStream( file );
		// Config.saveToStream never closes the stream: what was written must be there already.
		out.write( text.getBytes( StandardCharsets.UTF_8 ) );
		out.flush();
		// Copies the bytes that reached the buffer after flush.
		return file.toByteArray();
	}

	/**
	 * Reads as many bytes as available reports in a single read call and decodes them as UTF-8.
	 */
	private static String read( InputStream in ) throws Exception
	{
		final byte[] data = new byte[ in.available() ];
		in.read( data );
		return new String( data, StandardCharsets.UTF_8 );
	}

	@Test
	public void backupReadsBackOnlyWithItsPassword() throws Exception
	{
		final byte[] file = encrypt( "secret", "TABLE =lists" );

		assertTrue( Encrypter.hasHeader( new ByteArrayInputStream( file ) ) );
		// ISO-8859-1 maps each byte to one character, so searching the raw bytes for the text
		// never fails on invalid sequences.
		assertFalse( new String( file, StandardCharsets.ISO_8859_1 ).contains( "TABLE" ) );
		assertEquals( "TABLE =lists", read( new Encrypter( "secret" ).decryptStream( new ByteArrayInputStream( file ) ) ) );
		// A different password gives null, not garbled text.
		assertNull( new Encrypter( "guess" ).decryptStream( new ByteArrayInputStream( file ) ) );
	}

	@Test
	public void plainBackupHasNoHeader() throws Exception
	{
		final byte[] plain = "TABLE =lists".getBytes( StandardCharsets.UTF_8 );
		assertFalse( Encrypter.hasHeader( new ByteArrayInputStream( plain ) ) );
		// Without the header, decryptStream returns null even with a password.
		assertNull( new Encrypter( "secret" ).decryptStream( new ByteArrayInputStream( plain ) ) );
	}
}
