/*
 * Asks the cloud's report/query endpoint for the state of one report by its id.
 */
package com.calnenex.net.api.request;

/**
 * 查询报告
 */
public class QueryReportRequest extends ApiRequest {
    public String reportId;

    @Override
    public String path() {
        return "report/query";
    }
}
