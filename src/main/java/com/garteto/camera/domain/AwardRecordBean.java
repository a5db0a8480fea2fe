/*
 * Holds one award record as three server strings and sorts records newest first. Ordering works by
 * parsing operate_time with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.garteto.camera.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AwardRecordBean implements Comparable<AwardRecordBean> {
	
	private String operate_time;
	private String award_content;
	private String award_desc;

	public String getOperate_time() {
		return operate_time;
	}
	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
	}
	
	public String getAward_content() {
		return award_content;
	}
	public void setAward_content(String award_content) {
		this.award_content = award_content;
	}
	public String getAward_desc() {
		return award_desc;
	}
	public void setAward_desc(String award_desc) {
		this.award_desc = award_desc;
	}
	
	@Override
	public int compareTo(AwardRecordBean another) {
		String time1 = this.getOperate_time();
		String time2 = another.getOperate_time();
		
		// The formatter is created per comparison. If either time fails to parse, the stack trace
		// is printed and ret stays 0, so the two records compare as equal.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int ret = 0;
		try {  
            Date dt1 = sdf.parse(time1);  
            Date dt2 = sdf.parse(time2);  
            // Returns -1 when this record is newer, 1 when it is older, and leaves 0 for equal
            // times.
            if (dt1.getTime() - dt2.getTime() > 0) {  
                ret = -1;  
            } else if (dt1.getTime() < dt2.getTime()) {  
                ret = 1;  
            }  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        return ret;
	}
}
