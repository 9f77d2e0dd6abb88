/*
 * Round-trips a Serializable value through Java object serialization and Base64 text.
 * toByteSerialized writes one object and encodes the bytes; deSerializedBytes decodes them and
 * reads back one object cast to the caller's type.
 */
package kd.epm.eb.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

/**
 * Java serialization as Base64 text. The text of a serialized object starts with "rO0", which is
 * how readers tell it from JSON.
 */
public class ObjectSerialUtil {

    public static String toByteSerialized(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The array is read only after try-with-resources has closed the stream, which flushes its
        // buffered data into the bytes.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerializedBytes(String text) {
        byte[] bytes = Base64.getDecoder().decode(text);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The cast is unchecked, so a wrong T fails with ClassCastException at the caller, not
            // here.
            return (T) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
