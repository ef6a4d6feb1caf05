/*
 * Returned by DataCenterUtil.query. A row's keys use a field's alias when the field list gives
 * one, e.g. "keyword kw" yields the key kw rather than keyword.
 */
package com.lanvonia.framework.utils.datacenter;

import java.util.List;
import java.util.Map;

/**
 * 数据中心查询结果
 */
public class DcQueryResult {

    /**
     * 符合条件的总条数
     */
    private long total;

    /**
     * 当前页的数据，每行是字段名到值的映射
     */
    private List<Map<String, String>> data;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }
}
