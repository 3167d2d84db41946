package ru.telbeza.core.application.dbpwdencryption;

import com.jidesoft.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish helpers shared by Encrypt and Decrypt. The key string's ISO-8859-1 bytes are the raw
 * key, and ciphertext always travels as base64 text.
 */
public abstract class Encryption
{
    /**
     * Only the algorithm name is given, so the provider's default mode and padding apply. Text
     * from crypterTxt decrypts only where decrypterTxt64 resolves the same defaults.
     */
    private static String algo="Blowfish";

    /*
     * Crypte un mot de passe se trouvant dans la chaine "password".
     * Le cryptage utilise la clef de cryptage se trouvant dans "key".
     * Si le cryptage fonctionne, le mot de passe crypte en base64 est retourne.
     * Sinon, une chaine vide ("") est retournee.
     */
    
    public static String crypterTxt( String key, String password )
    {
        // On any exception the message is printed and this empty string is returned, so "" means
        // failure.
        String pass="";
        
        try
        {
            // on recupere la clef
            byte[]           bytesClef    = key.getBytes( "ISO-8859-1" );
            Key              clef         = new SecretKeySpec( bytesClef, algo );
            // cree un cipher
            Cipher           cipher       = Cipher.getInstance( algo );
            // initialise le cypher
            cipher.init( Cipher.ENCRYPT_MODE, clef );
            // on encode la chaine de caractere en byte
            byte[]           passwordClaire = StringEnByte( password );
            // on realise le cryptage
            byte[]           passwordCrypte = cipher.doFinal( passwordClaire );

            // on retourne la chaine en base64
            return byteEnStringBase64( passwordCrypte );
        }
        catch(Exception e)
        {
            System.out.println("Error crypterTxt " + e.getMessage() );
        }
        return pass;
    }
    
    /*
     * Crypte un mot de passe se trouvant dans la chaine "password".
     * Le cryptage utilise la clef de cryptage se trouvant dans "key".
     * Le mot de passe crypte est sauve dans le fichier a l'adrese donnee
     * dans la chaine "filename".
     * Si le cryptage fonctionne, true est retourne.
     * Sinon, false est retourne.
     */
    public static boolean crypterTxtInFile( String key, String password, String filename )
    {
        // Stays true unless encryption throws or savePasswordInFile reports false.
        boolean status = true;
        
        try
        {
            // on recupere la clef
            byte[]           bytesClef      = key.getBytes( "ISO-8859-1" );
            Key              clef           = new SecretKeySpec( bytesClef, algo );
            // cree un cipher
            Cipher           cipher         = Cipher.getInstance( algo );
            // initialise le cypher
            cipher.init( Cipher.ENCRYPT_MODE, clef );
            // on encode la chaine de caractere en byte
            byte[]           passwordClaire = StringEnByte( password );
            // on realise le cryptage
            byte[]           passwordCrypte = cipher.doFinal( passwordClaire );

            // on sauve le mot de passe crypte dans le fichier
            status = savePasswordInFile( filename, passwordCrypte );
        }
        catch(Exception e)
        {
        	status = false;
            System.out.println("Error crypterTxtInFile " + e.getMessage() );
        }
        return status;
    }

    /**
     * Reverse of crypterTxt: password must be the base64 ciphertext. Returns "" if anything
     * throws, such as malformed base64 or a padding check failing under the wrong key.
     */
    public static String decrypterTxt64(String key, String password)
    {
        String pass="";
        
        try
        {
            // on recupere la clef
            byte[]           bytesClef = key.getBytes( "ISO-8859-1" );
            Key              clef      = new SecretKeySpec( bytesClef, algo );
            // cree un cipher
            Cipher           cipher    = Cipher.getInstance( algo );
            // initialise le cypher
            cipher.init( Cipher.DECRYPT_MODE, clef );
            // on decode la chaine base64 en byte
            byte[]           passwordCrypte = StringBase64EnByte( password );
            // on realise le decryptage
            byte[]           passwordClaire = cipher.doFinal( passwordCrypte );
            // on retourne la chaine
            return byteEnString( passwordClaire );
        }
        catch(Exception e)
        {
            System.out.println("Error decrypterTxt64 " + e.getMessage() );
        }
        return pass;
    }
      
    /**
     * Same as decrypterTxt64, but the cleartext goes to filename. Returns false on any failure.
     */
    public static boolean decrypterTxt64InFile(String key, String password, String filename)
    {
    	boolean status = true;
        try
        {
            // on recupere la clef
            byte[]           bytesClef = key.getBytes( "ISO-8859-1" );
            Key              clef      = new SecretKeySpec( bytesClef, algo );
            // cree un cipher
            Cipher           cipher    = Cipher.getInstance( algo );
            // initialise le cypher
            cipher.init( Cipher.DECRYPT_MODE, clef );
            // on decode la chaine base64 en byte
            byte[]           passwordCrypte = StringBase64EnByte( password );
            // on realise le decryptage
            byte[]           passwordClaire = cipher.doFinal( passwordCrypte );

            // Sauve le mot de passe clair dans le fichier
            status = savePasswordClaireInFile( filename, passwordClaire );
        }
        catch(Exception e)
        {
        	status = false;
            System.out.println("Error decrypterTxt64 " + e.getMessage() );
        }
        return status;
    }
 
    /**
     * Returns only the first line, without its terminator. Returns null for an empty file, or when
     * the file cannot be opened or read.
     */
    public static String readPasswordInFile(String filename)
    {
        try
        {
            File fichier=new File( filename );
            BufferedReader r = new BufferedReader( new FileReader( fichier ) );
            String line = r.readLine();
            r.close();
            return line;
        }
        catch ( Exception e )
        {
            System.out.println("Error readPasswordInFile : " + filename + " " + e.getMessage() );
        }
        return null;
    }
       
    /**
     * Overwrites filename with the cleartext and adds no trailing newline.
     */
    private static boolean savePasswordClaireInFile( String filename, byte[] data )
    {
        try
        {
            FileOutputStream out = new FileOutputStream( filename );
            out.write( byteEnString(data).getBytes() );
            out.close();
            return true;
        }
        catch( Exception e )
        {
            System.out.println("Unable to save password into file " + filename);
            System.out.println( e );
        }
        return false;
    }
 
    /**
     * Stores base64 text rather than raw cipher bytes, so the file content can be passed as the
     * password argument of Decrypt.
     */
    private static boolean savePasswordInFile( String filename, byte[] data )
    {
        try
        {
            FileOutputStream out = new FileOutputStream( filename );
            out.write( byteEnStringBase64( data ).getBytes() );
            out.close();
            return true;
        }
        catch( Exception e )
        {
            System.out.println("Unable to save password into file " + filename);
            System.out.println( e );
        }
        return false;
    }

    /**
     * Uses the platform default charset, and byteEnString decodes with that same default. A
     * password round-trips only if both run under the same default.
     */
    public static byte[] StringEnByte( String txt)
    {
        return txt.getBytes();
    }

    public static String byteEnString( byte[] txt )
    {
        return new String( txt );
    }
 
    /**
     * With 8-byte blocks and padding, a 10-byte password becomes 16 cipher bytes, which encode to
     * 24 base64 characters.
     */
    public static String byteEnStringBase64( byte[] txt )
    {
        return Base64.encodeBytes( txt );
    }
 
    public static byte[] StringBase64EnByte( String txt ) throws IOException
    {
      return Base64.decode( txt );
    }
}
