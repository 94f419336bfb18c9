/*
 * Single-value enum, so every request without a signature shares one key.
 */
package signature;

import load.Key;

// The signature of a request that sets none.
public enum EmptySignature implements Key {
    INSTANCE
}
