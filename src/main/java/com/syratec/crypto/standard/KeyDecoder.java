package com.syratec.crypto.standard;

import java.security.Key;

/**
 * Represents the proper behavior to extract a {@link java.security.Key Key}
 * object.
 */
interface KeyDecoder {
	/**
	 * Implementations throw DecodeKeyException for malformed or unsupported key data.
	 */
	Key getKey() throws DecodeKeyException;
}
