package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user pick a photo cache limit from seven fixed sizes and stores it in bytes.
 */
public class UserPhotoCacheSizeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * LinkedHashMap keeps insertion order, so keys 0 to 6 line up with list positions.
	 */
	static final Map<Integer, String> sizeLabels = new LinkedHashMap<Integer, String>();
	int selectedIndex = -1;
	private ListView sizeList;
	private View backContainer;
	
	private final UserService userService = (UserService) SysaLinManager
			.getInstance().getService("CAMERA_USER_SERVICE");
	static{
		sizeLabels.put(0,"50.00MB");
		sizeLabels.put(1,"100.00MB");
		sizeLabels.put(2,"200.00MB");
		sizeLabels.put(3,"400.00MB");
		sizeLabels.put(4,"800.00MB");
		sizeLabels.put(5,"1.56GB");
		sizeLabels.put(6,"3.12GB");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_cache_size);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		String photoCacheSize = StringUtil.formatSizeWithScale(userService.getCacheSize(), 2);
		// These strings must equal the formatted stored size exactly. Any other value leaves
		// selectedIndex at -1, so no row starts selected.
		if("50.00MB".equals(photoCacheSize)){
			selectedIndex = 0;
		}else if("100.00MB".equals(photoCacheSize)){
			selectedIndex = 1;
		}else if("200.00MB".equals(photoCacheSize)){
			selectedIndex = 2;
		}else if("400.00MB".equals(photoCacheSize)){
			selectedIndex = 3;
		}else if("800.00MB".equals(photoCacheSize)){
			selectedIndex = 4;
		}else if("1.56GB".equals(photoCacheSize)){
			selectedIndex = 5;
		}else if("3.12GB".equals(photoCacheSize)){
			selectedIndex = 6;
		}
		sizeList = (ListView) findViewById(R.id.lv);
		final CacheSizeAdapter adapter = new CacheSizeAdapter(this, this);
		sizeList.setAdapter(adapter);
		sizeList.setOnItemClickListener(this);
		backContainer = findViewById(R.id.backContainer);
		backContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserPhotoCacheSizeActivity.this.finish();
			}
			
		});
		
	}
	/**
	 * Callback method to be invoked when an item in this AdapterView has been
	 * clicked.
	 * <p/>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 *
	 * @param parent   The AdapterView where the click happened.
	 * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
	 * @param position The position of the view in the adapter.
	 * @param id       The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ListView myList = (ListView) parent;
		if (selectedIndex !=position) {
			// The old row is unchecked only while it is on screen. If it has scrolled off above, i
			// is negative, and if it is below, getChildAt gives null.
			int i =  selectedIndex - myList.getFirstVisiblePosition();
			if(i >= 0){
				View v = myList.getChildAt(i);
				if(null != v){
					RadioButton b = (RadioButton) v.findViewById(selectedIndex);
					if (null != b) b.setChecked(false);
				}
			}
			// Each row's RadioButton is looked up by a view id equal to its position.
			RadioButton b = (RadioButton) view.findViewById(position);
			if(null!=b) b.setChecked(true);
			selectedIndex = position;
			
			// A position outside 0 to 6 leaves c at 0 and stores a limit of 0 bytes.
			int c = 0;
            switch(selectedIndex){
            case 0:
            	c = 50;
            	break;
            case 1:
            	c = 100;
            	break;
            case 2:
            	c = 200;
            	break;
            case 3:
            	c = 400;
            	break;
            case 4:
            	c = 800;
            	break;
            case 5:
            	// 1597 / 1024 ≈ 1.56 and 3195 / 1024 ≈ 3.12, which match the labels checked in
            	// onCreate.
            	c = 1597;
            	break;
            case 6:
            	c = 3195;
            	break;
            }
            int realByteSize = 1024 * 1024;
            // Computed outside int because 3195 × 1048576 ≈ 3.35e9 exceeds the int maximum. Each
            // value is a whole megabyte count times 2^20, so the float holds it exactly; for
            // example, 1597 gives 1,674,575,872.
            float size = c * 1.0f * realByteSize;
            BigDecimal bigDecimal = new BigDecimal(size);
            long maxBytes = bigDecimal.longValue();
            userService.setCacheSize(maxBytes);
		}		
	}


}
