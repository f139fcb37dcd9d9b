package taltafen.misc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import taltafen.data.FileConvertion;

/**
 * A Hashtable that keeps the order in which keys were stored, together
 * with the comment lines, so that a property file can be read and written
 * back in the same sequence.
 */
public final class KeyValueStore extends Hashtable {
    /**
     * Keys and comment lines in the order they were stored; keys(), store() and getPropertyAt()
     * all follow this list, not the hash order.
     */
    private Vector keyOrder = new Vector(1, 3);

    /**
     * Constucts an empty KeyValueStore.
     */
    public KeyValueStore() {
        super(1, 3);
    }

    /**
     * @see Properties#setProperty
     * @param key the key to be placed into this KeyValueStore.
     * @param value the value corresponding to key.
     * @return the previous value of the specified key in this
     * KeyValueStore, or null if it did not have one;
     */
    public final Object setProperty(String key, String value) {
        // if old value exists
        if (getProperty(key) != null) {
            // An existing key keeps its original position, so rewriting a value does not move its
            // line when the file is stored again.
            int index = keyOrder.indexOf(key);
            keyOrder.setElementAt(key, index);
        } else {
            // A new key goes to the end of the order.
            keyOrder.addElement(key);
        }
        return super.put(key, value);
    }

    /**
     * @param key the name of the property to search for.
     * @return the value corresponding to the property map
     */
    public final String getProperty(String key) {
        return (String) super.get(key);
    }

    /**
     * Add a key into KeyValueStore.
     */
    public final void addKey(String key) {
        // Only the order changes. With no value stored for the key, store() writes it as a bare
        // line.
        keyOrder.addElement(key);
    }

    /**
     * @see Properties#load
     * @param inStream The input stream.
     * @param endMarker The endline token such as "=====" that will stop
     * reading the file.
     * @return the last line which is the end of the content.
     */
    public final String load(InputStream inStream, String endMarker)
            throws IOException {
        // clear the keys and values of the KeyValueStore
        clear();

        String line = FileConvertion.readLine(inStream);

        // read the input stream line by line
        while (line != null) {
            // Reading stops at the first line that starts with endMarker. That line is returned so
            // the caller can go on from it. With a null endMarker the whole stream is read.
            if (endMarker != null  &&  line.startsWith(endMarker)) break;

            int i = line.indexOf("=");
            // A line starting with "#" or holding no "=" is kept in the order as a comment line
            // and never enters the hash.
            if (line.startsWith("#") || i == -1) {
                // store the comment line
                keyOrder.addElement(line);
            } else {
                // get the key
                String key = line.substring(0, i);

                // unescape the unicode of the string
                String value = StringUtils.unescapeUnicode(line.substring(i + 1,
                        line.length()));

                // store the key into KeyValueStore
                put(key, value);
                // The key is everything before the first "=", so "a=b=c" stores key "a" with value
                // "b=c". A key repeated in the input is listed again in the order, and the later
                // value wins.
                keyOrder.addElement(key);
            }

            line = FileConvertion.readLine(inStream);
        }
        // This is the terminating line, or null if the stream ended first.
        return line;
    }

    /**
     * The only difference between this method and the methrod store() of the Properties is
     * that this method will store the header.
     *
     * @see Properties#store
     * @param out The output stream that will be stored.
     * @param header The header of the file.
     */
    public final void store(OutputStream out, String header)
            throws IOException {
        BufferedWriter awriter;
        // ISO-8859-1, as load reads it; characters of the values above U+00FF are escaped below
        awriter = new BufferedWriter(new OutputStreamWriter(out, "ISO-8859-1"));

        // write the header
        if (header != null) {
            awriter.write(header);
        }
        // A null or empty header writes nothing, not even a blank line.
        if(header != null  &&  !header.equals("")) {
            awriter.newLine();
        }

        /*
         * write key of KeyValueStore that will sustain
         * the putting order
         */
        Enumeration enumeration = keyOrder.elements();
        String line;
        String value;
        while (enumeration.hasMoreElements()) {
            line = (String) enumeration.nextElement();
            // Comment lines, and keys that have no value, are written back exactly as they were
            // read.
            if (!line.startsWith("#")  &&
                (value = getProperty(line)) != null) {
                awriter.write(line + "=" + StringUtils.escapeUnicode(value));
            } else {
                awriter.write(line);
            }

            awriter.newLine();
        }

        // Closing the writer also closes the given stream.
        awriter.close();
    }

    public final void clear() {
        super.clear();
        // The order is reset together with the hash, so stale keys are not written back.
        keyOrder = new Vector(50);
    }

    public final Object remove(Object o) {
        String key = (String) o;
        // The key leaves the order only if it currently has a value.
        if (getProperty(key) != null) {
            keyOrder.removeElement(key);
        }

        return super.remove(key);
    }

    /**
     * @return Returns an enumeration of the keys in this hashtable.
     */
    public final Enumeration keys() {
        // The enumeration can include comment lines, and getProperty returns null for those.
        return keyOrder.elements();
    }

    public final Object clone() {
        KeyValueStore v = (KeyValueStore) super.clone();
        // The order vector is copied, so changing the clone's order does not touch this instance.
        v.keyOrder = (Vector) keyOrder.clone();
        return v;
    }

    public final String getPropertyAt(int i) {
        // The index runs over the order list, so a comment line or a key without a value gives "".
        String result = getProperty((String) keyOrder.elementAt(i));
        if (result == null) {
            result = "";
        }

        return result;
    }
}
