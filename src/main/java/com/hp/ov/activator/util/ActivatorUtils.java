package com.hp.ov.activator.util;

import java.util.zip.CRC32;

public class ActivatorUtils {

	/**
	 * The CRC-32 checksum of the bytes.
	 */
	public static long calculateHashValue(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}
}
