/*
 * Converts a string list to one Base64 text and back: encode serializes the list as an ArrayList,
 * decode reverses both steps. Any IOException or ClassNotFoundException is rethrown unchecked.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * shared_preferences list encoder: a string list kept on the platform as a Base64 Java-serialized
 * ArrayList.
 */
public final class JsonCodec {
    public String encode(List list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // Copying into an ArrayList makes the stream hold that one Serializable class
                // whatever List implementation was passed.
                out.writeObject(new ArrayList(list));
            }
            // NO_WRAP gives one line with no line breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public List decode(String encoded) {
        // Flag 0 is Base64.DEFAULT, which also accepts input that contains line breaks.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, 0)))) {
            // The cast is unchecked; the elements are whatever objects were serialized.
            return (List) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
