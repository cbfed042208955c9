/*
 * Turns Base64 text holding a Java-serialized object back into that object, and reports any
 * failure as null.
 */
package com.belrovio.page;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

/**
 * Reads a Java-serialized object written as Base64 text.
 */
public class Deserializer {

    /**
     * Returns the object, or null for anything else (null, "", a plain string such as "a,b").
     */
    public static Object deserializeObject(String s) {
        if (PageUtil.emptyString(s)) {
            return null;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // and it also accepts the unbroken output of Base64.getEncoder.
            ObjectInputStream in = new ObjectInputStream
                (new ByteArrayInputStream(Base64.getMimeDecoder().decode(s)));
            try {
                return in.readObject();
            }
            finally {
                in.close();
            }
        }
        catch (Exception e) {
            // Bad Base64, bytes that are not a serialization stream and an unknown class all end
            // here as null.
            return null;
        }
    }
}
