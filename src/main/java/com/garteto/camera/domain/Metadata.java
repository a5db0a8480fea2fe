package com.garteto.camera.domain;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * What was read from a photo's EXIF block: camera settings and its GPS position. Stored as JSON
 * in the METADATA column and sent with an upload; the cloud's replies carry it under "metadata".
 * As in Location, Gson uses the field names as JSON keys.
 */
public class Metadata implements Serializable {
	private static final long serialVersionUID = 1L;

	private Exif Exif;
	private GPS GPS;

	/** Null or empty input returns null, as Location.fromJson does. */
	public static Metadata fromJson(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, Metadata.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public Exif getExif() {
		return Exif;
	}

	public void setExif(Exif exif) {
		Exif = exif;
	}

	public void setGPS(GPS gps) {
		GPS = gps;
	}

	public static class Exif implements Serializable {
		private static final long serialVersionUID = 1L;

		private String Model;
		/** Seconds since the epoch. */
		private long DateTime;
		private int ImageWidth;
		private int ImageHeight;
		/** 0 off, 1 on, 2 auto and not fired, 3 auto and fired (ExifReader.parseFlashMode). */
		private int FlashMode;
		/** Seconds. */
		private double ExposureTime;
		private double FNumber;
		/** Millimetres. */
		private double FocalLength;
		private int ISO;
		/** Bytes. */
		private long Size;

		public String getModel() {
			return Model;
		}

		public void setModel(String model) {
			Model = model;
		}

		public long getDateTime() {
			return DateTime;
		}

		public void setDateTime(long dateTime) {
			DateTime = dateTime;
		}

		public int getImageWidth() {
			return ImageWidth;
		}

		public void setImageWidth(int imageWidth) {
			ImageWidth = imageWidth;
		}

		public int getImageHeight() {
			return ImageHeight;
		}

		public void setImageHeight(int imageHeight) {
			ImageHeight = imageHeight;
		}

		public int getFlashMode() {
			return FlashMode;
		}

		public void setFlashMode(int flashMode) {
			FlashMode = flashMode;
		}

		public double getExposureTime() {
			return ExposureTime;
		}

		public void setExposureTime(double exposureTime) {
			ExposureTime = exposureTime;
		}

		public double getFNumber() {
			return FNumber;
		}

		public void setFNumber(double fNumber) {
			FNumber = fNumber;
		}

		public double getFocalLength() {
			return FocalLength;
		}

		public void setFocalLength(double focalLength) {
			FocalLength = focalLength;
		}

		public int getISO() {
			return ISO;
		}

		public void setISO(int iso) {
			ISO = iso;
		}

		public long getSize() {
			return Size;
		}

		public void setSize(long size) {
			Size = size;
		}
	}

	public static class GPS implements Serializable {
		private static final long serialVersionUID = 1L;

		private double Altitude;
		private double Latitude;
		private double Longitude;

		public double getAltitude() {
			return Altitude;
		}

		public void setAltitude(double altitude) {
			Altitude = altitude;
		}

		public double getLatitude() {
			return Latitude;
		}

		public void setLatitude(double latitude) {
			Latitude = latitude;
		}

		public double getLongitude() {
			return Longitude;
		}

		public void setLongitude(double longitude) {
			Longitude = longitude;
		}
	}
}
