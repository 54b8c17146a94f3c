/*
 * Wraps one SharedPreferences file for reading and writing by key. put picks the stored form from
 * the value's runtime type, and each getter reads one form back. Objects that are neither strings
 * nor booleans become Base64 text, which only getObject turns back into an object; getString on
 * such a key returns the Base64 text itself.
 */
package com.galdetec.android.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key-value store over one SharedPreferences file. Strings and booleans are stored as they are;
 * any other value must be Serializable and is stored as its serialized form in Base64.
 */
public class DataKeeper {

    private final SharedPreferences preferences;

    public DataKeeper(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; two instances given the same name share the
        // same data.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a key never written reads as "".
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public Boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public Object getObject(String key) {
        // The default is null rather than "", so a missing key can be told apart from a stored
        // empty string.
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Bytes that cannot be read back, for example after the stored class has changed, are
            // treated the same as a missing key.
            return null;
        }
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key, so getObject then returns null and getString returns "".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers and other objects also take this branch; a value that is not Serializable
            // fails the cast here, before anything is applied.
            editor.putString(key, serialize((Serializable) value));
        }
        // apply makes the change visible to later reads at once and writes it to disk in the
        // background.
        editor.apply();
    }

    private static String serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffer; without it, toByteArray could miss the last
            // bytes.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot store " + value, e);
        }
    }
}
