/*
 * Bottom-sheet dialog fragment listing a media item's creation time, size, dimensions, duration,
 * location and EXIF camera settings. show attaches it under a fixed tag, and onCreate reads the
 * media and detail type from its arguments. onCreateView inflates the table, keeps only the rows
 * for photos or videos, binds the details once and starts a DetailLoadTask. That task later
 * replaces the media and calls bindDetails again, which first checks that the fragment is still
 * added.
 */
package com.garteto.camera.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.Metadata.Exif;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.text.SimpleDateFormat;

public class GalleryDetailDialog extends DialogFragment implements View.OnClickListener {
	TextView createdOnView ;
	TextView deviceNameView ;
	TextView fileSizeView ;
	TextView durationView ;
	TextView measurementView ;
	TextView locationView ;

	TextView flashLightView ;
	TextView focalLengthView ;
	TextView diaphragmView ;
	TextView exposureView ;
	TextView isoView ;

	Media media ;
	/**
	 * Selects which service DetailLoadTask uses. onCreate overwrites this from the arguments,
	 * where a missing key gives 0 and so no refresh.
	 */
	int detailType = 1 ; // 1 - CloudMedia ; 2: FamilyMedia
	CloudMediaService storageService = null ;

	@Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
        	getDialog().getWindow().setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

	/**
	 * Any dialog already shown under the same tag is removed in the same transaction, and the
	 * transaction goes on the back stack so Back pops the dialog. Committing with state loss
	 * allowed lets this run after the host has saved its state, but the change is then not
	 * restored.
	 */
	public void show(FragmentManager manager, Bundle bundle) {
		Fragment prev = manager.findFragmentByTag("GalleryDetailDialog");
	    FragmentTransaction ft = manager.beginTransaction();
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    if(bundle != null) setArguments(bundle) ;

	    ft.add(this, "GalleryDetailDialog");
	    ft.commitAllowingStateLoss() ;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

	    // Arguments must be set before this runs. The media must be present, because onCreateView
	    // and bindDetails read it without a null check.
	    media = (Media) this.getArguments().getSerializable("BUNDLEKEY_MEDIA") ;
	    detailType = this.getArguments().getInt("BUNDLEKEY_DETAILTYPE") ;

	    storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.fragment_gallerydetail, container, false);

	    rootView.findViewById(R.id.buttonCancel).setOnClickListener(this);

	    createdOnView = (TextView) rootView.findViewById(R.id.textViewCreatedOn) ;
	    deviceNameView = (TextView) rootView.findViewById(R.id.textViewDeviceName) ;
	    fileSizeView = (TextView) rootView.findViewById(R.id.textViewFilesize) ;
	    durationView = (TextView) rootView.findViewById(R.id.textViewDuration) ;
	    measurementView = (TextView) rootView.findViewById(R.id.textViewMeasurement) ;

	    flashLightView = (TextView) rootView.findViewById(R.id.textViewFlashLight) ;
	    focalLengthView = (TextView) rootView.findViewById(R.id.textViewFocalLength) ;
	    diaphragmView = (TextView) rootView.findViewById(R.id.textViewDiaphragm) ;
	    exposureView = (TextView) rootView.findViewById(R.id.textViewExposure) ;
	    isoView = (TextView) rootView.findViewById(R.id.textViewISO) ;

	    locationView = (TextView) rootView.findViewById(R.id.textViewLocation) ;

	    // 参数表格
	    TextView filesizeTitle = (TextView) rootView.findViewById(R.id.textViewFilesizeTitle) ;
	    String filesize_tag = "";
	    TableLayout layoutTable = (TableLayout) rootView.findViewById(R.id.layoutTable) ;
	    if(media.getType() == MediaType.VIDEO) {
	    	 filesize_tag = "layout_video" ;
	    	 filesizeTitle.setText(getResources().getString(R.string.gallery_detail_filesize_video)) ;
		} else {
			 filesize_tag = "layout_photo" ;
			 filesizeTitle.setText(getResources().getString(R.string.gallery_photo_size)) ;
		}

