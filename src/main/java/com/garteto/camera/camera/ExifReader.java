/*
 * Reads EXIF tags from JPEG bytes or a file through ExifParser and turns them into a Metadata
 * object with camera and GPS sections. A failed read leaves the parser null, after which
 * getOrientation returns 0 and buildMetadata returns null, so callers must check for that.
 * buildMetadata fills each missing tag with zero and decodes the flash bit field. It also converts
 * GPS degree, minute and second triples into signed decimal degrees through dmsToDegrees.
 */
package com.garteto.camera.camera;

import android.util.Log;

import com.garteto.camera.camera.ExifParser;
import com.garteto.camera.camera.ExifRational;
import com.garteto.camera.domain.Metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ExifReader {
	private ExifParser exifParser = new ExifParser();
	private Metadata metadata;
	public ExifReader(byte[] data){
		try{
			exifParser.readExif(data);
		}catch(IOException e){
			Log.w("CameraExif", "Failed to read EXIF data", e);
			// Null marks a failed read; getOrientation and buildMetadata check for it first.
			exifParser = null;
		}
	}
	
	public ExifReader(File exifData) {
		try{
			FileInputStream in = new FileInputStream(exifData);
			try{
				exifParser.readExif(in);
			}finally{
				// Closed in finally so the stream is released even when parsing throws.
				in.close();
			}
		}catch(IOException e){
			Log.w("CameraExif", "Failed to read EXIF data", e);
			exifParser = null;
		}
	}
	
	public ExifParser getExifParser() {
		return exifParser;
	}
	
	public int getOrientation() {
		if(exifParser == null) return 0;
		Integer orientation = exifParser.getTagIntValue(ExifParser.TAG_ORIENTATION);
		// A missing orientation tag yields a rotation of 0.
		return orientation == null ? 0 : ExifParser.getRotationForOrientationValue(orientation.shortValue());
	}
	
	/**
	 * Maps bit 0 and bit 4 (0x10) of the flash value to 0 through 3. Neither bit gives 0, only
	 * 0x10 gives 2, only bit 0 gives 1, and both give 3. For example, 0x19 has both bits set and
	 * returns 3.
	 */
	public static int parseFlashMode(int flash) {
		if ((flash & 1) !=0) {
			return (flash & 0x10) != 0 ? 3 : 1;
		}
		return (flash & 0x10) != 0 ? 2 : 0;
	}
	
	public Metadata buildMetadata() {
		if(exifParser == null) return null;
		Integer _imageWidthValue = exifParser.getTagIntValue(ExifParser.TAG_IMAGE_WIDTH);
		int _imageWidth = _imageWidthValue == null ? 0 : _imageWidthValue.intValue();
		Integer _imageHeightValue = exifParser.getTagIntValue(ExifParser.TAG_IMAGE_HEIGHT);
		int _imageHeight = _imageHeightValue == null ? 0 : _imageHeightValue.intValue();
		
		String _modelName = exifParser.getTagStringValue(ExifParser.TAG_MODEL);
		double _latitude = 0d;
		double _longitude = 0d;
		// The capture time comes from the device clock, in seconds, at the moment this method
		// runs, not from an EXIF tag.
		long _time = System.currentTimeMillis() / 1000;
		Integer _flashValue = exifParser.getTagIntValue(ExifParser.TAG_FLASH);
		int _flash = _flashValue == null ? 0 : parseFlashMode(_flashValue.intValue());
		
		ExifRational _focalLengthRational = exifParser.getTagRationalValue(ExifParser.TAG_FOCAL_LENGTH);
		double _focalLength = _focalLengthRational == null ? 0 : _focalLengthRational.toDouble();
		
		ExifRational _FNumberRational = exifParser.getTagRationalValue(ExifParser.TAG_F_NUMBER);
		double _FNumber = _FNumberRational == null ? 0 : _FNumberRational.toDouble();
		
		ExifRational _exposureTimRational = exifParser.getTagRationalValue(ExifParser.TAG_EXPOSURE_TIME);
		double _exposureTime = _exposureTimRational == null ? 0 : _exposureTimRational.toDouble();
		
		Integer _isoValue = exifParser.getTagIntValue(ExifParser.TAG_ISO_SPEED_RATINGS);
		int _iso = _isoValue == null ? 0 : _isoValue.intValue();
		
		ExifRational _altitudeRational = exifParser.getTagRationalValue(ExifParser.TAG_GPS_ALTITUDE);
		double _altitude = _altitudeRational == null ? 0 :_altitudeRational.toDouble();
		
		String _latitudeRef = exifParser.getTagStringValue(ExifParser.TAG_GPS_LATITUDE_REF);
		String _longitudeRef = exifParser.getTagStringValue(ExifParser.TAG_GPS_LONGITUDE_REF);
		
		ExifRational[] _latitudeValue = exifParser.getTagRationalValues(ExifParser.TAG_GPS_LATITUDE);
		ExifRational[] _longitudeValue = exifParser.getTagRationalValues(ExifParser.TAG_GPS_LONGITUDE);
		
		// Only a full three-part value is converted; otherwise latitude stays 0.
		if(_latitudeValue != null && _latitudeValue.length == 3) {
			// An "S" reference, in any case, makes the latitude negative.
			Double _latitudeDegrees = dmsToDegrees(_latitudeValue[0], _latitudeValue[1], _latitudeValue[2], _latitudeRef != null && (_latitudeRef.equalsIgnoreCase("S")));
			if(_latitudeDegrees != null) _latitude = _latitudeDegrees;
		}
		if(_longitudeValue != null && _longitudeValue.length == 3) {
			// A "W" reference, in any case, makes the longitude negative.
			Double _longitudeDegrees = dmsToDegrees(_longitudeValue[0], _longitudeValue[1], _longitudeValue[2], _longitudeRef != null && (_longitudeRef.equalsIgnoreCase("W")));
			if(_longitudeDegrees != null) _longitude = _longitudeDegrees;
		}
		
		Log.d("Exif", "Tamsin metadata gps latitude: "+_latitude+" longitude:"+_longitude);
		Metadata.Exif _exif = new Metadata.Exif();
		_exif.setModel(_modelName);
		_exif.setDateTime(_time);
		_exif.setImageWidth(_imageWidth);
		_exif.setImageHeight(_imageHeight);
		_exif.setFlashMode(_flash);
		_exif.setExposureTime(_exposureTime);
		_exif.setFNumber(_FNumber);
		_exif.setFocalLength(_focalLength);
		_exif.setISO(_iso);
		
		Metadata.GPS _gps = new Metadata.GPS();
		_gps.setAltitude(_altitude);
		_gps.setLatitude(_latitude);
		_gps.setLongitude(_longitude);
		// Stored in the field as well as returned, replacing any earlier result.
		this.metadata = new Metadata();
		this.metadata.setExif(_exif);
		this.metadata.setGPS(_gps);
		
		return this.metadata;
	}
	
	/**
	 * The sign comes only from isNegative, because degrees are taken as an absolute value. For
	 * example, 40, 26 and 46 give 40 + 0.4333 + 0.0128 = 40.4461, or -40.4461 when negative. A NaN
	 * sum returns null, so callers keep their default.
	 */
	public static Double dmsToDegrees(ExifRational degrees, ExifRational minutes, ExifRational seconds, boolean isNegative) {
		double result = Math.abs(degrees.toDouble()) + minutes.toDouble() / 60.0d + seconds.toDouble() / 3600.0d;
		if(Double.isNaN(result)) return null;
		
		return isNegative ? result * -1.0d : result;
	}
}
