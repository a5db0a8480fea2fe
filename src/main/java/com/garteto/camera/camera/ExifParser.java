package com.garteto.camera.camera;

import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the EXIF block of a JPEG (through the platform's ExifInterface) and hands its tags out as
 * numbers, text and rationals; copyTo writes the tags read onto another JPEG file.
 */
public class ExifParser {
	public static final String TAG_ORIENTATION = ExifInterface.TAG_ORIENTATION;
	public static final String TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH;
	public static final String TAG_IMAGE_HEIGHT = ExifInterface.TAG_IMAGE_LENGTH;
	public static final String TAG_MODEL = ExifInterface.TAG_MODEL;
	public static final String TAG_FLASH = ExifInterface.TAG_FLASH;
	public static final String TAG_FOCAL_LENGTH = ExifInterface.TAG_FOCAL_LENGTH;
	public static final String TAG_F_NUMBER = ExifInterface.TAG_F_NUMBER;
	public static final String TAG_EXPOSURE_TIME = ExifInterface.TAG_EXPOSURE_TIME;
	public static final String TAG_ISO_SPEED_RATINGS = ExifInterface.TAG_ISO_SPEED_RATINGS;
	public static final String TAG_GPS_ALTITUDE = ExifInterface.TAG_GPS_ALTITUDE;
	public static final String TAG_GPS_LATITUDE_REF = ExifInterface.TAG_GPS_LATITUDE_REF;
	public static final String TAG_GPS_LONGITUDE_REF = ExifInterface.TAG_GPS_LONGITUDE_REF;
	public static final String TAG_GPS_LATITUDE = ExifInterface.TAG_GPS_LATITUDE;
	public static final String TAG_GPS_LONGITUDE = ExifInterface.TAG_GPS_LONGITUDE;

	/** The tags copyTo carries over. */
	private static final String[] COPIED_TAGS = {
			TAG_ORIENTATION, TAG_MODEL, ExifInterface.TAG_MAKE, ExifInterface.TAG_DATETIME, TAG_FLASH,
			TAG_FOCAL_LENGTH, TAG_F_NUMBER, TAG_EXPOSURE_TIME, TAG_ISO_SPEED_RATINGS,
			ExifInterface.TAG_WHITE_BALANCE, TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
			TAG_GPS_LATITUDE, TAG_GPS_LATITUDE_REF, TAG_GPS_LONGITUDE, TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP };

	private ExifInterface exif;

	public void readExif(byte[] jpeg) throws IOException {
		readExif(new ByteArrayInputStream(jpeg));
	}

	/** Throws when the data is no JPEG (it must open with the SOI marker FF D8). */
	public void readExif(InputStream in) throws IOException {
		try {
			in = new BufferedInputStream(in);
			in.mark(2);
			if (in.read() != 0xFF || in.read() != 0xD8) {
				throw new IOException("Invalid JPEG format");
			}
			in.reset();
			exif = new ExifInterface(in);
		} finally {
			in.close();
		}
	}

	public String getTagStringValue(String tag) {
		return exif == null ? null : exif.getAttribute(tag);
	}

	public Integer getTagIntValue(String tag) {
		String value = getTagStringValue(tag);
		if (value == null) return null;
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public ExifRational getTagRationalValue(String tag) {
		ExifRational[] values = getTagRationalValues(tag);
		return values == null || values.length == 0 ? null : values[0];
	}

	public ExifRational[] getTagRationalValues(String tag) {
		String value = getTagStringValue(tag);
		if (value == null) return null;
		List<ExifRational> result = new ArrayList<ExifRational>();
		for (String part : value.split(",")) {
			ExifRational rational = ExifRational.parse(part);
			if (rational == null) return null;
			result.add(rational);
		}
		return result.toArray(new ExifRational[result.size()]);
	}

	/** EXIF orientation 1, 6, 3, 8 are the upright, 90, 180 and 270 degree turns; others count as 0. */
	public static int getRotationForOrientationValue(short orientation) {
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/** Writes the tags read here into the JPEG file at path. */
	public void copyTo(String path) throws IOException {
		if (exif == null) return;
		ExifInterface target = new ExifInterface(path);
		for (String tag : COPIED_TAGS) {
			String value = exif.getAttribute(tag);
			if (value != null) {
				target.setAttribute(tag, value);
			}
		}
		target.saveAttributes();
	}
}
