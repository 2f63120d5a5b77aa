/*
 * Gathers as constants a request header name and value, the server base address, the server-side
 * script name for each operation, two timeouts, and the key names and result codes used in
 * responses. Everything is static and final, so nothing here holds state or needs setup.
 */
package com.belvatia.apifunctions;

public class Api {

    /**
     * Name and value of a header pair; the value is a fixed string built into the app.
     */
    public static final String HeaderName = "Authkey";
    public static final String HeaderValue = "YOUR_AUTH_KEY";

    /** The base of every request; the system property api.base.url points a run at another server. */
    public static final String MainUrl = System.getProperty("api.base.url", "https://community.example/api/");

    /**
     * Script names are relative with no leading slash, and the default MainUrl ends with a slash,
     * so MainUrl + login forms a full request address.
     */
    public static final String login = "login.php";
    public static final String registerDevice = "registerDevice.php";
    public static final String verifyOTP = "verifyOTP.php";
    public static final String checkNumber = "checkNumber.php";
    public static final String setPassword = "setPassword.php";
    public static final String checkMobile = "checkMobile.php";

    public static final String getDropdownData = "getDropdownData.php";
    public static final String addRecords = "addRecords.php";
    public static final String editRecords = "editRecord.php";

    public static final String getUserProfile = "getUserProfile.php";
    public static final String latestJobs = "latestJobs.php";
    public static final String getTopjobCategory = "getTopjobCategory.php";
    public static final String getJobCategory = "getJobCategory.php";
    public static final String jobDetails = "jobDetails.php";
    public static final String getBusiness = "getBusiness.php";


    public static final String getAddress = "getAddress.php";
    public static final String getMumbaiAddress = "getMumbaiAddress.php";
    public static final String getParamparaAddress = "getParamparaAddress.php";
    public static final String getEmergencyContacts = "getEmergencyContacts.php";

    public static final String getUsefullContacts = "getUsefullContacts.php";
    public static final String getPoles = "getPoles.php";
    public static final String getItemlist = "getItemlist.php";
    public static final String getItemContacts = "getItemContacts.php";


    public static final String getFamilyMembers = "getFamilyMembers.php";
    public static final String getBhamasha = "getBhamasha.php";
    public static final String displayCommitteeNames = "displayCommitteeNames.php";
    public static final String getHomePage = "getHomePage.php";

    public static final String listdoctors = "listdoctors.php";
    public static final String doctordetails = "doctordetails.php";

    public static final String logout = "logout.php";
    public static final String search = "search.php";

    public static final String displayUsefullCategories = "displayUsefullCategories.php";

    /**
     * The read timeout is one tenth of the connection timeout.
     */
    public static final int ReadTimeout = 1000;
    public static final int ConnectionTimeout = 10000;

    /**
     * Inner classes holding only constants; these are reached through the class name, as in
     * Api.ApiResponseKey.status, without any instance.
     */
    public class ApiResponseKey {
        public static final String responseCode = "responseCode";
        public static final String responseMessage = "responseMessage";
        public static final String status = "status";
        public static final String data = "data";
        public static final String d = "d";
    }

    public class ResultCodes {
        /**
         * The values equal the HTTP codes for OK and Not Found.
         */
        public static final int ResultOk = 200;
        public static final int ResultFail = 404;
    }


}
