/*
 * Callback for a request's outcome, each reporting the service name and code, plus connectivity
 * status.
 */
package com.belvatia.apifunctions;

public interface ApiResponseListener {
    void onSuccessResponse(String requestService, String responseMessage, int responseCode);

    void onErrorResponse(String requestService, String errorMessage, int responseCode);

    void isConnected(boolean isConnected);
}
