package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/** An AeadCipher whose encrypt fails only with the javax.crypto errors of its cipher. */
public interface Aead extends AeadCipher {
    @Override
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException;
}
