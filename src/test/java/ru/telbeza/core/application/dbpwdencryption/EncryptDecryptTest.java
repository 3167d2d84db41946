/*
 * Checks the Encrypt and Decrypt command-line programs and the Encryption helpers by calling their
 * main methods and comparing what they print. Normal runs capture System.out in this JVM, while
 * runs with bad arguments start a separate java process so the program can exit without ending the
 * test run. The tests cover round trips for each key option, file output, and failure on an
 * unwritable path or a wrong key.
 */
package ru.telbeza.core.application.dbpwdencryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptDecryptTest
{
    /**
     * Exact text expected from a bad command line, compared with the child's trimmed output.
     */
    private static final String USAGE = "Usage: password [-key xps|planner] [-file filename]";

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Runs the main of a program and returns what it printed
    private static String run( Class<?> program, String... args ) throws Exception
    {
        PrintStream           console = System.out;
        ByteArrayOutputStream out     = new ByteArrayOutputStream();
        // Autoflush is on so that each println reaches the buffer before it is read.
        System.setOut( new PrintStream( out, true ) );
        try
        {
            // The cast makes the array the single argument to main; without it, varargs would
            // spread it into separate arguments.
            program.getMethod( "main", String[].class ).invoke( null, (Object) args );
        }
        finally
        {
            System.setOut( console );
        }
        // Trimming drops the trailing line break of println.
        return out.toString().trim();
    }

    // Same in a child java process, for usage() ends the JVM
    private static String runInChild( Class<?> program, String... args ) throws Exception
    {
        // Uses the running JDK and class path, so the child loads the same compiled classes.
        List<String> command = new ArrayList<>( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java",
                "-cp", System.getProperty( "java.class.path" ), program.getName() ) );
        command.addAll( Arrays.asList( args ) );
        // Merging stderr into stdout captures the usage text on either stream.
        Process process = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        // Reads until the child closes its output, then waits; the exit code is not checked.
        String  out     = new String( process.getInputStream().readAllBytes() ).trim();
        process.waitFor();
        return out;
    }

    @Test
    public void consoleRoundTripWithEachKey() throws Exception
    {
        String generic = run( Encrypt.class, "s3cret" );
        String xps     = run( Encrypt.class, "s3cret", "-key", "xps" );
        String planner = run( Encrypt.class, "s3cret", "-key", "planner" );

        // The plain mode must print Base64 text.
        assertTrue( generic, generic.matches( "[A-Za-z0-9+/]+=*" ) );
        assertEquals( "s3cret", run( Decrypt.class, generic ) );
        assertEquals( "s3cret", run( Decrypt.class, xps, "-key", "xps" ) );
        assertEquals( "s3cret", run( Decrypt.class, planner, "-key", "planner" ) );
        // Each key option must produce a different ciphertext.
        assertNotEquals( generic, xps );
        assertNotEquals( generic, planner );
        assertNotEquals( xps, planner );
    }

    @Test
    public void fileRoundTrip() throws Exception
    {
        String crypted = folder.newFile().getPath();
        String clear   = folder.newFile().getPath();

        run( Encrypt.class, "s3cret", "-file", crypted, "-key", "planner" );
        String text = Encryption.readPasswordInFile( crypted );
        // The file must hold exactly what the console prints for the same key.
        assertEquals( run( Encrypt.class, "s3cret", "-key", "planner" ), text );

        run( Decrypt.class, text, "-key", "planner", "-file", clear );
        assertEquals( "s3cret", Encryption.readPasswordInFile( clear ) );

        // a file that cannot be written is no success
        String missing = folder.getRoot() + "/missing/password.txt";
        // The missing parent directory is not created, so the write must report false.
        assertFalse( Encryption.crypterTxtInFile( "one key", "s3cret", missing ) );
        assertFalse( Encryption.decrypterTxt64InFile( "one key", Encryption.crypterTxt( "one key", "s3cret" ), missing ) );
    }

    @Test
    public void wrongArgumentsPrintUsageOnly() throws Exception
    {
        assertEquals( USAGE, runInChild( Encrypt.class, "s3cret", "-key", "other" ) );
        // A -key option with no value is also rejected.
        assertEquals( USAGE, runInChild( Encrypt.class, "s3cret", "-key" ) );
        assertEquals( USAGE, runInChild( Decrypt.class, "s3cret", "-key", "other" ) );
        assertEquals( USAGE, runInChild( Decrypt.class ) );
    }

    @Test
    public void anotherKeyGivesNoPassword()
    {
        String text = Encryption.crypterTxt( "one key", "s3cret" );
        // A wrong key must give an empty string instead of throwing.
        assertEquals( "", Encryption.decrypterTxt64( "another key", text ) );
    }
}
