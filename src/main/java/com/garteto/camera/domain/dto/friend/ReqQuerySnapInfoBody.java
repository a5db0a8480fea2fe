/*
 * Data holder for a snap query: a snap_id, an int query_type and two long counts, finish_num and
 * query_num, stored with no checks.
 */
package com.garteto.camera.domain.dto.friend;

public class ReqQuerySnapInfoBody {
    private String snap_id;
    private int query_type;
    /**
     * Both counts are long and default to 0; nothing here rejects negative values.
     */
    private long finish_num;
    private long query_num;

    public String getSnap_id() {
        return snap_id;
    }

    public void setSnap_id(String snap_id) {
        this.snap_id = snap_id;
    }

    public int getQuery_type() {
        return query_type;
    }

    public void setQuery_type(int query_type) {
        this.query_type = query_type;
    }

    public long getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(long finish_num) {
        this.finish_num = finish_num;
    }

    public long getQuery_num() {
        return query_num;
    }

    public void setQuery_num(long query_num) {
        this.query_num = query_num;
    }
}
