package com.garteto.camera.camera;

/**
 * An EXIF rational value: numerator over denominator, as EXIF stores focal length, aperture,
 * exposure time, altitude and the degree/minute/second parts of GPS coordinates.
 */
public class ExifRational {
	private final long numerator;
	private final long denominator;

	public ExifRational(long numerator, long denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/** Parses EXIF's "numerator/denominator" text; a plain number has denominator 1. */
	static ExifRational parse(String text) {
		String[] parts = text.trim().split("/");
		try {
			if (parts.length == 2) {
				return new ExifRational(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()));
			}
			return new ExifRational(Long.parseLong(parts[0].trim()), 1);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public double toDouble() {
		return (double) numerator / denominator;
	}
}
