/*
 * Sends the app's server requests to one base URL and reports each outcome to an
 * ApiResponseListener, tagged with the service name that was requested. Form and query requests
 * are built here and passed to executeRequest, which sends them asynchronously on a shared OkHttp
 * client with fixed timeouts and a 10 MiB disk cache. Requests that carry files or record lists
 * are written through MultipartUtility on the calling thread, and the listener is called before
 * the method returns. Most methods attach the device UID from preferences and the contacts_id of a
 * UserObject parsed from the PREF_USER preference when the client is built. When no user was
 * saved, a method substitutes a user with an empty id and keeps it for later calls. Several
 * methods check connectivity first and report isConnected(false) instead of sending anything.
 */
package com.belvatia.apifunctions;

import android.content.Context;
import android.util.Log;

import com.belvatia.bhinmalbook.ConnectivityReceiver;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.MemberContactsObject;
import com.belvatia.models.UserObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Held for the whole life of the client. It supplies the cache directory at construction and
     * the string resources for error messages inside the network callbacks.
     */
    private Context context;
    /**
     * One client per ApiClient. Its timeouts and cache apply only to requests sent through
     * executeRequest; the multipart methods do not use it.
     */
    private OkHttpClient client;
    /**
     * Receives every result, error and offline notice. With the one-argument constructor, this is
     * the context itself.
     */
    private ApiResponseListener acListener;
    /**
     * Stays null when no user was saved. The first request method that needs it replaces null with
     * an empty-id user and keeps that object. After that the field stays non-null for this
     * instance, and a user saved to preferences later is not picked up until a new ApiClient is
     * built.
     */
    private UserObject userObject = null;

    /**
     * Requires the context to implement ApiResponseListener. Otherwise the cast below throws
     * ClassCastException and no client is built.
     */
    public ApiClient(Context context) {

        // An empty string means no user is stored, and userObject stays null. A non-empty value
        // must be JSON that Gson can map onto UserObject; malformed JSON makes Gson throw from
        // this constructor.
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            this.userObject = gson.fromJson(userJson, UserObject.class);
        }

        client = new OkHttpClient();

        this.context = context;
        // The listener and the context are the same object here, so the activity or other context
        // that builds this client must also handle its callbacks.
        acListener = (ApiResponseListener) context;
        try {
            // The connect timeout comes from Api.ConnectionTimeout, read as milliseconds. Write
            // and read each allow 10000 ms, which is 10 s. A server that stays silent longer than
            // that between reads ends the call through onFailure.
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
        }
        // Cached responses go into an "http" folder under the app cache directory, capped at 10 *
        // 1024 * 1024 = 10,485,760 bytes. OkHttp stores only GET responses, so only the
        // query-string methods can be served from this cache.
        File httpCacheDirectory = new File(context.getCacheDir(), "http");
        try {
            // If the cache cannot be created, the exception is only logged and the client keeps
            // working without a cache.
            client.setCache(new Cache(httpCacheDirectory, 10 * 1024 * 1024));
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

    }

    /**
     * Same setup as the other constructor, but the listener is passed separately, so the context
     * only has to supply resources and the cache directory.
     */
    public ApiClient(Context context, ApiResponseListener listener) {
        // Parses the saved user once, exactly as the one-argument constructor does. Later changes
        // to PREF_USER do not reach this instance.
        String userJson = Global.getPreference("PREF_USER", "");
        if (userJson != null && !userJson.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            this.userObject = gson.fromJson(userJson, UserObject.class);
        }
        client = new OkHttpClient();
        this.context = context;
        acListener = listener;
        try {
            // The timeouts match the other constructor: Api.ConnectionTimeout to connect, and 10 s
            // each to write and read.
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
        }
        // The cache folder and size are the same, so clients built either way share one on-disk
        // cache location.
        File httpCacheDirectory = new File(context.getCacheDir(), "http");
        try {
            client.setCache(new Cache(httpCacheDirectory, 10 * 1024 * 1024));
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Returns at once. The outcome arrives later on an OkHttp worker thread, not the Android main
     * thread, so listener code that touches views must post that work back itself. serviceName is
     * handed back unchanged so one listener can tell apart replies to different calls.
     */
    public void executeRequest(final String serviceName, Request request) {
        try {
            // If building or enqueuing the call throws, the empty catch below swallows it, and no
            // listener method runs for that request.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Covers failures below HTTP level, such as no route, a timeout or a cancelled
                    // call. The listener gets the txt_unable_to_connect text with ResultFail; the
                    // exception itself is only printed, not passed on.
                    Log.d("result - failure", "fail");
                    e.printStackTrace();
                    acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_unable_to_connect), Api.ResultCodes.ResultFail);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.d("Response : ", response.toString());
                    // Only status 200 counts as success. Any other status, 201 or 204 included,
                    // takes the error branch.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        int responseCode = response.code();
                        // string() reads the whole body into memory and closes it, and can be used
                        // once only. That is why the body is logged from this variable rather than
                        // read again.
                        String responseString = response.body().string();
                        Log.d("result - result ok", responseString);
                        // The listener receives the raw body text and the status code, which is
                        // always 200 on this branch.
                        acListener.onSuccessResponse(serviceName, responseString, responseCode);

                    } else {
                        Log.d("result - result cancel", "error");
                        // The server's own status and body are not passed on; the listener always
                        // sees 404 and a generic message. The unread body is then closed to free
                        // the connection.
                        acListener.onErrorResponse(serviceName, context.getResources().getString(R.string.txt_some_thing_wrong), Api.ResultCodes.ResultFail);
                        response.body().close();
                    }

                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Sends one file as the multipart part "image" to MainUrl + serviceName. No device or user
     * fields are added. The upload runs on the calling thread, and the listener is called before
     * this method returns.
     */
    public void uploadImage(String serviceName, String imagePath) {
        String response = "";
        try {
            MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");
            multipart.addFilePart("image", new File(imagePath));
            response = multipart.finish();
            // ResultOk is passed with whatever finish returned. This branch does not check the
            // server's status.
            acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
        } catch (IOException ex) {
            ex.printStackTrace();
            // If the exception came from the MultipartUtility constructor, addFilePart or finish,
            // response was never assigned, so the listener receives an empty string as its
            // message.
            acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
        }

    }


    /**
     * Posts the mobile number with the device UID and the stored user's contacts_id. The user_id
     * field is empty when no user is saved.
     */
    public void checkNumber(String serviceName, String mobileNumber) {
        // The empty default means a missing device UID is sent as an empty deviceuid field, not
        // left out.
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        // Replaces a missing user with an empty-id one and keeps it in the field, so this and
        // every later call on this instance send user_id as an empty string.
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("mobile", mobileNumber)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        // Every form request in this class carries the same fixed Authkey header value. header()
        // sets it once on a fresh builder.
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * All ten values, deviceuid included, come from the arguments rather than preferences. No
     * user_id is sent, so this call does not depend on a saved user.
     */
    public void getRegisterDevice(String serviceName,
                                  String appname,
                                  String appversion,
                                  String deviceuid,
                                  String devicetoken,
                                  String devicename,
                                  String devicemodel,
                                  String pushbadge,
                                  String pushalert,
                                  String pushsound,
                                  String deviceversion) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("appname", appname)
                .add("appversion", appversion)
                .add("deviceuid", deviceuid)
                .add("devicetoken", devicetoken)
                .add("devicename", devicename)
                .add("devicemodel", devicemodel)
                .add("pushbadge", pushbadge)
                .add("pushalert", pushalert)
                .add("pushsound", pushsound)
                .add("deviceversion", deviceversion)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Sends only mobile and deviceuid, with no user_id, so it can run before any user exists.
     */
    public void getSendOTP(String serviceName, String mobileNumber) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        RequestBody formBody = new FormEncodingBuilder()
                .add("mobile", mobileNumber)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * The OTP goes out as a plain form field next to the mobile number and the stored device UID.
     */
    public void verifyOTP(String serviceName, String mobileNumber, String otp) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        RequestBody formBody = new FormEncodingBuilder()
                .add("mobile", mobileNumber)
                .add("otp", otp)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Registration goes through MultipartUtility on the calling thread, so the listener is called
     * before return. imgPath must not be null: equalsIgnoreCase would throw a
     * NullPointerException, which the IOException catch below does not handle.
     */
    public void getRegister(String serviceName, String email, String password, String first_name, String last_name, String mobile, String gender,String user_type_id,String imgPath) {
        String response = "";
        try {
            MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");
            // The device UID is read from preferences, not passed in, so the server links the new
            // account to this device's stored id.
            String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");

            multipart.addFormField("email", email);
            multipart.addFormField("password", password);
            multipart.addFormField("first_name", first_name);
            multipart.addFormField("last_name", last_name);
            multipart.addFormField("mobile", mobile);
            multipart.addFormField("gender", gender);
            multipart.addFormField("deviceuid", deviceUid);
            multipart.addFormField("user_type_id", user_type_id);

            // An empty path still sends profile_picture, as an empty text field, so the key is
            // present whether or not an image was chosen.
            if (!imgPath.equalsIgnoreCase("")) {
                File file = new File(imgPath);
                multipart.addFilePart("profile_picture", file);
            }else{
                multipart.addFormField("profile_picture", "");
            }
            // On an IOException before this assignment, response is still "" when the error
            // callback runs.
            response = multipart.finish();
            acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
        } catch (IOException ex) {
            ex.printStackTrace();
            acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
        }

    }

    /**
     * Email, password and device UID go in a form-encoded POST body. No user_id is sent because no
     * user exists yet at login.
     */
    public void getLogin(String serviceName, String email, String password) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        RequestBody formBody = new FormEncodingBuilder()
                .add("email", email)
                .add("password", password)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Posts a JSON body instead of a form. Gson writes the empty HashMap as {}. This request has
     * no Authkey header, unlike the form requests.
     */
    public void getUserNews(String serviceName, String user_id, String city_id) {
        HashMap<String,String> map = new HashMap<String, String>();
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .post(body)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * A GET request whose parameters travel in the query string. Because it is a GET, its response
     * can be stored in and served from the client's disk cache.
     */
    public void getParamaparaAddress(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        // Parts are joined as plain text without URL encoding. For example, service "x", device
        // UID "abc" and contacts_id "12" give MainUrl + "x?deviceuid=abc&user_id=12". With no
        // saved user it ends in "&user_id=". serviceName must not already contain a "?".
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Builds the same query shape as getParamaparaAddress, deviceuid and user_id, against a
     * different service name.
     */
    public void getMumbaiAddress(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        // user_id in the query comes from the stored userObject's contacts_id.
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The contact_id argument is sent under the key parent_id, alongside the stored user's id and
     * the device UID.
     */
    public void getAddress(String serviceName, String user_id, String contact_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id",userObject.contacts_id)
                .add("parent_id", contact_id)
                .add("deviceuid", deviceUid).
                        build();

        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Posts the job category id with the stored user id and device UID. Field order in the body
     * follows the add calls.
     */
    public void getjobDetails(String serviceName, String job_category_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .add("job_category_id", job_category_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Sends only user_id and deviceuid. getTopjobCategory and getlatestJobs send the same body, so
     * only the service name tells these requests apart.
     */
    public void getJobCategory(String serviceName) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The body matches getJobCategory field for field.
     */
    public void getTopjobCategory(String serviceName) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * Same user_id and deviceuid body as the job category calls.
     */
    public void getlatestJobs(String serviceName) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * A GET with the standard deviceuid and user_id query. The jainContactId argument does not
     * appear in the URL.
     */
    public void getBhamasha(String serviceName, String jainContactId) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        // Same unencoded concatenation as getParamaparaAddress, so a device UID with "&" or spaces
        // reaches the server as written.
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * GET request with the shared deviceuid and user_id query shape; cacheable like the other GET
     * calls.
     */
    public void getPoles(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * Builds the same GET URL shape as the other query-string calls.
     */
    public void getDropdownData(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * GET request whose user_id comes from the stored user, with an empty value when none is
     * saved.
     */
    public void getBusiness(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Another GET with the deviceuid and user_id query, sent through executeRequest and so
     * answered asynchronously.
     */
    public void displayCommitteeNames(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        String url = Api.MainUrl + serviceName + "?" + "deviceuid=" + deviceUid + "&user_id=" + userObject.contacts_id;

        Request request = new Request.Builder()
                .url(url)
                .header("Authkey", "YOUR_AUTH_KEY")
                .get()
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * page_no is passed through as the caller's string, with no numeric check here.
     */
    public void getItemlist(String serviceName, String page_no) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("page_no", page_no)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Sends the same three fields as getItemlist: page_no, deviceuid and user_id.
     */
    public void getHomePage(String serviceName, String page_no) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("page_no", page_no)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * contact_id names the profile being requested, while user_id identifies the stored user
     * making the request.
     */
    public void getUserProfile(String serviceName, String jainContactId, String contact_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("contact_id", contact_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The member_contact_id argument is sent under the key contact_id.
     */
    public void getFamilyMembers(String serviceName, String jainContactId, String member_contact_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("contact_id", member_contact_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Posts the category id as item_category_id together with the stored user and device.
     */
    public void getItemContacts(String serviceName, String item_category_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("item_category_id", item_category_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Sends only user_id and deviceuid in a form POST.
     */
    public void displayUsefullCategories(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Same two-field body as displayUsefullCategories, aimed at a different service.
     */
    public void getEmergencyContacts(String serviceName, String user_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The item_category_id argument goes out under the key category_id, not item_category_id as in
     * getItemContacts.
     */
    public void getUsefullContacts(String serviceName, String user_id, String item_category_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .add("category_id", item_category_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The search text is a form field, so FormEncodingBuilder encodes spaces and symbols in it for
     * the request body.
     */
    public void getSearchContacts(String serviceName, String page_no, String user_id, String search) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("page_no", page_no)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .add("search", search)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * Sends page_no with the stored user's id as user_id.
     */
    public void getGharanaContacts(String serviceName, String page_no, String contacts_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("page_no", page_no)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * The limit argument is sent under the key page_no.
     */
    public void getCollections(String serviceName, String user_id, String limit) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()

                .add("user_id", userObject.contacts_id)
                .add("page_no", limit)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Like getCollections, limit travels as page_no.
     */
    public void getQuestions(String serviceName, String user_id, String limit) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()

                .add("user_id", userObject.contacts_id)
                .add("page_no", limit)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }


    /**
     * Same body shape as getQuestions: user_id, page_no taken from limit, and deviceuid.
     */
    public void getAnswers(String serviceName, String user_id, String limit) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()

                .add("user_id", userObject.contacts_id)
                .add("page_no", limit)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * The body holds only user_id and deviceuid.
     */
    public void getChatRooms(String serviceName, String page_no) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", userObject.contacts_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Both subscriber_id and leader_id come from the arguments. The empty-user fallback still runs
     * and sets the field, but no stored user id goes into this body.
     */
    public void getFollowUnfollow(String serviceName, String subscriber_id, String leader_id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("subscriber_id", subscriber_id)
                .add("leader_id", leader_id)
                .add("deviceuid", deviceUid)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Checks connectivity before building anything. Unlike checkNumber, it sends no deviceuid.
     */
    public void checkMyNumber(String serviceName, String mobileNumber) {
        if (ConnectivityReceiver.isConnected()) {
            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            RequestBody formBody = new FormEncodingBuilder()
                    .add("mobile", mobileNumber)
                    .add("user_id", userObject.contacts_id)
                    .build();
            // addHeader on a fresh builder adds one Authkey header, the same result header() gives
            // in the other methods.
            Request request = new Request.Builder()
                    .url(Api.MainUrl + serviceName)
                    .addHeader("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();
            executeRequest(serviceName, request);
        } else {
            // When offline, the listener hears isConnected(false) at once on the calling thread.
            // No error callback runs and no request is sent.
            acListener.isConnected(false);
        }
    }

    /**
     * Posts the room id as chat_room_id with the stored user id, and only when a connection is
     * reported.
     */
    public void getMessages(String serviceName, String roomId, String limit) {
        if (ConnectivityReceiver.isConnected()) {
            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            RequestBody formBody = new FormEncodingBuilder()
                    .add("chat_room_id", roomId)
                    .add("user_id", userObject.contacts_id)
                    .build();
            // The request then follows the usual executeRequest path, with its asynchronous
            // callbacks on a worker thread.
            Request request = new Request.Builder()
                    .url(Api.MainUrl + serviceName)
                    .addHeader("Authkey", "YOUR_AUTH_KEY")
                    .post(formBody)
                    .build();
            executeRequest(serviceName, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends all records in one multipart request on the calling thread. Each record's values share
     * an index, such as name[0] and phone[0] for the first record and name[1] for the second. The
     * server can group fields by that index.
     */
    public void editRecords(String serviceName, ArrayList<MemberContactsObject> records) {
        if (ConnectivityReceiver.isConnected()) {
            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            String response = "";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");

                // An empty list adds no fields, but finish is still called, so an empty request is
                // sent and reported as success if it does not throw.
                for (int i = 0; i < records.size(); i++) {
                    MemberContactsObject contacts = records.get(i);
                    // Every index repeats the same stored user id, with an empty value when no
                    // user is saved.
                    multipart.addFormField("user_id[" + i + "]", userObject.contacts_id);
                    // Unlike createRecords and addNewSubMemberRecords, each record here also sends
                    // its own contacts_id as contact_id.
                    multipart.addFormField("contact_id[" + i + "]", contacts.contacts_id);
                    multipart.addFormField("parent_id[" + i + "]", contacts.parent_id);
                    multipart.addFormField("name[" + i + "]", contacts.name);
                    multipart.addFormField("surname[" + i + "]", contacts.surname);
                    multipart.addFormField("father_name[" + i + "]", contacts.father_name);
                    multipart.addFormField("gender[" + i + "]", contacts.gender);
                    multipart.addFormField("phone[" + i + "]", contacts.phone);
                    multipart.addFormField("email[" + i + "]", contacts.email);
                    // Non-empty mobile numbers are sent comma-separated
                    String multipleMobiles = "";
                    // mobile1 and mobile2 must be non-null; a null throws a NullPointerException
                    // that the IOException catch does not handle.
                    if (!contacts.mobile1.equalsIgnoreCase("")) {
                        multipleMobiles = multipleMobiles + contacts.mobile1;
                    }
                    // For example, "98" and "97" give "98,97", an empty mobile1 with "97" gives
                    // "97", and two empty values give "".
                    if (!contacts.mobile2.equalsIgnoreCase("")) {
                        if (multipleMobiles.equalsIgnoreCase(""))
                            multipleMobiles = contacts.mobile2;
                        else
                            multipleMobiles = multipleMobiles + "," + contacts.mobile2;
                    }
                    multipart.addFormField("mobile[" + i + "]", multipleMobiles);
                    multipart.addFormField("address[" + i + "]", contacts.address);
                    multipart.addFormField("region[" + i + "]", contacts.region);
                    multipart.addFormField("pincode[" + i + "]", contacts.pincode);
                    multipart.addFormField("business[" + i + "]", contacts.business);
                    multipart.addFormField("business_address[" + i + "]", contacts.business_address);
                    multipart.addFormField("blood_group[" + i + "]", contacts.blood_group);
                    multipart.addFormField("birthdate[" + i + "]", contacts.birthdate);
                    multipart.addFormField("education[" + i + "]", contacts.education);
                    multipart.addFormField("loni[" + i + "]", contacts.loni);
                    multipart.addFormField("religious_education[" + i + "]", contacts.religious_education);
                    multipart.addFormField("whatsapp[" + i + "]", contacts.whatsapp);
                    multipart.addFormField("bhinmal_address_id[" + i + "]", contacts.bhinmal_address_id);
                    multipart.addFormField("mumbai_address_id[" + i + "]", contacts.mumbai_address_id);
                    multipart.addFormField("parampara_address_id[" + i + "]", contacts.parampara_address_id);
                    multipart.addFormField("professional_id[" + i + "]", contacts.professional_id);
                    // The relation field is sent as stored on the record, with no check here.
                    multipart.addFormField("relation_to_main_person[" + i + "]", contacts.relation_to_main_person);
                    // Only local images are uploaded; remote URLs and placeholders are skipped
                    if (!contacts.image.equalsIgnoreCase("-") && !contacts.image.equalsIgnoreCase("") && !contacts.image.startsWith("http")) {
                        // A path that passes the filter must point to a readable file, or the
                        // multipart writer may fail with an IOException for the whole batch.
                        multipart.addFilePart("image[" + i + "]", new File(contacts.image));
                    }
                }
                // One finish call ends the request for every record, so the batch is reported
                // once: success or failure covers all records together.
                response = multipart.finish();
                acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
            } catch (IOException ex) {
                ex.printStackTrace();
                // If the exception came before finish returned, response is still "" and the
                // listener gets an empty message.
                acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
            }
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Built like editRecords, but without contact_id; each record carries only parent_id to tie it
     * to an existing entry. Runs only when connectivity is reported, on the calling thread.
     */
    public void addNewSubMemberRecords(String serviceName, ArrayList<MemberContactsObject> records) {
        if (ConnectivityReceiver.isConnected()) {


            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            String response = "";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");


                // Indices start at 0 and follow the list order, so fields of one record are
                // matched by their shared index.
                for (int i = 0; i < records.size(); i++) {
                    MemberContactsObject contacts = records.get(i);
                    multipart.addFormField("user_id[" + i + "]", userObject.contacts_id);
                    multipart.addFormField("parent_id[" + i + "]", contacts.parent_id);
                    multipart.addFormField("name[" + i + "]", contacts.name);
                    multipart.addFormField("surname[" + i + "]", contacts.surname);
                    multipart.addFormField("father_name[" + i + "]", contacts.father_name);
                    multipart.addFormField("gender[" + i + "]", contacts.gender);
                    multipart.addFormField("phone[" + i + "]", contacts.phone);
                    multipart.addFormField("email[" + i + "]", contacts.email);
                    // Mobile numbers are joined the same way as in editRecords, so both mobile
                    // fields must be non-null here as well.
                    String multipleMobiles = "";
                    if (!contacts.mobile1.equalsIgnoreCase("")) {
                        multipleMobiles = multipleMobiles + contacts.mobile1;
                    }
                    if (!contacts.mobile2.equalsIgnoreCase("")) {
                        if (multipleMobiles.equalsIgnoreCase(""))
                            multipleMobiles = contacts.mobile2;
                        else
                            multipleMobiles = multipleMobiles + "," + contacts.mobile2;
                    }
                    multipart.addFormField("mobile[" + i + "]", multipleMobiles);
                    multipart.addFormField("address[" + i + "]", contacts.address);
                    multipart.addFormField("region[" + i + "]", contacts.region);
                    multipart.addFormField("pincode[" + i + "]", contacts.pincode);
                    multipart.addFormField("business[" + i + "]", contacts.business);
                    multipart.addFormField("business_address[" + i + "]", contacts.business_address);
                    multipart.addFormField("blood_group[" + i + "]", contacts.blood_group);
                    multipart.addFormField("birthdate[" + i + "]", contacts.birthdate);
                    multipart.addFormField("education[" + i + "]", contacts.education);
                    multipart.addFormField("loni[" + i + "]", contacts.loni);
                    multipart.addFormField("religious_education[" + i + "]", contacts.religious_education);
                    multipart.addFormField("whatsapp[" + i + "]", contacts.whatsapp);
                    multipart.addFormField("bhinmal_address_id[" + i + "]", contacts.bhinmal_address_id);
                    multipart.addFormField("mumbai_address_id[" + i + "]", contacts.mumbai_address_id);
                    multipart.addFormField("parampara_address_id[" + i + "]", contacts.parampara_address_id);
                    multipart.addFormField("professional_id[" + i + "]", contacts.professional_id);
                    multipart.addFormField("relation_to_main_person[" + i + "]", contacts.relation_to_main_person);
                    // Only an empty string skips the image part. Any other value, including "-" or
                    // a value starting with "http", is treated as a local file path, unlike the
                    // filter in editRecords.
                    if (!contacts.image.equalsIgnoreCase("")) {
                        multipart.addFilePart("image[" + i + "]", new File(contacts.image));
                    }
                }
                // The single finish call ends the request for all records, and one success or
                // error callback follows.
                response = multipart.finish();
                acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
            } catch (IOException ex) {
                ex.printStackTrace();
                acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
            }


        } else {
            acListener.isConnected(false);
        }
    }


    /**
     * Uploads one file as the part "attachment", with room_id and the stored user's id. It runs on
     * the calling thread when connectivity is reported.
     */
    public void sendFileMessage(String serviceName, String chat_room, String user_id, String file) {
        if (ConnectivityReceiver.isConnected()) {
            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            String response = "";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");
                multipart.addFormField("room_id", chat_room);
                multipart.addFormField("user_id", userObject.contacts_id);
                // file must be a local path; a missing or unreadable file can end in the
                // IOException branch with an empty response string.
                multipart.addFilePart("attachment", new File(file));

                response = multipart.finish();
                // ResultOk is passed with the text finish returned, whatever the server put in it.
                acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
            } catch (IOException ex) {
                ex.printStackTrace();
                acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
            }
        } else {
            acListener.isConnected(false);
        }
    }


    /**
     * Posts deviceuid and user_id only, through the asynchronous executeRequest path.
     */
    public void listdoctors(String serviceName) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);

    }

    /**
     * The id argument is sent as id, next to the device UID and the stored user id.
     */
    public void doctordetails(String serviceName, String id) {
        String deviceUid = Global.getPreference("PREF_DEVICE_UID", "");
        if (userObject == null) {
            userObject = new UserObject();
            userObject.contacts_id = "";
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("id", id)
                .add("deviceuid", deviceUid)
                .add("user_id", userObject.contacts_id)
                .build();
        Request request = new Request.Builder()
                .url(Api.MainUrl + serviceName)
                .header("Authkey", "YOUR_AUTH_KEY")
                .post(formBody)
                .build();
        executeRequest(serviceName, request);
    }

    /**
     * Builds records like editRecords, but sends neither contact_id nor parent_id, only the
     * record's own fields under the stored user id. It runs on the calling thread, and only when
     * connectivity is reported.
     */
    public void createRecords(String serviceName, ArrayList<MemberContactsObject> records) {
        if (ConnectivityReceiver.isConnected()) {
            if (userObject == null) {
                userObject = new UserObject();
                userObject.contacts_id = "";
            }
            String response = "";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + serviceName, "UTF-8");

                // Each list position becomes one index in the field names; an empty list still
                // reaches finish with no fields.
                for (int i = 0; i < records.size(); i++) {
                    MemberContactsObject contacts = records.get(i);
                    multipart.addFormField("user_id[" + i + "]", userObject.contacts_id);
                    multipart.addFormField("name[" + i + "]", contacts.name);
                    multipart.addFormField("surname[" + i + "]", contacts.surname);
                    multipart.addFormField("father_name[" + i + "]", contacts.father_name);
                    multipart.addFormField("gender[" + i + "]", contacts.gender);
                    multipart.addFormField("phone[" + i + "]", contacts.phone);
                    multipart.addFormField("email[" + i + "]", contacts.email);
                    // Mobile numbers are joined with a comma as in the other record methods, so
                    // null mobile fields would throw outside the IOException catch.
                    String multipleMobiles = "";
                    if (!contacts.mobile1.equalsIgnoreCase("")) {
                        multipleMobiles = multipleMobiles + contacts.mobile1;
                    }
                    if (!contacts.mobile2.equalsIgnoreCase("")) {
                        if (multipleMobiles.equalsIgnoreCase(""))
                            multipleMobiles = contacts.mobile2;
                        else
                            multipleMobiles = multipleMobiles + "," + contacts.mobile2;
                    }
                    multipart.addFormField("mobile[" + i + "]", multipleMobiles);
                    multipart.addFormField("address[" + i + "]", contacts.address);
                    multipart.addFormField("region[" + i + "]", contacts.region);
                    multipart.addFormField("pincode[" + i + "]", contacts.pincode);
                    multipart.addFormField("business[" + i + "]", contacts.business);
                    multipart.addFormField("business_address[" + i + "]", contacts.business_address);
                    multipart.addFormField("blood_group[" + i + "]", contacts.blood_group);
                    multipart.addFormField("birthdate[" + i + "]", contacts.birthdate);
                    multipart.addFormField("education[" + i + "]", contacts.education);
                    multipart.addFormField("loni[" + i + "]", contacts.loni);
                    multipart.addFormField("religious_education[" + i + "]", contacts.religious_education);
                    multipart.addFormField("whatsapp[" + i + "]", contacts.whatsapp);
                    multipart.addFormField("bhinmal_address_id[" + i + "]", contacts.bhinmal_address_id);
                    multipart.addFormField("mumbai_address_id[" + i + "]", contacts.mumbai_address_id);
                    multipart.addFormField("parampara_address_id[" + i + "]", contacts.parampara_address_id);
                    multipart.addFormField("professional_id[" + i + "]", contacts.professional_id);
                    multipart.addFormField("relation_to_main_person[" + i + "]", contacts.relation_to_main_person);
                    // As in addNewSubMemberRecords, only an empty image string skips the file
                    // part; every other value is opened as a file path.
                    if (!contacts.image.equalsIgnoreCase("")) {
                        multipart.addFilePart("image[" + i + "]", new File(contacts.image));
                    }
                }
                // finish ends the single request for every record, and the listener then receives
                // ResultOk with its text.
                response = multipart.finish();
                acListener.onSuccessResponse(serviceName, response, Api.ResultCodes.ResultOk);
            } catch (IOException ex) {
                ex.printStackTrace();
                acListener.onErrorResponse(serviceName, response, Api.ResultCodes.ResultFail);
            }
        } else {
            // The offline case sends nothing and only reports isConnected(false) to the listener.
            acListener.isConnected(false);
        }
    }
}
