/*
 * Encrypts a plain password given on the command line with a Blowfish key chosen by name, through
 * Encryption. It prints the Base64 ciphertext or saves it to a file. The argument rules match
 * those of Decrypt, so a value produced here with a given key name can be reversed there with the
 * same name.
 */
package ru.telbeza.core.application.dbpwdencryption;

public class Encrypt
{
    public static void main( String[] args )
    {
	String key      = null;
        String usedKey  = null;
        String password = null;
        String filename = null;

	// Check the arguments passe in
	int length = args.length;
        // Only 1, 3 or 5 arguments are valid, because each option after the password takes exactly
        // one value.
        if ( length == 1 )
	{
	    password = args[0];
	}
	else
	if ( length == 3 )
	{
	    password = args[0];
	    if ( args[1].compareTo("-file") == 0 )
		filename = args[2];
	    else
	    if ( args[1].compareTo("-key") == 0 )
		key = args[2];
	    else
	    	usage();
	}
        else
        if ( length == 5 )
	{
	    password = args[0];
	    // Each branch reads the flag's value from the next slot, e.g. "-key planner -file out.txt"
	    // sets key from args[2] and filename from args[4].
	    if ( args[1].compareTo("-file") == 0 )
            {
		filename = args[2];
		if ( args[3].compareTo("-key") == 0 )
		    key = args[4];
		else
	    	    usage();
            }
	    else
	    if ( args[1].compareTo("-key") == 0 )
            {
		key = args[2];
		if ( args[3].compareTo("-file") == 0 )
		    filename = args[4];
		else
	    	    usage();
            }
	    else
	    	usage();
	}
	else
	    usage();

	// Check key parameter
	if ( key == null )
        {
            // If no key parameter use the generic key
            usedKey = "generic";
            // With no -key the default key string is used, so the decrypting side must also omit
            // -key.
            key     = "GENERIC_KEY_PLACEHOLDER";
        }
        else
        if ( key.compareTo("xps") == 0 )
        {
            usedKey = "xps";
            key     = "XPS_KEY_PLACEHOLDER";
        }
        else
        if ( key.compareTo("planner") == 0 )
        {
            usedKey = "planner";
            key     = "PLANNER_KEY_PLACEHOLDER";
        }
	else
        	usage();
        
        try
        {
            // Without -file the Base64 ciphertext is printed.
            if ( filename == null )
            {
              String pass = Encryption.crypterTxt( key, password );
              System.out.println( pass );
            }
            else
            {
              Encryption.crypterTxtInFile( key, password, filename );
            }

        }
        catch( Exception e )
        {
            e.printStackTrace(); 	            
        }
    }
        
    private static void usage()
    {
	System.out.println( "Usage: password [-key xps|planner] [-file filename]" );
	// Ends the program with status 0.
	System.exit( 0 );	
    }    
}
