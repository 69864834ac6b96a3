/*
 * Extends ChaCha20Engine to accept 192-bit nonces. createState runs HChaCha20 over the key and the
 * first four nonce words to derive a subkey. It then builds an ordinary ChaCha20 block state from
 * that subkey, the counter and the last two nonce words.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.util.Arrays;

public final class XChaCha20Engine extends ChaCha20Engine {
    public XChaCha20Engine(byte[] key, int initialCounter) throws InvalidKeyException {
        super(key, initialCounter);
    }

    @Override
    public final int getNonceSize() {
        return 24;
    }

    @Override
    public final int[] createState(int[] nonce, int initialCounter) {
        // The nonce arrives as 32-bit words, so 6 words make 192 bits; any other length falls
        // through to the exception below.
        if (nonce.length == 6) {
            int[] newState = new int[16];
            int[] chachaState = this.engineState;
            int lastBlock[] = new int[16];
            // Builds the HChaCha20 input from engineState, then places the first four nonce words
            // in positions 12 to 15.
            ChaCha20Engine.setupState(lastBlock, chachaState);
            lastBlock[12] = nonce[0];
            lastBlock[13] = nonce[1];
            lastBlock[14] = nonce[2];
            lastBlock[15] = nonce[3];
            ChaCha20Engine.hChaCha20Core(lastBlock);
            // HChaCha20 output is words 0-3 and 12-15; copying 12-15 into 4-7 makes the first
            // eight words the 256-bit subkey used below.
            lastBlock[4] = lastBlock[12];
            lastBlock[5] = lastBlock[13];
            lastBlock[6] = lastBlock[14];
            lastBlock[7] = lastBlock[15];
            ChaCha20Engine.setupState(newState, Arrays.copyOf(lastBlock, 8));
            // Word 13 is set to zero and words 14 and 15 take the last two nonce words, which
            // completes the nonce part of the state.
            newState[12] = initialCounter;
            newState[13] = 0;
            newState[14] = nonce[4];
            newState[15] = nonce[5];
            return newState;
        }
        // The message gives the size as words times 32; for example, a 3-word nonce is reported as
        // 96-bit.
        throw new IllegalArgumentException(String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", Integer.valueOf(nonce.length << 5)));
    }
}