	    // Only tagged table rows are toggled: the row tagged for the current media type is shown,
	    // other tagged rows are hidden, and untagged rows stay as laid out.
	    int count = layoutTable.getChildCount() ;
	    for(int i=0; i<count; i++) {
	    	View itemView = layoutTable.getChildAt(i) ;
	    	if(itemView.getTag() != null) {
	    		if(filesize_tag.equals(itemView.getTag().toString())) {
	    			itemView.setVisibility(View.VISIBLE) ;
	    		} else {
	    			itemView.setVisibility(View.GONE) ;
	    		}
	    	}
		}

	    // The first bind uses the media from the arguments; the background task refreshes it
	    // afterwards.
	    bindDetails() ;
	    new DetailLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    return rootView;
	}

	@SuppressLint("SimpleDateFormat")
	void bindDetails() {
		// The refresh can finish after the fragment is detached; returning here avoids using
		// resources and views at that point.
		if(this.isAdded() == false) return ;

		// media
		if(media.getLocation() != null) locationView.setText(media.getLocation().getFormattedAddress()) ;

		String format = getResources().getString(R.string.gallery_createdon_format);
		String createOnString = new SimpleDateFormat(format).format(media.getCreateTime());
		createdOnView.setText(createOnString);

		deviceNameView.setText("") ;
		String filesize = AlbumUtil.formatFileSize(media.getOriginalFileSize()) ;
		fileSizeView.setText(filesize) ;

		// Dimensions are shown as, for example, "4000px*3000px", and only when both are positive.
		// Positive EXIF size and dimensions below override these values.
		if(media.getOriginalFileWidth() > 0 && media.getOriginalFileHeight() > 0) {
			String measurement = "" +media.getOriginalFileWidth() +"px*" + media.getOriginalFileHeight() + "px";
			measurementView.setText(measurement) ;
		}

		if(media.getType() == MediaType.VIDEO) {
			durationView.setText(AlbumUtil.formatDuration(media.getDuration())) ;
		}

		Metadata metadata = media.getMetadata() ;
		if(metadata != null) {
			Exif exif = metadata.getExif() ;
			if(exif != null) {
				deviceNameView.setText("") ;
				if(exif.getSize() > 0) {
					filesize = AlbumUtil.formatFileSize(exif.getSize()) ;
					fileSizeView.setText(filesize) ;
				}
				if(exif.getImageWidth() > 0 && exif.getImageHeight() > 0) {
					String measurement = "" +exif.getImageWidth() +"px*" + exif.getImageHeight() + "px";
					measurementView.setText(measurement) ;
				}
				deviceNameView.setText(exif.getModel()) ;

				// Flash codes 0 to 3 map to off, on, auto not fired and auto fired. Any other
				// value shows an empty string.
				int flash = exif.getFlashMode() ;
				String str = "" ;
				switch(flash){
				case 0:
					str = getResources().getString(R.string.camera_off) ;
					break ;
				case 1:
					str = getResources().getString(R.string.camera_on) ;
					break ;
				case 2:
					str = getResources().getString(R.string.gallery_flash_auto_unused) ;
					break ;
				case 3:
					str = getResources().getString(R.string.gallery_flash_auto_used) ;
					break ;
				}
				flashLightView.setText(str) ;
				// Focal length always gets one decimal, so 4.2 gives "4.2mm". A zero aperture is
				// skipped, leaving whatever text the view already had.
				focalLengthView.setText(String.format("%.1f", exif.getFocalLength()) +"mm");
				if(exif.getFNumber() != 0) diaphragmView.setText("F/"+ String.format("%.1f", exif.getFNumber())) ;

				// Shown as a reciprocal: 0.125 s gives "1/8". Over one second it is shown in seconds,
				// e.g. "2.0s". Zero leaves the field blank.
				if(exif.getExposureTime() > 1) {
					str = String.format("%.1f", exif.getExposureTime()) + "s" ;
				} else if(exif.getExposureTime() != 0) {
					str = "1/" + (int)Math.floor(1f / exif.getExposureTime()) ;
				} else {
					str = "" ;
				}
				exposureView.setText(str) ;
				// ISO is written as a plain integer, even when it is zero.
				isoView.setText(Integer.toString(exif.getISO())) ;

			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonCancel) {
			dismiss() ;
		}
	}

}
