package com.solmetia.cache;

/**
 * Generates names for files at disk cache
 *
 */
public interface FileNameGenerator {
	/** Generates a file name for <i>imageUri</i> */
	String generate(String imageUri);
}
