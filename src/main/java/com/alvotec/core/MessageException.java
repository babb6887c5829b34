/*
 * Exception that carries its own detail string, read back through getDetail. A static initializer
 * builds three shared strings by XOR-ing each character with a key chosen from five values by
 * position, and the no-argument constructor copies the third of them as its detail.
 */
package com.alvotec.core;

public class MessageException extends Exception {

    public static String firstText;

    public static String secondText;

    /**
     * Held apart from Throwable's message: the implicit super() call passes nothing, so
     * getMessage() stays null and only getDetail returns this text.
     */
    private String message;

    public String getDetail()
    {
        return message;
    }

    // Decodes the obfuscated string constants
    static {
        char chars[] = "".toCharArray();
        // The key repeats every five characters: positions 0 to 4 use 1, 36, 59, 109 and 125, so
        // position 7 gives 7 % 5 = 2 and key 59; XOR-ing twice with the same key gives back the
        // input character.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0: // '\0'
                    key = 1;
                    break;

                case 1: // '\001'
                    key = 36;
                    break;

                case 2: // '\002'
                    key = 59;
                    break;

                case 3: // '\003'
                    key = 109;
                    break;

                default:
                    key = 125;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // intern() makes equal results share one String instance; the same loop then runs for the
        // other two fields.
        firstText = new String(chars).intern();
        char chars1[] = "".toCharArray();
        for(int i = 0; i < chars1.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0: // '\0'
                    key = 1;
                    break;

                case 1: // '\001'
                    key = 36;
                    break;

                case 2: // '\002'
                    key = 59;
                    break;

                case 3: // '\003'
                    key = 109;
                    break;

                default:
                    key = 125;
                    break;
            }
            chars1[i] = (char)(chars1[i] ^ key);
        }
        secondText = new String(chars1).intern();
        char chars2[] = "".toCharArray();
        for(int i = 0; i < chars2.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0: // '\0'
                    key = 1;
                    break;

                case 1: // '\001'
                    key = 36;
                    break;

                case 2: // '\002'
                    key = 59;
                    break;

                case 3: // '\003'
                    key = 109;
                    break;

                default:
                    key = 125;
                    break;
            }
            chars2[i] = (char)(chars2[i] ^ key);
        }
        defaultMessage = new String(chars2).intern();
    }

    /**
     * Class initialization runs the static block before any constructor, so defaultMessage is
     * already set here.
     */
    public MessageException()
    {
        message = defaultMessage;
    }

    /**
     * Has no initializer of its own, so the value assigned in the static block above is kept.
     */
    public static String defaultMessage;

    public MessageException(String message)
    {
        this.message = message;
    }
}
