/*
 * Wraps Volley so that every request follows one pattern: check that some network is connected,
 * show a progress dialog in some variants, build a string or JSON-object request, and hand it to
 * AppController's request queue. Results reach the caller only through its VolleyResponse
 * callback; the string variants that read "error" and "message" forward a body only when error is
 * "0" and show the message as a toast otherwise. Transport failures call onErrorResponse and, in
 * every variant except volleyRequestApi, also show a generic server-error toast. When no network
 * is connected, nothing is sent and the callback is never called.
 */
package com.evtavio.listenquran.manager;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.evtavio.listenquran.R;
import com.evtavio.listenquran.app.AppController;
import com.evtavio.listenquran.constant.Constants;
import com.evtavio.listenquran.interfaces.VolleyResponse;
import com.evtavio.listenquran.utils.MBProgressDialog;
import com.evtavio.listenquran.utils.Utils;
import com.evtavio.listenquran.utils.UtilsAnees;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance, though the implicit public constructor also lets callers create
 * separate instances.
 */
public class ConnectionManager {

    private static ConnectionManager instance;
    private String statusMsg;
    private int responseStatus;

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Also copies the text into Constants.statusMessage, so code that reads that static field sees
     * the same message as getStatusMsg.
     */
    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
        Constants.statusMessage = statusMsg;
    }

    /**
     * Static method which returns the singleton instance
     *
     * @return ConnectionManager singleton instance
     */
    public static ConnectionManager getInstance() {
        // The object is created on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Returns true at the first reported network whose state is CONNECTED. It returns false if the
     * connectivity service or its network array is null, if no network is connected, or if any
     * exception is thrown, so a failed query is treated the same as being offline.
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }

                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Sends the request with form parameters and shows an MBProgressDialog until an answer
     * arrives. On success the body must be a JSON object with "error" and "message" fields. For
     * example, {"error":"1","message":"Invalid"} shows an "Invalid" toast and does not call
     * onResponse. A body that does not parse, or that lacks either field, only prints a stack
     * trace, so neither callback runs and no toast is shown.
     */
    public void volleyRequest(final Context context, String URL, int methodType, String tag, final HashMap<String, String> params, final VolleyResponse volleyResponse) {

        // Concatenating with "" turns a null argument into the text "null" rather than passing
        // null to Volley, and the same happens to a null tag on the next line.
        String url = "" + URL;
        String tag_string_req = "" + tag;



        if (isNetworkAvailable(context)) {

            // A new dialog is made for each request and captured by both listeners, so whichever
            // listener runs is the one that dismisses it.
            final MBProgressDialog progressDialog=new MBProgressDialog(context);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(methodType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws JSONException when the key is missing, which sends
                        // control to the catch block. It converts a numeric value to text, so a
                        // numeric 0 also passes the "0" test below.
                        String error = jsonObject.getString("error");
                        String message = jsonObject.getString("message");

                        if (error.equalsIgnoreCase("0")) {

                            volleyResponse.onResponse(response);

                        } else {
                            Utils.showToast(context, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // The caller's error callback runs before the toast, so the caller sees the
                    // VolleyError first.
                    volleyResponse.onErrorResponse(error);
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            }) {
                // Volley builds the form-encoded body from this map only for methods that carry a
                // body; with GET the map is not sent.
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Unlike the other string variants, this one does not check "error" or "message". A body is
     * forwarded only when it parses as a JSON object: "[1,2]", an array, throws in the
     * constructor, so neither callback runs.
     */
    public void volleyRequest(final Context context, String URL, int methodType, String tag, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_string_req = "" + tag;

        if (isNetworkAvailable(context)) {

            final ACProgressFlower progressDialog=new ACProgressFlower.Builder(context)
                    .direction(100)
                    .bgColor(Color.WHITE)
                    .themeColor(Color.parseColor("#81c260"))
                    .fadeColor(Color.parseColor("#FFA947"))
                    .build();
            progressDialog.show();


            StringRequest stringRequest = new StringRequest(methodType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        // Only pass the response on if it parses as JSON
                        JSONObject jsonObject = new JSONObject(response);



                        volleyResponse.onResponse(response);




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Here the callback runs before the dialog is dismissed, so it still sees the
                    // dialog on screen.
                    volleyResponse.onErrorResponse(error);
                    progressDialog.dismiss();
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));

                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Works the same way as the form-parameter variant, and also returns the caller's header map
     * from getHeaders, so every header in it is sent with the request.
     */
    public void volleyRequest(final Context context, String URL, int methodType, String tag, final HashMap<String, String> params, final HashMap<String, String> header,
                              final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_string_req = "" + tag;



        if (isNetworkAvailable(context)) {

            final MBProgressDialog progressDialog=new MBProgressDialog(context);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(methodType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String error = jsonObject.getString("error");
                        String message = jsonObject.getString("message");

                        if (error.equalsIgnoreCase("0")) {

                            volleyResponse.onResponse(response);

                        } else {
                            Utils.showToast(context, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    progressDialog.dismiss();
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }


            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Applies the same "error"/"message" filtering as the form-parameter variant, but shows no
     * dialog and sends no parameters or headers. It suits background calls that should not block
     * the screen.
     */
    public void volleyRequestWithoutDialog(final Context context, String URL, int methodType, String tag, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_string_req = "" + tag;



        if (isNetworkAvailable(context)) {

            StringRequest stringRequest = new StringRequest(methodType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String error = jsonObject.getString("error");
                        String message = jsonObject.getString("message");

                        if (error.equalsIgnoreCase("0")) {

                            volleyResponse.onResponse(response);

                        } else {
                            Utils.showToast(context, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }

    /**
     * POSTs jsonObject as the JSON body, with the caller's headers. The parsed reply is turned
     * back into text with toString before it is forwarded, so whitespace and key order can differ
     * from the server's raw bytes. No fields of the reply are checked.
     */
    public void volleyJsonObjectRequest(final Context context, String URL, JSONObject jsonObject, final HashMap<String, String> header,
                                        final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context)) {

            final ACProgressFlower progressDialog=new ACProgressFlower.Builder(context)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            progressDialog.show();



            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    progressDialog.dismiss();
                    String response = jsonObject.toString();
                    volleyResponse.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    progressDialog.dismiss();
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };

            // The first attempt may take up to 50000 ms, and DefaultRetryPolicy multiplies that
            // timeout by the backoff factor on each of its default number of retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }


    /**
     * POSTs jsonObject with no extra headers. The reply is forwarded as text whether or not its
     * "success" field is true; if "success" or "message" is missing, only a stack trace is printed
     * before forwarding.
     */
    public void volleyJsonObjectRequest(final Context context, String URL, final JSONObject jsonObject, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context)) {

            final ACProgressFlower progressDialog=new ACProgressFlower.Builder(context)
                    .direction(100)
                    .bgColor(Color.WHITE)
                    .themeColor(Color.parseColor("#71bc54"))
                    .fadeColor(Color.parseColor("#71bc54"))
                    .build();
            progressDialog.show();


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    progressDialog.dismiss();
                    String response = jsonObject.toString();
                    try
                    {
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    volleyResponse.onResponse(response);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    progressDialog.dismiss();
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Shows no dialog. When the reply has "success": false, an alert with its message is shown
     * before the reply is forwarded. For example, {"success":false,"message":"Try again"} shows
     * "Try again" and still calls onResponse. A reply without those fields goes to the catch
     * block, so no alert is shown and it is still forwarded.
     */
    public void volleyJsonObjectRequestWithoutDialog(final Context context, String URL, final JSONObject jsonObject, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context)) {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    String response = jsonObject.toString();
                    try
                    {
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        if (!success) {

                            UtilsAnees.AlertEdit(context, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    volleyResponse.onResponse(response);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Sends a POST through a JsonObjectRequest, so the reply must be a JSON object. A top-level
     * array fails Volley's parsing and reaches onErrorResponse. No retry policy is set, so
     * Volley's default timeout applies.
     */
    public void volleyJsonArrayRequest(final Context context, String URL, JSONObject jsonObject, final VolleyResponse volleyResponse)
    {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context))
        {

            final ACProgressFlower progressDialog=new ACProgressFlower.Builder(context)
                    .direction(100)
                    .bgColor(Color.WHITE)
                    .themeColor(Color.parseColor("#81c260"))
                    .fadeColor(Color.parseColor("#FFA947"))
                    .build();
            progressDialog.show();


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    String res = response.toString();

                    volleyResponse.onResponse(res);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    progressDialog.dismiss();
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
        }
        else
        {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Forwards the reply as text without checking any fields and shows no dialog.
     */
    public void volleyJsonObjectRequestWithoutDialog(final Context context, String URL, JSONObject jsonObject,final String isDismiss, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context)) {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    if (isDismiss.equals("yes")) {
                    }

                    String res = response.toString();
                    volleyResponse.onResponse(res);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // Any exception from reading the string resource or showing the toast is swallowed, so
            // being offline never throws from this call.
            try {
                Utils.showToast(context, context.getResources().getString(R.string.no_internet));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends a GET with no request body, shows no dialog, and forwards the reply as text. It uses
     * the same 50000 ms timeout as the POST variants.
     */
    public void volleyJsonObjectRequest(final Context context, String URL, final VolleyResponse volleyResponse) {

        String url = "" + URL;
        String tag_json_obj = "";

        if (isNetworkAvailable(context)) {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    String response = jsonObject.toString();
                    volleyResponse.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                    Utils.showToast(context, context.getResources().getString(R.string.server_error));
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
        } else {
            Utils.showToast(context, context.getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Forwards the raw string body with no JSON checks, dialog, tag or toast. An exception thrown
     * inside the caller's onResponse is caught and printed. When offline there is no else branch,
     * so the call does nothing.
     */
    public void volleyRequestApi(final Context context, String URL, int methodType, final VolleyResponse volleyResponse)
    {

        String url = "" + URL;


        if (isNetworkAvailable(context))
        {

            StringRequest stringRequest = new StringRequest(methodType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        volleyResponse.onResponse(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    volleyResponse.onErrorResponse(error);
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest);
        }

    }

}
