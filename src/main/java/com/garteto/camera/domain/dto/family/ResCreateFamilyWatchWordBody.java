/*
 * Body of the watch-word response: the word and its end time, both kept as raw strings with no
 * parsing or checks.
 */
package com.garteto.camera.domain.dto.family;

public class ResCreateFamilyWatchWordBody {
    private String watchword;
    private String end_time;

    public String getWatchword() {
        return watchword;
    }

    public void setWatchword(String watchword) {
        this.watchword = watchword;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
