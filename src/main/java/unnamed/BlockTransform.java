package unnamed;

/**
 * One pass over a CipherState.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
